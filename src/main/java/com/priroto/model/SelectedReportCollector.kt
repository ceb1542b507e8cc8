/*
 * Forwards each Report emitted by a collected flow to viewModel.incidenceListShowAct, running in
 * the collecting coroutine.
 */
package com.priroto.model

import com.priroto.data.Report
import kotlinx.coroutines.flow.FlowCollector

internal class SelectedReportCollector(
    private val reportListViewModel: ReportListViewModel,
) :
    FlowCollector<Report> {
    override suspend fun emit(value: Report) {
        reportListViewModel.viewModel.incidenceListShowAct(value)
    }
}
