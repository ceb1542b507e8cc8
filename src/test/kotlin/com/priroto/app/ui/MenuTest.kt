package com.priroto.app.ui

import android.Manifest
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.priroto.base.MainActivity
import com.priroto.data.PriroToResponses.UserPrefScaffold
import com.priroto.data.PriroToResponses.UserScaffold
import com.priroto.data.UserAccount
import com.priroto.data.UserPreferences
import com.priroto.stubs.ReportServer
import com.priroto.util.PriroToDatabase
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class MenuTest {

    private val server = ReportServer()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            PriroToDatabase.INSTANCE = null
            // The host's part: start the manifest's startup provider, which initializes WorkManager
            Robolectric.setupContentProvider(InitializationProvider::class.java, "com.priroto.androidx-startup")
            System.setProperty("priroto.server", server.start())
        }
        override fun after() {
            server.stop()
            PriroToDatabase.INSTANCE = null
        }
    }).around(compose)

    private val dao get() = PriroToDatabase.getInstance(ApplicationProvider.getApplicationContext()).reportDAO

    private fun open(card: String, shows: String) {
        compose.onNodeWithContentDescription("Menu list section").performClick()
        compose.onNodeWithText(card).performClick()
        compose.onNodeWithText(shows).assertExists()
    }

    @Test
    fun menuCardsOpenTheirScreensAndANotificationOptionAsksForPermissions() {
        runBlocking(Dispatchers.IO) {
            dao.insertUsrAcc(UserAccount(streamUser = UserScaffold("Ann", "ann", "pw".hashCode().toLong(), false), dateCreated = 1L))
            dao.insertUserPrefer(UserPreferences(streamUserPref = UserPrefScaffold(userName = "ann"), dateCreated = 1L))
        }
        compose.onNode(hasSetTextAction() and hasText("Username")).performTextInput("ann")
        compose.onNode(hasSetTextAction() and hasText("Password")).performTextInput("pw")
        compose.onNodeWithText("Submit").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Menu").fetchSemanticsNodes().isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        compose.onNodeWithText("Cancel").performClick()  // the network permission dialog

        open("Profile", "Logout")
        open("Setup Centre", "Site management")
        open("Notifications Centre", "App notifications")

        // The first option on: the app asks for its permissions with code 21; the system grants
        // notifications only, and the answer is stored as the user's preferences.
        compose.onAllNodes(isToggleable())[0].performClick()
        compose.waitForIdle()
        val request = shadowOf(compose.activity).lastRequestedPermission
        assertEquals(21, request.requestCode)
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        compose.runOnUiThread {
            compose.activity.onRequestPermissionsResult(21, request.requestedPermissions,
                request.requestedPermissions.map { compose.activity.checkSelfPermission(it) }.toIntArray())
        }
        compose.waitUntil(5_000) {
            runBlocking(Dispatchers.IO) { dao.getStreamUserPref().any { it.notifPermission } }
        }
        val stored = runBlocking(Dispatchers.IO) { dao.getStreamUserPref().last() }
        assertEquals("ann", stored.userName)
        assertEquals(mapOf(3 to true), stored.appNotifications)
    }
}
