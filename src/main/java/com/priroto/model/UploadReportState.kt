package com.priroto.model

import com.priroto.data.PriroToResponses
import com.priroto.data.Report

//Sets the upload state of a stored report to true.
fun uploadReportState(report: Report, viewModel: MainActivityViewModel) {

    // Copies every field of the stored report and forces uploadState to true. The version tag comes
    // from the streamReport hash, so reports with equal content get equal tags.
    val reportScaffold = PriroToResponses.ReportScaffold(
        comm = report.streamReport!!.comm,
        docNo = report.streamReport.docNo,
        doi = report.streamReport.doi,
        reportOwner = report.streamReport.reportOwner,
        shortDesc = report.streamReport.shortDesc,
        siteId = report.streamReport.siteId,
        uploadState = true,
        workplaceOccId = report.streamReport.workplaceOccId,
        reportVersionTag = report.streamReport.hashCode().toLong()
    )
    // reportId selects which stored row is updated.
    viewModel.reportDAO.updateUpload(reportScaffold, report.reportId)
}
