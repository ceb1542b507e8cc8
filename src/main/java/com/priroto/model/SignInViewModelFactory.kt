package com.priroto.model

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * SignInViewModel factory to provide access to SignInViewModel constructor arguments
 * The main activity view model and network connection view model are passed as arguments and then returned an injected
 * instance of the view model.
 */
class SignInViewModelFactory(private val viewModel:MainActivityViewModel, private val netModel:NetworkConnectionsViewModel) : ViewModelProvider.Factory{
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        Log.i("SignInViewModel", "Create a SignInViewModel with arguments")
        // isAssignableFrom accepts SignInViewModel or any supertype of it, so the unchecked cast
        // to T holds; requests for other classes fall through to the exception.
        if (modelClass.isAssignableFrom(SignInViewModel::class.java))
            return SignInViewModel(viewModel,netModel) as T
        throw IllegalArgumentException("Unknown SignInViewModel")
    }
}
