/*
 * Connects the main activity view model to the server API. It fetches reports, sites and workplace
 * occurrences, uploads new or changed records, and reports the outcome to the UI through LiveData
 * flags and one shared message. Each fetch sends either the converted local transaction queue or a
 * single starter entry from initTransactionQueReport, depending on an emptiness check. A
 * set…/setFetched… handler then stores the returned data and applies the returned queue entries
 * through initClientTransactionQueState. Each upload builds a scaffold from the stored record and
 * sends it; on a success code it marks the record locally and pushes the transaction queue through
 * updateServerTransactionQueState.
 */
package com.priroto.model

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.priroto.base.Status.Status
import com.priroto.data.PriroToResponses.ClientTransactionQueueScaffold
import com.priroto.data.PriroToResponses.ReportScaffold
import com.priroto.data.PriroToResponses.SiteScaffold
import com.priroto.data.PriroToResponses.WorkplaceOccScaffold
import com.priroto.data.Report
import com.priroto.data.ServerResponse
import com.priroto.data.ServerResponseSites
import com.priroto.data.ServerResponseTransQueState
import com.priroto.data.ServerResponseWpo
import com.priroto.data.Sites
import com.priroto.data.SuccessResponseReports
import com.priroto.data.UserAccount
import com.priroto.data.WorkplaceOcc
import com.priroto.util.PriroToNetworkAPI
import com.priroto.util.NetworkConnections

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * networkConnections is used only to start and stop monitoring. priroToNetworkDAO becomes netImpl
 * and carries every server call. viewModel supplies the DAO, queue conversion, local state updates
 * and the snack and status LiveData.
 */
class NetworkConnectionsViewModel(private val networkConnections: NetworkConnections, priroToNetworkDAO: PriroToNetworkAPI, private val viewModel: MainActivityViewModel) : ViewModel() {
    /**
     * These two are the main view model's own LiveData instances, exposed again under this class.
     * A value posted there is seen by observers of these properties.
     */
    val snackStatusMessage: LiveData<String> = viewModel.snackStatusMessage
    val statusMessage: LiveData<Boolean> = viewModel.statusMessage
    /**
     * Declared without an initializer and assigned once in init below. It holds the API object
     * passed to the constructor.
     */
    val netImpl: PriroToNetworkAPI
    /**
     * Starts as an empty list rather than null, so an observer's first read gets a non-null list.
     */
    private val _receivedDataReportResponse = MutableLiveData<List<ReportScaffold>>(emptyList())
    val receivedDataReportResponse: LiveData<List<ReportScaffold>>
        get() = _receivedDataReportResponse

    /**
     * Raised by the report fetch path (fetchReports and setReportsReceivedData) when it fails. The
     * text to show is in iniDialogMess.
     */
    private val _iniDialog = MutableLiveData(false)
    val iniDialog: LiveData<Boolean>
        get() = _iniDialog

    /**
     * Raised by the site and workplace occurrence fetch paths when they fail. It shares
     * iniDialogMess with the other two flags.
     */
    private val _setupCentreDialog = MutableLiveData(false)
    val setupCentreDialog: LiveData<Boolean>
        get() = _setupCentreDialog

    /**
     * Has no initial value, so observers receive nothing until the first upload outcome. It
     * becomes true after a failed upload and false after a success whose queue update returned the
     * expected code.
     */
    private val _iniUplDialog = MutableLiveData<Boolean?>()
    val iniUplDialog: LiveData<Boolean?>
        get() = _iniUplDialog

    /**
     * One message slot serves all three dialog flags. Whichever operation posts last decides the
     * text, even if a different flag was raised.
     */
    private val _iniDialogMess = MutableLiveData<String?>()
    val iniDialogMess: LiveData<String?>
        get() = _iniDialogMess

    init {
        netImpl = priroToNetworkDAO
    }

    /**
     * Public so that the owner can start monitoring. The matching stop happens only in onCleared,
     * through the private stopNetMonitoring.
     */
    fun startNetMonitoring() {
        Log.i("networkConnectionsViewModel_startNetMonitoring", "networkConnectionsViewModel_startNetMonitoring is called")
        networkConnections.startNetMonitoring()
    }

    private fun stopNetMonitoring() {
        Log.i("networkConnectionsViewModel_stopNetMonitoring", "networkConnectionsViewModel_stopNetMonitoring is called")
        networkConnections.stopNetMonitoring()
    }

    /**
     * Stops monitoring when the view model is discarded, after the superclass has run its own
     * cleanup.
     */
    override fun onCleared() {
        Log.i("networkConnectionsViewModel_onCleared", "networkConnectionsViewModel_onCleared is called")
        super.onCleared()
        stopNetMonitoring()
    }

    /**
     * On a success code, each queue entry in response.data is passed to
     * initClientTransactionQueState in list order. Both error branches only log, and no dialog
     * flag or message is posted.
     */
    private fun initReceivedData(response: ServerResponseTransQueState) {
        Log.i("viewModelNetworkConnections_initReceivedData", "initReceivedData is called.")
        when (response.code) {
            Status.Success.STATUS_CODE ->{
                Log.d("viewModelNetworkConnections_initReceivedData", "data is: $response.")
                for (receivedData: ClientTransactionQueueScaffold in response.data) {
                    viewModel.initClientTransactionQueState(receivedData)
                }
            }
            Status.Success.STATUS_CODE_ERR -> {
                Log.e("viewModelNetworkConnections_setTT", "Something happened from the database we can't proceed. Cause: " + response.code + "; Message: " + response.message)
            }
            else -> {
                Log.wtf("viewModelNetworkConnections_setTT", "Something happened we can't proceed. Cause: " + response.code + "; Message: " + response.message)
            }
        }
    }

