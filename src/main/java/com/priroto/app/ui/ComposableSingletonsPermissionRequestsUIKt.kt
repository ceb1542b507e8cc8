package com.priroto.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Button labels used by PermissionRequestsUI.kt.
internal object `ComposableSingletons$PermissionRequestsUIKt` {
  /**
   * The RowScope receivers fit these into row-content slots such as button bodies; each is built
   * once and reused.
   */
  internal val lambda_1: @Composable RowScope.() -> Unit = { Text("Cancel") }
  internal val lambda_2: @Composable RowScope.() -> Unit = { Text("Accept") }
}
