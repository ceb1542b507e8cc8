/*
 * Orders reports by streamReport's siteId descending; reports lacking a streamReport or siteId
 * come last.
 */
package com.priroto.model

import com.priroto.data.Report

class ReportSiteDescendingComparator : Comparator<Report> {
    override fun compare(a: Report, b: Report): Int = compareValues(b.streamReport?.siteId, a.streamReport?.siteId)
}
