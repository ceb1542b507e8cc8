/*
 * Orders reports by dateCreated, oldest first; compareValues puts nulls first.
 */
package com.priroto.model

import com.priroto.data.Report

class ReportCreatedAscendingComparator : Comparator<Report> {
    override fun compare(a: Report, b: Report): Int = compareValues(a.dateCreated, b.dateCreated)
}
