/*
 * Shows the view model's btnVal text as a label, and can only be called within a RowScope such as
 * a button's content.
 */
package com.priroto.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.priroto.model.MainActivityViewModel

@Composable
private fun RowScope.CreateUserAccountButtonLabel(viewModel: MainActivityViewModel) {
    Text(viewModel.btnVal)
}
