/*
 * Builds AddReportViewModel instances for a ViewModelProvider, handing them the PriroToDAO and the
 * shared MainActivityViewModel given to this factory. A request for any class that
 * AddReportViewModel cannot be assigned to throws IllegalArgumentException.
 */
package com.priroto.model

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.priroto.util.PriroToDAO

class AddReportViewModelFactory(
    private val priroToDAO: PriroToDAO,
    private val viewModel: MainActivityViewModel
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>) : T {
        Log.i("AddReportViewModel", "Create a AddReportViewModel with arguments")

        if (modelClass.isAssignableFrom(AddReportViewModel::class.java)) {

            @Suppress("UNCHECKED_CAST")
            return AddReportViewModel(priroToDAO, viewModel) as T
        }

        throw IllegalArgumentException("Unknown AddReportViewModel")
    }
}
