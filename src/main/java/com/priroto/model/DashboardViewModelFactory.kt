package com.priroto.model

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.priroto.util.PriroToDAO

//Creates a dashboard model to set up a dashboard view with mainViewModel arguments.
class DashboardViewModelFactory(
    private val priroToDAO: PriroToDAO,
    private val viewModel: MainActivityViewModel
) : ViewModelProvider.Factory {

    //adds or gets viewModel based on type class.
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        Log.i("DashboardViewModel", "Create a DashboardViewModel with arguments")

        // isAssignableFrom also matches a request for a supertype such as ViewModel, which then
        // gets a DashboardViewModel.
        if (modelClass.isAssignableFrom(DashboardViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return DashboardViewModel(priroToDAO, viewModel) as T
        }
        // Any other class fails here, so this factory serves only DashboardViewModel.
        throw IllegalArgumentException("Unknown DashboardViewModel")
    }

}
