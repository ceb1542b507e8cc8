/*
 * Checks the connection status line: it reads online while the report server answers, then offline
 * with a Wi-Fi settings action once the server stops and a network callback forces a new probe.
 */
package com.priroto.util

import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.priroto.AppTestRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class NetworkConnectionsTest {

    @get:Rule
    val app = AppTestRule(setUp = {})
    private val compose = app.compose

    @Test
    fun statusShowsOnlineThenOfflineWithTheWifiSettingsAction() {
        // The server answers the probe: online.
        app.shows("Connected")

        // The server goes down and the system reports the network again: the probe fails.
        app.server.stop()
        val cm = compose.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The shadow keeps the callbacks the app registered. Calling onAvailable on each one
        // mimics the system reporting the network, because stopping the server alone triggers no
        // new probe.
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        app.shows("Action")
        compose.onNodeWithText("Failed to connect", substring = true).assertExists()
        compose.onNodeWithText("Connected").assertDoesNotExist()

        compose.onNodeWithText("Action").performClick()
        compose.waitForIdle()
        // nextStartedActivity returns the intent the click launched, so its action shows where the
        // button leads.
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(compose.activity).nextStartedActivity.action)
    }
}
