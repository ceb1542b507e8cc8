/*
 * Orders reports by dateModified descending by swapping the arguments; any nulls sort last.
 */
package com.priroto.model

import com.priroto.data.Report

class ReportModifiedDescendingComparator : Comparator<Report> {
    override fun compare(a: Report, b: Report): Int = compareValues(b.dateModified, a.dateModified)
}
