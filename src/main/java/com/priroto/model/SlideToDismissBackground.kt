/*
 * Draws the background behind a swipe-to-dismiss row from the swipe state's dismissDirection. It
 * calls the start-to-end or the end-to-start action and draws nothing while the row is settled.
 */
package com.priroto.model

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.runtime.Composable

/**
 * Both actions are composable callbacks from the caller, and each is called with true.
 */
class SlideToDismissBackground(
    private val swipeToDismissBoxState: SwipeToDismissBoxState,
    private val actionStartToEnd: @Composable ((Boolean) -> Unit),
    private val actionEndToStart: @Composable ((Boolean) -> Unit),
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        when (swipeToDismissBoxState.dismissDirection) {
            SwipeToDismissBoxValue.StartToEnd -> actionStartToEnd(true)
            SwipeToDismissBoxValue.EndToStart -> actionEndToStart(true)
            SwipeToDismissBoxValue.Settled -> {}
        }
    }
}