    /**
     * The setters use postValue, so IO coroutines can call them. A posted value reaches observers
     * later on the main thread, and if several posts happen before delivery, only the last one is
     * seen. A flag and its message are posted separately, so an observer may see them at different
     * moments.
     */
    fun setIniDialog(set: Boolean) { this._iniDialog.postValue(set) }

    fun setSetupCentreDialog(set: Boolean) { this._setupCentreDialog.postValue(set) }

    fun setIniUplDialog(set: Boolean) { this._iniUplDialog.postValue(set) }

    fun setIniDialogMess(set: String) { this._iniDialogMess.postValue(set) }

    /**
     * The work is launched in the caller's scope on the IO dispatcher, so it is cancelled with
     * that scope, not with this view model. The branch depends on the stored transaction queue.
     * When the queue is empty, one starter entry is sent instead. Otherwise the queue is converted
     * with converterTransQue's default arguments, while the site and occurrence fetches pass
     * action 1 and 2.
     */
    fun fetchReports(isNetworkAvailable: Boolean, scope: CoroutineScope) {
        Log.i("viewModelNetworkConnections_getNetAct", "viewModelNetworkConnections_getNetAct is called.")
        if (isNetworkAvailable) {
            scope.launch(Dispatchers.IO) {
                try {
                    val transactQue = viewModel.reportDAO.getAllTransactQue()
                    Log.e("viewModelNetworkConnections_getNetAct", "transaction available are: ${transactQue.toList().toString()}")
                    // Pauses for one second before the request. delay suspends the coroutine and
                    // does not block the IO thread.
                    delay(1000)
                    if (transactQue.isEmpty()) {
                        val report: ClientTransactionQueueScaffold = viewModel.initTransactionQueReport("transactionQueue")
                        val initReport: List<ClientTransactionQueueScaffold> = listOf(report)
                        val response = netImpl.getReports("transactionQueue", initReport)
                        Log.e("viewModelNetworkConnections_getNetAct", "transaction is empty: ${initReport.toString()}")
                        setReportsReceivedData(response)
                    }else{
                        Log.e("viewModelNetworkConnections_getNetAct", "transaction is not empty: ${transactQue}")
                        val convertedQue = viewModel.converterTransQue(transactQue)
                        val response = netImpl.getReports("transactionQueue", convertedQue)
                        setReportsReceivedData(response)
                    }
                } catch (e: Exception) {
                    Log.wtf("viewModelNetworkConnections_getNetAct", "Something happened we can't proceed. Cause: " + e.cause + "; Message: " + e.message + "; Trace: " + e.stackTrace)
                    setIniDialog(true)
                    setIniDialogMess(Status.Fail.FAILED_RETRIEVE)
                }
            }
        }else{
            Log.wtf("viewModelNetworkConnections_getNetAct", "No network access we can't proceed to fetch data.")
            setIniDialog(true)
            setIniDialogMess(Status.Fail.FAILED_NO_INTERNET_ACCESS)
        }
    }

    /**
     * On success, reports are added first and then the returned queue entries are applied. The
     * snack count is response.data.size, so an empty data list still posts success with size 0.
     * STATUS_CODE_ERR raises the init dialog with NO_AVAILABLE_DATA, and any other code raises it
     * with FAILED_UPLOAD.
     */
    private fun setReportsReceivedData(response: SuccessResponseReports, act: Int = 0) {
        Log.i("viewModelNetworkConnections_setTT", "setResponseData is called.")
        when (response.code) {
            Status.Success.STATUS_CODE ->{
                Log.d("viewModelNetworkConnections_setTT", "data is: $response.")
                // Each report goes in its own one-item list. incidenceListAddReport catches its
                // own exceptions, so one bad report is logged and the loop continues with the
                // next.
                for (receivedData: ReportScaffold in response.data) {
                    incidenceListAddReport(listOf(receivedData))
                }
                for (transQue: ClientTransactionQueueScaffold in response.receive) {
                    Log.e("viewModelNetworkConnections_setReceivedData", "transQue is: $transQue")
                    viewModel.initClientTransactionQueState(transQue)
                }
                // Runs only after both loops have finished, so the status flag and the count are
                // posted once all data has been handed over. An exception from
                // initClientTransactionQueState skips both posts and reaches the catch in
                // fetchReports.
                viewModel.setStatusMessage(true)
                viewModel.setSnackStatusMessageWatcher(Status.Success.setSize(response.data.size))
            }
            Status.Success.STATUS_CODE_ERR -> {
                Log.e("viewModelNetworkConnections_setTT", "Something happened from the database we can't proceed. Cause: " + response.code + "; Message: " + response.message)
                setIniDialog(true)
                setIniDialogMess(Status.Fail.NO_AVAILABLE_DATA)
            }
            else -> {
                Log.wtf("viewModelNetworkConnections_setTT", "Something happened we can't proceed. Cause: " + response.code + "; Message: " + response.message)
                setIniDialog(true)
                setIniDialogMess(Status.Fail.FAILED_UPLOAD)
            }
        }
    }

