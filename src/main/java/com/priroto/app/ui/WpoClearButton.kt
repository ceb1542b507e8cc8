/*
 * Renders a 25 dp icon button that empties the given text field state when tapped.
 */
package com.priroto.app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.clearText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun WpoClearButton(textFieldStateAddWpo: TextFieldState) {
    // Keying remember on the state keeps one click lambda across recompositions and builds a new
    // one only when a different TextFieldState is passed.
    IconButton(onClick = remember(textFieldStateAddWpo) {
        { textFieldStateAddWpo.clearText() }
    }, modifier = Modifier
        .size(25.dp),
        content = wpoClearIcon)

}

/**
 * Declared once at file level, so every button shares the same icon content lambda.
 */
internal val wpoClearIcon: @Composable () -> Unit = { Icon(Icons.Filled.Clear, "clear text.") }
