/*
 * Draws the body of an upload confirmation card, with the view model's upload message as a bold
 * title above a row holding a cancel button and an upload button. Cancel only closes the edit
 * dialog through MainActivityViewModel. Upload goes through onUploadClick, which uses the report,
 * network flag and coroutine scope held from construction to start the upload, close the dialog
 * and switch on the loading animation.
 */
package com.priroto.app.ui

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.priroto.data.Report
import com.priroto.model.MainActivityViewModel
import com.priroto.model.NetworkConnectionsViewModel
import com.priroto.model.ReportDetailViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Upload confirmation card body, drawn inside a Card's ColumnScope. All state comes from the
 * constructor, so each instance is tied to one report.
 */
class IncidenceListCardContent(
    private val reportDetailViewModel: ReportDetailViewModel,
    private val viewModel: MainActivityViewModel,
    private val viewModelNetworkConnections: NetworkConnectionsViewModel,
    private val netStatus: Boolean,
    private val check: CoroutineScope,
    private val valueReport: Report
) {
    /**
     * The layout is built only from the constructor values.
     */
    @Composable
    fun ColumnScope.Content() {

        // Main container with padding (18.dp)
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Title text
            Text(
                text = reportDetailViewModel.uploadPopupMessage,
                fontWeight = FontWeight.Bold
            )

            // Spacer to add vertical space between title and row (10.dp)
            Spacer(Modifier.size(width = 0.dp, height = 10.dp))

            // Row to contain buttons, it's centered horizontally with an 8.dp gap between buttons
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Cancel Button
                TextButton(
                    onClick = {
                        viewModel.setItemEditDialog(false)  // Close the edit dialog
                    },
                    colors = ButtonColors(
                        containerColor = MaterialTheme.colorScheme.surface,
                        contentColor = MaterialTheme.colorScheme.primary,
                        disabledContainerColor = MaterialTheme.colorScheme.secondary,
                        disabledContentColor = MaterialTheme.colorScheme.background
                    ),
                    content = { IncidenceListItemCancelLabel(reportDetailViewModel) }
                )

                // Upload Button
                TextButton(
                    onClick = {
                        onUploadClick(viewModel,viewModelNetworkConnections,netStatus,check,valueReport)
                    },
                    colors = ButtonColors(
                        containerColor = MaterialTheme.colorScheme.surface,
                        contentColor = MaterialTheme.colorScheme.error,
                        disabledContainerColor = Color.Unspecified,
                        disabledContentColor = Color.Unspecified
                    ),
                    content = { IncidenceListItemUploadLabel(reportDetailViewModel) }
                )
            }
        }
    }
    /**
     * Receives the constructor values again as parameters, which shadow the fields of the same
     * names. The click lambda passes the fields straight through, so the two sets never differ.
     */
    private fun onUploadClick(
        viewModel: MainActivityViewModel,
        viewModelNetworkConnections: NetworkConnectionsViewModel,
        netStatus: Boolean,
        check: CoroutineScope,
        valueReport: Report
    ) {
        // Acts only while editIncRepAnimation holds a non-null value. When it is null, the click
        // does nothing: no upload, no log, and the dialog stays open, so the user must press
        // cancel.
        if (viewModel.editIncRepAnimation.value != null) {
            // Logged only after the guard passes, so the message marks a click that really started
            // the upload sequence.
            Log.d("setUploadAnimation", "UploadIncRepAnimation is started")
            // netStatus is a Boolean captured when this instance was built and is not read again
            // at click time. A card created while offline still passes false even if the
            // connection has since returned.
            viewModelNetworkConnections.uploadReport(netStatus, check, valueReport)
            // Closes the dialog the same way the cancel button does, but only after the upload
            // call has been made. The loading animation flag is then set last.
            viewModel.setItemEditDialog(false)
            // inizia l'animazione
            viewModel.setAnimationLoad(true)
        }
    }
}