    // action: 1 = report, 2 = site, 3 = workplace occurrence, 4 = user account
    suspend fun updateServerTransactionQueState(item: Any, action: Int = 1): Int {
        // Action 1 does not call setClientTransactionQueState because its caller, setUploadState,
        // already does that before calling here. Actions 2 to 4 set the client queue state first
        // and then upload the whole queue. The cast of item runs before the try, so a wrong type
        // throws to the caller. The upload runs on the IO dispatcher and is awaited, so the
        // returned code is its result. An action outside 1..4 runs nothing and returns -1.
        Log.i("viewModelNetworkConnections_updateServerTransactionQue", "updateServerTransactionQue is called.")
        // For actions 1 to 3, resCode becomes 1 as soon as the request returns, whatever code the
        // server sent. Only action 4 inspects response.code. The value 0 always means the upload
        // block threw.
        var resCode = -1
        var response: ServerResponse?
        when (action) {
            1 -> {
                val report: Report = item as Report
                try {
                    withContext(Dispatchers.IO) {
                        // Called without an action argument, so setTransactionQueAll uses its
                        // default. The other branches pass 2, 3 or 4, matching their item type.
                        val uploadState = viewModel.setTransactionQueAll(report)
                        response = netImpl.uploadTransactionQue(uploadState)
                        resCode = 1
                    }
                } catch (e: Exception) {
                    resCode = 0
                    Log.e("viewModelNetworkConnections_updateServerTransactionQue", "Something happened we can't proceed. Cause: " + e.cause + "; Message: " + e.message)
                }
            }

            2 -> {
                val site: Sites = item as Sites
                try {
                    withContext(Dispatchers.IO) {
                        // For sites, the client queue state is set inside the IO block and before
                        // the payload is built, so the payload reflects that update.
                        viewModel.setClientTransactionQueState(site, 2)
                        val uploadState = viewModel.setTransactionQueAll(site, 2)
                        response = netImpl.uploadTransactionQue(uploadState)
                        resCode = 1
                    }
                } catch (e: Exception) {
                    resCode = 0
                    Log.e("viewModelNetworkConnections_updateServerTransactionQue", "Something happened we can't proceed. Cause: " + e.cause + "; Message: " + e.message)
                }
            }

            3 -> {
                val wpo: WorkplaceOcc = item as WorkplaceOcc
                try {
                    withContext(Dispatchers.IO) {
                        viewModel.setClientTransactionQueState(wpo, 3)
                        val uploadState = viewModel.setTransactionQueAll(wpo, 3)
                        response = netImpl.uploadTransactionQue(uploadState)
                        resCode = 1
                    }
                } catch (e: Exception) {
                    resCode = 0
                    Log.e("viewModelNetworkConnections_updateServerTransactionQue", "Something happened we can't proceed. Cause: " + e.cause + "; Message: " + e.message)
                }
            }

            4 -> {
                val user: UserAccount = item as UserAccount
                try {
                    withContext(Dispatchers.IO) {
                        viewModel.setClientTransactionQueState(user, 4)
                        val uploadState = viewModel.setTransactionQueAll(user, 4)
                        response = netImpl.uploadTransactionQue(uploadState)
                        // response is read right after it is assigned. A null response or any code
                        // other than STATUS_CODE leaves -1, which is distinct from the 0 that
                        // marks a thrown exception.
                        resCode = if (response?.code != Status.Success.STATUS_CODE) -1 else 1
                    }
                } catch (e: Exception) {
                    resCode = 0
                    Log.e("viewModelNetworkConnections_updateServerTransactionQue", "Something happened we can't proceed. Cause: " + e.cause + "; Message: " + e.message)
                }
            }
        }
        return resCode
    }

