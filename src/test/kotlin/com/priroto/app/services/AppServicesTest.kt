/*
 * Feeds AppServices one push message and checks what it posted: exactly one notification with the
 * message's title and body, a registered channel, and a tap intent that opens MainActivity with
 * the message's "type" extra.
 */
package com.priroto.app.services

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.priroto.base.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppServicesTest {

    @Test
    fun pushMessageShowsNotification() {
        // The gcm.n. keys fill the message's notification part, with the e flag set to "1" marking
        // it as one; "type" is an ordinary data entry.
        val message = RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Report Uploaded")
            putString("gcm.n.body", "Wet floor at Depot")
            putString("type", "report")
        })
        // Built through Robolectric so the service's onCreate runs; the message is then handed
        // over directly, with no Firebase connection.
        Robolectric.buildService(AppServices::class.java).create().get().onMessageReceived(message)

        val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java)!!
        // single() fails the test when no notification, or more than one, was posted.
        val shown = shadowOf(manager).allNotifications.single()
        assertEquals("Report Uploaded", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Wet floor at Depot", shown.extras.getString(Notification.EXTRA_TEXT))
        assertNotNull(manager.getNotificationChannel(shown.channelId))
        // Tapping it opens MainActivity with the message's type
        val tap = shadowOf(shown.contentIntent).savedIntent
        // savedIntent is the intent inside the PendingIntent, so its target and extras are read
        // without firing it.
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        assertEquals("report", tap.getStringExtra("type"))
    }
}
