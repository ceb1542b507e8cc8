/*
 * Orders reports by streamReport's siteId ascending; reports lacking a streamReport or siteId come
 * first.
 */
package com.priroto.model

import com.priroto.data.Report

class ReportSiteAscendingComparator : Comparator<Report> {
    override fun compare(a: Report, b: Report): Int = compareValues(a.streamReport?.siteId, b.streamReport?.siteId)
}