    /**
     * Here action 1 is a new site, 2 a workplace occurrence, 3 a modified site and 4 a user
     * account. These numbers differ from updateServerTransactionQueState, where a site is 2 and an
     * occurrence is 3. The result is true only when a new site or occurrence succeeds and its
     * queue update returns Status.Success.setStatusResponse(). For actions 3 and 4 it is false in
     * every branch.
     */
    private suspend fun uploadState(response: ServerResponse, item: Any?, action: Int = 1, isNetworkAvailable: Boolean, scope: CoroutineScope): Boolean {
        Log.i("viewModelNetworkConnections_uploadState", "uploadState is called.")
        var status = false
        when (action) {
            1 -> {
                // The cast runs before the code check, so a non-Sites item throws
                // ClassCastException. uploadSite turns that into FAILED_UPLOAD.
                val site = item as Sites
                when (response.code) {
                    Status.Success.STATUS_CODE ->{
                        Log.d("uploadState_site", "Success. code: " + response.code + ".")
                        // The site is marked uploaded locally before the queue update. If the
                        // queue update returns 0 or -1, that local mark stays in place.
                        viewModel.setUploadState(1, site)
                        val updateState: Int = updateServerTransactionQueState(site, 2)
                        // updateServerTransactionQueState returns 1, 0 or -1. If its result does
                        // not equal setStatusResponse(), nothing is posted here: no flag, no
                        // message, and status stays false.
                        if (Status.Success.setStatusResponse() == updateState)  {
                            setIniUplDialog(false)
                            setIniDialogMess(Status.Success.SUCCESS_UPLOAD_DATA)
                            status = true
                        }
                    }
                    Status.Success.STATUS_CODE_ERR -> {
                        Log.wtf("viewModelNetworkConnections_uploadState_site", "Something happened in database we can't proceed. Cause: " + response.code + "; Message: " + response.message)
                        // Upload failures raise iniUplDialog rather than iniDialog, so the upload
                        // dialog's observer is the one that shows them.
                        setIniUplDialog(true)
                        setIniDialogMess(Status.Fail.FAILED_UPLOAD)
                    }
                    else -> {
                        Log.wtf("viewModelNetworkConnections_uploadState", "Something happened we can't proceed. Cause: " + response.code + "; Message: " + response.message)
                        setIniUplDialog(true)
                        setIniDialogMess(Status.Fail.FAILED_UPLOAD)
                    }
                }
            }
            2 -> {
                val wpo = item as WorkplaceOcc
                when (response.code) {
                    Status.Success.STATUS_CODE ->{
                        Log.d("viewModelNetworkConnections_uploadState_wpo", "Success. code: " + response.code + ".")
                        viewModel.setUploadState(2, wpo)
                        // The queue update uses action 3 for an occurrence, while this method uses
                        // 2 for the same item.
                        val updateState: Int = updateServerTransactionQueState(wpo, 3)
                        if (Status.Success.setStatusResponse() == updateState)  {
                            setIniUplDialog(false)
                            setIniDialogMess(Status.Success.SUCCESS_UPLOAD_DATA)
                            status = true
                        }
                    }
                    Status.Success.STATUS_CODE_ERR -> {
                        Log.wtf("viewModelNetworkConnections_uploadState_wpo", "Something happened in database we can't proceed. Cause: " + response.code + "; Message: " + response.message)
                        setIniUplDialog(true)
                        setIniDialogMess(Status.Fail.FAILED_UPLOAD)
                    }
                    else -> {
                        Log.wtf("viewModelNetworkConnections_uploadState_wpo", "Something happened we can't proceed. Cause: " + response.code + "; Message: " + response.message)
                        setIniUplDialog(true)
                        setIniDialogMess(Status.Fail.FAILED_UPLOAD)
                    }
                }
            }
            // A modified site only gets the success message. It gets no local upload mark, no
            // queue update and no change to iniUplDialog, and the return value is false.
            3 -> {
                val site = item as Sites
                when (response.code) {
                    Status.Success.STATUS_CODE ->{
                        Log.d("uploadState_site", "Success. code: " + response.code + ".")
                        setIniDialogMess(Status.Success.SUCCESS_UPLOAD_DATA)
                        status = false
                    }
                    Status.Success.STATUS_CODE_ERR -> {
                        Log.wtf("viewModelNetworkConnections_uploadState_site", "Something happened in database we can't proceed. Cause: " + response.code + "; Message: " + response.message)
                        setIniUplDialog(true)
                        setIniDialogMess(Status.Fail.FAILED_UPLOAD)
                    }
                    else -> {
                        Log.wtf("viewModelNetworkConnections_uploadState", "Something happened we can't proceed. Cause: " + response.code + "; Message: " + response.message)
                        setIniUplDialog(true)
                        setIniDialogMess(Status.Fail.FAILED_UPLOAD)
                    }
                }
            }
            // User accounts follow the same path as modified sites. The cast still throws for an
            // item that is not a UserAccount.
            4 -> {
                val user = item as UserAccount
                when (response.code) {
                    Status.Success.STATUS_CODE ->{
                        Log.d("uploadState_site", "Success. code: " + response.code + ".")
                        setIniDialogMess(Status.Success.SUCCESS_UPLOAD_DATA)
                        status = false
                    }
                    Status.Success.STATUS_CODE_ERR -> {
                        Log.wtf("viewModelNetworkConnections_uploadState_site", "Something happened in database we can't proceed. Cause: " + response.code + "; Message: " + response.message)
                        setIniUplDialog(true)
                        setIniDialogMess(Status.Fail.FAILED_UPLOAD)
                    }
                    else -> {
                        Log.wtf("viewModelNetworkConnections_uploadState", "Something happened we can't proceed. Cause: " + response.code + "; Message: " + response.message)
                        setIniUplDialog(true)
                        setIniDialogMess(Status.Fail.FAILED_UPLOAD)
                    }
                }
            }
        }
        return status
    }

    /**
     * On success the order is: mark the report uploaded, set its client queue state, then push the
     * whole queue with action 1. iniUplDialog is cleared and the success message is set only if
     * that push returns setStatusResponse(). Otherwise nothing further is posted.
     */
    private suspend fun setUploadState(response: ServerResponse, report: Report) {
        Log.i("viewModelNetworkConnections_setUploadState", "setUploadState method is called.")
        when (response.code) {
            Status.Success.STATUS_CODE ->{
                Log.d("viewModelNetworkConnections_setUploadState", "Success. code: " + response.code + ".")
                viewModel.setUploadState(report)
                viewModel.setClientTransactionQueState(report)
                val updateState: Int = updateServerTransactionQueState(report)
                if (Status.Success.setStatusResponse() == updateState) {
                    setIniUplDialog(false)
                    setIniDialogMess(Status.Success.SUCCESS_UPLOAD_DATA)
                }
            }
            Status.Success.STATUS_CODE_ERR -> {
                Log.wtf("viewModelNetworkConnections_setUploadState", "Something happened in database we can't proceed. Cause: " + response.code + "; Message: " + response.message)
                setIniUplDialog(true)
                setIniDialogMess(Status.Fail.FAILED_UPLOAD)
            }
            else -> {
                Log.wtf("viewModelNetworkConnections_setUploadState", "Something happened we can't proceed. Cause: " + response.code + "; Message: " + response.message)
                setIniUplDialog(true)
                setIniDialogMess(Status.Fail.FAILED_UPLOAD)
            }
        }
    }

