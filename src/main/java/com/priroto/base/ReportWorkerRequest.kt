/*
 * Fetches reports from the network API and stores them, along with the server's transaction-queue
 * entries, through the report DAO, then turns the outcome into a WorkManager result. fetchReports
 * reads the stored queue and builds the request list: initTransactionQueReport supplies it when
 * the queue is empty, otherwise converterTransQue with action 0 does. It then sends that list
 * through netImpl.getReports and hands the response to setReportsReceivedData. That method inserts
 * one Report per returned item, then one ClientTransactionQueue row per received entry. sysDate is
 * read once per instance and serves as the fallback creation time.
 */
package com.priroto.base

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker
import com.priroto.data.ClientTransactionQueue
import com.priroto.data.PriroToResponses
import com.priroto.data.Report
import com.priroto.data.SuccessResponseReports
import com.priroto.util.PriroToDatabase
import com.priroto.util.PriroToNetworkAPI
import java.util.Calendar
import kotlinx.coroutines.delay

class ReportWorkerRequest (private val context: Context) {

    val netImpl: PriroToNetworkAPI =
        PriroToNetworkAPI.createNetworkInstance()

    //  Get report DAO
    val reportDAO = PriroToDatabase.getInstance(context).reportDAO
    /**
     * Read once when the object is constructed, in epoch milliseconds, so every report this
     * instance stores without a matching queue entry gets the same timestamp, however late
     * fetchReports runs.
     */
    val sysDate = Calendar.getInstance().timeInMillis

    /**
     * Fetching reports from network.
     * Set reports to database afterwards.
     */
    suspend fun fetchReports(): ListenableWorker.Result {
        //  Supporting values of Report already in database
        val getTransactionQue = reportDAO.getAllTransactQue()

        Log.e("viewModelNetworkConnections_getNetAct",
            "transaction available are: ${getTransactionQue.toList()}")

        // Suspends the coroutine for one second before any network request, without blocking the
        // worker thread.
        delay(1000L)
        //  Fetch reports from network using the transaction queue.
        if (getTransactionQue.isEmpty()) {
            // With no stored queue entries, the request is a single scaffold whose version tags
            // are all 0, with item "transactionQueue" and entry "none".
            val setReportTransactionNullInit = initTransactionQueReport("transactionQueue")
            val initTransactionQue = listOf(setReportTransactionNullInit)
            val getInitReps = netImpl.getReports("transactionQueue", initTransactionQue)

            Log.e("viewModelNetworkConnections_getNetAct",
                "transaction is empty: ${listOf(setReportTransactionNullInit)}")
            return setReportsReceivedData(getInitReps)
        } else {
            Log.e("viewModelNetworkConnections_getNetAct",
                "transaction is not empty: $getTransactionQue")
            // Action 0 keeps only stored entries with a non-null, non-zero reportVersionTag; if
            // none qualify, it sends one zeroed entry instead, so the request list is never empty.
            val reportTransQue = converterTransQue(
                getTransactionQue, action = 0)
            val getReps = netImpl.getReports("transactionQueue", reportTransQue)

            return setReportsReceivedData(getReps)
        }
    }

    /**
     * The returned scaffold has every version tag and dateCreated at 0, an empty userId and entry
     * "none"; only item varies, defaulting to "updTransactionQue".
     */
    fun initTransactionQueReport(item: String = "updTransactionQue"): PriroToResponses.ClientTransactionQueueScaffold {
        Log.i("viewModel_initTransactionQueReport", "initTransactionQueReport is called.")
        /**
         * This is for initialization.
         */
        Log.d("viewModel_initTransactionQueReport",
            "initTransactionQueReport: Initialized as first time user.")

        return PriroToResponses.ClientTransactionQueueScaffold(
            versionTag = 0L, reportVersionTag = 0L,
            siteVersionTag = 0L, wpoVersionTag = 0L,
            userVersionTag = 0L, userPrefVersionTag = 0L,
            userId = "", dateCreated = 0L,
            item = item, entry = "none")
    }

