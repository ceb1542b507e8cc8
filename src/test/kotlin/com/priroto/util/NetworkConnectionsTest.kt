package com.priroto.util

import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.priroto.base.MainActivity
import com.priroto.stubs.ReportServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class NetworkConnectionsTest {

    private val server = ReportServer()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            PriroToDatabase.INSTANCE = null
            System.setProperty("priroto.server", server.start())
        }
        override fun after() {
            server.stop()
            PriroToDatabase.INSTANCE = null
        }
    }).around(compose)

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun statusShowsOnlineThenOfflineWithTheWifiSettingsAction() {
        // The server answers the probe: online.
        waitForText("Connected")

        // The server goes down and the system reports the network again: the probe fails.
        server.stop()
        val cm = compose.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        waitForText("Action")
        compose.onNodeWithText("Failed to connect", substring = true).assertExists()
        compose.onNodeWithText("Connected").assertDoesNotExist()

        compose.onNodeWithText("Action").performClick()
        compose.waitForIdle()
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(compose.activity).nextStartedActivity.action)
    }
}