    /**
     * On success this marks the occurrence through setUploadState(2, wpo) and sets the success
     * message. It does not clear the upload dialog flag or update the server transaction queue.
     */
    private fun setWpoUploadState(response: ServerResponse, wpo: WorkplaceOcc) {
        Log.i("viewModelNetworkConnections_setUploadState", "setUploadState method is called.")
        when (response.code) {
            Status.Success.STATUS_CODE ->{
                Log.d("viewModelNetworkConnections_setUploadState", "Success. code: " + response.code + ".")
                viewModel.setUploadState(2, wpo)
                setIniDialogMess(Status.Success.SUCCESS_UPLOAD_DATA)
            }
            Status.Success.STATUS_CODE_ERR -> {
                Log.wtf("viewModelNetworkConnections_setUploadState", "Something happened in database we can't proceed. Cause: " + response.code + "; Message: " + response.message)
                setIniUplDialog(true)
                setIniDialogMess(Status.Fail.FAILED_UPLOAD)
            }
            else -> {
                Log.wtf("viewModelNetworkConnections_setUploadState", "Something happened we can't proceed. Cause: " + response.code + "; Message: " + response.message)
                setIniUplDialog(true)
                setIniDialogMess(Status.Fail.FAILED_UPLOAD)
            }
        }
    }

    /**
     * Launched in the caller's scope on IO after a 1.8-second pause, and nothing is returned. The
     * outcome is visible only through iniUplDialog and iniDialogMess. A null streamReport makes
     * setReportUplState throw, which ends in this catch as FAILED_UPLOAD.
     */
    fun uploadReport(isNetworkAvailable: Boolean, scope: CoroutineScope, report: Report) {
        Log.i("viewModelNetworkConnections_uploadReport", "viewModelNetworkConnections_uploadReport is called.")
        Log.d("viewModelNetworkConnections_uploadReport", "uploaded Report is $report")
        if (isNetworkAvailable) {
            scope.launch(Dispatchers.IO) {
                try {
                    delay(1800)
                    val uploadReportData = setReportUplState(report)
                    val response = netImpl.uploadReport(uploadReportData)
                    setUploadState(response, report)
                } catch (e: Exception) {
                    Log.wtf("viewModelNetworkConnections_uploadReport", "Something happened we can't proceed. Cause: " + e.cause + "; Message: " + e.message + ": " + e.stackTrace)
                    setIniUplDialog(true)
                    setIniDialogMess(Status.Fail.FAILED_UPLOAD)
                }
            }
        } else {
            Log.wtf("viewModelNetworkConnections_uploadReport", "No network access we can't proceed to upload data.")
            setIniUplDialog(true)
            setIniDialogMess(Status.Fail.FAILED_UPLOAD_NO_INTERNET)
        }
    }

    /**
     * streamReport must be non-null; each !! throws NullPointerException inside the calling
     * coroutine. reportVersionTag is the Int hash of streamReport widened to Long with its sign
     * kept, so -5 becomes -5L: the tag the report's queue entry carries (setTransactionQueAll).
     * uploadState is always sent as true.
     */
    private fun setReportUplState(report: Report): ReportScaffold {
        Log.i("viewModel_setReportUplState", "viewModel_setReportUplState is called.")
        Log.d("viewModel_setReportUplState","Report is: " + "${report.streamReport}")
        // Every field except uploadState is read from streamReport through !!. Any other
        // ReportScaffold parameters take their defaults.
        return ReportScaffold(
            reportVersionTag = report.streamReport!!.hashCode().toLong(),
            docNo = report.streamReport!!.docNo,
            siteId = report.streamReport!!.siteId,
            doi = report.streamReport!!.doi,
            workplaceOccId = report.streamReport!!.workplaceOccId,
            shortDesc = report.streamReport!!.shortDesc,
            comm = report.streamReport!!.comm,
            reportOwner = report.streamReport!!.reportOwner,
            uploadState = true
        )
    }

    // action: 1 = new site, 2 = new workplace occurrence, 3 = modified site
    private fun setSiteUplState(item: Any?, action: Int, type: String = "site", set: Boolean = false): Any? {
        Log.i("viewModel_setSiteUplState", "viewModel_setSiteUplState is called.")
        // Declared lateinit so that each branch can assign it. For an action outside 1..3, no
        // branch runs and reading it at the return throws UninitializedPropertyAccessException.
        lateinit var newWork: Any
        when (action) {
            1 -> {
                // item is not passed for a new site, so SiteScaffold's default applies. The
                // modified-site branch sets it from type.
                val thisItem: Sites = item as Sites
                // dom comes from viewModel.sysDate at build time, not from the stored site.
                newWork = SiteScaffold(
                    sname = thisItem.streamSite!!.sname,
                    visible = thisItem.streamSite!!.visible,
                    deleted = thisItem.streamSite!!.deleted,
                    locationId = thisItem.streamSite!!.locationId,
                    siteOwner = thisItem.streamSite!!.siteOwner,
                    uploadState = true,
                    dom = viewModel.sysDate,
                    siteVersionTag = thisItem.streamSite!!.siteVersionTag
                )
            }
            2 -> {
                // streamWorkplaceOcc is read without !!, so its declared type is non-null. dom and
                // item are not passed, so WorkplaceOccScaffold's defaults apply.
                val thisItem = item as WorkplaceOcc
                newWork = WorkplaceOccScaffold(
                    wname = thisItem.streamWorkplaceOcc.wname,
                    wdesc = thisItem.streamWorkplaceOcc.wdesc,
                    deleted = thisItem.streamWorkplaceOcc.deleted,
                    locationId = thisItem.streamWorkplaceOcc.locationId,
                    wpoOwner = thisItem.streamWorkplaceOcc.wpoOwner,
                    uploadState = true,
                    wpoVersionTag = thisItem.streamWorkplaceOcc.wpoVersionTag,
                )
            }
            // uploadSiteMod calls this branch with type "updateVisibility" and the caller's set
            // value.
            3 -> {
                val thisItem: Sites = item as Sites
                // A modified site takes visible from set and item from type, and keeps the stored
                // uploadState instead of forcing it to true.
                newWork = SiteScaffold(
                    sname = thisItem.streamSite!!.sname,
                    visible = set,
                    deleted = thisItem.streamSite!!.deleted,
                    locationId = thisItem.streamSite!!.locationId,
                    siteOwner = thisItem.streamSite!!.siteOwner,
                    uploadState = thisItem.streamSite!!.uploadState,
                    dom = viewModel.sysDate,
                    item = type,
                    siteVersionTag = thisItem.streamSite!!.siteVersionTag
                )
            }
        }
        // Returned as Any?. Each caller casts it to the scaffold type that matches the action it
        // passed, and a mismatched cast throws.
        return newWork
    }