    /**
     * Starts from failure, and only a successful report insert switches it to success. Later
     * insert failures never switch it back, so with three reports where only the second insert
     * throws, the result is still success. A success code with an empty data list returns failure.
     */
    private suspend fun setReportsReceivedData(
        response: SuccessResponseReports,
        act: Int = 0
    ): ListenableWorker.Result {

        Log.i("viewModelNetworkConnections_setTT",
            "setResponseData is called.")
        var ret: ListenableWorker.Result = ListenableWorker.Result.failure()

        // Only the success status code stores anything; the other two branches log and return
        // failure with no DAO calls.
        when (response.code) {
            Status.Status.Success.STATUS_CODE -> {
                Log.d("viewModelNetworkConnections_setTT",
                    "data is: $response.")

                response.data.forEach { data ->
                    /**
                     * This is single inserting method implementation.
                     * TODO: Deleting / Inactive data is not handled (implement)
                     */
                    val report = PriroToResponses.ReportScaffold(
                        comm          = data.comm,
                        docNo         = data.docNo,
                        doi           = data.doi,
                        reportOwner   = data.reportOwner,
                        shortDesc     = data.shortDesc,
                        siteId        = data.siteId,
                        uploadState   = data.uploadState,
                        workplaceOccId = data.workplaceOccId,
                        reportVersionTag = data.reportVersionTag
                    )

                    // The first queue entry with the same reportVersionTag supplies the
                    // dateCreated of the stored Report. With no match, it falls back to sysDate.
                    val transactionQue = response.receive
                        .find { entry -> entry.reportVersionTag == report.reportVersionTag }

                    /**
                     * Insert scaffolds to database as entities.
                     */
                    val setReport = Report(
                        streamReport = report,
                        dateCreated = transactionQue?.dateCreated ?: sysDate
                    )

                    // Each insert is guarded on its own, so a database exception on one report is
                    // logged and the loop goes on to the next.
                    try {
                        //  Do insert always
                        reportDAO.insert(setReport)
                        ret = ListenableWorker.Result.success()
                    } catch (ex: Exception) {
                        Log.e("viewModel_addReportMaster",
                            "Error from database: " +
                                    "Cause: ${ex.cause}; Message: ${ex.message}")
                    }
                }

                // Queue entries are stored after all reports, whether or not any report insert
                // succeeded. These inserts have no try/catch, so an exception here leaves this
                // suspend function and reaches the caller.
                response.receive.forEach { receive ->

                    Log.e("viewModelNetworkConnections_setReceivedData",
                        "transQue is: $receive")

                    val transactionQue = setClientTransactionQue(receive)

                    reportDAO.insertClientTransactionQue(
                        transactionQue)
                }

                // ret here is success only if at least one report insert above completed.
                return ret
            }
            // The dedicated error code is logged at error level along with the server's message.
            Status.Status.Success.STATUS_CODE_ERR -> {
                ret = ListenableWorker.Result.failure()
                Log.e("viewModelNetworkConnections_setTT",
                    "Something happened from the database we can't proceed. " +
                            "Cause: ${response.code}; Message: ${response.message}")
            }
            else -> {
                // Any other code is logged through Log.wtf, so depending on the device's settings
                // it may end the process.
                ret = ListenableWorker.Result.failure()
                Log.wtf("viewModelNetworkConnections_setTT",
                    "Something happened we can't proceed. " +
                            "Cause: ${response.code}; Message: ${response.message}")
            }
        }
        return ret
    }

