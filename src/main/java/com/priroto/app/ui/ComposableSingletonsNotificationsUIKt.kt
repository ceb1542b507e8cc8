package com.priroto.app.ui

import androidx.compose.runtime.Composable

// Composable lambdas shared by NotificationsUI.kt.
internal object `ComposableSingletons$NotificationsUIKt` {
  /**
   * All five render nothing; each is built once with the object and shared by every caller.
   */
  internal val lambda_1: @Composable () -> Unit = {}
  internal val lambda_2: @Composable () -> Unit = {}
  internal val lambda_3: @Composable () -> Unit = {}
  internal val lambda_4: @Composable () -> Unit = {}
  internal val lambda_5: @Composable () -> Unit = {}
}
