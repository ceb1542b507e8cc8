/*
 * Decides whether a swipe-to-dismiss target value is accepted, and first runs the callback that
 * matches a directional swipe.
 */
package com.priroto.model

import androidx.compose.material3.SwipeToDismissBoxValue

class SlideToDismissConfirmValueChange(
    private val execStartToEnd: () -> Unit,
    private val execEndToStart: () -> Unit,
) : (SwipeToDismissBoxValue) -> (Boolean) {
    /**
     * Example: StartToEnd runs execStartToEnd and returns false, while Settled runs nothing and
     * returns true, so the resting state is still accepted.
     */
    operator override fun invoke(targetValue: SwipeToDismissBoxValue): Boolean {
        if (targetValue == SwipeToDismissBoxValue.StartToEnd) {
            execStartToEnd()
        } else if (targetValue == SwipeToDismissBoxValue.EndToStart) {
            execEndToStart()
        }
        // Swipes are acted on but never confirmed, so the item slides back.
        return targetValue != SwipeToDismissBoxValue.EndToStart && targetValue != SwipeToDismissBoxValue.StartToEnd
    }
}
