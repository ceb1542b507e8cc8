/*
 * Orders reports by dateCreated, newest first, by swapping the arguments; nulls sort last.
 */
package com.priroto.model

import com.priroto.data.Report

class ReportCreatedDescendingComparator : Comparator<Report> {
    override fun compare(a: Report, b: Report): Int = compareValues(b.dateCreated, a.dateCreated)
}
