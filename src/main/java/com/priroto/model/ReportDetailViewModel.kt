package com.priroto.model

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.priroto.util.PriroToDAO

class ReportDetailViewModel(
    private val priroToDAO: PriroToDAO,
    private val viewModel: MainActivityViewModel
) : ViewModel() {

    //labs
    val label1: String = "Details:"
    val label2: String = "Doc no:"
    val label3: String = "Site:"
    val label4: String = "Date of incidence:"
    val label5: String = "Workplace incidence:"
    val label6: String = "Description:"
    val label7: String = "Comments:"
    val label8: String = "Delete"
    val label9: String = "Cancel"
    val incLsUplLab1: String = "Edit"
    val incLsUplLab2: String = "Upload"
    val incLsUplLab3: String = "Delete"
    val cancelLab: String = "Cancel"

    val lastUpd: String = "Last modified:"
    val createdDateLab: String = "Report created on:"

    val popupMessage2 : String = "Are you sure you want to upload report?"
    val popupMessage : String = "Are you sure you want to delete report?"

    //livedata
    private val _reportItemSize = MutableLiveData(16)
    val reportItemSize : LiveData<Int> get() = _reportItemSize

    private val _incItemState = MutableLiveData(false)
    val incItemState : LiveData<Boolean> get() = _incItemState

    /**
     * Uses setValue, so this must be called on the main thread. Active observers are notified
     * before it returns.
     */
    fun setIncItemState(set : Boolean){
        Log.i("viewModel_reportDetailViewModel", "viewModel_setIncItemState is called.")
        _incItemState.setValue(set)
    }
}
