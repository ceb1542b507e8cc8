/*
 * Shows the name field's check message in red italic text, after setting that check to the
 * input-data failure status in the view model.
 */
package com.priroto.app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import com.priroto.base.Status
import com.priroto.model.CreateUserAccountViewModel

internal class NameErrorText(
    private val createUserAccountViewModel: CreateUserAccountViewModel,
    private val nameTextFieldChk: State<String>,
) {
    @Composable
    operator fun invoke() {
        // This setter runs on every composition of this composable, before the Text reads
        // nameTextFieldChk.value.
        createUserAccountViewModel.setNameTextFieldChk(Status.Status.Fail.INPUT_DATA)
        Text(nameTextFieldChk.value, color = Color.Red, fontStyle = FontStyle.Italic)
    }
}
