/*
 * Draws the body of a delete-confirmation popup for one report: a bold message, a 10 dp gap, then
 * a row with a cancel button and a delete button. Every text comes from ReportDetailViewModel, so
 * wording changes belong there. Both buttons close the popup through setIncItemState(false).
 * Delete goes further: it first removes the report through MainActivityViewModel and finally
 * navigates with navController to incidenceListRoute.
 */
package com.priroto.app.ui

import android.content.Context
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.priroto.data.Report
import com.priroto.model.MainActivityViewModel
import com.priroto.model.ReportDetailViewModel

/**
 * The ColumnScope receiver means this can only be called inside a Column; context is passed only
 * to delIncReportItem.
 */
@Composable
fun ColumnScope.IncidenceListItemCardContent(
    reportDetailViewModel: ReportDetailViewModel,
    viewModel: MainActivityViewModel,
    report: Report,
    context: Context,
    navController: NavController
) {
    // Adds 18 dp of padding on every side and centres the children horizontally, so the message
    // and the button row share one centre line.
    Column(modifier = Modifier.padding(18.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = reportDetailViewModel.deletePopupMessage, fontWeight = FontWeight.Bold)
        // Zero width, so only a 10 dp vertical gap is added between the message and the buttons.
        Spacer(Modifier.size(width = 0.dp, height = 10.dp))
        // Cancel and delete buttons of the confirmation popup
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Cancel only clears incItemState; it neither deletes nor navigates. The ButtonColors
            // arguments are, in order, container (surface), content (primary), disabled container
            // and disabled content.
            TextButton(
                onClick = {
                    reportDetailViewModel.setIncItemState(false)
                },
                colors = ButtonColors(
                    MaterialTheme.colorScheme.surface,
                    MaterialTheme.colorScheme.primary,
                    MaterialTheme.colorScheme.secondary,
                    MaterialTheme.colorScheme.background
                )
            ) { Text(reportDetailViewModel.deleteCancelLab) }

            // Delete, clear incItemState, then navigate to incidenceListRoute. If delIncReportItem throws, the
            // popup state stays set and no navigation runs. Only the content colour (error)
            // differs from cancel.
            TextButton(
                onClick = {
                    viewModel.delIncReportItem(report, context)
                    reportDetailViewModel.setIncItemState(false)
                    navController.navigate(viewModel.incidenceListRoute)
                },
                colors = ButtonColors(
                    MaterialTheme.colorScheme.surface,
                    MaterialTheme.colorScheme.error,
                    MaterialTheme.colorScheme.secondary,
                    MaterialTheme.colorScheme.background
                )
            ) { Text(reportDetailViewModel.deleteConfirmLab) }
        }
    }
}
