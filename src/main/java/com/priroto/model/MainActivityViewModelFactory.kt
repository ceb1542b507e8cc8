/*
 * Builds MainActivityViewModel instances for a ViewModelProvider, passing in the DAO and logger
 * builder held by the factory; any requested class other than MainActivityViewModel or one of its
 * supertypes throws.
 */
package com.priroto.model

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.priroto.util.PriroToDAO
import com.priroto.util.PriroToLogger

//Creates a main viewmodel
class MainActivityViewModelFactory(
    private val priroToDAO: PriroToDAO,
    private val logger: PriroToLogger.Builder
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    //adds or gets viewModel based on type class.
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        Log.i("PriroToViewModel", "Create a MainViewModel with arguments")
        // isAssignableFrom also accepts supertypes, so a request for plain ViewModel still yields
        // a MainActivityViewModel.
        if (modelClass.isAssignableFrom(MainActivityViewModel::class.java)) {
            return MainActivityViewModel(priroToDAO, logger) as T
        }
        throw IllegalArgumentException("Unknown MainViewModel")
    }

}
