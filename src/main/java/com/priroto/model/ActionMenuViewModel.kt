package com.priroto.model

import androidx.lifecycle.ViewModel

class ActionMenuViewModel(
    viewModel: MainActivityViewModel
): ViewModel() {

    // Variables
    val profileTxtLal = "Profile"
    val profileTxtLal2 = "Manage active account."
    val contentDescriptionLal = "Icon for notifications"
    val menuTxtLal = "Setup Centre"
    val menuTxtLal2 = "Manage sites and workplace occupations."
    val reportsTxtLal = "Notifications Centre"
    val reportsTxtLal2 = "Manage notifications and permissions."
}
