/*
 * Fetches workplace occupation records from the server and stores them locally, together with the
 * transaction-queue entries the server sends back. fetchWpo reads the stored queue and occupations
 * through reportDAO and builds the request queue. With no stored occupations it sends a zeroed
 * scaffold; otherwise it sends converterTransQue's action-2 result. It calls netImpl.fetchWpo and
 * passes the response to setFetchedWpo, which writes each occupation, then each returned queue
 * entry wrapped by setClientTransactionQue, and turns the outcome into a WorkManager Result.
 * sysDate is captured once per instance and is the fallback creation date for every occupation
 * that instance stores.
 */
package com.priroto.base

import android.content.Context
import android.util.Log

import androidx.work.ListenableWorker

import com.priroto.data.ClientTransactionQueue
import com.priroto.data.PriroToResponses
import com.priroto.data.ServerResponseWpo
import com.priroto.data.WorkplaceOcc
import com.priroto.util.PriroToDAO
import com.priroto.util.PriroToDatabase
import com.priroto.util.PriroToNetworkAPI

import java.util.Calendar

/**
 * Each instance builds its own network client and DAO; the context is used only to open the
 * database at construction.
 */
class WpoWorkerRequest(private val context: Context) {

    val netImpl: PriroToNetworkAPI =
        PriroToNetworkAPI.createNetworkInstance()
    val reportDAO: PriroToDAO =
        PriroToDatabase.getInstance(context).reportDAO
    /**
     * Read when the instance is created, not when fetchWpo runs, so a reused instance stamps rows
     * with its construction time.
     */
    val sysDate: Long = Calendar.getInstance().timeInMillis

    //This is for first initiation of the transaction queue
    //It will just act as a template for queueing
    fun initTransactionQueReport(
        item: String = "updTransactionQue"
    ): PriroToResponses.ClientTransactionQueueScaffold {
        val TAG = "viewModel_initTransactionQueReport"
        Log.i(TAG, "initTransactionQueReport is called.")
        Log.d(TAG, "initTransactionQueReport: Initialized as first time user.")
        // Every version tag is zero, so converterTransQue's filters would drop this entry;
        // fetchWpo sends it unfiltered. Only item varies, for example "wpoTransactionQue" from
        // fetchWpo, while function stays "none".
        return PriroToResponses.ClientTransactionQueueScaffold(
            versionTag = 0,
            reportVersionTag = 0,
            siteVersionTag = 0,
            wpoVersionTag = 0,
            userVersionTag = 0,
            userPrefVersionTag = 0,
            userId = "",
            dateCreated = 0,
            item = item,
            function = "none"
        )
    }

