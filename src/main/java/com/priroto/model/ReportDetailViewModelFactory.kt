/*
 * Lets ViewModelProvider build a ReportDetailViewModel holding the given DAO and
 * MainActivityViewModel, and throws IllegalArgumentException for any other requested class.
 */
package com.priroto.model

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.priroto.util.PriroToDAO

class ReportDetailViewModelFactory(
    private val priroToDAO: PriroToDAO,
    private val viewModel: MainActivityViewModel
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        Log.i("ReportDetailViewModel", "Create a ReportDetailViewModel with arguments")
        // isAssignableFrom is true for ReportDetailViewModel or any supertype such as ViewModel,
        // so the unchecked cast holds.
        if (modelClass.isAssignableFrom(ReportDetailViewModel::class.java)) {
            return ReportDetailViewModel(priroToDAO, viewModel) as T
        }
        throw IllegalArgumentException("Unknown ReportDetailViewModel")
    }
}
