/*
 * Pulls report records from the server and stores them in the local database, returning a
 * WorkManager Result that says whether any report was saved. fetchReports reads the stored
 * transaction queue and turns it into the request list with converterTransQue. When the queue is
 * empty it sends a single entry from initTransactionQueReport instead. It passes the list to
 * getReports and hands the response to setReportsReceivedData, which writes each returned report
 * and each returned queue entry through the shared reportDAO.
 */
package com.priroto.base

import android.content.Context
import android.util.Log

import androidx.work.ListenableWorker.Result

import com.priroto.data.ClientTransactionQueue
import com.priroto.data.PriroToResponses.ClientTransactionQueueScaffold
import com.priroto.data.PriroToResponses.ReportScaffold
import com.priroto.data.Report
import com.priroto.data.SuccessResponseReports
import com.priroto.util.PriroToDAO
import com.priroto.util.PriroToDatabase
import com.priroto.util.PriroToNetworkAPI

import java.util.Calendar

import kotlinx.coroutines.delay

/**
 * The network client, the DAO and the timestamp are each created once per instance and shared by
 * every method below.
 */
class SiteModWorkerRequest(private val context: Context) {

    val netImpl: PriroToNetworkAPI = PriroToNetworkAPI.createNetworkInstance()
    val reportDAO: PriroToDAO = PriroToDatabase.getInstance(context).reportDAO
    /**
     * Read once when the instance is built, not on each call, so every report saved without a
     * matching queue entry gets this same value as its creation and update date.
     */
    val sysDate = Calendar.getInstance().timeInMillis

    suspend fun fetchReports(): Result {

        var returnWorkerResult: Result
        val queueType = "transactionQueue"
        val getNetAct = 0
        val getTransactionQue = reportDAO.getAllTransactQue()
        Log.e("viewModelNetworkConnections_getNetAct", "transaction available are: ${getTransactionQue.toList()}")
        // Suspends the coroutine for one second without blocking the thread; no state changes in
        // between.
        delay(1000)
        if (getTransactionQue.isNotEmpty()) {
            Log.e("viewModelNetworkConnections_getNetAct", "transaction is not empty: ${getTransactionQue}")
            // Action 0 selects the report branch of converterTransQue, so only stored entries with
            // a non-null, non-zero reportVersionTag are sent. If none qualify, a single
            // placeholder is sent.
            val transactionFilter = converterTransQue(getTransactionQue, action = getNetAct)
            val getRep = netImpl.getReports(queueType, transactionFilter)
            returnWorkerResult = setReportsReceivedData(getRep)
        } else {
            // With no stored queue, the server still receives a one-element list whose item is
            // "transactionQueue", the same string sent as the queue type.
            val updTransQue = initTransactionQueReport(queueType)
            val transactionQue = listOf(updTransQue)
            val initRep = netImpl.getReports(queueType, transactionQue)
            Log.e("viewModelNetworkConnections_getNetAct", "transaction is empty: ${transactionQue}")
            returnWorkerResult = setReportsReceivedData(initRep)
        }
        return returnWorkerResult
    }

    /**
     * Builds a placeholder queue entry with every numeric argument zero, an empty string, the
     * given item and "none". The default item "updTransactionQue" applies only when the caller
     * passes nothing; fetchReports passes "transactionQueue".
     */
    fun initTransactionQueReport(item: String = "updTransactionQue"): ClientTransactionQueueScaffold {
        Log.i("viewModel_initTransactionQueReport", "initTransactionQueReport is called.")
        val trans = ClientTransactionQueueScaffold(0, 0, 0, 0, 0, 0,
                "", 0,
                item, "none")
        Log.d("viewModel_initTransactionQueReport", "initTransactionQueReport: Initialized as first time user.")
        return trans
    }

    /**
     * The result starts as failure and becomes success only after at least one report insert
     * succeeds, so a success code with an empty data list still returns failure. A failed insert
     * is logged and skipped while later reports are still tried, and one successful insert among
     * them is enough.
     */
    private suspend fun setReportsReceivedData(response: SuccessResponseReports, act: Int = 0): Result {
        Log.i("viewModelNetworkConnections_setTT", "setResponseData is called.")
        var result: Result = Result.failure()
        when (response.code) {
            Status.Status.Success.STATUS_CODE -> {
                Log.d("viewModelNetworkConnections_setTT", "data is: " + response + ".")
                response.data.forEach {
                    val report = ReportScaffold(comm = it.comm,
                            docNo = it.docNo,
                            doi = it.doi,
                            reportOwner = it.reportOwner,
                            shortDesc = it.shortDesc,
                            siteId = it.siteId,
                            uploadState = it.uploadState,
                            workplaceOccId = it.workplaceOccId, reportVersionTag = it.reportVersionTag)
                    // get the date created from the queue that already match the report version tag
                    val transQue = response.receive.let { transact ->
                        transact.firstOrNull() {
                            it.reportVersionTag == report.reportVersionTag
                        }
                    }
                    // Example: a report tagged 7 takes the dateCreated of the first receive entry
                    // tagged 7, or sysDate if no entry has tag 7; dateUpdated is always set equal
                    // to dateCreated here.
                    val dateCreated = transQue?.dateCreated ?: sysDate
                    val reportMaster = Report(report = report, dateCreated = dateCreated, dateUpdated = dateCreated)
                    try {
                        reportDAO.insert(reportMaster)
                        result = Result.success()
                    } catch (e: Exception) {
                        Log.e("viewModel_addReportMaster", "Error from database: Cause: ${e.cause}; Message: ${e.message}")
                    }
                }
                // Every returned queue entry is stored regardless of how the report inserts went.
                // These writes sit outside the try, so a database exception here propagates to the
                // caller of fetchReports.
                response.receive.forEach {
                    Log.e("viewModelNetworkConnections_setReceivedData", "transQue is: $it")
                    val transQue = setClientTransactionQue(it)
                    reportDAO.insertClientTransactionQue(transQue)
                }
            }
            // STATUS_CODE_ERR and any other code both yield failure; they differ only in log
            // level.
            Status.Status.Success.STATUS_CODE_ERR -> {
                result = Result.failure()
                Log.e("viewModelNetworkConnections_setTT", "Something happened from the database we can't proceed. Cause: ${response.code}; Message: ${response.message}")
            }
            else -> {
                result = Result.failure()
                Log.wtf("viewModelNetworkConnections_setTT", "Something happened we can't proceed. Cause: ${response.code}; Message: ${response.message}")
            }
        }
        return result
    }