    // We are accepting data from the database here and transforming it to send
    // as a request to the server
    fun converterTransQue(
        item: List<PriroToResponses.ClientTransactionQueueScaffold>,
        type: String = "siteTransactionQue",
        action: Int,
        type2: String = "transactionQueue"
    ): List<PriroToResponses.ClientTransactionQueueScaffold> {
        val TAG = "viewModel_converterTransQue"
        Log.i(TAG, "converterTransQue is called.")
        val finalTransQue: ArrayList<PriroToResponses.ClientTransactionQueueScaffold> =
            ArrayList()
        // action picks which tag must be non-zero: 0 report, 1 site, 2 wpo, and anything else
        // yields one default scaffold. Action 0 keeps each entry's own item and copies it into
        // function. Actions 1 and 2 overwrite both with type.
        when (action) {
            0 -> {
                // Only the queue entries with a set, non-zero reportVersionTag
                val reportTransactionTag = item.filter { queue ->
                    queue.reportVersionTag != 0L &&
                            queue.reportVersionTag != null
                }

                // Only action 0 falls back to a scaffold, using type2, when nothing matches;
                // actions 1 and 2 then return an empty list.
                if (reportTransactionTag.isNotEmpty()) {
                    for (transaction in reportTransactionTag) {
                        Log.e(
                            "viewModelNetworkConnections_getNetAct",
                            "reportTransactionTag is: $transaction"
                        )
                        finalTransQue.add(
                            PriroToResponses.ClientTransactionQueueScaffold(
                                versionTag = transaction.versionTag,
                                reportVersionTag = transaction.reportVersionTag,
                                siteVersionTag = transaction.siteVersionTag,
                                wpoVersionTag = transaction.wpoVersionTag,
                                userVersionTag = transaction.userVersionTag,
                                userPrefVersionTag = transaction.userPrefVersionTag,
                                userId = transaction.userId,
                                dateCreated = transaction.dateCreated,
                                item = transaction.item,
                                function = transaction.item
                            )
                        )
                    }
                } else {
                    // The initial request scaffold of the transaction queue for a fresh start.
                    finalTransQue.add(
                        PriroToResponses.ClientTransactionQueueScaffold(
                            versionTag = 0,
                            reportVersionTag = 0,
                            siteVersionTag = 0,
                            wpoVersionTag = 0,
                            userVersionTag = 0,
                            userPrefVersionTag = 0,
                            userId = "",
                            dateCreated = 0,
                            item = type2,
                            function = "none"
                        )
                    )
                }
            }

            1 -> {
                // Only the queue entries with a set, non-zero siteVersionTag
                val siteTransactionTag = item.filter { queue ->
                    queue.siteVersionTag != 0L &&
                            queue.siteVersionTag != null
                }

                // With no non-zero siteVersionTag in the input, nothing is added and the method
                // returns an empty list.
                siteTransactionTag.forEach { transaction ->
                    Log.e(
                        "viewModelNetworkConnections_getNetAct",
                        "siteTransactionTag is: $transaction"
                    )
                    finalTransQue.add(
                        PriroToResponses.ClientTransactionQueueScaffold(
                            versionTag = transaction.versionTag,
                            reportVersionTag = transaction.reportVersionTag,
                            siteVersionTag = transaction.siteVersionTag,
                            wpoVersionTag = transaction.wpoVersionTag,
                            userVersionTag = transaction.userVersionTag,
                            userPrefVersionTag = transaction.userPrefVersionTag,
                            userId = transaction.userId,
                            dateCreated = transaction.dateCreated,
                            item = type,
                            function = type
                        )
                    )
                }
            }
            2 -> {
                // Only the queue entries with a set, non-zero wpoVersionTag
                val wpoTransactionTag = item.filter { queue ->
                    queue.wpoVersionTag != 0L &&
                            queue.wpoVersionTag != null
                }

                // Example: entries with wpoVersionTag 0, 5 and null give one result, the tag-5
                // entry, with item and function both "wpoTransactionQue". For the null entry, null
                // != 0L is true, but the null check then drops it. fetchWpo takes this branch, so
                // a stored queue without wpo tags produces an empty request list.
                wpoTransactionTag.forEach { transaction ->
                    Log.e(
                        "viewModelNetworkConnections_getNetAct",
                        "wpoTransactionTag is: $transaction"
                    )
                    finalTransQue.add(
                        PriroToResponses.ClientTransactionQueueScaffold(
                            versionTag = transaction.versionTag,
                            reportVersionTag = transaction.reportVersionTag,
                            siteVersionTag = transaction.siteVersionTag,
                            wpoVersionTag = transaction.wpoVersionTag,
                            userVersionTag = transaction.userVersionTag,
                            userPrefVersionTag = transaction.userPrefVersionTag,
                            userId = transaction.userId,
                            dateCreated = transaction.dateCreated,
                            item = type,
                            function = type
                        )
                    )
                }
            }
            else -> {
                // Here type and type2 are ignored and item is always "updTransactionQue".
                Log.e(
                    "viewModelNetworkConnections_getNetAct",
                    "getAllReportTransactions."
                )
                // The initial request scaffold of the transaction queue for a fresh start.
                finalTransQue.add(
                    PriroToResponses.ClientTransactionQueueScaffold(
                        versionTag = 0,
                        reportVersionTag = 0,
                        siteVersionTag = 0,
                        wpoVersionTag = 0,
                        userVersionTag = 0,
                        userPrefVersionTag = 0,
                        userId = "",
                        dateCreated = 0,
                        item = "updTransactionQue",
                        function = "none"
                    )
                )
            }
        }
        return finalTransQue
    }

    // Transaction response that we need to update our transaction que
    private fun setClientTransactionQue(
        transactionQue: PriroToResponses.ClientTransactionQueueScaffold
    ): ClientTransactionQueue {
        val TAG = "viewModel_setClientTransactionQue"
        Log.i(TAG, "setClientTransactionQue is called.")
        // Every entry stored through here is marked isInSync, since it comes from a server
        // response. Its dateCreated is copied from the scaffold.
        val state = ClientTransactionQueue(
            clientTransactionQueueScaffold = transactionQue,
            isInSync = true,
            dateCreated = transactionQue.dateCreated
        )

        Log.d(TAG, "setClientTransactionQue state is: $state.")

        return state
    }

