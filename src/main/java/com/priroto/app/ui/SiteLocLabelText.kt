/*
 * Draws the given string in a light font weight, as used for each site location dropdown label.
 */
package com.priroto.app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
fun SiteLocLabelText(v: String) {
    Text(text = v, fontWeight = FontWeight.Light)
}
