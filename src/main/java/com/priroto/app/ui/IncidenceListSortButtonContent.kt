package com.priroto.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.priroto.model.ReportListViewModel

/**
 * Implemented as a RowScope composable lambda so an instance can be passed as button content.
 */
class IncidenceListSortButtonContent (
    private val reportListViewModel: ReportListViewModel
):   @Composable RowScope.() -> Unit {
    @Composable
    override fun RowScope.invoke() {
        Text(
            text = reportListViewModel.sortByBtnLab
        )
    }
}
