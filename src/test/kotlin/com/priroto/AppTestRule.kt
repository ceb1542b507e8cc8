package com.priroto

import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.priroto.base.MainActivity
import com.priroto.data.PriroToResponses.UserPrefScaffold
import com.priroto.data.PriroToResponses.UserScaffold
import com.priroto.data.UserAccount
import com.priroto.data.UserPreferences
import com.priroto.stubs.ReportServer
import com.priroto.util.PriroToDAO
import com.priroto.util.PriroToDatabase
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The app as the tests run it: the report server's stand-in on 127.0.0.1 (the app points at it), a fresh
 * database, [setUp] (by default the host's part: the manifest's startup provider, which initializes
 * WorkManager), then MainActivity launched by [compose]. [tearDown] runs before the server stops.
 */
class AppTestRule(
    private val setUp: () -> Unit = { Robolectric.setupContentProvider(InitializationProvider::class.java, "com.priroto.androidx-startup") },
    private val tearDown: () -> Unit = {},
) : TestRule {

    val server = ReportServer()
    val compose = createAndroidComposeRule<MainActivity>()

    override fun apply(base: Statement, description: Description): Statement = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            PriroToDatabase.INSTANCE = null
            System.setProperty("priroto.server", server.start())
            setUp()
        }
        override fun after() {
            tearDown()
            server.stop()
            PriroToDatabase.INSTANCE = null
        }
    }).around(compose).apply(base, description)

    fun <T> db(read: suspend PriroToDAO.() -> T): T {
        val dao = PriroToDatabase.getInstance(ApplicationProvider.getApplicationContext()).reportDAO
        return runBlocking(Dispatchers.IO) { dao.read() }
    }

    // An account "ann" with the password "pw", as if created earlier.
    fun addAnn() = db {
        insertUsrAcc(UserAccount(streamUser = UserScaffold("Ann", "ann", "pw".hashCode().toLong(), false), dateCreated = 1L))
        insertUserPrefer(UserPreferences(streamUserPref = UserPrefScaffold(userName = "ann"), dateCreated = 1L))
    }

    fun fields() = compose.onAllNodes(hasSetTextAction())

    fun settle(seconds: Long = 3) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    fun shows(text: String, substring: Boolean = false, timeoutMillis: Long = 10_000) = compose.waitUntil(timeoutMillis) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    // On the sign-in screen: the two fields, Submit.
    fun signIn(username: String = "ann", passwd: String = "pw") {
        fields()[0].performTextReplacement(username)
        fields()[1].performTextReplacement(passwd)
        compose.onNodeWithText("Submit").performClick()
        compose.waitForIdle()
        settle()
    }

    // Signed in: the bottom menu shows at once, the dashboard opens two seconds later, then the
    // network permission dialog is dismissed.
    fun signedIn(timeoutMillis: Long = 10_000) {
        shows("Menu", timeoutMillis = timeoutMillis)
        settle()
        compose.onNodeWithText("Cancel").performClick()
    }
}