    /**
     * Suspends until the upload and any queue update have finished, so the result covers the whole
     * chain. It is true only if uploadState returned true. Exceptions and the offline case set
     * only iniDialogMess and raise no flag. Error codes handled inside uploadState do raise
     * iniUplDialog.
     */
    suspend fun uploadSite(isNetworkAvailable: Boolean, scope: CoroutineScope, site: Sites): Boolean {
        Log.i("viewModelNetworkConnections_uploadSite", "viewModelNetworkConnections_uploadSite is called.")
        Log.d("viewModelNetworkConnections_uploadSite", "uploaded Site is $site")
        var success = false
        if (isNetworkAvailable) {
            try {
                withContext(Dispatchers.IO) {
                    // The 1.5-second pause runs inside the awaited withContext, so it delays the
                    // caller as well.
                    delay(1500)
                    val uploadSiteData = setSiteUplState(site, 1) as SiteScaffold
                    val response = netImpl.uploadSite(uploadSiteData)
                    // Assigned inside the lambda. Because withContext is awaited, the value is in
                    // place before the return below.
                    success = uploadState(response, site, 1, isNetworkAvailable, scope)
                }
            } catch (e: java.lang.Exception) {
                Log.wtf("viewModelNetworkConnections_uploadSite", "Something happened we can't proceed. Cause: " + e.cause + "; Message: " + e.message)
                setIniDialogMess(Status.Fail.FAILED_UPLOAD)
            }
        }else{
            Log.wtf("viewModelNetworkConnections_uploadSite", "No network access we can't proceed to send site upload data.")
            setIniDialogMess(Status.Fail.FAILED_NO_INTERNET_ACCESS)
        }
        return success
    }

