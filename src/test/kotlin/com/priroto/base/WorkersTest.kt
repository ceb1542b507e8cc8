package com.priroto.base

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.close
import com.google.gson.JsonParser
import com.priroto.data.PriroToResponses.UserPrefScaffold
import com.priroto.data.PriroToResponses.UserScaffold
import com.priroto.data.UserAccount
import com.priroto.data.UserPreferences
import com.priroto.stubs.ReportServer
import com.priroto.util.PriroToDAO
import com.priroto.util.PriroToDatabase
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

// A phone-sized screen, as in the other screen tests
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class WorkersTest {

    private val server = ReportServer()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            PriroToDatabase.INSTANCE = null
            System.setProperty("priroto.server", server.start())
            // The host's part: a WorkManager of this test's app (the one the startup provider makes
            // outlives the test), and a network that is up and validated, as the workers' constraint asks
            val context = ApplicationProvider.getApplicationContext<Context>()
            WorkManagerImpl.setDelegate(WorkManagerImpl(context, Configuration.Builder().build()))
            val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            })
        }
        override fun after() {
            WorkManagerImpl.getInstance()?.close()
            WorkManagerImpl.setDelegate(null)
            server.stop()
            PriroToDatabase.INSTANCE = null
        }
    }).around(compose)

    private fun <T> db(read: suspend PriroToDAO.() -> T): T {
        val dao = PriroToDatabase.getInstance(compose.activity).reportDAO
        return runBlocking(Dispatchers.IO) { dao.read() }
    }

    private fun user(name: String, tag: Int) = JsonParser.parseString(
        """{"name":"$name","userName":"$name","password":${"pw".hashCode()},"loginState":false,"userVersionTag":$tag}""").asJsonObject

    // Enqueues the worker with the app's WorkManager and waits until it has finished
    private inline fun <reified W : ListenableWorker> run(): WorkInfo.State {
        val request = OneTimeWorkRequest.Builder(W::class.java).build()
        val workManager = WorkManager.getInstance(compose.activity)
        workManager.enqueue(request)
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            val state = workManager.getWorkInfoById(request.id).get()!!.state
            if (state.isFinished) return state
            Thread.sleep(50)
        }
        throw AssertionError("${W::class.simpleName} did not finish")
    }

    @Test
    fun signInBringsTheServersAccountsAndReportsAndLogsTheAction() {
        db {
            insertUsrAcc(UserAccount(streamUser = UserScaffold("Ann", "ann", "pw".hashCode().toLong(), false), dateCreated = 1L))
            insertUserPrefer(UserPreferences(streamUserPref = UserPrefScaffold(userName = "ann"), dateCreated = 1L))
        }
        server.add("streamUser", user("bob", 8))
        server.add("report", JsonParser.parseString(
            """{"docNo":"D1","shortDesc":"slip","reportOwner":"bob","siteId":"Depot","reportVersionTag":9}""").asJsonObject)

        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("ann")
        compose.onAllNodes(hasSetTextAction())[1].performTextReplacement("pw")
        compose.onNodeWithText("Submit").performClick()

        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            db { getAllReport().size == 1 && getUserAcc().size == 2 }
        }
        assertEquals("D1", db { getAllReport().single().streamReport?.docNo })
        assertEquals(listOf("ann", "bob"), db { getUserAcc().map { it.streamUser?.userName } })

        val day = SimpleDateFormat("ddMMyyyy", Locale.ENGLISH).format(Date())
        val log = File(compose.activity.getExternalFilesDir("logs"), "logs_$day.txt").readLines()
        assertTrue(log.toString(), log.any {
            it.matches(Regex("""\d{4}-\w{3}-\d{2} \d{2}:\d{2}:\d{2}, \[I] -> viewModel_setFragment is called\.""")) })
    }

    @Test
    fun accountsComeInWhenTheAppHasNoneThenOnlyNewOnesAndServerErrorsFail() {
        // The server holds nothing and answers each fetch with its error code
        assertEquals(WorkInfo.State.FAILED, run<Worker1>())
        assertEquals(WorkInfo.State.FAILED, run<Worker2>())

        server.add("streamUser", user("ann", 7))
        assertEquals(WorkInfo.State.SUCCEEDED, run<Worker1>())
        server.add("streamUser", user("bob", 8))
        assertEquals(WorkInfo.State.SUCCEEDED, run<Worker1>())
        assertEquals(listOf("ann", "bob"), db { getUserAcc().map { it.streamUser?.userName } })
    }
}
