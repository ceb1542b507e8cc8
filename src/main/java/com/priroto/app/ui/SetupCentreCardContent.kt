/*
 * Draws a centred completion panel with a check icon, the view-model's success message in bold
 * blue, and a button captioned with btnVal. Pressing the button logs the call. It then tells the
 * main view-model to clear the items to edit and the table list, and switches the edit animation
 * flag off. All text comes from MainActivityViewModel, so the panel shows whatever values it holds
 * when it is composed.
 */
package com.priroto.app.ui

import android.util.Log
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.priroto.model.MainActivityViewModel

/**
 * Holds only the view-model reference. Content is a ColumnScope extension declared inside this
 * class, so a caller needs both an instance and an enclosing column scope to invoke it.
 */
class SetupCentreCardContent(
    private val viewModel: MainActivityViewModel
) {
    /**
     * The two clears run before the flag is set to false, so the stored items are already empty by
     * the time the edit animation flag turns off.
     */
    @Composable
    fun ColumnScope.Content() {
        // animation layout
        Column(
            modifier = Modifier
                .padding(30.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // icon
            Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = "Complete data update icon.",
                modifier = Modifier
                    .size(30.dp)
            )
            // Fixed 15 dp vertical gap between the icon and the message, with zero width so it
            // takes no horizontal room.
            Spacer(
                modifier = Modifier
                    .size(width = 0.dp, height = 15.dp)
            )
            // succ. message
            Text(
                text = viewModel.succMessage,
                color = Color.Blue,
                fontWeight = FontWeight.Bold
            )
            // clears the edited items and closes the completion view
            Button(
                onClick = {
                    val className = "setCompleteAnimation"
                    Log.i(className, "$className is called")
                    viewModel.clearItemsToEdit()
                    viewModel.clearTableList()
                    viewModel.setEditAnimationLoad(set = false)
                },
                colors = ButtonColors
                    (
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary,
                    disabledContainerColor = MaterialTheme.colorScheme.secondary,
                    disabledContentColor = MaterialTheme.colorScheme.background
                )
            ) {
                // The caption reuses btnVal, the same string the label classes show.
                Text(
                    text = viewModel.btnVal
                )
            }
        }
    }
}
