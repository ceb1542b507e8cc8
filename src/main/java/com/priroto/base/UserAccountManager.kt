/*
 * Creates a user account locally and on the server, and reads the stored session time.
 * createUserAccount launches an IO coroutine on MainActivityViewModel's scope that inserts the
 * account and then builds and saves preferences. It then calls uplUserAccount, which launches a
 * second coroutine on the network view model's scope. Both launches return at once, so the two
 * coroutines may run in any order relative to each other. authUserSession compares the current
 * time with the Long that checkUserSession reads from SharedPreferences.
 */
package com.priroto.base

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.priroto.data.PriroToResponses
import com.priroto.data.UserAccount
import com.priroto.model.MainActivityViewModel
import com.priroto.model.NetworkConnectionsViewModel
import com.priroto.util.PriroToLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * All behaviour lives in the nested Builder subclass; callers create UserAccountManager.Builder().
 */
open class UserAccountManager {

    class Builder : UserAccountManager() {
        /**
         * Returns uplUserAccount's result, which is true whenever launching succeeds. The catch
         * here only sees exceptions thrown while launching, not those thrown inside the coroutine,
         * such as a null streamUser.
         */
        fun createUserAccount(
            context: Context,
            user: UserAccount,
            viewModel: MainActivityViewModel,
            netModel: NetworkConnectionsViewModel,
            logger: PriroToLogger.Builder

        ): Boolean {
            Log.i("UserAccountManager_createUserAccount", "createUserAccount is called.")
            return try {

                // insert User Account Profile
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.reportDAO.insertUsrAcc(user)
                    // Runs after insertUsrAcc within the same coroutine. The preferences built for
                    // this userName are then passed to updatePreferences through also.
                    viewModel.initUserPref(userName = user.streamUser!!.userName).also {
                        viewModel.updatePreferences(pref = it)
                    }
                }

                // upload user account
                uplUserAccount(
                    netModel = netModel,
                    account = user,
                    log = logger
                )

            } catch (e: Exception) {
                Log.e(
                    "createUserAccount",
                    "Something happened we can't proceed; Cause: ${e.cause}; Message: ${e.message}."
                )
                false
            }
        }

        /**
         * Reads the Long under "user_session" in the private "userPreferences" file. If the key is
         * missing it returns item, which defaults to 0, so a user with no stored session gets 0.
         */
        fun checkUserSession(
            context: Context,
            pref: String = "userPreferences",
            item: Long = 0,
            name: String = "user_session"
        ): Long {
            Log.i("UserAccountManager_storeUserSession", "checkUserSession is called.")
            val sharedPrefs: SharedPreferences = context.getSharedPreferences(pref, Context.MODE_PRIVATE)
            return sharedPrefs.getLong(name, item)
        }

        /**
         * Returns true right after launching, before the upload has finished.
         */
        private fun uplUserAccount(
            netModel: NetworkConnectionsViewModel,
            account: UserAccount,
            log: PriroToLogger.Builder

        ): Boolean {
            Log.i("UserAccountManager_uplUserAccount", "uplUserAccount is called.")
            // upload user account
            netModel.viewModelScope.launch(Dispatchers.IO) {
                try {
                    netModel.netImpl.uploadUserAccount(
                        account = account.streamUser!!
                    ).also { status ->

                        // update user account upload status
                        // Records this account's queue entry (action 4) once the server has
                        // accepted the upload.
                        if (status.code == Status.Status.Success.STATUS_CODE)
                        netModel.updateServerTransactionQueState(
                            item = account,
                            action = 4
                        )
                    }

                } catch (e: Exception) {

                    // upload log record
                    with(e) {
                        // Logs at level "E" with a fixed message; the exception's cause and
                        // message go only to Log.i.
                        log.logger(
                            log = "E",
                            message = "createUserAccountViewModel_uplUserAccount is called."
                        )
                        Log.i(
                            "createUserAccountViewModel_uplUserAccount",
                            "Something happened we can't proceed. Cause: ${cause}, Message: ${message}."
                        )
                    }
                }
            }
            // The upload's own failures are caught and logged inside the coroutine.
            return true
        }

        /**
         * Copies the streamUser fields into a UserScaffold. Each !! requires streamUser to be
         * non-null. userVersionTag is streamUser's hashCode widened to Long, so a hashCode of -5
         * gives -5L.
         */
        private fun initUserScaffold(
            account: UserAccount,

            ): PriroToResponses.UserScaffold {
            Log.i("UserAccountManager_initUserScaffold", "initUserScaffold is called.")
            return PriroToResponses.UserScaffold(
                name = account.streamUser!!.name,
                userName = account.streamUser!!.userName,
                password = account.streamUser!!.password,
                loginState = account.streamUser!!.loginState,
                session = account.streamUser!!.session,
                userPrefId = account.streamUser!!.userPrefId,
                userVersionTag = account.streamUser!!.hashCode().toLong()
            )
        }

        /**
         * True when the current time in milliseconds is past the stored session value. For
         * example, a stored 1000 with a current time of 2000 gives true. With nothing stored the
         * value is 0, so the result is true.
         */
        fun authUserSession(
            context: Context,

            ): Boolean {
            return System.currentTimeMillis() > checkUserSession(context = context)
        }

    }
}
