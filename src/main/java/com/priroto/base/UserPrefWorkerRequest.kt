/*
 * Reports the device's current permission state to a backend, first as a user preference record
 * and then as a transaction queue entry, and returns a WorkManager result. uploadUserPrefs drives
 * the whole flow. It reads ids from the userPreferences shared preferences file through sharedPref
 * and getUsernameSession, and checks five permissions into notification and location maps. It then
 * registers the notification labels as messaging topics, builds a UserPrefScaffold with
 * setUserPrefScaffold and a queue entry from it with setTransactionQue, and uploads both through
 * netImpl. The result is success only when both uploads report the success code, and retry
 * otherwise.
 */
package com.priroto.base

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.util.Log
import androidx.work.ListenableWorker
import com.priroto.base.Status.Status.NotificationLabel
import com.priroto.data.PriroToResponses.ClientTransactionQueueScaffold
import com.priroto.data.PriroToResponses.UserPrefScaffold
import com.priroto.data.UserPreferences
import com.priroto.util.PriroToDAO
import com.priroto.util.PriroToDatabase
import com.priroto.util.PriroToNetworkAPI
import java.util.Calendar

class UserPrefWorkerRequest(private val context: Context) {

    val netImpl: PriroToNetworkAPI = PriroToNetworkAPI.createNetworkInstance()
    val reportDAO: PriroToDAO = PriroToDatabase.getInstance(context).reportDAO
    /**
     * Captured once, when the object is built. setUserPref dates records with this value, while
     * setTransactionQue reads the clock again on each call, so on a long-lived instance the two
     * stamps differ.
     */
    val sysDate: Long = Calendar.getInstance().timeInMillis

