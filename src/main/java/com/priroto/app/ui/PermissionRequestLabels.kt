/*
 * Supplies fixed Text labels as RowScope lambdas, so they can fill slots whose content runs inside
 * a row.
 */
package com.priroto.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Button labels used by PermissionRequestsUI.kt.
internal object PermissionRequestLabels {
  /**
   * As object vals, each lambda is created once and the same instance is reused across
   * recompositions.
   */
  internal val cancelLabel: @Composable RowScope.() -> Unit = { Text("Cancel") }
  internal val acceptLabel: @Composable RowScope.() -> Unit = { Text("Accept") }
}
