/*
 * Draws the failure variant of a result card: a close icon, then the message in iniDialogMess when
 * it is non-null, then a button labelled by ErrorButtonLabel. Pressing the button passes false to
 * the view model's setAnimationLoadCompl and does nothing else. The message arrives as a Compose
 * State, so reading its value here makes the card recompose when it changes.
 */
package com.priroto.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Button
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

/**
 * The ColumnScope receiver means callers must invoke this from inside a column's content lambda.
 * The body never uses that receiver and lays out its own inner Column.
 */
@Composable
internal fun ColumnScope.ErrorCard(
    iniDialogMess: State<String?>,
    viewModel: MainActivityViewModel
) {
    // Card content layout
    Column(
        modifier = Modifier
            .padding(30.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The close icon has a fixed 30 dp size, and its content description is what accessibility
        // services announce.
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "Error in data icon.",
            modifier = Modifier.size(30.dp)
        )
        // Vertical spacer
        Spacer(modifier = Modifier.size(width = 0.dp, height = 15.dp))
        // Show the error message, if any
        iniDialogMess.value?.let {
            // This is reached only for a non-null value; an empty string still composes an empty
            // red Text.
            Text(
                text = it,
                color = Color.Red,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }

        // Colours come from the current MaterialTheme. The disabled pair is set, but enabled is
        // never passed, so the button stays enabled.
        Button(
            onClick = {
                viewModel.setAnimationLoadCompl(false)
            },
            colors = ButtonColors(
                containerColor = MaterialTheme.colorScheme.error,
                contentColor = MaterialTheme.colorScheme.onError,
                disabledContainerColor = MaterialTheme.colorScheme.secondary,
                disabledContentColor = MaterialTheme.colorScheme.background
            )
        ) {
            // The label text is viewModel.btnVal, the same source SuccessCard's label reads.
            ErrorButtonLabel(viewModel)
        }
    }
}
