package com.priroto.model

import com.priroto.data.Report

class ReportListViewModelSearchFilterSortedByDescending3<T> : Comparator<Report> {
    /**
     * Arguments swapped for descending dateModified, so null values end up last.
     */
    override fun compare(a: Report, b: Report): Int = compareValues(b.dateModified, a.dateModified)
}
