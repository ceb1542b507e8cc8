/*
 * Builds NetworkConnectionsViewModel instances for a ViewModelProvider, handing each one the
 * NetworkConnections, PriroToNetworkAPI and MainActivityViewModel objects given to the factory.
 */
package com.priroto.model

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.priroto.util.PriroToNetworkAPI
import com.priroto.util.NetworkConnections

/**
 * viewModel fragment factory creates a custom-made viewModel named NetworkConnectionsViewModel.
 */
class NetworkConnectionsViewModelFactory(
    private val networkConnections: NetworkConnections,
    private val priroToNetworkDAO: PriroToNetworkAPI,
    private val viewModel: MainActivityViewModel
) : ViewModelProvider.Factory {

    /**
     * The cast to T is unchecked, but it holds because that branch only runs when T is
     * NetworkConnectionsViewModel or one of its supertypes.
     */
    @Suppress("UNCHECKED_CAST")
    //adds or gets viewModel based on type class
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        Log.i("NetworkConnectionsViewModelFactory", "NetworkConnectionsViewModelFactory_viewModel is created.")
        if (modelClass.isAssignableFrom(NetworkConnectionsViewModel::class.java)) {
            return NetworkConnectionsViewModel(networkConnections, priroToNetworkDAO, viewModel) as T
        }
        // Any other requested class ends here with IllegalArgumentException, so the provider never
        // receives an object of the wrong type.
        throw IllegalArgumentException("Unknown view model created.")
    }
}
