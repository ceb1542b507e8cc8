/*
 * Draws the sign-in error content as a centred column: a close icon, a bold red message and a
 * button that closes the dialog. The message comes from a State, the button label from
 * MainActivityViewModel.btnVal, and the close action from
 * SignInViewModel.setStateDialogState(false). Content is a member extension on ColumnScope, so a
 * caller needs a SignInErrorCard instance inside a column-scoped lambda, for example with(card) {
 * Content() }.
 */
package com.priroto.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.priroto.model.MainActivityViewModel
import com.priroto.model.SignInViewModel

/**
 * Body of the error dialog. The message is passed as State, so reading value here makes the text
 * follow later changes to it.
 */
internal class SignInErrorCard(
    private val message: State<String>,
    private val currentModel: SignInViewModel,
    private val viewModel: MainActivityViewModel
) {

    @Composable
    fun ColumnScope.Content() {
        // padding comes before fillMaxWidth, so the column spans the full width and its children
        // sit 30dp inside every edge.
        Column(
            Modifier
                .padding(30.dp)
                .fillMaxWidth(),
            Arrangement.Top,
            Alignment.CenterHorizontally
        ) {
            // The icon has a fixed 30dp size whatever the message length.
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = "Error in data icon.",
                modifier = Modifier.size(30.dp)
            )

            // Adds 15dp of height and no width between the icon and the message.
            Spacer(modifier = Modifier.size(0.dp, 15.dp))

            // Centre alignment keeps a message that wraps over several lines lined up under the
            // icon.
            Text(
                text = message.value,
                color = Color.Red,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            // The button only closes the dialog and leaves message unchanged. The disabled colours
            // never show here, since enabled is left at its default of true.
            Button(
                onClick = {
                    currentModel.setStateDialogState(false)
                },
                colors = ButtonColors(
                    containerColor = MaterialTheme.colorScheme.error,
                    contentColor = MaterialTheme.colorScheme.onError,
                    disabledContainerColor = MaterialTheme.colorScheme.secondary,
                    disabledContentColor = MaterialTheme.colorScheme.background,
                )
            ) {
                // The same btnVal label the success card uses.
                Text(viewModel.btnVal)
            }
        }
    }

}
