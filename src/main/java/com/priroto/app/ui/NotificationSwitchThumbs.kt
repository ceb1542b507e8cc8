package com.priroto.app.ui

import androidx.compose.runtime.Composable

// Composable lambdas shared by NotificationsUI.kt.
internal object NotificationSwitchThumbs {
  /**
   * All five render nothing; each is built once with the object and shared by every caller.
   */
  internal val option1Thumb: @Composable () -> Unit = {}
  internal val option2Thumb: @Composable () -> Unit = {}
  internal val option3Thumb: @Composable () -> Unit = {}
  internal val option4Thumb: @Composable () -> Unit = {}
  internal val option5Thumb: @Composable () -> Unit = {}
}
