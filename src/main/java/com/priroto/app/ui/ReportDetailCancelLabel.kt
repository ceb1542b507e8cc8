package com.priroto.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.priroto.model.ReportDetailViewModel

/**
 * As a RowScope extension, this can only be called from a Row-scoped lambda. It shows deleteCancelLab as
 * is.
 */
@Composable
fun RowScope.ReportDetailCancelLabel(reportDetailViewModel : ReportDetailViewModel) {
    Text(
            text = reportDetailViewModel.deleteCancelLab
    )
}
