/*
 * Singleton () -> Color that returns Color.Black on each call.
 */
package com.priroto.app.ui

import androidx.compose.ui.graphics.Color

object WpoBlackColor: () -> Color {
    override fun invoke(): Color {
        return Color.Black
    }
}
