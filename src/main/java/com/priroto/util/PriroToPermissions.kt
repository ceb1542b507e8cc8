/*
 * Handles the answer to permission request code 21. It records which of four location and
 * notification permissions are granted, then saves that map through the view model as the
 * signed-in user's preferences.
 */
package com.priroto.util

import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import com.priroto.base.MainActivity
import com.priroto.model.MainActivityViewModel

class PriroToPermissions(
    private val activity: MainActivity,
    private val viewModel: MainActivityViewModel) : ActivityCompat.OnRequestPermissionsResultCallback{


    /**
     * Only request code 21 is handled; any other code does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

        // The keys index the permissions: 0 coarse, 1 fine, 2 background location, 3
        // notifications. A key is added only when its permission is granted, so a denied one is
        // absent rather than false.
        val grantedPermissions = mutableMapOf<Int, Boolean>()

            when(requestCode)
            {
                /**
                 * Permissions request transaction code
                 * */
                21 -> {

                    // The grant state comes from checkSelfPermission at this moment, not from
                    // grantResults, and permissions outside the four listed are skipped. Example:
                    // coarse and notifications granted, fine denied gives {0=true, 3=true}.
                    for (permission in permissions){
                        when(permission){
                            "android.permission.ACCESS_COARSE_LOCATION" -> {
                                if (activity.checkSelfPermission(permission)
                                    == PackageManager.PERMISSION_GRANTED){
                                    grantedPermissions[0] = true
                                }
                            }
                            "android.permission.ACCESS_FINE_LOCATION" -> {
                                if (activity.checkSelfPermission(permission)
                                    == PackageManager.PERMISSION_GRANTED){
                                    grantedPermissions[1] = true
                                }
                            }
                            "android.permission.ACCESS_BACKGROUND_LOCATION" -> {
                                if (activity.checkSelfPermission(permission)
                                    == PackageManager.PERMISSION_GRANTED){
                                    grantedPermissions[2] = true
                                }
                            }
                            "android.permission.POST_NOTIFICATIONS" -> {
                                if (activity.checkSelfPermission(permission)
                                    == PackageManager.PERMISSION_GRANTED){
                                    // Key 3 also sets notifPermission below, which is false
                                    // whenever the key is absent; a missing session username is
                                    // passed as an empty string.
                                    grantedPermissions[3] = true
                                }
                            }
                        }
                    }
                    // The answer is stored as the signed-in user's preferences.
                    viewModel.updatePreferences(viewModel.initUserPref(
                        userName = viewModel.getUsernameSession(activity) ?: "",
                        notifPermission = grantedPermissions[3] == true, appNotifications = grantedPermissions))
                }
            }
    }

}
