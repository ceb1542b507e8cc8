/*
 * Shows the view model's namestxt as italic text under the name field, read at each composition
 * and drawn with no color or click handling.
 */
package com.priroto.app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontStyle
import com.priroto.model.CreateUserAccountViewModel

internal class NameSupportingText(
    private val createUserAccountViewModel: CreateUserAccountViewModel,
) {
    @Composable
    operator fun invoke() {
        Text(
            createUserAccountViewModel.namestxt,
            fontStyle = FontStyle.Italic,
        )
    }
}
