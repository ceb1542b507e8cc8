/*
 * Builds the body of a delete confirmation: a bold prompt, a gap, then a row with a cancel button
 * and a delete button. Both buttons clear the item state through
 * reportDetailViewModel.setIncItemState(false). Only the delete button acts on the report in
 * listSwipeSelItem and navigates.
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
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.priroto.data.Report
import com.priroto.model.MainActivityViewModel
import com.priroto.model.ReportDetailViewModel

/**
 * listSwipeSelItem is a State, so the delete button reads its value when it is clicked, not when
 * the dialog is composed.
 */
class ReportListColumnContent(private val reportDetailViewModel: ReportDetailViewModel,
                              private val listSwipeSelItem: State<Report?>,
                              private val navController: NavController,
                              private val viewModel: MainActivityViewModel,
                              private val context: Context) {
    /**
     * As a ColumnScope extension it needs a column receiver in scope, yet it nests its own Column
     * instead of placing children directly in that scope.
     */
    @Composable
    fun ColumnScope.Content() {
        // Pads by 18 dp and centers the prompt and the button row horizontally, whatever the
        // caller's alignment.
        Column(
            modifier = Modifier.padding(18.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = reportDetailViewModel.deletePopupMessage , fontWeight = FontWeight.Bold)
            // A zero-width spacer that only adds 10 dp of vertical space between the prompt and
            // the buttons.
            Spacer(Modifier.size(height = 10.dp, width = 0.dp))
            // Buttons sit side by side, 8 dp apart and top-aligned.
            Row(verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Cancel only clears the item state; it neither deletes nor navigates. Its label
                // calls the RowScope extension Content through with: the label object supplies one
                // receiver and the button's content lambda supplies RowScope. A new label object
                // is built each time that lambda runs.
                TextButton(
                    onClick = {
                        reportDetailViewModel.setIncItemState(false)
                    },
                    colors = ButtonColors(
                        containerColor = MaterialTheme.colorScheme.surface,
                        contentColor = MaterialTheme.colorScheme.primary,
                        disabledContainerColor = MaterialTheme.colorScheme.secondary,
                        disabledContentColor = MaterialTheme.colorScheme.background)
                    ,content = {
                        with(CancelLabelContent(reportDetailViewModel = reportDetailViewModel)) { Content() }
                    })

                // A null swiped item skips the delete, but incItemState is still cleared and
                // navigation to viewModel.incidenceListRoute still happens. The delete call runs before
                // navigating. Content uses the error color, unlike the cancel button's primary.
                TextButton(
                    onClick = {
                        listSwipeSelItem.value?.let { rep ->
                            viewModel.delIncReportItem(rep, context)
                        }
                        reportDetailViewModel.setIncItemState(false)
                        navController.navigate(viewModel.incidenceListRoute)
                    },
                    colors = ButtonColors(
                        containerColor = MaterialTheme.colorScheme.surface,
                        contentColor = MaterialTheme.colorScheme.error,
                        disabledContainerColor = MaterialTheme.colorScheme.secondary,
                        disabledContentColor = MaterialTheme.colorScheme.background)
                    ,content = {
                        ReportDetailDeleteLabel(reportDetailViewModel)
                    })
            }

        }
    }
}