    /**
     * Never returns failure. An exception in the body and a non-success response code both end in
     * retry, so WorkManager reschedules until both uploads succeed.
     */
    suspend fun  uploadUserPrefs(): ListenableWorker.Result {

        try{

            // Key for the client id in the userPreferences file. It is read first, with the
            // instance hash code as fallback, and written back after the permission checks.
            val pid = "pid"
            //Use the uid stored under pid; the instance hash code only when none is stored yet
            val uid = sharedPref(context = context, value = this.hashCode().toString(), key = pid, storage = 1).toString()
            // A stored username that does not parse as a Long makes the toLong in the next
            // statement throw, which lands in the catch and returns retry.
            val username = getUsernameSession(context = context)

            //retrieve existing user pref
            val existingUserPrefs = reportDAO.getAllUserPref().firstOrNull { i -> i.streamUserPref?.clientUID == username!!.toLong() }

            // Keys are NotificationLabel values and later become messaging topics.
            // POST_NOTIFICATIONS is always either granted or denied, so the two maps always end up
            // with the same three and two keys, and only their true or false values follow the
            // permission.
            var appNotificationTypes: MutableMap<String, Boolean> = mutableMapOf()

            var generalNotificationTypes: MutableMap<String, Boolean> = mutableMapOf()

            // Holds only the fine and coarse location entries, with PERMISSION_GRANTED (0) or
            // PERMISSION_DENIED (-1) as values. Background location is checked but never recorded.
            val locationTypes: MutableMap<String, Int> = mutableMapOf()

            // Each location branch overwrites this flag, and coarse is checked after fine, so
            // coarse decides. For example, fine granted with coarse denied leaves it false.
            var isLocationPermitted = false
            var isNotificationPermitted = false

            var result: Int


            // Order matters for the location flag. WRITE_EXTERNAL_STORAGE and
            // ACCESS_BACKGROUND_LOCATION only reach the logging in the branches below.
            for (permission in arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)){

                result = context.checkSelfPermission(permission)

                when(result){

                    PackageManager.PERMISSION_GRANTED -> {
                        Log.wtf("UserPrefWorkerRequest", "PERMISSION_GRANTED")
                        when(permission){
                            Manifest.permission.POST_NOTIFICATIONS -> {
                                Log.wtf("UserPrefWorkerRequest", "permission-POST_NOTIFICATIONS")
                                isNotificationPermitted = true

                                val auxAppNotificationTypes: MutableMap<String, Boolean> = mutableMapOf(
                                    NotificationLabel.notif0 to true,
                                    NotificationLabel.notif1 to true,
                                    NotificationLabel.notif2 to true,
                                )

                                val auxGeneralNotificationTypes: MutableMap<String, Boolean> = mutableMapOf(
                                    NotificationLabel.notif3 to true,
                                    NotificationLabel.notif4 to true,
                                )

                                appNotificationTypes.putAll(auxAppNotificationTypes)
                                generalNotificationTypes.putAll(auxGeneralNotificationTypes)
                            }

                            Manifest.permission.ACCESS_FINE_LOCATION -> {
                                Log.wtf("UserPrefWorkerRequest", "permission-ACCESS_FINE_LOCATION")
                                locationTypes[Manifest.permission.ACCESS_FINE_LOCATION] = PackageManager.PERMISSION_GRANTED
                                isLocationPermitted = true
                            }

                            Manifest.permission.ACCESS_COARSE_LOCATION -> {
                                Log.wtf("UserPrefWorkerRequest", "permission-ACCESS_COARSE_LOCATION")
                                locationTypes[Manifest.permission.ACCESS_COARSE_LOCATION] = PackageManager.PERMISSION_GRANTED
                                isLocationPermitted = true
                            }
                        }
                    }
                    PackageManager.PERMISSION_DENIED -> {
                        Log.wtf("UserPrefWorkerRequest", "PERMISSION_DENIED")
                        when(permission){
                            Manifest.permission.POST_NOTIFICATIONS -> {
                                Log.wtf("UserPrefWorkerRequest", "permission_DENIED-POST_NOTIFICATIONS")

                                isNotificationPermitted = false

                                val auxAppNotificationTypes: MutableMap<String, Boolean> = mutableMapOf(
                                    NotificationLabel.notif0 to false,
                                    NotificationLabel.notif1 to false,
                                    NotificationLabel.notif2 to false,
                                )

                                val auxGeneralNotificationTypes: MutableMap<String, Boolean> = mutableMapOf(
                                    NotificationLabel.notif3 to false,
                                    NotificationLabel.notif4 to false,
                                )

                                appNotificationTypes.putAll(auxAppNotificationTypes)
                                generalNotificationTypes.putAll(auxGeneralNotificationTypes)
                            }

                            Manifest.permission.ACCESS_FINE_LOCATION -> {
                                Log.wtf("UserPrefWorkerRequest", "permission_DENIED-ACCESS_FINE_LOCATION")
                                locationTypes[Manifest.permission.ACCESS_FINE_LOCATION] = PackageManager.PERMISSION_DENIED
                                isLocationPermitted = false
                            }

                            Manifest.permission.ACCESS_COARSE_LOCATION -> {
                                Log.wtf("UserPrefWorkerRequest", "permission_DENIED-ACCESS_COARSE_LOCATION")
                                locationTypes[Manifest.permission.ACCESS_COARSE_LOCATION] = PackageManager.PERMISSION_DENIED
                                isLocationPermitted = false
                            }
                        }
                    }
                }
            }

            //Store uid under pid in shared preferences
            sharedPref(context = context, value = uid, key = pid)
            // Reads back the value just written, so cid equals uid. apply updates the in-memory
            // preferences at once, so this read sees the new value. For example, with nothing
            // stored and a hash code of 12345, uid and cid are both "12345" and clientUID becomes
            // 12345L.
            val cid = sharedPref(context = context, value = uid, key = pid, storage = 1).toString()
            // Topics are the union of both key sets, which always yields all five
            // NotificationLabel values whatever the permission. The returned token is sent as
            // userk.
            val messagingService = PriroToMessagingService.setToken(topics = (appNotificationTypes.keys + generalNotificationTypes.keys))
            Log.wtf("UserPrefWorkerRequest", "cid is: $cid")

            //build user preferences
            val userPref = setUserPrefScaffold(
                                    setNotifPerm = isNotificationPermitted, setLocTypePerm = locationTypes,

                                    appNotifications = appNotificationTypes, generalNotifications = generalNotificationTypes,

                                    setLocPerm = isLocationPermitted, context = context,
                                    clientUID = cid.trim().toLong(), userk = messagingService.token.toString())

            Log.wtf("UserPrefWorkerRequest", "userPref is: $userPref")

            //call API
            val prefResponse = netImpl.uploadUserPref(pref = userPref)
            // Built from the same userPref, so its userPrefUID matches userPrefVersionTag. This
            // upload runs even when the preference upload returned a non-success code.
            val queueResponse = netImpl.uploadTransactionQue(que = setTransactionQue(userPref))

            if(prefResponse.code == Status.Status.Success.STATUS_CODE && queueResponse.code == Status.Status.Success.STATUS_CODE){
                return ListenableWorker.Result.success()
            }

        }

        catch (e: Exception){
            Log.e("UserPrefWorkerRequest", "Something happened we can't proceed. Cause: ${e.cause}; Message: ${e.message}.")
            return ListenableWorker.Result.retry()
        }

