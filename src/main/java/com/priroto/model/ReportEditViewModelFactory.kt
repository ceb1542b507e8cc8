/*
 * Builds a ReportEditViewModel for ViewModelProvider and hands it the DAO and
 * MainActivityViewModel given to this factory, so the new model shares those instances; a class
 * that ReportEditViewModel cannot be assigned to is rejected.
 */
package com.priroto.model

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.priroto.util.PriroToDAO

class ReportEditViewModelFactory(private val priroToDAO: PriroToDAO, private val viewModel:MainActivityViewModel) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        Log.i("ReportEditViewModel", "Create a ReportEditViewModel with arguments")
        if (modelClass.isAssignableFrom(ReportEditViewModel::class.java))
            return ReportEditViewModel(priroToDAO, viewModel) as T
        throw IllegalArgumentException("Unknown ReportEditViewModel")
    }
}
