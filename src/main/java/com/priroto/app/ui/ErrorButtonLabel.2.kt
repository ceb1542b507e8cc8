package com.priroto.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.priroto.model.MainActivityViewModel

/**
 * As a RowScope extension, this can only be called from a Row-scoped lambda, such as a Button's
 * content. It shows btnVal as is.
 */
@Composable
fun RowScope.ErrorButtonLabel(viewModel : MainActivityViewModel) {
    Text(viewModel.btnVal)
}