        return ListenableWorker.Result.retry()
    }
    /**
     * Returns the login_user entry of the userPreferences file, or item when the key is absent.
     */
    private fun getUsernameSession(
        context: Context,
        item: String = "",
        name: String = "login_user"

    ): String? {
        Log.i("permissionWorkerDele_getUsernameSession", "getUsernameSession is called.")
        val accPref: String = "userPreferences"
        val pref: SharedPreferences = context.getSharedPreferences(accPref, Context.MODE_PRIVATE)
        return pref.getString(name, item)
    }

    /**
     * Links the queue entry to the scaffold through clientUID and userPrefVersionTag, uses the
     * string form of clientUID as userAccountUID, and stamps the current clock time.
     */
    fun setTransactionQue(item: UserPrefScaffold): ClientTransactionQueueScaffold {

        Log.i("", "setTransactionQueAll is called.")

        lateinit var clientTransactionQueue: ClientTransactionQueueScaffold

        try {
            Log.i("", "setTransactionQueAll - SetTransactionQue for User registration")
            val sysDate = Calendar.getInstance().timeInMillis

            clientTransactionQueue = ClientTransactionQueueScaffold(
                clientUID = item.clientUID,
                subsidiaryUID = null,
                supervisorUID = null,
                deployUID = null,
                reportUID = null,
                userPrefUID = item.userPrefVersionTag,
                userAccountUID = item.clientUID.toString(),
                transactionDate = sysDate,
            )
        }
        catch (e: Exception){
            Log.e("", "setTransactionQueAll error. Cause: ${e.cause}; Message: ${e.message}")
        }

        // If the constructor call threw, the catch only logs. Reading the unassigned lateinit here
        // then throws UninitializedPropertyAccessException to the caller, which uploadUserPrefs
        // turns into retry.
        return clientTransactionQueue
    }

    /**
     * Wraps a scaffold in a UserPreferences entity dated with the construction-time sysDate, not
     * the time of this call.
     */
    private fun setUserPref(
        pref: UserPrefScaffold

    ): UserPreferences{

        Log.i("UserPrefWorkerRequest", "setUserPref is called.")
        return UserPreferences(
            streamUserPref = pref,
            date1 = sysDate,
        )
    }

    /**
     * Type 0 builds the full scaffold with both notification maps. Type 1 leaves them out and
     * derives the tag from location data and clientUID only. Any other type leaves pref
     * unassigned, so the return throws.
     */
    private fun setUserPrefScaffold(
        type: Int = 0,

        setNotifPerm: Boolean = true,
        setLocTypePerm: Map<String, Int> = mutableMapOf(),
        appNotifications: Map<String, Boolean> = emptyMap(),
        generalNotifications: Map<String, Boolean> = emptyMap(),
        setLocPerm: Boolean = false,
        context: Context,
        clientUID: Long,
        userk: String

    ): UserPrefScaffold {

        Log.i("UserPrefWorkerRequest", "setUserPrefScaffold is called.")
        lateinit var pref: UserPrefScaffold

        when(type){
            // The tag sums hash codes, and each parenthesized group is added as an Int that can
            // wrap before widening to Long. For example, clientUID 5 hashes to 5, true to 1231,
            // false to 1237 and an empty map to 0, so notifications on and location off give (1231
            // + 5) + (1237 + 0 + 5) = 2478. Equal inputs always give equal tags, but distinct
            // inputs can collide.
            0 ->
                pref = UserPrefScaffold(
                    clientUID = clientUID,
                    notificationPermission = setNotifPerm,
                    notificationTypePermission = appNotifications,
                    generalNotificationTypePermission = generalNotifications,
                    locationPermission = setLocPerm,
                    locationTypePermission = setLocTypePerm,
                    userk = userk,
                    userPrefVersionTag = (setNotifPerm.hashCode() + clientUID.hashCode()).toLong() + (setLocPerm.hashCode() + setLocTypePerm.hashCode() + clientUID.hashCode()),
                )

            1 -> pref = UserPrefScaffold(

                clientUID = clientUID,
                notificationPermission = setNotifPerm,
                locationPermission = setLocPerm,
                locationTypePermission = setLocTypePerm,
                userk = userk,
                userPrefVersionTag = (setLocPerm.hashCode() + setLocTypePerm.hashCode() + clientUID.hashCode()).toLong(),

            )
        }
        return pref
    }

    /**
     * storage 0 writes value under key and returns true. storage 1 reads key, with value as the
     * fallback. Any other storage value does nothing and returns null.
     */
    private fun sharedPref(
        context: Context,
        spref: String = "userPreferences",
        value: String,
        key: String,
        storage: Int = 0
    ): Any? {

        Log.i("UserPrefWorkerRequest", "sharedPref is called.")
        var set: Any? = null

        val pref: SharedPreferences = context.getSharedPreferences(spref, Context.MODE_PRIVATE)

        when(storage){

            0 -> {
                val editor: SharedPreferences.Editor = pref.edit()

                editor.putString(key, value)
                editor.apply()
                set = true
            }

            1 -> set = pref.getString(key, value)
        }

        return set
    }
}
