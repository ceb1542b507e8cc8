package com.priroto.model

import androidx.lifecycle.ViewModel

class ActionMenuViewModel(
    viewModel: MainActivityViewModel
): ViewModel() {

    // Variables
    val profileTxtLal = "Profile"
    val profileTxtLal2 = "Manage active account."
    val contentDescriptionLal = "Icon for notifications"
}
