package com.priroto.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Icon that closes the search field of the report list.
internal val ReportListBackIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack,"Close search field.") }
