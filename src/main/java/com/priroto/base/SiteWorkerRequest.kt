/*
 * Synchronises the locally stored site list with the server and records which server queue entries
 * came back with it. fetchSites reads the stored transaction queue and sites through reportDAO,
 * builds the request either from initTransactionQueReport (no sites stored yet) or from
 * converterTransQue with action 1, and sends it through netImpl.fetchSite. The response goes to
 * setFetchedSites, which writes each returned site and then each received queue entry, marked
 * active, through reportDAO. Every failure path, including a thrown exception, ends in
 * Result.failure() for the calling worker.
 */
package com.priroto.base

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker.Result
import com.priroto.data.ClientTransactionQueue
import com.priroto.data.PriroToResponses.ClientTransactionQueueScaffold
import com.priroto.data.PriroToResponses.SiteScaffold
import com.priroto.data.ServerResponseSites
import com.priroto.data.Sites
import com.priroto.util.PriroToDAO
import com.priroto.util.PriroToDatabase
import com.priroto.util.PriroToNetworkAPI
import java.util.Calendar

class SiteWorkerRequest(private val context: Context) {

    /* initialize data source, database, online connection and others*/
    val netImpl: PriroToNetworkAPI = PriroToNetworkAPI.createNetworkInstance()
    val reportDAO: PriroToDAO = PriroToDatabase.getInstance(context).reportDAO
    /**
     * Taken once when the instance is built, so every fallback date written by one instance is the
     * construction time, not the time of the insert.
     */
    val sysDate: Long = Calendar.getInstance().timeInMillis

    /* Initiate the transaction queue report for sites */
    fun initTransactionQueReport(
        item: String = "updTransactionQue"
    ): ClientTransactionQueueScaffold {
        Log.i("viewModel_initTransactionQueReport", "initTransactionQueReport is called.")
        Log.d(
            "viewModel_initTransactionQueReport", "initTransactionQueReport: " +
                    "Initialized as first time user."
        )
        // All version tags are zero and userId is empty, so this entry carries only the item name;
        // fetchSites passes "siteTransactionQue" here when the database holds no sites yet.
        return ClientTransactionQueueScaffold(
            versionTag = 0,
            reportVersionTag = 0,
            siteVersionTag = 0,
            wpoVersionTag = 0,
            userVersionTag = 0,
            userPrefVersionTag = 0,
            userId = "",
            dateCreated = 0,
            item = item,
            content = "none"
        )
    }

