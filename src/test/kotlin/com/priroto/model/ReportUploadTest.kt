package com.priroto.model

import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonParser
import com.priroto.AppTestRule
import com.priroto.data.PriroToResponses.ReportScaffold
import com.priroto.data.Report
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w480dp-h1600dp")  // the report screens are taller than a phone
class ReportUploadTest {

    @get:Rule
    val app = AppTestRule()
    private val compose = app.compose
    private val server = app.server

    private fun waitForText(text: String) = app.shows(text, timeoutMillis = 15_000)

    // The system reports the network again, so the app probes the server.
    private fun networkChanged() {
        val cm = compose.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
    }

    // Ann, with one report of hers not yet uploaded, signs in and opens the report list.
    private fun signInToTheList() {
        app.addAnn()
        app.db {
            insert(Report(streamReport = ReportScaffold(comm = "wet floor", docNo = "D1", doi = 1L,
                reportOwner = "ann", shortDesc = "slip", siteId = "1", workplaceOccId = 1L), dateCreated = 1L))
        }
        app.signIn()
        app.signedIn(15_000)
        compose.onNodeWithContentDescription("Incidence list section").performClick()
    }

    private fun upload() {
        waitForText("Doc no: D1")
        compose.onNodeWithText("Doc no: D1", useUnmergedTree = true).performClick()
        compose.onNodeWithText("Upload").performClick()
        compose.onNodeWithText("Are you sure you want to upload report?").assertExists()
        compose.onNode(hasText("Upload") and hasAnyAncestor(isDialog())).performClick()
    }

    @Test
    fun uploadFailsOfflineThenReachesTheServerOnline() {
        signInToTheList()

        // Offline: the server is down, the error dialog tells so and nothing is sent.
        server.stop()
        networkChanged()
        waitForText("Action")
        upload()
        waitForText("Failed to upload report, No internet!")
        compose.onNode(hasText("OK") and hasAnyAncestor(isDialog())).performClick()
        compose.onNodeWithContentDescription("Incidence list section").performClick()

        // Online again: the report and its queue entry reach the server and the app marks it uploaded.
        server.start(URI(System.getProperty("priroto.server")).port)
        networkChanged()
        waitForText("Connected")
        upload()
        waitForText("Success")
        compose.onNode(hasText("OK") and hasAnyAncestor(isDialog())).performClick()
        waitForText("Uploaded: true")
        val sent = server.items("report").single()
        assertEquals("D1", sent["docNo"].asString)
        assertTrue(sent["uploadState"].asBoolean)
        val tag = sent["reportVersionTag"].asLong
        compose.waitUntil(5_000) { server.items("transactionQueue").any { it["reportVersionTag"]?.asLong == tag } }
        assertTrue(app.db { getAllReport().single().streamReport!!.uploadState })
    }

    @Test
    fun uploadAndRefreshFailWhenTheServerIsGoneWhileTheAppIsOnline() {
        signInToTheList()
        waitForText("Connected")
        // The server goes down and the system reports no change: the app still counts as online.
        server.stop()
        upload()
        waitForText("Failed to upload data!")
        compose.onNode(hasText("OK") and hasAnyAncestor(isDialog())).performClick()
        compose.onNodeWithContentDescription("Incidence list section").performClick()
        waitForText("Doc no: D1")
        compose.onNode(hasScrollAction()).performTouchInput { swipeDown() }
        val net = ViewModelProvider(compose.activity)[NetworkConnectionsViewModel::class.java]
        // The fetch's failure reaches its dialog flag and message (no screen shows them).
        compose.waitUntil(10_000) { compose.waitForIdle(); net.iniDialog.value == true && net.iniDialogMess.value == "Failed to retrieve data!" }
    }

    @Test
    fun refreshingTheListBringsInAReportFromAnotherClient() {
        server.add("report", JsonParser.parseString("""{"comm":"no guard","docNo":"D9","doi":5,"reportOwner":"bob",
            "shortDesc":"cut","siteId":"2","uploadState":true,"workplaceOccId":2,"item":"report","reportVersionTag":99}""").asJsonObject)
        signInToTheList()
        waitForText("Connected")
        waitForText("Doc no: D1")

        compose.onNode(hasScrollAction()).performTouchInput { swipeDown() }
        waitForText("Doc no: D9")
        val stored = app.db { getAllReport() }.first { it.streamReport?.docNo == "D9" }.streamReport!!
        assertEquals(listOf("bob", "cut", "2", "no guard", 5L), listOf(stored.reportOwner, stored.shortDesc, stored.siteId, stored.comm, stored.doi))
        // The app records the server's queue entry for it, so a second refresh brings no copy.
        compose.waitUntil(5_000) { app.db { getAllTransactQue() }.any { it.reportVersionTag == 99L } }
        compose.onNode(hasScrollAction()).performTouchInput { swipeDown() }
        Thread.sleep(3_000)  // the fetch pauses a second before it asks the server
        compose.waitForIdle()
        assertEquals(2, app.db { getAllReport() }.size)
    }
}