    /**
     * Builds the list sent to the server, keeping entries whose tag for the chosen action is
     * non-null and non-zero. Action 0 checks reportVersionTag, 1 checks siteVersionTag and 2
     * checks wpoVersionTag. Any other action yields one "updTransactionQue" placeholder. Example:
     * action 0 over entries with report tags 0, null and 5 returns one entry, the one tagged 5.
     */
    fun converterTransQue(item: List<ClientTransactionQueueScaffold>, type: String = "siteTransactionQue", action: Int, type2: String = "transactionQueue"): List<ClientTransactionQueueScaffold> {

        Log.i("viewModel_converterTransQue", "converterTransQue is called.")
        val finalTransQue = ArrayList<ClientTransactionQueueScaffold>()
        val filterItem = 0L
        when (action) {
            //report
            0 -> {
                val reportTransactionTag = item.filter {
                    it.reportVersionTag != filterItem && it.reportVersionTag != null
                }
                // Only the report branch falls back to a placeholder, labelled with type2, when
                // nothing survives the filter, so action 0 never returns an empty list; actions 1
                // and 2 can.
                if (reportTransactionTag.isNotEmpty()) {
                    reportTransactionTag.forEach {
                        Log.e("viewModelNetworkConnections_getNetAct", "reportTransactionTag is: $it")
                        // Copies every tag, the user id and dateCreated, and sets both receive and
                        // item to the stored entry's own item.
                        val que = ClientTransactionQueueScaffold(versionTag = it.versionTag, reportVersionTag = it.reportVersionTag,
                                siteVersionTag = it.siteVersionTag, wpoVersionTag = it.wpoVersionTag, userVersionTag = it.userVersionTag,
                                userPrefVersionTag = it.userPrefVersionTag, userId = it.userId, dateCreated = it.dateCreated,
                                receive = it.item, item = it.item)
                        finalTransQue.add(que)
                    }
                } else finalTransQue.add(ClientTransactionQueueScaffold(0, filterItem, filterItem, filterItem,
                        filterItem, filterItem, "", 0,
                        type2, "none"))
            }
            //site
            1 -> {
                val siteTransactionTag = item.filter {
                    it.siteVersionTag != filterItem && it.siteVersionTag != null
                }
                siteTransactionTag.forEach {
                    Log.e("viewModelNetworkConnections_getNetAct", "siteTransactionTag is: $it")
                    // Unlike the report branch, receive and item are replaced by type, which is
                    // "siteTransactionQue" unless the caller passes another value.
                    val que = ClientTransactionQueueScaffold(versionTag = it.versionTag, reportVersionTag = it.reportVersionTag,
                            siteVersionTag = it.siteVersionTag, wpoVersionTag = it.wpoVersionTag, userVersionTag = it.userVersionTag,
                            userPrefVersionTag = it.userPrefVersionTag, userId = it.userId, dateCreated = it.dateCreated,
                            receive = type, item = type)
                    finalTransQue.add(que)
                }
            }
            //wpo
            2 -> {
                val wpoTransactionTag = item.filter {
                    it.wpoVersionTag != filterItem && it.wpoVersionTag != null
                }
                wpoTransactionTag.forEach {
                    Log.e("viewModelNetworkConnections_getNetAct", "wpoTransactionTag is: $it")
                    // Works like the site branch but filters on the wpo tag, and also labels
                    // entries with type.
                    val que = ClientTransactionQueueScaffold(versionTag = it.versionTag, reportVersionTag = it.reportVersionTag,
                            siteVersionTag = it.siteVersionTag, wpoVersionTag = it.wpoVersionTag, userVersionTag = it.userVersionTag,
                            userPrefVersionTag = it.userPrefVersionTag, userId = it.userId, dateCreated = it.dateCreated,
                            receive = type, item = type)
                    finalTransQue.add(que)
                }
            }
            else -> {
                Log.e("viewModelNetworkConnections_getNetAct", "getAllReportTransactions.")
                finalTransQue.add(ClientTransactionQueueScaffold(0, filterItem, filterItem, filterItem,
                        filterItem, filterItem, "", 0,
                        "updTransactionQue", "none"))
            }
        }
        return finalTransQue

    }

    /**
     * Wraps a returned entry for storage, marked as already sent, with its version taken from the
     * entry's dateCreated.
     */
    private fun setClientTransactionQue(transactionQue: ClientTransactionQueueScaffold): ClientTransactionQueue {
        Log.i("viewModel_setClientTransactionQue", "setClientTransactionQue is called.")
        val transaction = ClientTransactionQueue(transactionQue = transactionQue,
                isSent = true, version = transactionQue.dateCreated)
        Log.d("viewModel_setClientTransactionQue", "setClientTransactionQue state is: $transaction.")
        return transaction
    }

}
