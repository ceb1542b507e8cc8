/*
 * Builds a UserProfileViewModel around the MainActivityViewModel given to this factory, for
 * ViewModelProvider. Asking for a class that is neither UserProfileViewModel nor one of its
 * supertypes throws IllegalArgumentException.
 */
package com.priroto.model

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class UserProfileViewModelFactory(private val viewModel:MainActivityViewModel) : ViewModelProvider.Factory{
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        Log.i("UserProfileViewModel", "Create a UserProfileViewModel with arguments")
        if (modelClass.isAssignableFrom(UserProfileViewModel::class.java))
            return UserProfileViewModel(viewModel) as T
        throw IllegalArgumentException("Unknown UserProfileViewModel")
    }
}
