/*
 * Builds ActionMenuViewModel instances for a ViewModelProvider, passing along the shared
 * MainActivityViewModel it was constructed with. Any other requested class is rejected, so the
 * factory only serves this one ViewModel.
 */
package com.priroto.model

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ActionMenuViewModelFactory(
    private val viewModel: MainActivityViewModel
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>) : T {
        Log.i("ActionMenuViewModel", "Create a ActionMenuViewModel with arguments")

        // The unchecked cast is needed because T is erased at runtime, and the isAssignableFrom
        // check is what makes it sound.
        if (modelClass.isAssignableFrom(ActionMenuViewModel::class.java)) {

            @Suppress("UNCHECKED_CAST")
            return ActionMenuViewModel(viewModel) as T
        }

        throw IllegalArgumentException("Unknown ActionMenuViewModel")
    }
}
