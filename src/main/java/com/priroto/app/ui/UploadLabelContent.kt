/*
 * Renders reportDetailViewModel.uploadBtnLab as text; Content extends RowScope, so it needs a
 * row-scoped caller.
 */
package com.priroto.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.priroto.model.ReportDetailViewModel

class UploadLabelContent(private val reportDetailViewModel: ReportDetailViewModel) {
    @Composable
    fun RowScope.Content() {
        Text(reportDetailViewModel.uploadBtnLab)
    }
}