    /* converts the ClientTransactionQue data
    * object in preparation for GET, UPDATE and POST. */
    fun converterTransQue(
        item: List<ClientTransactionQueueScaffold>,
        type: String = "siteTransactionQue",
        action: Int,
        type2: String = "transactionQueue"
    ): List<ClientTransactionQueueScaffold>{
        Log.i("viewModel_converterTransQue", "converterTransQue is called.")
        val finalTransQue = ArrayList<ClientTransactionQueueScaffold>()
        // Each branch keeps only entries with a non-zero tag of one kind and returns directly.
        // Action 0 always yields at least one entry. Actions 1 and 2 yield an empty list when
        // nothing matches. Any other action yields only one default entry.
        return when (action){
            // if action is 0 or select we will use it for Report all type of CRUD
            0 -> {
                // Null tags drop out too: null != 0L is true, but the null check then fails.
                // Example: report tags [3, 0, null] keep only the entry tagged 3.
                val reportEntries = item.filter { it.reportVersionTag!= 0L && it.reportVersionTag != null }
                if(reportEntries.isNotEmpty()){
                    reportEntries.forEach { selectItem ->
                        Log.e("viewModelNetworkConnections_getNetAct",
                            "reportTransactionTag is: $selectItem"
                        )
                        // Builds a new scaffold from the entry's fields, keeping the entry's own
                        // item rather than the type parameter.
                        finalTransQue.add(ClientTransactionQueueScaffold(
                            versionTag = selectItem.versionTag,
                            reportVersionTag = selectItem.reportVersionTag,
                            siteVersionTag = selectItem.siteVersionTag,
                            wpoVersionTag = selectItem.wpoVersionTag,
                            userVersionTag = selectItem.userVersionTag,
                            userPrefVersionTag = selectItem.userPrefVersionTag,
                            userId = selectItem.userId,
                            dateCreated = selectItem.dateCreated,
                            item = selectItem.item,
                            content = selectItem.item
                        ))
                    }
                } else {
                    // no report transaction tag yet, so a default entry is sent instead.
                    finalTransQue.add(ClientTransactionQueueScaffold(
                        0, 0, 0, 0, 0,
                        0, "", 0, type2, "none")
                    )
                }
                return finalTransQue
            }
            // if action is 1, we will use it for Site all type of CRUD
            1 -> {
                // Unlike action 0 there is no default entry here, so input with no site tags gives
                // an empty list and fetchSites sends an empty queue.
                val siteEntries = item.filter{ it.siteVersionTag!= 0L && it.siteVersionTag != null }
                siteEntries.forEach { selectItem ->
                    Log.e("viewModelNetworkConnections_getNetAct",
                        "siteTransactionTag is: $selectItem"
                    )
                    // item and content are both overwritten with type, so each forwarded entry is
                    // labelled "siteTransactionQue" by default, whatever it held before.
                    finalTransQue.add(ClientTransactionQueueScaffold(
                        versionTag = selectItem.versionTag,
                        reportVersionTag = selectItem.reportVersionTag,
                        siteVersionTag = selectItem.siteVersionTag,
                        wpoVersionTag = selectItem.wpoVersionTag,
                        userVersionTag = selectItem.userVersionTag,
                        userPrefVersionTag = selectItem.userPrefVersionTag,
                        userId = selectItem.userId,
                        dateCreated = selectItem.dateCreated,
                        item = type,
                        content = type)
                    )
                }
                return finalTransQue
            }
            // if action is 2, we will use it for Wpo all type of CRUD
            2-> {
                // Same filtering as action 1 but on wpoVersionTag; entries tagged only for reports
                // or sites are left out.
                val wpoEntries = item.filter{ it.wpoVersionTag!= 0L && it.wpoVersionTag != null }
                wpoEntries.forEach{ selectItem ->
                    Log.e("viewModelNetworkConnections_getNetAct",
                        "wpoTransactionTag is: $selectItem"
                    )
                    finalTransQue.add(ClientTransactionQueueScaffold(
                        versionTag = selectItem.versionTag,
                        reportVersionTag = selectItem.reportVersionTag,
                        siteVersionTag = selectItem.siteVersionTag,
                        wpoVersionTag = selectItem.wpoVersionTag,
                        userVersionTag = selectItem.userVersionTag,
                        userPrefVersionTag = selectItem.userPrefVersionTag,
                        userId = selectItem.userId,
                        dateCreated = selectItem.dateCreated,
                        item = type,
                        content = type)
                    )
                }
                return finalTransQue
            }
            // default value for any other action
            else -> {
                Log.e("viewModelNetworkConnections_getNetAct",
                    "getAllReportTransactions."
                )
                // Unknown actions yield a single zeroed entry with the fixed item
                // "updTransactionQue", ignoring both type and type2.
                return finalTransQue.apply {
                    add(ClientTransactionQueueScaffold(
                        versionTag = 0,
                        reportVersionTag = 0,
                        siteVersionTag = 0,
                        wpoVersionTag = 0,
                        userPrefVersionTag = 0,
                        userVersionTag = 0,
                        userId = "",
                        dateCreated = 0,
                        item = "updTransactionQue",
                        content = "none")
                    )
                }
            }
        }
    }

    /* set the data in preparation for INSERT into the database*/
    private fun setClientTransactionQue(
        transactionQue: ClientTransactionQueueScaffold
    ): ClientTransactionQueue {
        Log.i("viewModel_setClientTransactionQue", "setClientTransactionQue is called.")
        // Every entry stored through this method is marked active, and its row date is the
        // scaffold's own dateCreated, not sysDate.
        return ClientTransactionQueue(
            transactionQue = transactionQue,
            active = true,
            dateCreated = transactionQue.dateCreated
        ).also { Log.d("viewModel_setClientTransactionQue", "setClientTransactionQue state is: $it.") }
    }

