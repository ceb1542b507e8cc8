/*
 * Drives the background workers against the in-memory report server that AppTestRule exposes. One
 * test signs in through the UI, waits for the server's account and report to reach the local
 * database, and checks that the day's log file recorded the action. The other test enqueues the
 * workers directly and checks each final WorkInfo state as the server fills. The rule's setUp
 * installs a fresh WorkManagerImpl delegate and a validated network before each test; tearDown
 * closes and clears that delegate, so no worker of one test outlives it.
 */
package com.priroto.base

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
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
import com.priroto.AppTestRule
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

// A phone-sized screen, as in the other screen tests
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class WorkersTest {

    // The host's part: a WorkManager of this test's app (the one the startup provider makes
    // outlives the test), and a network that is up and validated, as the workers' constraint asks
    @get:Rule
    val app = AppTestRule(setUp = {
        val context = ApplicationProvider.getApplicationContext<Context>()
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, Configuration.Builder().build()))
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
    }, tearDown = {
        WorkManagerImpl.getInstance()?.close()
        WorkManagerImpl.setDelegate(null)
    })
    private val compose = app.compose
    private val server = app.server

    /**
     * Builds an account in the server's streamUser shape. The tag becomes userVersionTag, which
     * the server's fetch compares with the tags of the client's queue entries, so users with
     * distinct tags are treated as distinct items.
     */
    private fun user(name: String, tag: Int) = JsonParser.parseString(
        """{"name":"$name","userName":"$name","password":${"pw".hashCode()},"loginState":false,"userVersionTag":$tag}""").asJsonObject

    // Enqueues the worker with the app's WorkManager and waits until it has finished
    private inline fun <reified W : ListenableWorker> run(): WorkInfo.State {
        val request = OneTimeWorkRequest.Builder(W::class.java).build()
        val workManager = WorkManager.getInstance(compose.activity)
        workManager.enqueue(request)
        // Polls up to 200 times with a 50 ms sleep, about ten seconds in all. Each round idles the
        // main looper so that main-thread work posted by WorkManager or the worker can run.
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
        // Ann is stored locally before sign-in, so after the sync the database should hold two
        // accounts: ann plus the server's bob.
        app.addAnn()
        server.add("streamUser", user("bob", 8))
        server.add("report", JsonParser.parseString(
            """{"docNo":"D1","shortDesc":"slip","reportOwner":"bob","siteId":"Depot","reportVersionTag":9}""").asJsonObject)

        app.signIn()

        // The condition idles the main looper on each check so that queued main-thread tasks run
        // between database reads; the wait gives up after ten seconds.
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            app.db { getAllReport().size == 1 && getUserAcc().size == 2 }
        }
        assertEquals("D1", app.db { getAllReport().single().streamReport?.docNo })
        assertEquals(listOf("ann", "bob"), app.db { getUserAcc().map { it.streamUser?.userName } })

        // The app names its log file after today's date in ddMMyyyy form inside the external logs
        // directory, so the test rebuilds the same name.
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

        // Each add is followed by a run. The final list holding ann and bob once each shows that
        // the second run added only the new account and did not copy ann again.
        server.add("streamUser", user("ann", 7))
        assertEquals(WorkInfo.State.SUCCEEDED, run<Worker1>())
        server.add("streamUser", user("bob", 8))
        assertEquals(WorkInfo.State.SUCCEEDED, run<Worker1>())
        assertEquals(listOf("ann", "bob"), app.db { getUserAcc().map { it.streamUser?.userName } })
    }
}
