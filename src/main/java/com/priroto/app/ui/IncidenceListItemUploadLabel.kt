/*
 * Shows the upload button label from ReportDetailViewModel as Text; the RowScope receiver limits
 * calls to inside a Row.
 */
package com.priroto.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.priroto.model.ReportDetailViewModel

@Composable
fun RowScope.IncidenceListItemUploadLabel(
    reportDetailViewModel: ReportDetailViewModel
) {
    Text(reportDetailViewModel.uploadBtnLab)
}
