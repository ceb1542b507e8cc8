package com.priroto.app.ui

import android.content.Context
import com.priroto.model.SetupCentreViewModel
import kotlinx.coroutines.delay

class SetupCentreFetchWpoAction(
    // the view-model
    private val setupCentreViewModel: SetupCentreViewModel,
    // network connection status
    private val netStatus: Boolean,
    // context passed on to fetchItems
    private val context: Context
) {
    suspend operator fun invoke() {
        // Delays two seconds; netStatus is fixed at construction, so later network changes go
        // unseen.
        delay(2000)
        setupCentreViewModel.fetchItems(2, netStatus, setupCentreViewModel, context)
    }
}
