/*
 * Builds CreateUserAccountViewModel instances for a ViewModelProvider, giving each the shared
 * MainActivityViewModel held by this factory. Requests for other classes end in
 * IllegalArgumentException.
 */
package com.priroto.model

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CreateUserAccountViewModelFactory(
    private val viewModel: MainActivityViewModel
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>) : T {
        Log.i("CreateUserAccountViewModel", "Create a CreateUserAccountViewModel with arguments")

        // The cast is unchecked because T is erased, and this assignability test is what guards
        // it.
        if (modelClass.isAssignableFrom(CreateUserAccountViewModel::class.java)) {

            @Suppress("UNCHECKED_CAST")
            return CreateUserAccountViewModel(viewModel) as T
        }

        throw IllegalArgumentException("Unknown CreateUserAccountViewModel")
    }
}
