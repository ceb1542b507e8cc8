/*
 * Puts btnVal from the main view-model into a text element, for use inside a row.
 */
package com.priroto.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.priroto.model.MainActivityViewModel

class SetupCentreButtonLabel3(private val viewModel: MainActivityViewModel) {
    @Composable
    fun RowScope.Label() {
        Text(text = viewModel.btnVal)
    }
}
