package com.priroto.model

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.priroto.util.PriroToDAO

/**
 * viewModel fragment factory creates a custom-made viewModel named NotificationsCentreViewModel and gets a params
 * and a custom NotificationsCentreViewModel which is initialized with a viewModel based on this NotificationsCentre custom class.
 */
class NotificationsCentreViewModelFactory(
    private val priroToDAO: PriroToDAO,
    private val viewModel: MainActivityViewModel
) : ViewModelProvider.Factory {

    /**
     * The unchecked cast is guarded by the isAssignableFrom check below, which also accepts
     * supertypes of NotificationsCentreViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    //adds or gets viewModel based on type class
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        Log.i("NotificationsCentreViewModel", "Create a NotificationsCentreViewModel with arguments")

        if (modelClass.isAssignableFrom(NotificationsCentreViewModel::class.java)) {
            return NotificationsCentreViewModel(priroToDAO, viewModel) as T
        }
        // Any unrelated class throws, so this factory serves only NotificationsCentreViewModel.
        throw IllegalArgumentException("Unknown NotificationsCentreViewModel")
    }
}
