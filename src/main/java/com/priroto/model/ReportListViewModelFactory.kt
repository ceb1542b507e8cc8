/*
 * Builds a ReportListViewModel for ViewModelProvider and passes on the DAO, the shared
 * MainActivityViewModel and the logger builder held by this factory. create accepts
 * ReportListViewModel or any supertype of it and throws IllegalArgumentException for other
 * classes.
 */
package com.priroto.model

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.priroto.util.PriroToDAO
import com.priroto.util.PriroToLogger

class ReportListViewModelFactory(private val priroToDAO: PriroToDAO, private val viewModel:MainActivityViewModel, private val logger: PriroToLogger.Builder) : ViewModelProvider.Factory{
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        Log.i("ReportDetailViewModel", "Create a ReportListViewModel with arguments")
        if (modelClass.isAssignableFrom(ReportListViewModel::class.java))
            return ReportListViewModel(priroToDAO, viewModel, logger) as T
        throw IllegalArgumentException("Unknown ReportListViewModel")
    }

}
