/*
 * Holds five shared, no-argument composable lambdas; every body is empty, so invoking any of them
 * emits no UI content.
 */
package com.priroto.app.ui

import androidx.compose.runtime.Composable

// Composable lambdas shared by NotificationsUI.kt.
internal object NotificationSwitchThumbs {
  internal val newReportThumb: @Composable () -> Unit = {}
  internal val newSiteThumb: @Composable () -> Unit = {}
  internal val newWpoThumb: @Composable () -> Unit = {}
  internal val loginActivityThumb: @Composable () -> Unit = {}
  internal val appUpdatesThumb: @Composable () -> Unit = {}
}
