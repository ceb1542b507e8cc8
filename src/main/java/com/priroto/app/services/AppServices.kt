package com.priroto.app.services

import android.content.Context
import android.util.Log
import com.priroto.R
import com.priroto.base.NotificationService
import com.priroto.base.Status
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class AppServices : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Log.i("AppServices", "onMessageReceived is called.")
        super.onMessageReceived(message)

        // Reads the key "userPreferences" from the "userPreferences" file; when the key is absent,
        // the notif0 label is used as the channel id.
        val cid = getUsernameSession(
            context = applicationContext,
            item = Status.Status.NotificationLabel.notif0,
            name = "userPreferences"
        )

        Log.e("AppServices", "AppServices val is: ${message.data}")
        // A notification is built for every message; for data-only messages the title and body are
        // null, and a null lookup gives an empty channel id.
        NotificationService(
            applicationContext
        ).setChannelId(
            cid = cid ?: ""
        )
            .setNotificationTitle(
                title = message.notification?.title
            )
            .setNotificationBody(
                body = message.notification?.body
            )
            .setNotificationVisible()
            .setNotificationIcon(R.drawable.easy_report_icon)
            .setNotificationCancel()
            .setActions(type = "type", message.data["type"] ?: "")
            .build()

    }

    /**
     * name is the key looked up, not the file, which is always "userPreferences"; item is returned
     * when the key is missing.
     */
    private fun getUsernameSession(context: Context, item: String = "", name: String = "login_user"): String? {
        Log.i("permissionWorkerDele_getUsernameSession", "getUsernameSession is called.")
        val accPref = "userPreferences"
        return context
            .getSharedPreferences(accPref, Context.MODE_PRIVATE)
            .getString(name, item)
    }

}
