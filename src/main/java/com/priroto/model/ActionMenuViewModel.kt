/*
 * Supplies fixed titles, subtitles and an icon description for the action menu screen. It takes
 * the shared MainActivityViewModel in its constructor, as its factory requires, and keeps no
 * mutable state.
 */
package com.priroto.model

import androidx.lifecycle.ViewModel

class ActionMenuViewModel(
    viewModel: MainActivityViewModel
): ViewModel() {

    // Variables
    val profileTitle = "Profile"
    val profileSubtitle = "Manage active account."
    val profileIconDesc = "Icon for notifications"
    val setupCentreTitle = "Setup Centre"
    val setupCentreSubtitle = "Manage sites and workplace occupations."
    val notificationsCentreTitle = "Notifications Centre"
    val notificationsCentreSubtitle = "Manage notifications and permissions."
}
