/*
 * Passes permission requests straight to the activity and marks them handled, while leaving
 * activity results unhandled.
 */
package com.priroto.util

import android.app.Activity
import android.content.Intent
import androidx.core.app.ActivityCompat

class PermissionDelegate: ActivityCompat.PermissionCompatDelegate{

    override fun requestPermissions(
        activity: Activity, permissions: Array<out String>, requestCode: Int
    ): Boolean {

        activity.requestPermissions(permissions, requestCode)

        // Returning true tells ActivityCompat the request was handled, so it does not issue its
        // own request.
        return true
    }

    override fun onActivityResult(
        activity: Activity, requestCode: Int, resultCode: Int, data: Intent?
    ): Boolean {
        // Handles no activity result, so the activity's own result handling runs.
        return false
    }
}