    /**
     * Launched on viewModelScope and not awaited, so it is cancelled when this view model is
     * cleared. The caller learns the outcome only through iniDialogMess and, on error codes,
     * iniUplDialog. set becomes the site's visible field, and the item type is always
     * updateVisibility.
     */
    fun uploadSiteMod(isNetworkAvailable: Boolean, site: Sites, set: Boolean) {
        Log.i("viewModelNetworkConnections_uploadSiteMod", "viewModelNetworkConnections_uploadSiteMod is called.")
        Log.d("viewModelNetworkConnections_uploadSiteMod", "uploaded Site is $site")
        if (isNetworkAvailable) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    delay(1500)
                    // setSiteUplState is called twice, once for this log line and once for the
                    // upload, so the logged dom can differ from the one that is sent.
                    Log.d("viewModelNetworkConnections_uploadSiteMod", "uploaded Modified Site is ${setSiteUplState(site, 3, "updateVisibility", set) as SiteScaffold}")
                    val uploadSiteData = setSiteUplState(site, 3, "updateVisibility", set) as SiteScaffold
                    val response = netImpl.uploadSite(uploadSiteData)
                    // The Boolean from uploadState is not kept. For action 3 it is false in every
                    // branch anyway.
                    uploadState(response, site, 3, isNetworkAvailable, viewModelScope)
                } catch (e: java.lang.Exception) {
                    Log.wtf("viewModelNetworkConnections_uploadSiteMod", "Something happened we can't proceed. Cause: " + e.cause + "; Message: " + e.message)
                    setIniDialogMess(Status.Fail.FAILED_UPLOAD)
                }
            }
        }else{
            Log.wtf("viewModelNetworkConnections_uploadSiteMod", "No network access we can't proceed to send site upload data.")
            setIniDialogMess(Status.Fail.FAILED_NO_INTERNET_ACCESS)
        }
    }

    /**
     * Follows the same steps as uploadSite for occurrences: action 2 in setSiteUplState and
     * uploadState, uploadWpo on the API, and a queue update with action 3 inside uploadState. The
     * result is true only when that whole chain succeeds.
     */
    suspend fun uploadWpo(isNetworkAvailable: Boolean, scope: CoroutineScope, wpo: WorkplaceOcc): Boolean {
        Log.i("viewModelNetworkConnections_uploadWpo", "viewModelNetworkConnections_uploadWpo is called.")
        Log.d("viewModelNetworkConnections_uploadWpo", "uploaded Wpo is $wpo")
        var success = false
        if (isNetworkAvailable) {
            try {
                withContext(Dispatchers.IO) {
                    delay(1500)
                    val uploadWpoData = setSiteUplState(wpo, 2) as WorkplaceOccScaffold
                    val response = netImpl.uploadWpo(uploadWpoData)
                    success = uploadState(response, wpo, 2, isNetworkAvailable, scope)
                }
            } catch (e: java.lang.Exception) {
                // The log tags reuse the uploadSite names, so occurrence failures are logged under
                // those tags.
                Log.wtf("viewModelNetworkConnections_uploadSite", "Something happened we can't proceed. Cause: " + e.cause + "; Message: " + e.message)
                setIniDialogMess(Status.Fail.FAILED_UPLOAD)
            }
        }else{
            Log.wtf("viewModelNetworkConnections_uploadSite", "No network access we can't proceed to send site upload data.")
            setIniDialogMess(Status.Fail.FAILED_NO_INTERNET_ACCESS)
        }
        return success
    }

    /**
     * Each report becomes a map with keys 0 to 7 in a fixed field order. Reordering the keys
     * changes which value each key carries to checkReportMaster. An exception stops the rest of
     * the list and is only logged. setReportsReceivedData passes one-item lists, which limits the
     * loss to that report.
     */
    private fun incidenceListAddReport(item: List<ReportScaffold>) {
        Log.i("viewModelNetworkConnections_incidenceListAddReport", "viewModelNetworkConnections_incidenceListAddReport is called.")
        try {
            item.forEach  { report ->
                viewModel.checkReportMaster(mapOf(
                    0 to report.siteId,
                    1 to report.shortDesc,
                    2 to report.workplaceOccId,
                    3 to report.comm,
                    4 to report.reportOwner,
                    5 to report.uploadState,
                    6 to report.docNo,
                    7 to report.doi
                ))
            }
        }catch (e: Exception){
            Log.wtf("viewModelNetworkConnections_incidenceListAddReport", "viewModelNetworkConnections_incidenceListAddReport. Error: " + e.cause + "; Message: " + e.message + ".")
        }
    }

    /**
     * Runs on viewModelScope rather than a caller's scope, unlike fetchReports. The branch checks
     * the stored sites table, not the queue. With no stored sites, a siteTransactionQue starter
     * entry is sent even if the queue has entries. Otherwise the queue is converted with action 1.
     */
    fun fetchSites(isNetworkAvailable: Boolean, setupCentreViewModel: SetupCentreViewModel, context: Context) {
        Log.i("viewModelNetworkConnections_SetupCentreViewModel", "viewModel_fetchSites is called.")
        if (isNetworkAvailable) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val transactQue = viewModel.reportDAO.getAllTransactQue()
                    if (viewModel.reportDAO.getSites().isEmpty()) {
                        val site: ClientTransactionQueueScaffold = viewModel.initTransactionQueReport("siteTransactionQue")
                        val initSite: List<ClientTransactionQueueScaffold> = listOf(site)
                        val response = netImpl.fetchSite("siteTransactionQue", initSite)
                        Log.e("viewModelNetworkConnections_fetchSites", "transaction is empty: ${initSite.toString()}")
                        setFetchedSites(response, isNetworkAvailable, setupCentreViewModel, context)
                    }else{
                        // The log line converts the queue once, and the next line converts it
                        // again, so converterTransQue runs twice on this branch.
                        Log.e("viewModelNetworkConnections_fetchSites", "transaction is not empty: ${viewModel.converterTransQue(transactQue, action = 1)}")
                        val convertedQue = viewModel.converterTransQue(transactQue, action = 1)
                        val response = netImpl.fetchSite("siteTransactionQue", convertedQue)
                        setFetchedSites(response, isNetworkAvailable, setupCentreViewModel, context)
                    }
                } catch (e: Exception) {
                    Log.wtf("viewModelNetworkConnections_fetchSites", "Something happened we can't proceed. Cause: " + e.cause + "; Message: " + e.message + "; Trace: " + e.stackTrace)
                    setSetupCentreDialog(true)
                    setIniDialogMess(Status.Fail.FAILED_RETRIEVE)
                }
            }

        }else{
            // Without network this reports FAILED_RETRIEVE through the setup centre dialog flag, not
            // FAILED_NO_INTERNET_ACCESS as fetchReports does.
            Log.wtf("viewModelNetworkConnections_fetchSites", "Something happened we can't proceed. Cause: No Network Available!")
            setSetupCentreDialog(true)
            setIniDialogMess(Status.Fail.FAILED_RETRIEVE)
        }
    }

    fun fetchWpo(isNetworkAvailable: Boolean, setupCentreViewModel: SetupCentreViewModel, context: Context) {
        Log.i("viewModelNetworkConnections_fetchWpo", "viewModel_fetchWpo is called.")
        if (isNetworkAvailable) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val transactQue = viewModel.reportDAO.getAllTransactQue()
                    // As with sites, the branch depends on the local workplace-occurrence table
                    // being empty. The queue is converted with action 2 under
                    // "wpoTransactionQue".
                    if (viewModel.reportDAO.getWpo().isEmpty()) {
                        val wpo: ClientTransactionQueueScaffold = viewModel.initTransactionQueReport("wpoTransactionQue")
                        val initWpo: List<ClientTransactionQueueScaffold> = listOf(wpo)
                        val response = netImpl.fetchWpo("wpoTransactionQue", initWpo)
                        Log.e("viewModelNetworkConnections_fetchWpo", "transaction is empty: ${initWpo.toString()}")
                        setFetchedWpo(response, isNetworkAvailable, setupCentreViewModel, context)
                    }else{
                        Log.e("viewModelNetworkConnections_fetchWpo", "transaction is not empty: ${viewModel.converterTransQue(transactQue, "wpoTransactionQue", 2)}")
                        val convertedQue = viewModel.converterTransQue(transactQue, "wpoTransactionQue", 2)
                        val response = netImpl.fetchWpo("wpoTransactionQue", convertedQue)
                        setFetchedWpo(response, isNetworkAvailable, setupCentreViewModel, context)
                    }
                } catch (e: Exception) {
                    Log.wtf("viewModelNetworkConnections_fetchWpo", "Something happened we can't proceed. Cause: " + e.cause + "; Message: " + e.message + "; Trace: " + e.stackTrace)
                    setSetupCentreDialog(true)
                    setIniDialogMess(Status.Fail.FAILED_RETRIEVE)
                }
            }

        }else{
            Log.wtf("viewModelNetworkConnections_fetchWpo", "Something happened we can't proceed. Cause: No Network Available!")
            setSetupCentreDialog(true)
            setIniDialogMess(Status.Fail.FAILED_RETRIEVE)
        }
    }

    /**
     * netStatus is forwarded with each site to addSiteItems. One try covers the add loop, the
     * queue loop and the snack post. A failure partway leaves the earlier sites added, skips the
     * snack message and raises no dialog.
     */
    private fun setFetchedSites(response: ServerResponseSites, netStatus: Boolean, setupCentreViewModel: SetupCentreViewModel, context: Context) {
        Log.i("viewModelNetworkConnections_setFetchedSites", "setFetchedSites is called.")
        when (response.code) {
            Status.Success.STATUS_CODE ->{
                Log.d("viewModelNetworkConnections_setFetchedSites", "data is: ${response}.")
                try {
                    response.data.forEach  {
                        Log.e("viewModelNetworkConnections_setFetchedSites", "data: ${it}.")
                        setupCentreViewModel.addSiteItems(it, netStatus)
                    }
                    // Returned queue entries are applied only after every fetched site has been
                    // added.
                    response.receive.forEach {
                        viewModel.initClientTransactionQueState(it)
                    }
                    // The snack count is response.data.size tagged with ITEM_SITE. Ten fetched
                    // sites give setSize(10, ITEM_SITE).
                    viewModel.setSnackStatusMessageWatcher(Status.Success.setSize(response.data.size, Status.Success.ITEM_SITE))
                }catch (e: Exception){
                    Log.e("viewModelNetworkConnections_setFetchedSites", "Something happened from the database we can't proceed. Cause: " + e.cause + "; Message: " + e.message)
                }
            }
            // STATUS_CODE_ERR raises the setup centre dialog with NO_AVAILABLE_DATA. Any other
            // code raises it with FAILED_UPLOAD.
            Status.Success.STATUS_CODE_ERR -> {
                Log.e("viewModelNetworkConnections_setFetchedSites", "Something happened from the database we can't proceed. Cause: " + response.code + "; Message: " + response.message)
                setSetupCentreDialog(true)
                setIniDialogMess(Status.Fail.NO_AVAILABLE_DATA)
            }
            else -> {
                Log.wtf("viewModelNetworkConnections_setFetchedSites", "Something happened we can't proceed. Cause: " + response.code + "; Message: " + response.message)
                setSetupCentreDialog(true)
                setIniDialogMess(Status.Fail.FAILED_UPLOAD)
            }
        }
    }

    /**
     * Follows the same flow as setFetchedSites, with addWpoItems for the data and ITEM_WPO for the
     * snack count. A failure inside the try is only logged, raises no dialog and skips the count
     * message.
     */
    private fun setFetchedWpo(response: ServerResponseWpo, netStatus: Boolean, setupCentreViewModel: SetupCentreViewModel, context: Context) {
        Log.i("viewModelNetworkConnections_setFetchedWpo", "setFetchedWpo is called.")
        when (response.code) {
            Status.Success.STATUS_CODE ->{
                Log.d("viewModelNetworkConnections_setFetchedWpo", "data is: ${response}.")
                try {
                    response.data.forEach  {
                        Log.e("viewModelNetworkConnections_setFetchedWpo", "data: ${it}.")
                        setupCentreViewModel.addWpoItems(it, netStatus)
                    }
                    response.receive.forEach {
                        viewModel.initClientTransactionQueState(it)
                    }
                    // The count is tagged with ITEM_WPO, so sites and occurrences can be told
                    // apart in the message.
                    viewModel.setSnackStatusMessageWatcher(Status.Success.setSize(response.data.size, Status.Success.ITEM_WPO))
                }catch (e: Exception){
                    Log.e("viewModelNetworkConnections_setFetchedWpo", "Something happened from the database we can't proceed. Cause: " + e.cause + "; Message: " + e.message)
                }
            }
            Status.Success.STATUS_CODE_ERR -> {
                Log.e("viewModelNetworkConnections_setFetchedWpo", "Something happened from the database we can't proceed. Cause: " + response.code + "; Message: " + response.message)
                setSetupCentreDialog(true)
                setIniDialogMess(Status.Fail.NO_AVAILABLE_DATA)
            }
            else -> {
                Log.wtf("viewModelNetworkConnections_setFetchedWpo", "Something happened we can't proceed. Cause: " + response.code + "; Message: " + response.message)
                setSetupCentreDialog(true)
                setIniDialogMess(Status.Fail.FAILED_UPLOAD)
            }
        }
    }
}
