/*
 * Drives account creation, sign-in and the profile through the UI against ReportServer, a fresh
 * database and a fresh server per test. Uploads are watched through server.items: "streamUser"
 * holds the uploaded account and a "transactionQueue" entry is taken as the sign that the app
 * marked it uploaded. The cases cover an accepted upload, a refused one, one sent to a stopped
 * server, local validation with offline refusal, and a password change.
 */
package com.priroto.app.ui

import android.net.ConnectivityManager
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonParser
import com.priroto.AppTestRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// A phone-sized screen: the create-account form is taller than Robolectric's default one.
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class AccountsTest {

    @get:Rule
    val app = AppTestRule()
    private val compose = app.compose
    private val server = app.server

    /**
     * Substring matching lets a longer message that contains the text count; the wait gives up
     * after AppTestRule's default of 10 seconds.
     */
    private fun shows(text: String) = app.shows(text, substring = true)

    private fun createAccount(vararg values: String) {
        compose.onNodeWithText("Create account").performClick()
        values.forEachIndexed { i, value -> app.fields()[i].performTextReplacement(value) }
        compose.onNodeWithText("I have read", substring = true).performClick()
        compose.onNodeWithText("Create account").performClick()
        app.settle()
    }

    @Test
    fun createdAccountIsUploadedAndSignsIn() {
        createAccount("Ann Example", "ann", "secret1", "secret1")
        shows("Go to sign in")
        compose.onNodeWithText("Go to sign in").performClick()
        // Uploads run in the background, so the server is polled for up to 5 seconds before its
        // content is read.
        compose.waitUntil(5_000) { server.items("streamUser").isNotEmpty() }
        val uploaded = server.items("streamUser").single()
        assertEquals("ann", uploaded.get("userName").asString)
        // The password travels as the String hashCode of "secret1" widened to Long, the same form
        // AppTestRule uses for "pw".
        assertEquals("secret1".hashCode().toLong(), uploaded.get("password").asLong)
        // The queue entry is what the refusal test expects to stay absent; here its arrival
        // confirms the accepted path.
        compose.waitUntil(5_000) { server.items("transactionQueue").isNotEmpty() }

        app.signIn("ann", "secret1")
        shows("Menu")
    }

    // The server refuses a user name it holds already: no queue entry marks the account as uploaded.
    @Test
    fun anAccountTheServerRefusesIsNotMarkedAsUploaded() {
        // The server already holds "ann" before the app tries to upload it.
        server.add("streamUser", JsonParser.parseString("""{"name":"Ann Other","userName":"ann","password":1}""").asJsonObject)
        createAccount("Ann Example", "ann", "secret1", "secret1")
        shows("Go to sign in")
        compose.onNodeWithText("Go to sign in").performClick()
        // waitUntil throws on timeout, so runCatching turns "no entry within 3 seconds" into
        // false.
        val marked = runCatching { compose.waitUntil(3_000) { server.items("transactionQueue").isNotEmpty() } }.isSuccess
        assertFalse(marked)
    }

    // The server goes down and the system reports no change: the failed upload must not crash the app.
    @Test
    fun anUploadThatFailsWhileTheAppIsOnlineDoesNotCrashIt() {
        // Stopped before the form is used, with no network callback fired, so the app still treats
        // itself as online.
        server.stop()
        createAccount("Ann Example", "ann", "secret1", "secret1")
        shows("Go to sign in")
        compose.onNodeWithText("Go to sign in").performClick()
        // A fixed pause gives the failing upload time to run before the sign-in checks that the
        // app is still alive.
        Thread.sleep(2_000)
        app.signIn("ann", "secret1")
        shows("Menu")
    }

    @Test
    fun wrongPasswordAndMismatchedPasswordsShowTheReasonAndOfflineCreatesNothing() {
        app.addAnn()
        // addAnn stores the hash of "pw", so "wrong" fails.
        app.signIn("ann", "wrong")
        shows("User not found!")
        compose.onNodeWithText("OK").performClick()

        // "secret1" and "secret2" differ, so the mismatch message shows and nothing is stored.
        createAccount("Bob Example", "bob", "secret1", "secret2")
        shows("Password don't match.")
        Espresso.pressBack()  // closes the error dialog

        // The server goes away: the app learns it at the next network change.
        server.stop()
        val connectivity = compose.activity.getSystemService(ConnectivityManager::class.java)!!
        // Each registered callback gets onLost for the active network, the event through which the
        // app sees it has gone offline.
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
        // Index 3 is the confirmation field; matching it to "secret1" leaves only the lost network
        // to block creation.
        app.fields()[3].performTextReplacement("secret1")
        compose.onNodeWithText("Create account").performClick()
        app.settle()
        shows("No internet!")
        // The one account is ann from addAnn; bob was never stored.
        assertEquals(1, app.db { getUserAcc().size })
    }

    @Test
    fun profileShowsTheUserAndAChangedPasswordIsTheOneTheNextSignInTakes() {
        app.addAnn()
        app.signIn()
        app.signedIn()
        compose.onNodeWithContentDescription("Icon for user profile").performClick()
        compose.onNodeWithText("ann").assertExists()

        // The field is found by its "Change Password" text and the new password is typed into it.
        compose.onNode(hasSetTextAction() and hasText("Change Password")).performTextInput("newpw")
        compose.onNodeWithText("Submit").performClick()
        compose.onNodeWithText("Logout").performClick()
        // After Logout the bottom menu is gone, so the sign-in screen is back.
        compose.onNodeWithText("Menu").assertDoesNotExist()

        app.signIn()
        // The old password "pw" is refused once the change is stored.
        shows("User not found!")
        compose.onNodeWithText("OK").performClick()
        app.signIn("ann", "newpw")
        shows("Menu")
    }
}
