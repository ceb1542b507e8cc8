/*
 * Waits two seconds, then passes the current site state with code 2 to the set-up centre
 * view-model. It then switches the loading animation off and the edit animation on.
 */
package com.priroto.app.ui

import androidx.compose.runtime.State
import com.priroto.model.MainActivityViewModel
import com.priroto.model.SetupCentreViewModel
import kotlinx.coroutines.delay

class SetupCentreDeleteWpoAction(
    // site state value
    private val setSiteStateDel: State<Any?>,
    // main activity view-model
    private val viewModel: MainActivityViewModel,
    // set up centre page view-model
    private val setupCentreViewModel: SetupCentreViewModel
) {
    suspend operator fun invoke() {
        delay(2000)
        // When the state value is null, no call is made, yet the flag updates still run.
        setSiteStateDel.value?.let { setupCentreViewModel.setSiteState(it, 2) }
        viewModel.setAnimationLoad(set = false)
        viewModel.setEditAnimationLoad(set = true)
    }
}
