/*
 * Checks one report against a search query and records each matching field in ReportListViewModel
 * through setQueryResult, then pauses two seconds and calls setLookupSearchQuery(false). The five
 * checks are independent, so one report can add up to five results, each keyed by reportId with
 * the matched text. The report's streamReport must be non-null, or the first check throws
 * NullPointerException.
 */
package com.priroto.model

import android.util.Log
import kotlinx.coroutines.delay
import com.priroto.data.Report

internal class ReportQueryMatcher(
    private val lastIndex: Int,
    private val index: Int,
    private val report: Report,
    private val query: CharSequence,
    private val reportListViewModel: ReportListViewModel,
) {
    suspend fun search() {
        Log.d("searchUserInput", "searchUserInput ${lastIndex > index}")

        // shortDesc and comm are matched case-sensitively: the query "Leak" finds "Leak in pipe"
        // but not "leak in pipe".
        if (report.streamReport!!.shortDesc.contains(query)) {
            Log.d(
                "searchUserInput_shortDesc",
                "searchUserInput ${report.streamReport!!.shortDesc + query}",
            )
            reportListViewModel.setQueryResult(
                report.reportId,
                report.streamReport!!.shortDesc,
            )
        }
        if (report.streamReport!!.comm.contains(query)) {
            Log.d("searchUserInput_comm", "searchUserInput ${report.streamReport!!.comm + query}")
            reportListViewModel.setQueryResult(
                report.reportId,
                report.streamReport!!.comm,
            )
        }
        // The sortSitesVal result for siteId with argument 1 is lowercased along with the query,
        // so this check ignores case.
        if ((reportListViewModel.viewModel.sortSitesVal(report.streamReport!!.siteId, 1))
            .lowercase()
            .contains(query.toString().lowercase())
        ) {
            Log.d("searchUserInput_sites", "searchUserInput ${report.streamReport!!.siteId + query}")
            reportListViewModel.setQueryResult(
                report.reportId,
                reportListViewModel.viewModel.sortSitesVal(report.streamReport!!.siteId, 1),
            )
        }
        // The query must occur in the text changeToLocalTime returns for doi, not in the raw doi,
        // and case still counts.
        if (reportListViewModel.viewModel.changeToLocalTime(report.streamReport!!.doi)
            .contains(query)
        ) {
            Log.d("searchUserInput_doi", "searchUserInput ${report.streamReport!!.doi}$query")
            reportListViewModel.setQueryResult(
                report.reportId,
                reportListViewModel.viewModel.changeToLocalTime(report.streamReport!!.doi),
            )
        }
        // This check passes only when the sortSitesVal result for workplaceOccId equals the whole
        // query, not just part of it.
        if (reportListViewModel.viewModel.sortSitesVal(
                report.streamReport!!.workplaceOccId.toString(),
                2,
            ) == query
        ) {
            Log.d(
                "searchUserInput_workplaceOcc",
                "searchUserInput ${report.streamReport!!.siteId + query}",
            )
            reportListViewModel.setQueryResult(
                report.reportId,
                reportListViewModel.viewModel
                    .sortSitesVal(report.streamReport!!.workplaceOccId.toString(), 2),
            )
        }
        // If the coroutine is cancelled during delay, CancellationException is thrown and
        // setLookupSearchQuery(false) is not reached.
        delay(2000L)
        reportListViewModel.setLookupSearchQuery(false)
    }
}
