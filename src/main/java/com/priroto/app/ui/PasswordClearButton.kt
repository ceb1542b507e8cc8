/*
 * Gives a composable icon button that empties the password text field when pressed.
 */
package com.priroto.app.ui

import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.clearText
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class PasswordClearButton(
    private val passwdTextField: TextFieldState,
) {
    @Composable
    operator fun invoke() {
        // clearText acts on the passed TextFieldState, so the password field that shares that
        // state shows empty on its next draw.
        IconButton(
            onClick = {
                passwdTextField.clearText()
            },
            content = CreateAccountIcons.passwordClearIcon,
        )
    }
}