    /* fetch the list of sites from the server/database*/
    suspend fun fetchSites(): Result {
        // Returned only from the catch block below; the normal path returns whatever
        // setFetchedSites produces.
        val ret: Result = Result.failure()
        Log.i("viewModelNetworkConnections_SetupCentreViewModel", "viewModel_fetchSites is called.")
        return try {
            val getTransactionQue: List<ClientTransactionQueueScaffold> =
                reportDAO.getAllTransactQue()
            val getSites = reportDAO.getSites()
            // An empty site table is treated as a first sync: one zeroed entry is sent instead of
            // the stored queue, even if the queue already holds entries.
            if(getSites.isEmpty()){
                val initItem = initTransactionQueReport("siteTransactionQue")
                val getRep: ServerResponseSites = netImpl.fetchSite(
                    action = "siteTransactionQue",
                    transactionQue = listOf(initItem)
                )
                Log.e("viewModelNetworkConnections_fetchSites",
                    "transaction is empty: ${listOf(initItem)}")
                setFetchedSites(getRep)
            } else {
                Log.e("viewModelNetworkConnections_fetchSites",
                    "transaction is not empty: ${converterTransQue(getTransactionQue, action = 1)}")
                // The queue is rebuilt from the same stored list, so it matches the one logged
                // just above.
                val getRep: ServerResponseSites = netImpl.fetchSite(
                    action = "siteTransactionQue",
                    transactionQue = converterTransQue(getTransactionQue, action = 1)
                )
                setFetchedSites(getRep)
            }
        } catch (ex: Exception) {
            // Catches exceptions from the DAO reads, the conversion and the network call; database
            // write errors inside setFetchedSites are caught there and never reach this block.
            Log.wtf("viewModelNetworkConnections_fetchSites",
                "Something happened we can't proceed. " +
                        "Cause: ${ex.cause}; Message: ${ex.message}; Trace: ${ex.stackTrace}"
            )
            ret
        }
    }

    /* sets the success and error result from the tasks queue and
    * stores it into the database */
    private suspend fun setFetchedSites(response: ServerResponseSites): Result {
        // Stays failure unless every site and queue insert finishes; the error and unknown-code
        // branches return it unchanged.
        var outcome: Result = Result.failure()
        Log.i("viewModelNetworkConnections_setFetchedSites", "setFetchedSites is called.")
        return when(response.code){
            Status.Status.Success.STATUS_CODE -> {
                Log.d("viewModelNetworkConnections_setFetchedSites", "data is: $response.")
                try{
                    response.data.forEach { data ->
                        Log.e("viewModelNetworkConnections_setFetchedSites", "data: $data.")
                            // The row date comes from the received queue entry with the same
                            // siteVersionTag. Example: receive holds tag 5 with dateCreated 1000;
                            // a site tagged 5 gets 1000, a site tagged 7 with no match gets
                            // sysDate.
                            reportDAO.insertSite(Sites(
                                site = SiteScaffold(
                                    sname = data.sname,
                                    locationId = data.locationId,
                                    siteVersionTag = data.siteVersionTag,
                                    dom = data.dom,
                                    visible = data.visible,
                                    deleted = data.deleted,
                                    siteOwner = data.siteOwner,
                                    uploadState = data.uploadState
                                ),
                                dateCreated = response.receive.find { receive ->
                                    receive.siteVersionTag == data.siteVersionTag
                                }?.dateCreated ?: sysDate
                        ))
                    }
                    /* activate the siteTransaction queue*/
                    response.receive.forEach { receive ->
                        reportDAO.insertClientTransactionQue(
                            setClientTransactionQue(transactionQue = receive)
                        )
                    }
                    // Reached only when no insert threw; this method rolls back nothing on
                    // failure.
                    outcome = Result.success()
                } catch (ex: Exception){
                    Log.e("viewModelNetworkConnections_setFetchedSites",
                        "Something happened from the database we can't proceed. " +
                                "Cause: ${ex.cause}; Message: ${ex.message}")
                }
                outcome
            }
            // The error status writes nothing and returns failure.
            Status.Status.Success.STATUS_CODE_ERR -> {
                Log.e("viewModelNetworkConnections_setFetchedSites",
                    "Something happened from the database we can't proceed. " +
                            "Cause: ${response.code}; Message: ${response.message}")
                outcome
            }
            else -> {
                // Any status other than the two handled above is logged at the highest level and
                // also returns failure without touching the database.
                Log.wtf("viewModelNetworkConnections_setFetchedSites",
                    "Something happened we can't proceed. " +
                            "Cause: ${response.code}; Message: ${response.message}")
                outcome
            }
        }
    }
}