    /**
     * Always returns a Result rather than throwing. It is success only when setFetchedWpo reports
     * success. Any exception from the DAO or the network call is caught and logged, leaving
     * failure.
     */
    suspend fun fetchWpo(): ListenableWorker.Result {
        val TAG = "viewModelNetworkConnections_fetchWpo"
        Log.i(TAG, "viewModel_fetchWpo is called.")
        // Starting at failure means an exception before either assignment still returns failure.
        var ret: ListenableWorker.Result = ListenableWorker.Result.failure()
        try {
            // For update
            val getTransactionQue: List<PriroToResponses.ClientTransactionQueueScaffold> =
                reportDAO.getAllTransactQue()
            // The queue is read before this check, so it is fetched even when the empty branch
            // does not use it.
            val getWpo: List<WorkplaceOcc> = reportDAO.getWpo()
            // The branch depends on whether any occupations are stored, not on the queue;
            // "transaction is empty" in the log refers to this check.
            if (getWpo.isEmpty()) {
                val initReport =
                    initTransactionQueReport(item = "wpoTransactionQue")
                val getRep: ServerResponseWpo = netImpl.fetchWpo(
                    type = "wpoTransactionQue",
                    transactionQueue = listOf(initReport)
                )
                Log.e(
                    TAG,
                    "transaction is empty: ${listOf(initReport)}"
                )
                ret = setFetchedWpo(getRep)
            } else {
                // converterTransQue runs twice, once for this log and once for the request. Apart
                // from logging it only builds a new list, so both calls yield the same entries.
                Log.e(
                    TAG,
                    "transaction is not empty: ${
                        converterTransQue(
                            getTransactionQue,
                            "wpoTransactionQue",
                            2
                        )
                    }"
                )
                val getRep: ServerResponseWpo = netImpl.fetchWpo(
                    type = "wpoTransactionQue",
                    transactionQueue = converterTransQue(
                        getTransactionQue,
                        "wpoTransactionQue",
                        2
                    )
                )
                ret = setFetchedWpo(getRep)
            }


        } catch (ex: Exception) {
            Log.wtf(
                TAG,
                "Something happened we can't proceed. " +
                        "Cause: ${ex.cause}; " +
                        "Message: ${ex.message}; " +
                        "Trace: ${ex.stackTrace}"
            )
        }
        return ret
    }

    //Stores the fetched workplace occupations and
    //updates the transaction queue with the response returned from the server.
    private suspend fun setFetchedWpo(
        response: ServerResponseWpo
    ): ListenableWorker.Result {
        // Callers get failure unless the response has the success code, at least one data row is
        // inserted, and no insert throws.
        val TAG = "viewModelNetworkConnections_setFetchedWpo"
        Log.i(TAG, "setFetchedWpo is called.")
        var ret: ListenableWorker.Result = ListenableWorker.Result.failure()

        // Only the success code writes anything. The error code and any other code just log and
        // keep failure.
        when (response.code) {
            Status.Status.Success.STATUS_CODE -> {
                Log.d(TAG, "data is: $response.")
                try {
                    for (item in response.data) {
                        Log.e(TAG, "data: $item.")
                        // Each returned row is rebuilt as a scaffold with the same seven fields
                        // before it is wrapped for storage.
                        val wpo = PriroToResponses.WorkplaceOccScaffold(
                            wname = item.wname,
                            wdesc = item.wdesc,
                            locationId = item.locationId,
                            wpoVersionTag = item.wpoVersionTag,
                            wpoOwner = item.wpoOwner,
                            deleted = item.deleted,
                            uploadState = item.uploadState
                        )

                        // Example: if receive holds entries tagged 3 and 7, a row tagged 7 takes
                        // the second entry's dateCreated, and a row tagged 9 gets sysDate.
                        val getTransaction =
                            response.receive.firstOrNull { transactQue ->
                                transactQue.wpoVersionTag == wpo.wpoVersionTag
                            }

                        // dateCreated comes from the first receive entry whose wpoVersionTag
                        // equals this row's wpoVersionTag. With no match it falls back to sysDate.
                        reportDAO.insertWpo(
                            WorkplaceOcc(
                                workplaceOccScaffold = wpo,
                                dateCreated = getTransaction?.dateCreated ?: sysDate
                            )
                        )

                        // Success is set only inside this loop. A success code with an empty data
                        // list still returns failure, and a database exception returns failure.
                        ret = ListenableWorker.Result.success()
                    }
                    // Queue entries are written only after every occupation insert succeeds, and
                    // they are written even when data is empty and ret stays failure. If an
                    // occupation insert throws, no receive entry is stored by this loop. This code
                    // does not undo rows already inserted.
                    for (transactQue in response.receive) {
                        reportDAO.insertClientTransactionQue(
                            setClientTransactionQue(transactQue)
                        )
                    }

                } catch (dbex: Exception) {
                    // This resets to failure even when earlier rows were stored, including when
                    // only a queue insert threw.
                    ret = ListenableWorker.Result.failure()
                    Log.e(
                        TAG,
                        "Something happened from the database we can't proceed. " +
                                "Cause: ${dbex.cause}; " +
                                "Message: ${dbex.message}"
                    )
                }
            }
            // This logs with database wording but changes nothing, so the initial failure is
            // returned.
            Status.Status.Success.STATUS_CODE_ERR -> {
                Log.e(
                    TAG,
                    "Something happened from the database we can't proceed. " +
                            "Cause: ${response.code}; " +
                            "Message: ${response.message}"
                )
            }
            else -> {
                Log.wtf(
                    TAG,
                    "Something happened we can't proceed. " +
                            "Cause: ${response.code}; " +
                            "Message: ${response.message}"
                )
            }
        }
        // ret is success only if the data loop ran at least once and neither loop threw.
        return ret
    }

}
