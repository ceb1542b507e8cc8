/*
 * Draws the failed state of account creation as a padded, centred column: a red close icon, a bold
 * red message and a dismiss button. The message comes from the observed dialog state. The button
 * passes false to setAnimationLoadCompl on the account view model and does not navigate anywhere.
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
import com.priroto.base.Status
import com.priroto.model.CreateUserAccountViewModel
import com.priroto.model.MainActivityViewModel

/**
 * Needs a ColumnScope receiver to be called, though the body lays out its own nested Column.
 */
@Composable
private fun ColumnScope.CreateUserAccountErrorContent(iniDialogMess: State<String?>,
                                                      createUserAccountViewModel: CreateUserAccountViewModel,
                                                      viewModel: MainActivityViewModel) {

    // Padding comes before fillMaxWidth, so on a 360dp-wide parent the content spans 300dp, inset
    // 30dp on each side.
    Column(
        modifier = Modifier
            .padding(30.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "Error in data icon.",
            modifier = Modifier.size(30.dp),
            tint = Color.Red
        )

        // Its width is zero, so it only adds a 15dp vertical gap between the icon and the message.
        Spacer(modifier = Modifier.size(width = 0.dp,height = 15.dp))

        // create account fail message
        val message = iniDialogMess.value ?: Status.Status.Fail.FAILED_UPLOAD
        // Reading iniDialogMess.value subscribes this composable to the state, so it recomposes
        // when the state changes. A null value falls back to Status.Status.Fail.FAILED_UPLOAD, and
        // TextAlign.Center keeps wrapped lines centred.
        Text(message,
            color = Color.Red,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        // ButtonColors takes container, content, disabled container and disabled content colours
        // in that order. The enabled button is therefore error on onError, and the disabled one is
        // secondary with background.
        Button(
            onClick = { createUserAccountViewModel.setAnimationLoadCompl(false) },
            colors = ButtonColors(
                MaterialTheme.colorScheme.error,
                MaterialTheme.colorScheme.onError,
                MaterialTheme.colorScheme.secondary,
                MaterialTheme.colorScheme.background
            )) {
            // Reuses btnVal, the same label the success variant shows.
            Text(viewModel.btnVal)
        }
    }
}
