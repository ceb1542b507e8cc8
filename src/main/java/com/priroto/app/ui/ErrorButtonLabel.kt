/*
 * Button label that shows the view model's btnVal text; its RowScope receiver fits a Button's
 * content lambda.
 */
package com.priroto.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.priroto.model.MainActivityViewModel

@Composable
internal fun RowScope.ErrorButtonLabel(viewModel: MainActivityViewModel) {
    Text(viewModel.btnVal)
}
