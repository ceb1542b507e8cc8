/*
 * A WorkManager coroutine worker. doWork hands its Context to a new UserAccountWorkRequest and
 * returns that request's fetchAllUserAccounts result unchanged.
 */
package com.priroto.base

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * Fetches all user accounts.
 */

class Worker1(private val context: Context, workerParameters: WorkerParameters):

    CoroutineWorker( context, workerParameters ) {
    override suspend fun doWork(): Result {
        Log.e("doWork", "userAccountWorker is called.")
        return UserAccountWorkRequest(context = context).fetchAllUserAccounts()
    }
}
