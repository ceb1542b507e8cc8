/*
 * Orders reports by streamReport's doi ascending; a missing streamReport or doi sorts first.
 */
package com.priroto.model

import com.priroto.data.Report

class ReportDoiAscendingComparator : Comparator<Report> {
    override fun compare(a: Report, b: Report): Int = compareValues(a.streamReport?.doi, b.streamReport?.doi)
}
