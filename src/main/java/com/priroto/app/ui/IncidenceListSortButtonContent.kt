package com.priroto.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.priroto.model.ReportListViewModel

/**
 * Sort button label. The RowScope receiver matches a button's content lambda.
 */
class IncidenceListSortButtonContent (
    private val reportListViewModel: ReportListViewModel
) {
    @Composable
    fun RowScope.Content() {
        Text(
            text = reportListViewModel.sortByBtnLab
        )
    }
}
