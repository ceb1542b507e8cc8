/*
 * Turns edits to one report into database writes. setEditedIncReport builds a Report from the
 * edited fields, and setReportEditDetails publishes a report to observers. setEditedItem must be
 * called before updIncItem, which does nothing while its flag is false. updIncItem starts an IO
 * coroutine that runs checkIncItemEdit to compare the report with the stored row, putting each
 * changed field into _itemsToEdit under keys 1 to 5, then starts one coroutine per key that calls
 * the matching DAO update and updateDom. Nothing here clears the map or resets the flag.
 */
package com.priroto.model

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.priroto.data.PriroToResponses
import com.priroto.data.Report
import com.priroto.util.PriroToDAO

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ReportEditViewModel(
    internal val priroToDAO: PriroToDAO,
    internal val viewModel: MainActivityViewModel
) : ViewModel() {

    //labs
    val newDescLab = "Enter new description:"
    val newCommLab = "Enter new comments:"
    val editDateLab = "Edit incidence date:"
    val emptyDateLab = "Date can't be Empty"
    val editBtnLab = "Edit"
    val cancelBtnLab = "Cancel"
    val inputUnitWoiRepEdit: String =
        "Select new workplace occurrence:"
    val reportEditBtnLab = "Edit"
    val editPopupMessage : String = "Are you sure you want to edit report?"

    //livedata
    private val _reportEditDetail = MutableLiveData<Report>()

    /**
     * checkIncItemEdit writes this map and updIncItem reads it, both on IO threads. The keys are 1
     * doi, 2 siteId, 3 shortDesc, 4 workplaceOccId and 5 comm. Each value is the edited field
     * value, which updIncItem uses only in logs.
     */
    internal val _itemsToEdit = java.util.concurrent.ConcurrentHashMap<Int, Any>()

    /**
     * Builds a Report without storing it anywhere. rid, the scaffold, doc and viewModel.sysDate
     * are passed by position, so their order must match Report's constructor. The owner is kept.
     */
    fun setEditedIncReport(
        rid: Long,
        siteId: String,
        docno: String,
        doi: Long,
        wpo: Long,
        sdesc: String,
        comm: String,
        doc: Long,
        reportOwner: String = ""
    ): Report {
        Log.i(
            "viewModel_ReportEditViewModel",
            "viewModel_setEditedIncReport is called."
        )
        // viewModel.sysDate is read each time this runs, so two calls with the same arguments can
        // give Reports that differ in that value.
        return Report(
            rid,
            PriroToResponses.ReportScaffold(
                comm = comm,
                docNo = docno,
                doi = doi,
                reportOwner = reportOwner,
                shortDesc = sdesc,
                siteId = siteId,
                workplaceOccId = wpo
            ),
            doc,
            viewModel.sysDate
        )
    }

    /**
     * Holds no value until setReportEditDetails runs, so observers are not called before then.
     */
    val reportEditDetail: LiveData<Report> get() = _reportEditDetail

    fun setReportEditDetails(report: Report) {
        Log.i(
            "viewModel_setReportEditDetails",
            "viewModel_setReportEditDetails is called."
        )
        // Assigning value must happen on the main thread, which LiveData checks. It replaces the
        // previous report for every observer.
        _reportEditDetail.value = report
    }

    /**
     * Starts false and only setEditedItem sets it. Nothing here sets it back, so after one call
     * every later updIncItem goes ahead.
     */
    private val _itemEdited = MutableStateFlow(false)
    private val itemEdited: StateFlow<Boolean> get() = _itemEdited

    /**
     * Returns at once, because all reading and writing happens in coroutines on viewModelScope
     * with Dispatchers.IO. That work is cancelled with the ViewModel, and the caller cannot tell
     * when the writes end.
     */
    fun updIncItem(report: Report) {
        Log.i("viewModel_updIncItem", "viewModel_updIncItem is called.")
        Log.i("updIncItem", "updIncItem is called. item is ${report}")
        Log.i("updIncItem", "updIncItem is called. item size is ${_itemsToEdit.size}")
        // With the flag false the call does nothing, not even the comparison.
        if (itemEdited.value) {
            // checkIncItemEdit compares with the stored row first, so the map holds the changed
            // fields before the updates below run.
            viewModelScope.launch(Dispatchers.IO) {
            // If reading the stored row fails, the error is only logged, and the loop below still
            // runs over whatever the map already holds.
            checkIncItemEdit(report)
            // Each entry gets its own child coroutine, so updates for different fields run
            // concurrently with no set order.
            _itemsToEdit.forEach { (k, v) ->
                viewModelScope.launch(Dispatchers.IO) {
                    // The key only picks the DAO method: every branch passes a scaffold holding
                    // all seven fields of report, and v appears only in the log. Example: a
                    // changed comment alone puts key 5 in the map, so updateComm and then
                    // updateDom each run once.
                    when (k) {
                        // Needs report.streamReport to be non-null. A null throws here, in a
                        // coroutine with no try around it.
                        1 -> priroToDAO.updateDoi(
                            PriroToResponses.ReportScaffold(
                                docNo = report.streamReport!!.docNo,
                                reportOwner = report.streamReport!!.reportOwner,
                                siteId = report.streamReport!!.siteId,
                                doi = report.streamReport!!.doi,
                                workplaceOccId = report.streamReport!!.workplaceOccId,
                                shortDesc = report.streamReport!!.shortDesc,
                                comm = report.streamReport!!.comm
                            ), report.reportId
                        ).also {
                            // Every changed field writes sysDate again, so three changed fields
                            // make updateDom run three times with the same value.
                            priroToDAO.updateDom(viewModel.sysDate, report.reportId)
                            Log.i("updIncItem", "updIncItem 1 is called. item is ${v}")
                        }

                        // Key 2 is set when siteId differs from the stored row.
                        2 -> priroToDAO.updateSite(
                            PriroToResponses.ReportScaffold(
                                docNo = report.streamReport!!.docNo,
                                reportOwner = report.streamReport!!.reportOwner,
                                siteId = report.streamReport!!.siteId,
                                doi = report.streamReport!!.doi,
                                workplaceOccId = report.streamReport!!.workplaceOccId,
                                shortDesc = report.streamReport!!.shortDesc,
                                comm = report.streamReport!!.comm
                            ), report.reportId
                        ).also {
                            priroToDAO.updateDom(viewModel.sysDate, report.reportId)
                            Log.i("updIncItem", "updIncItem 2 is called. item is ${v}")
                        }

                        // Key 3 is set when shortDesc differs from the stored row.
                        3 -> priroToDAO.updateSdesc(
                            PriroToResponses.ReportScaffold(
                                docNo = report.streamReport!!.docNo,
                                reportOwner = report.streamReport!!.reportOwner,
                                siteId = report.streamReport!!.siteId,
                                doi = report.streamReport!!.doi,
                                workplaceOccId = report.streamReport!!.workplaceOccId,
                                shortDesc = report.streamReport!!.shortDesc,
                                comm = report.streamReport!!.comm
                            ), report.reportId
                        ).also {
                            priroToDAO.updateDom(viewModel.sysDate, report.reportId)
                            Log.i("updIncItem", "updIncItem 3 is called. item is ${v}")
                        }

                        // Key 4 is set when workplaceOccId differs from the stored row.
                        4 -> priroToDAO.updateWpo(
                            PriroToResponses.ReportScaffold(
                                docNo = report.streamReport!!.docNo,
                                reportOwner = report.streamReport!!.reportOwner,
                                siteId = report.streamReport!!.siteId,
                                doi = report.streamReport!!.doi,
                                workplaceOccId = report.streamReport!!.workplaceOccId,
                                shortDesc = report.streamReport!!.shortDesc,
                                comm = report.streamReport!!.comm
                            ), report.reportId
                        ).also {
                            priroToDAO.updateDom(viewModel.sysDate, report.reportId)
                            Log.i("updIncItem", "updIncItem 4 is called. item is ${v}")
                        }

                        // Key 5 is set when comm differs from the stored row.
                        5 -> priroToDAO.updateComm(
                            PriroToResponses.ReportScaffold(
                                docNo = report.streamReport!!.docNo,
                                reportOwner = report.streamReport!!.reportOwner,
                                siteId = report.streamReport!!.siteId,
                                doi = report.streamReport!!.doi,
                                workplaceOccId = report.streamReport!!.workplaceOccId,
                                shortDesc = report.streamReport!!.shortDesc,
                                comm = report.streamReport!!.comm
                            ), report.reportId
                        ).also {
                            priroToDAO.updateDom(viewModel.sysDate, report.reportId)
                            Log.i("updIncItem", "updIncItem 5 is called. item is ${v}")
                        }
                    }
                }
                // Runs as soon as the child coroutines are launched, since launch does not wait.
                // It can therefore log before any update has finished.
                Log.i("updIncItem", "Show success updating item.")
            }
            }
        }
    }

    /**
     * Compares hashes first. When the edited and stored Report hash the same, no field is compared
     * and the map keeps its earlier keys. Otherwise each of the five fields is compared, and any
     * field that differs is added with its edited value. Matching fields never remove a key.
     */
    private suspend fun checkIncItemEdit(item: Report) {
        Log.i("viewModel_checkIncItemEdit", "viewModel_checkIncItemEdit is called.")
        val currentReport: Int = item.hashCode()
            try {
                // The stored row is read once. A null streamReport on either side throws inside
                // the try, so it is only logged.
                priroToDAO.get(item.reportId).first().let { report ->
                    val retiremHash: Int = report.hashCode()
                    if (currentReport != retiremHash) {
                        Log.i("checkIncItemEdit", "item: ${report.reportId} is edited.")
                        if (report.streamReport!!.doi != item.streamReport!!.doi) {
                            // Stores the edited value, not the stored one. For example, a stored
                            // doi of 100 and an edited doi of 200 put 200 under key 1.
                            _itemsToEdit[1] = item.streamReport!!.doi
                            Log.wtf(
                                "checkIncItemEdit",
                                "item 1 is edited: ${report.streamReport!!.doi} != ${item.streamReport!!.doi}"
                            )
                        }
                        if (report.streamReport!!.siteId != item.streamReport!!.siteId) {
                            _itemsToEdit[2] = item.streamReport!!.siteId
                            Log.wtf(
                                "checkIncItemEdit",
                                "item 2 is edited: ${report.streamReport!!.siteId} != ${item.streamReport!!.siteId}"
                            )
                        }
                        // The two text fields are compared with contentEquals, character by
                        // character, while the other three fields use !=.
                        if (!report.streamReport!!.shortDesc.contentEquals(item.streamReport!!.shortDesc)) {
                            _itemsToEdit[3] = item.streamReport!!.shortDesc
                            Log.wtf(
                                "checkIncItemEdit",
                                "item 3 is edited: ${report.streamReport!!.shortDesc} != ${item.streamReport!!.shortDesc}"
                            )
                        }
                        if (report.streamReport!!.workplaceOccId != item.streamReport!!.workplaceOccId) {
                            _itemsToEdit[4] = item.streamReport!!.workplaceOccId
                            Log.wtf(
                                "checkIncItemEdit",
                                "item 4 is edited: ${report.streamReport!!.workplaceOccId} != ${item.streamReport!!.workplaceOccId}"
                            )
                        }
                        if (!report.streamReport!!.comm.contentEquals(item.streamReport!!.comm)) {
                            _itemsToEdit[5] = item.streamReport!!.comm
                            Log.wtf(
                                "checkIncItemEdit",
                                "item 5 is edited: ${report.streamReport!!.comm} != ${item.streamReport!!.comm}"
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                Log.wtf(
                    "checkIncItemEdit",
                    "couldn't retrieve items, Error; cause: ${e.cause}, message: ${e.message}"
                )
            }
    }

    /**
     * Must run before updIncItem for any write to happen. Setting the StateFlow value to true
     * again changes nothing for collectors.
     */
    fun setEditedItem() {
        _itemEdited.value = true
        Log.i("viewModel_setEditedItem", "viewModel_setEditedItem is called.")
    }
}
