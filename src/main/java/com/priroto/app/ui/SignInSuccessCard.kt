/*
 * Draws the sign-in success content as a centred column: a check icon, a bold blue message and a
 * primary-coloured button. It has the same layout and close action as SignInErrorCard. The message
 * is read from succMessage rather than passed in as a State, and the button uses the primary
 * colours instead of the error ones. Content is a member extension on ColumnScope, so a caller
 * needs a SignInSuccessCard instance inside a column-scoped lambda.
 */
package com.priroto.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Button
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
import com.priroto.model.SignInViewModel

/**
 * Body of the success dialog. The text and button label come from viewModel, while closing the
 * dialog goes through currentModel.
 */
internal class SignInSuccessCard(
    private val viewModel: MainActivityViewModel,
    private val currentModel: SignInViewModel
) {

    @Composable
    fun ColumnScope.Content() {
        // padding comes before fillMaxWidth, so the column takes the full width and insets its
        // children by 30dp.
        Column(
            Modifier
                .padding(30.dp)
                .fillMaxWidth(),
            Arrangement.Top,
            Alignment.CenterHorizontally
        ) {
            // A fixed 30dp icon keeps the dialog's top the same whatever the message.
            Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = "Complete data update icon.",
                modifier = Modifier.size(30.dp)
            )

            // Zero width, so this adds only a 15dp vertical gap between the icon and the message.
            Spacer(modifier = Modifier.size(0.dp, 15.dp))

            // No textAlign is set, so a message that wraps lines up at the start, unlike the
            // centred error text.
            Text(
                text = viewModel.succMessage,
                color = Color.Blue,
                fontWeight = FontWeight.Bold
            )

            // Closing goes only through currentModel. The primary/onPrimary pair sets this button
            // apart from the error card's error colours.
            Button(
                onClick = {
                    currentModel.setStateDialogState(false)
                },
                colors = ButtonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary,
                    disabledContainerColor = MaterialTheme.colorScheme.secondary,
                    disabledContentColor = MaterialTheme.colorScheme.background,
                )
            ) {
                // The same btnVal label as the error card's button.
                Text(viewModel.btnVal)
            }
        }
    }

}
