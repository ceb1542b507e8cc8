package com.priroto.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Icon that clears the search query of the report list.
internal val ReportListClearIcon: @Composable () -> Unit = { Icon(Icons.Filled.Clear,"clear search query.") }
