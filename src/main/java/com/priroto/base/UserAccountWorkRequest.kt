/*
 * Keeps the local database's user accounts and client transaction queue in step with the server.
 * fetchAllUserAccounts picks a path by action. With an empty account table it requests accounts
 * for the given users string; otherwise it sends the stored queue entries that have a user version
 * tag. Either path stores each returned user through initUserAccountScaffold and each returned
 * queue entry through setClientTransactionQue, then reports a WorkManager Result.
 */
package com.priroto.base

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker.Result
import com.priroto.data.ClientTransactionQueue
import com.priroto.data.PriroToResponses.ClientTransactionQueueScaffold
import com.priroto.data.PriroToResponses.UserScaffold
import com.priroto.data.UserAccount
import com.priroto.util.PriroToDAO
import com.priroto.util.PriroToDatabase
import com.priroto.util.PriroToNetworkAPI
import java.util.Calendar

class UserAccountWorkRequest(private val context: Context){
    val netImpl: PriroToNetworkAPI = PriroToNetworkAPI.createNetworkInstance()
    val reportDAO: PriroToDAO = PriroToDatabase.getInstance(context).reportDAO
    /**
     * Read once at construction, so every account built with action 1 by this instance gets the
     * same dateCreated, however late the call runs.
     */
    val sysDate = Calendar.getInstance().timeInMillis

    /**
     * Returns success only after a success status code and all inserts. A non-success code, an
     * action other than 0 or 1, or any exception gives failure.
     */
    suspend fun fetchAllUserAccounts(users : String = "all", action : Int = 0): Result {
        // This one failure Result is shared by every failure exit below.
        val ret = Result.failure()

        return try {
            when(action){
                0 -> {
                    val storedAccounts = reportDAO.getUserAcc()

                    // Seeding runs only against an empty local account table; a populated table
                    // asks for the new accounts instead (action 1).
                    if(storedAccounts.isEmpty()){
                        // The users string travels as the userId of a single scaffold; with the
                        // default, that is "all".
                        val response = netImpl.checkUserAccStatus(listOf(ClientTransactionQueueScaffold(userId = users)))

                        // Returning here leaves both tables untouched, because no insert has run
                        // yet.
                        if(response.code != Status.Status.Success.STATUS_CODE){
                            return ret
                        }

                        for(user in response.data){
                            // Server users come in as UserScaffold, so action 1 is passed to pick
                            // the matching cast and stamp them with sysDate.
                            reportDAO.insertUsrAcc(initUserAccountScaffold(user, 1))
                        }

                        for(entry in response.receive){
                            reportDAO.insertClientTransactionQue(setClientTransactionQue(entry))
                        }

                        Result.success()
                    }else{
                        // The recursion goes at most one level deep, since action 1 never calls
                        // back into this method.
                        fetchAllUserAccounts(users, 1)
                    }
                }

                1 -> {
                    val storedQueue = reportDAO.getAllTransactQue()
                    val userTaggedQueue = mutableListOf<ClientTransactionQueueScaffold>()

                    // Only queued transactions that carry a user version tag are sent
                    for(entry in storedQueue){
                        if(entry.userVersionTag != null){
                            userTaggedQueue.add(entry)
                        }
                    }

                    // If no stored entry has a tag, an empty list is sent.
                    val response = netImpl.checkUserAccStatus(userTaggedQueue)

                    if(response.code != Status.Status.Success.STATUS_CODE){
                        return ret
                    }

                    for(user in response.data){
                        reportDAO.insertUsrAcc(initUserAccountScaffold(user, 1))
                    }

                    for(entry in response.receive){
                        reportDAO.insertClientTransactionQue(setClientTransactionQue(entry))
                    }

                    Result.success()
                }

                else -> {ret}
            }
        }catch (ex : Exception){
            // Rows inserted before the exception stay in the database, and the caller still gets
            // failure.
            android.util.Log.wtf("viewModelNetworkConnections_fetchAllUserAccounts",
                "Something happened we can't proceed. Cause: ${ex.cause}; Message: ${ex.message}; Trace: ${ex.stackTrace}")
            return ret
        }
    }

    /**
     * Both branches rebuild the account with a fresh session. Action 0 keeps the source's
     * dateCreated; action 1 uses sysDate. Passing the wrong type for the action throws
     * ClassCastException. Any other action leaves newAccount unassigned, so the return throws
     * UninitializedPropertyAccessException.
     */
    private fun initUserAccountScaffold(account : Any?, action: Int = 0) : UserAccount{
        android.util.Log.i("viewModel_initUserAccountScaffold", "initUserAccountScaffold is called.")

        // Stored as session two minutes ahead; for example, 1000 ms now gives 121000.
        val session = System.currentTimeMillis() + 120000

        lateinit var newAccount : UserAccount

        when(action){
            0 -> {
                val account = (account as UserAccount)

                newAccount =
                    UserAccount(
                        dateCreated = account.dateCreated,
                        streamUser = UserScaffold(
                            name = account.streamUser!!.name,
                            userName = account.streamUser!!.userName,
                            password = account.streamUser!!.password,
                            loginState = account.streamUser!!.loginState,
                            session = session,
                            userPrefId = account.streamUser!!.userPrefId,
                            userVersionTag = account.streamUser!!.userVersionTag)
                    )
            }

            1 -> {
                val account = (account as UserScaffold)

                newAccount =
                    UserAccount(
                        dateCreated = sysDate,
                        streamUser = UserScaffold(
                            name = account.name, userName = account.userName,
                            password = account.password, loginState = account.loginState,
                            session = session, userPrefId = account.userPrefId,
                            userVersionTag = account.userVersionTag)
                    )
            }
        }

        return newAccount
    }

    /**
     * Keeps the scaffold's own dateCreated and marks the entry with uploadState true.
     */
    private fun setClientTransactionQue(transactionQue : ClientTransactionQueueScaffold): ClientTransactionQueue {
        android.util.Log.i("viewModel_setClientTransactionQue",
            "setClientTransactionQue is called.")

        val queueEntry = ClientTransactionQueue(dateCreated = transactionQue.dateCreated,
            clientTransactQue = transactionQue, uploadState = true)

        android.util.Log.d("viewModel_setClientTransactionQue",
            "setClientTransactionQue state is: $queueEntry.")

        return queueEntry
    }
}
