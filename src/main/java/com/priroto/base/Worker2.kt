/*
 * A WorkManager coroutine worker. doWork passes its Context to a new ReportWorkerRequest and
 * returns the result of fetchReports as its own.
 */
package com.priroto.base

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * Fetches reports for the client.
 */

class Worker2(private val context: Context, workerParameters: WorkerParameters):

    CoroutineWorker( context, workerParameters ) {

    override suspend fun doWork(): Result {
        Log.e("doWork", "reportWorker is called.")
        return ReportWorkerRequest(context = context).fetchReports()
    }
}
