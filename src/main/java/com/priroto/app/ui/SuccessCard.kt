/*
 * Draws the success variant of a result card: a check icon, then the view model's succMessage in
 * bold blue, then a primary-coloured button labelled by SuccessButtonLabel. Pressing the button
 * passes false to setAnimationLoadCompl and then navigates to incidenceListRoute if a
 * NavController was supplied. Unlike ErrorCard, the message is read straight from the view model
 * instead of a State parameter, and it is always shown.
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
import androidx.navigation.NavController
import com.priroto.model.MainActivityViewModel

/**
 * navController defaults to null, so a caller that omits it gets a button that only clears the
 * flag; the safe call skips navigate rather than failing. The ColumnScope receiver is unused by
 * the body.
 */
@Composable
internal fun ColumnScope.SuccessCard(
    viewModel: MainActivityViewModel,
    navController: NavController? = null
) {
    // Card content layout
    Column(
        modifier = Modifier
            .padding(30.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The check icon has the same 30 dp size and slot as ErrorCard's close icon, so both cards
        // line up alike.
        Icon(
            imageVector = Icons.Filled.Check,
            contentDescription = "Complete data update icon.",
            modifier = Modifier.size(30.dp)
        )
        // Vertical spacer
        Spacer(modifier = Modifier.size(width = 0.dp, height = 15.dp))
        // Show the success message
        Text(
            text = viewModel.succMessage,
            color = Color.Blue,
            fontWeight = FontWeight.Bold
        )

        // animationLoadCompl is cleared before navigating to the route held in incidenceListRoute (when a
        // navController is given). ErrorCard clears the same flag but never navigates.
        Button(
            onClick = {
                viewModel.setAnimationLoadCompl(false)
                // Redirect to page
                navController?.navigate(viewModel.incidenceListRoute)
            },
            colors = ButtonColors(
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary,
                disabledContainerColor = MaterialTheme.colorScheme.secondary,
                disabledContentColor = MaterialTheme.colorScheme.background
            )
        ) {
            // The label comes from btnVal, which the error label also reads, so both cards show
            // the same button text.
            SuccessButtonLabel(viewModel)
        }
    }
}
