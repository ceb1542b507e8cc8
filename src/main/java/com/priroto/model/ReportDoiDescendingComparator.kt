/*
 * Orders reports by streamReport's doi descending; a missing streamReport or doi sorts last.
 */
package com.priroto.model

import com.priroto.data.Report

class ReportDoiDescendingComparator : Comparator<Report> {
    override fun compare(a: Report, b: Report): Int = compareValues(b.streamReport?.doi, a.streamReport?.doi)
}
