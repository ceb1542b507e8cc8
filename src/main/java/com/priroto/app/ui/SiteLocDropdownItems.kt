/*
 * Adds one dropdown menu item per SITELOC entry. Picking an item writes its key into one field and
 * its label into another, then closes the menu by setting ex to false.
 */
package com.priroto.app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.setTextAndPlaceCursorAtEnd
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.priroto.model.MainActivityViewModel

@Composable
fun ColumnScope.SiteLocDropdownItems(
    viewModel: MainActivityViewModel, textFieldStateAddSL: TextFieldState,
    textFieldStateAddSLLabel: TextFieldState, ex: MutableState<Boolean>
) {

    viewModel.SITELOC.forEach { (intValue, value) ->
        DropdownMenuItem(text = {
            SiteLocLabelText(value)
        }, onClick = remember(textFieldStateAddSL, intValue, textFieldStateAddSLLabel, value, ex) {
            {
                // The whole field text is replaced by the key's string form; for example, key 3
                // becomes "3" with the cursor after it.
                textFieldStateAddSL.setTextAndPlaceCursorAtEnd(intValue.toString())
                textFieldStateAddSLLabel.setTextAndPlaceCursorAtEnd(value)
                ex.value = false
            }
        })
    }
}
