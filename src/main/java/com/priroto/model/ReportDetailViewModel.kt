/*
 * Supplies fixed label and popup texts for a report detail screen and two observable values: a
 * size that starts at 16, and a Boolean state that starts false and changes only through
 * setIncItemState.
 */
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
    val detailsLab: String = "Details:"
    val docNoLab: String = "Doc no:"
    val siteLab: String = "Site:"
    val incidenceDateLab: String = "Date of incidence:"
    val workplaceOccLab: String = "Workplace incidence:"
    val descriptionLab: String = "Description:"
    val commentsLab: String = "Comments:"
    val deleteConfirmLab: String = "Delete"
    val deleteCancelLab: String = "Cancel"
    val editBtnLab: String = "Edit"
    val uploadBtnLab: String = "Upload"
    val deleteBtnLab: String = "Delete"
    val cancelLab: String = "Cancel"

    val lastUpd: String = "Last modified:"
    val createdDateLab: String = "Report created on:"

    val uploadPopupMessage : String = "Are you sure you want to upload report?"
    val deletePopupMessage : String = "Are you sure you want to delete report?"

    //livedata
    private val _reportItemSize = MutableLiveData(16)
    /**
     * A read-only view of the private MutableLiveData. Nothing in this class writes it, so
     * observers always see 16.
     */
    val reportItemSize : LiveData<Int> get() = _reportItemSize

    private val _incItemState = MutableLiveData(false)
    val incItemState : LiveData<Boolean> get() = _incItemState

    fun setIncItemState(set : Boolean){
        Log.i("viewModel_reportDetailViewModel", "viewModel_setIncItemState is called.")
        // setValue must run on the main thread, and LiveData checks this. Active observers are
        // notified before this returns.
        _incItemState.setValue(set)
    }
}
