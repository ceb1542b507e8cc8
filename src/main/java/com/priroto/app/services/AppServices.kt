/*
 * Handles incoming Firebase Cloud Messaging pushes. For each message it reads a channel id from
 * the app's private preferences. It then passes the notification's title and body and the data
 * payload's "type" entry into a chained NotificationService builder, finished by build. New tokens
 * go straight to the superclass and are not stored here.
 */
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

        // Looks up the key "userPreferences" inside the preferences file of the same name; when
        // that key is absent, the Status label is used as the channel id.
        val channelId = readPreference(
            context = applicationContext,
            defaultValue = Status.Status.NotificationLabel.notif0,
            key = "userPreferences"
        )

        Log.e("AppServices", "AppServices val is: ${message.data}")
        // Title and body can be null when the message carries only data; a missing "type" entry
        // becomes an empty string.
        NotificationService(
            applicationContext
        ).setChannelId(
            cid = channelId ?: ""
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
     * key is looked up in the file "userPreferences"; defaultValue is returned when the key is
     * missing.
     */
    private fun readPreference(context: Context, defaultValue: String = "", key: String = "login_user"): String? {
        Log.i("AppServices", "readPreference is called.")
        val accPref = "userPreferences"
        return context
            .getSharedPreferences(accPref, Context.MODE_PRIVATE)
            .getString(key, defaultValue)
    }

}
