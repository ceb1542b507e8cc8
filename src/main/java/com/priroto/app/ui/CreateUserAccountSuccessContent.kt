/*
 * Draws the successful state of account creation as a padded, centred column: a green check icon,
 * the view model's succMessage in bold blue, and a continue button. Pressing the button first
 * passes false to setAnimationLoadCompl and then hands the NavController to getUserSignScreen, so
 * the account view model handles navigation.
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
import androidx.navigation.NavController
import com.priroto.model.CreateUserAccountViewModel
import com.priroto.model.MainActivityViewModel

/**
 * Requires a ColumnScope receiver and a NavController from the caller, which is passed on
 * unchanged when the button is clicked.
 */
@Composable
private fun ColumnScope.CreateUserAccountSuccessContent(viewModel: MainActivityViewModel,
                                                        createUserAccountViewModel: CreateUserAccountViewModel,
                                                        navController: NavController) {

    // Padding is applied before fillMaxWidth, so a 360dp parent leaves 300dp for the icon, text
    // and button.
    Column(
        modifier = Modifier
            .padding(30.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Icon(
            imageVector = Icons.Filled.Check,
            contentDescription = "Complete data update icon.",
            modifier = Modifier.size(30.dp),
            tint = Color.Green
        )

        // Adds only a 15dp vertical gap, because its width is zero.
        Spacer(modifier = Modifier.size(width = 0.dp,height = 15.dp))

        // create account success message
        Text(viewModel.succMessage,
            color = Color.Blue,
            fontWeight = FontWeight.Bold
        )

        // Uses the same colour order as the error variant: primary on onPrimary when enabled, and
        // secondary with background when disabled.
        Button(
            onClick = {

                // stop the loading animation before going back to sign in
                createUserAccountViewModel.setAnimationLoadCompl(false)

                createUserAccountViewModel.getUserSignScreen(navController)

            },
            colors = ButtonColors(
                MaterialTheme.colorScheme.primary,
                MaterialTheme.colorScheme.onPrimary,
                MaterialTheme.colorScheme.secondary,
                MaterialTheme.colorScheme.background
            )
        ) {
            // Shares the btnVal label with the error button, so changing that value changes the
            // label in both outcomes.
            Text(viewModel.btnVal)
        }
    }
}
