package com.priroto.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Home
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.priroto.model.MainActivityViewModel
import com.priroto.model.NetworkConnectionsViewModel

private class MenuItem(val text: String, val icon: ImageVector, val onClick: () -> Unit)

// Content of the setup centre failure card: icon, optional error message and a dismiss button.
@Composable
internal fun ColumnScope.SetupCentreDialogContent(
    iniDialogMess: State<String?>,
    netImpl: NetworkConnectionsViewModel,
    viewModel: MainActivityViewModel,
) {
    // Padding is applied before fillMaxWidth, so the 30 dp sits outside the filled width and
    // centring uses the inner area.
    Column(
        modifier =
            Modifier
                .padding(30.dp)
                .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // make the icon
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Fail data fetch update icon.",
            modifier = Modifier.size(30.dp),
        )
        // Zero width and 15 dp height, so this adds only vertical space between the icon and the
        // message.
        Spacer(modifier = Modifier.size(0.dp, 15.dp))
        // Reading the State here subscribes this composable, so a new message recomposes the card.
        // A null message leaves out the text line entirely; an empty string still adds an empty
        // Text.
        iniDialogMess.value?.let { value ->
            Text(text = value, color = Color.Red, fontWeight = FontWeight.Bold)
        }
        // Dismissal only passes false to netImpl.setSetupCentreDialog; the button keeps no state of its
        // own and does not touch viewModel.
        Button(
            onClick = {
                netImpl.setSetupCentreDialog(false)
            },
            colors =
                ButtonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    // Background color
                    contentColor = MaterialTheme.colorScheme.onPrimary,
                    // Text color
                    disabledContainerColor = MaterialTheme.colorScheme.secondary,
                    // Disabled background color
                    disabledContentColor = MaterialTheme.colorScheme.background,
                ),
            content = {
                val menuItem =
                    MenuItem(
                        text = "Home",
                        icon = Icons.Default.Home,
                        onClick = {},
                    )
                Icon(
                    imageVector = menuItem.icon,
                    contentDescription = null,
                    modifier =
                        Modifier
                            .padding(all = 0.dp)
                            .size(24.dp),
                    tint = MaterialTheme.colorScheme.onPrimary,
                )
                Spacer(Modifier.size(8.dp))
            },
        )
    }
}
