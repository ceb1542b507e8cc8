package com.priroto.app.ui

import android.net.ConnectivityManager
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.startup.InitializationProvider
import androidx.test.espresso.Espresso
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
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// A phone-sized screen: the create-account form is taller than Robolectric's default one.
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class AccountsTest {

    private val server = ReportServer()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            PriroToDatabase.INSTANCE = null
            System.setProperty("priroto.server", server.start())
            // The host's part: start the manifest's startup provider, which initializes WorkManager
            Robolectric.setupContentProvider(InitializationProvider::class.java, "com.priroto.androidx-startup")
        }
        override fun after() {
            server.stop()
            PriroToDatabase.INSTANCE = null
        }
    }).around(compose)

    private val dao get() = PriroToDatabase.getInstance(compose.activity).reportDAO

    // An account "ann" with the password "pw", as if created earlier.
    private fun addAnn() {
        val dao = dao
        runBlocking(Dispatchers.IO) {
            dao.insertUsrAcc(UserAccount(streamUser = UserScaffold("Ann", "ann", "pw".hashCode().toLong(), false), dateCreated = 1L))
            dao.insertUserPrefer(UserPreferences(streamUserPref = UserPrefScaffold(userName = "ann"), dateCreated = 1L))
        }
    }

    private fun fields() = compose.onAllNodes(hasSetTextAction())

    private fun shows(text: String) {
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun signIn(username: String, passwd: String) {
        fields()[0].performTextReplacement(username)
        fields()[1].performTextReplacement(passwd)
        compose.onNodeWithText("Submit").performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    // Signed in: the bottom menu shows at once, the dashboard opens two seconds later.
    private fun signedIn() {
        shows("Menu")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    private fun createAccount(vararg values: String) {
        compose.onNodeWithText("Create account").performClick()
        values.forEachIndexed { i, value -> fields()[i].performTextReplacement(value) }
        compose.onNodeWithText("I have read", substring = true).performClick()
        compose.onNodeWithText("Create account").performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    @Test
    fun createdAccountIsUploadedAndSignsIn() {
        createAccount("Ann Example", "ann", "secret1", "secret1")
        shows("Go to sign in")
        compose.onNodeWithText("Go to sign in").performClick()
        compose.waitUntil(5_000) { server.items("streamUser").isNotEmpty() }
        val uploaded = server.items("streamUser").single()
        assertEquals("ann", uploaded.get("userName").asString)
        assertEquals("secret1".hashCode().toLong(), uploaded.get("password").asLong)

        signIn("ann", "secret1")
        shows("Menu")
    }

    @Test
    fun wrongPasswordAndMismatchedPasswordsShowTheReasonAndOfflineCreatesNothing() {
        addAnn()
        signIn("ann", "wrong")
        shows("User not found!")
        compose.onNodeWithText("OK").performClick()

        createAccount("Bob Example", "bob", "secret1", "secret2")
        shows("Password don't match.")
        Espresso.pressBack()  // closes the error dialog

        // The server goes away: the app learns it at the next network change.
        server.stop()
        val connectivity = compose.activity.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
        fields()[3].performTextReplacement("secret1")
        compose.onNodeWithText("Create account").performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        shows("No internet!")
        val dao = dao
        assertEquals(1, runBlocking(Dispatchers.IO) { dao.getUserAcc().size })
    }

    @Test
    fun profileShowsTheUserAndAChangedPasswordIsTheOneTheNextSignInTakes() {
        addAnn()
        signIn("ann", "pw")
        signedIn()
        compose.onNodeWithText("Cancel").performClick()  // the network permission dialog
        compose.onNodeWithContentDescription("Icon for user profile").performClick()
        compose.onNodeWithText("ann").assertExists()

        compose.onNode(hasSetTextAction() and hasText("Change Password")).performTextInput("newpw")
        compose.onNodeWithText("Submit").performClick()
        compose.onNodeWithText("Logout").performClick()
        compose.onNodeWithText("Menu").assertDoesNotExist()

        signIn("ann", "pw")
        shows("User not found!")
        compose.onNodeWithText("OK").performClick()
        signIn("ann", "newpw")
        shows("Menu")
    }
}
