/*
 * Wraps a composable item so it can serve as swipe-to-dismiss content, drawing it unchanged.
 */
package com.priroto.model

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

class SlideToDismissContent(
    private val item: @Composable (() -> Unit),
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        item()
    }
}
