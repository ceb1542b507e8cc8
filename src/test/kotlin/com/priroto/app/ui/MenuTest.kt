/*
 * Signs in as ann, opens three screens from the menu list, each checked by one text it shows, then
 * switches on the first notification option and answers the permission request by hand. The answer
 * is checked by reading the stored preferences back from the database.
 */
package com.priroto.app.ui

import android.Manifest
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.priroto.AppTestRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class MenuTest {

    @get:Rule
    val app = AppTestRule()
    private val compose = app.compose

    /**
     * Each call goes through the menu list again, so it works from whatever screen the previous
     * card opened.
     */
    private fun open(card: String, shows: String) {
        compose.onNodeWithContentDescription("Menu list section").performClick()
        compose.onNodeWithText(card).performClick()
        compose.onNodeWithText(shows).assertExists()
    }

    @Test
    fun menuCardsOpenTheirScreensAndANotificationOptionAsksForPermissions() {
        app.addAnn()
        app.signIn()
        app.signedIn()

        open("Profile", "Logout")
        open("Setup Centre", "Site management")
        open("Notifications Centre", "App notifications")

        // The first option on: the app asks for its permissions with code 21; the system grants
        // notifications only, and the answer is stored as the user's preferences.
        compose.onAllNodes(isToggleable())[0].performClick()
        compose.waitForIdle()
        // Robolectric records the last permission request; its code and permission list are reused
        // below.
        val request = shadowOf(compose.activity).lastRequestedPermission
        assertEquals(21, request.requestCode)
        // Only POST_NOTIFICATIONS is granted, so any other requested permission comes back denied.
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        compose.runOnUiThread {
            // Robolectric does not answer the request itself, so the result is delivered on the UI
            // thread with grant codes from checkSelfPermission, as the system would.
            compose.activity.onRequestPermissionsResult(21, request.requestedPermissions,
                request.requestedPermissions.map { compose.activity.checkSelfPermission(it) }.toIntArray())
        }
        // Saving happens off the test thread, so the database is polled until some stored
        // preference has notifPermission set.
        compose.waitUntil(5_000) { app.db { getStreamUserPref().any { it.notifPermission } } }
        val stored = app.db { getStreamUserPref().last() }
        assertEquals("ann", stored.userName)
        // The map must hold exactly this one entry.
        assertEquals(mapOf(3 to true), stored.appNotifications)
    }
}
