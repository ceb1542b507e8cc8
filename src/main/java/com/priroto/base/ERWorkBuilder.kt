/*
 * Wraps WorkManager in a fluent builder that schedules, cancels and observes one piece of work
 * identified by workId. Callers must chain setContext before setWorkManager and set constraints
 * before setRequest, since reading a lateinit field before assignment throws. workId must be a
 * UUID string, because every use goes through UUID.fromString. build then returns the LiveData of
 * WorkInfo for that same id.
 */
package com.priroto.base

import android.content.Context
import android.net.NetworkRequest
import androidx.work.Constraints
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.WorkManager
import java.util.UUID

class ERWorkBuilder {

    lateinit var context: Context

    lateinit var operation: Operation

    lateinit var constraints: Constraints
    /**
     * Parsed by UUID.fromString at each use, so a value that is not a UUID string throws
     * IllegalArgumentException.
     */
    var workId: String = ""
    var username : String = ""
    lateinit var workManager: WorkManager

    fun setUsername (username: String) : ERWorkBuilder{
        this.username = username
        return this
    }

    fun setContext (context: Context) : ERWorkBuilder{
        this.context = context
        return this
    }

    fun setWorkId(workId: String) : ERWorkBuilder{
        this.workId = workId
        return this
    }

    /*
        action selects the constraint: 0 requires charging, 1 a network type,
        2 a network request with a network type, 3 battery not low.
        Any other action leaves the constraints unchanged.
    */
    fun setConstraints(constraint: Any, constraint2: Any? = null, action: Int = 0) : ERWorkBuilder{

        // Each call builds a new Constraints object, so only the constraint from the last call
        // applies. The casts throw if the argument types don't match the action, and action 2 also
        // needs a non-null constraint2.
        when(action){

            0 -> {
                constraints = Constraints.Builder()
                    .setRequiresCharging(
                        constraint as Boolean
                    )
                    .build()
            }

            1 -> {
                constraints = Constraints.Builder()
                    .setRequiredNetworkType(
                        constraint as NetworkType
                    )
                    .build()
            }

            2 -> {
                constraints = Constraints.Builder()
                    .setRequiredNetworkRequest(
                       constraint as NetworkRequest, constraint2 as NetworkType
                    )
                    .build()
            }

            3 ->{
                constraints = Constraints.Builder()
                    .setRequiresBatteryNotLow(
                        constraint as Boolean
                    )
                    .build()
            }
        }
        return this
    }

    fun setWorkManager(): ERWorkBuilder {
        workManager = WorkManager.getInstance(this.context)
        return this
    }

    fun setCloseWorkRequest(): ERWorkBuilder {
        // Cancels the work with the UUID parsed from workId, the same id that setRequest gives its
        // request.
        workManager.cancelWorkById(UUID.fromString(workId))
        return this
    }

    /*
        Only action 0 is handled: it enqueues a one-time request for worker W
        with the current constraints and workId.
    */
    inline fun <reified W : ListenableWorker> setRequest(action: Int = 0): ERWorkBuilder {

        if (action == 0) {
            // setId pins the request to workId, which lets build and setCloseWorkRequest find it
            // later; reified W supplies the worker class at the call site.
            operation = workManager.enqueue(
                OneTimeWorkRequest.Builder(W::class.java)
                    .setConstraints(
                        constraints
                    )
                    .setId(
                        UUID.fromString(workId)
                    )
                    .build()
            )
        }

        return this
    }

    fun build() = workManager.getWorkInfoByIdLiveData(
        UUID.fromString(workId)
    )
}