    /**
     * 0 - Report.
     * 1 - Site.
     * 2 - Wpo.
     * Others - All.
     */
    fun converterTransQue(item: List<PriroToResponses.ClientTransactionQueueScaffold>,
                                    type: String = "siteTransactionQue",
                                    action: Int,
                                    type2: String = "transactionQueue"):
            List<PriroToResponses.ClientTransactionQueueScaffold> {

        // The action picks which version tag must be non-zero for an entry to be forwarded. Each
        // kept entry is copied field by field into a new scaffold, and the input list is never
        // changed.
        Log.i("viewModel_converterTransQue", "converterTransQue is called.")

        val finalTransQue = mutableListOf<PriroToResponses.ClientTransactionQueueScaffold>()
        when (action) {
            0 -> {
                // A null or 0 tag means no report transaction is recorded for that entry; for
                // example, entries with tags 5, 0 and null yield only the first.
                val reportTQue = item
                    .filter {
                            que ->  que.reportVersionTag != null
                            && que.reportVersionTag != 0L}

                if (reportTQue.isNotEmpty()) {
                    reportTQue.forEach { reportTransactionTag ->
                        Log.e("viewModelNetworkConnections_getNetAct",
                            "reportTransactionTag is: $reportTransactionTag")

                        // The two trailing positional arguments both receive the source entry's
                        // item, so the copy keeps item and repeats it in that second slot.
                        finalTransQue.add(
                            PriroToResponses.ClientTransactionQueueScaffold(
                                versionTag = reportTransactionTag.versionTag,
                                reportVersionTag = reportTransactionTag.reportVersionTag,
                                siteVersionTag = reportTransactionTag.siteVersionTag,
                                wpoVersionTag = reportTransactionTag.wpoVersionTag,
                                userVersionTag = reportTransactionTag.userVersionTag,
                                userPrefVersionTag = reportTransactionTag.userPrefVersionTag,
                                userId = reportTransactionTag.userId,
                                dateCreated = reportTransactionTag.dateCreated,
                                reportTransactionTag.item, reportTransactionTag.item)
                        )
                    }
                } else {
                    //  No report transaction yet, request everything.
                    finalTransQue.add(
                        PriroToResponses.ClientTransactionQueueScaffold(
                            versionTag = 0L, reportVersionTag = 0L,
                            siteVersionTag = 0L, wpoVersionTag = 0L,
                            userVersionTag = 0L, userPrefVersionTag = 0L,
                            userId = "",
                            dateCreated = 0L,
                            type2, "none")
                    )
                }
            }
            // Unlike action 0, sites and wpo have no fallback: if no entry has a non-zero
            // siteVersionTag, an empty list is returned.
            1 -> {
                val siteTQue = item
                    .filter { que -> que.siteVersionTag != null
                            && que.siteVersionTag != 0L }
                    siteTQue.forEach { siteTransactionTag ->
                    Log.e("viewModelNetworkConnections_getNetAct",
                        "siteTransactionTag is: $siteTransactionTag")

                    // Here both trailing positional arguments take type, which defaults to
                    // "siteTransactionQue" unless the caller passes another value.
                    finalTransQue.add(
                        PriroToResponses.ClientTransactionQueueScaffold(
                            versionTag = siteTransactionTag.versionTag,
                            reportVersionTag = siteTransactionTag.reportVersionTag,
                            siteVersionTag = siteTransactionTag.siteVersionTag,
                            wpoVersionTag = siteTransactionTag.wpoVersionTag,
                            userVersionTag = siteTransactionTag.userVersionTag,
                            userPrefVersionTag = siteTransactionTag.userPrefVersionTag,
                            userId = siteTransactionTag.userId,
                            dateCreated = siteTransactionTag.dateCreated,
                            type, type)
                    )
                }

            }
            // Filters on wpoVersionTag and, like the site branch, returns an empty list when
            // nothing qualifies.
            2 -> {
                val wpoTQue = item
                    .filter { que -> que.wpoVersionTag != null
                            && que.wpoVersionTag != 0L }

                wpoTQue.forEach { wpoTransactionTag ->
                    Log.e("viewModelNetworkConnections_getNetAct",
                        "wpoTransactionTag is: $wpoTransactionTag")

                    // This branch also fills both trailing slots with type, so without an explicit
                    // argument wpo entries are labelled "siteTransactionQue" as well.
                    finalTransQue.add(
                        PriroToResponses.ClientTransactionQueueScaffold(
                            versionTag = wpoTransactionTag.versionTag,
                            reportVersionTag = wpoTransactionTag.reportVersionTag,
                            siteVersionTag = wpoTransactionTag.siteVersionTag,
                            wpoVersionTag = wpoTransactionTag.wpoVersionTag,
                            userVersionTag = wpoTransactionTag.userVersionTag,
                            userPrefVersionTag = wpoTransactionTag.userPrefVersionTag,
                            userId = wpoTransactionTag.userId,
                            dateCreated= wpoTransactionTag.dateCreated,
                            type, type)
                    )
                }
            }
            else -> {
                Log.e("viewModelNetworkConnections_getNetAct",
                    "getAllReportTransactions.")

                // Any action other than 0, 1 or 2 yields exactly one zeroed scaffold tagged
                // "updTransactionQue", ignoring the input entries.
                finalTransQue.add(
                    PriroToResponses.ClientTransactionQueueScaffold(
                        versionTag = 0L, reportVersionTag = 0L,
                        siteVersionTag = 0L, wpoVersionTag = 0L,
                        userVersionTag = 0L, userPrefVersionTag = 0L,
                        userId = "",
                        dateCreated = 0L,
                        "updTransactionQue", "none")
                )
            }
        }
        return finalTransQue
    }

    /**
     * Wraps a received scaffold in a ClientTransactionQueue entity with uploadState true, copying
     * the scaffold's own dateCreated rather than using sysDate.
     */
    private fun setClientTransactionQue(
        transactionQue: PriroToResponses.ClientTransactionQueueScaffold
    ): ClientTransactionQueue {
        Log.i("viewModel_setClientTransactionQue", "setClientTransactionQue is called.")

        val item = ClientTransactionQueue(
            clientTransactQue = transactionQue, uploadState = true,
            dateCreated = transactionQue.dateCreated)

        Log.d("viewModel_setClientTransactionQue", "setClientTransactionQue state " +
                "is: $item.")
        return item
    }
}
