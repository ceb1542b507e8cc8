/*
 * Singleton () -> Color that returns Color.Red on each call.
 */
package com.priroto.app.ui

import androidx.compose.ui.graphics.Color

object WpoRedColor: () -> Color {
    override fun invoke(): Color {
        return Color.Red
    }
}
