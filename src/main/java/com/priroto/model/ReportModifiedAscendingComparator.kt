/*
 * Orders reports by dateModified ascending; compareValues puts any null values first.
 */
package com.priroto.model

import com.priroto.data.Report

class ReportModifiedAscendingComparator : Comparator<Report> {
    override fun compare(a: Report, b: Report): Int = compareValues(a.dateModified, b.dateModified)
}
