/*
 * Builds a SetupCentreViewModel for ViewModelProvider from the DAO, MainActivityViewModel and
 * NetworkConnectionsViewModel given to this factory, so the model works on those same instances. A
 * requested class that is neither SetupCentreViewModel nor a supertype of it throws
 * IllegalArgumentException.
 */
package com.priroto.model

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.priroto.util.PriroToDAO

class SetupCentreViewModelFactory(private val priroToDAO: PriroToDAO, private val viewModel:MainActivityViewModel, private val netModel:NetworkConnectionsViewModel) : ViewModelProvider.Factory{
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        Log.i("SetupCentreViewModel", "Create a SetupCentreViewModel with arguments")
        if (modelClass.isAssignableFrom(SetupCentreViewModel::class.java))
            return SetupCentreViewModel(priroToDAO, viewModel,netModel) as T
        throw IllegalArgumentException("Unknown SetupCentreViewModel")
    }
}
