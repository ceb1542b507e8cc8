package com.priroto.app.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonParser
import com.priroto.AppTestRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class SetupCentreTest {

    @get:Rule
    val app = AppTestRule()
    private val compose get() = app.compose
    private val server get() = app.server

    private fun until(condition: () -> Boolean) = compose.waitUntil(10_000, condition)

    // A text outside the input fields: a list card, a chip or a dialog.
    private fun listed(text: String) = compose.onAllNodes(hasText(text) and !hasSetTextAction())

    private fun shows(text: String, shown: Boolean = true) = until { listed(text).fetchSemanticsNodes().isNotEmpty() == shown }

    private fun field(hint: String) = compose.onNode(hasSetTextAction() and hasText(hint))

    // The bottom menu: "Menu" then the setup centre's card, or "Report" (the add-report screen).
    private fun open(screen: String) {
        compose.onNodeWithContentDescription(if (screen == "Menu") "Menu list section" else "Report incidence section").performClick()
        if (screen == "Menu") compose.onNodeWithText("Setup Centre").performClick()
    }

    private fun signInToSetupCentre() {
        app.addAnn()
        app.signIn()
        app.signedIn()
        open("Menu")
    }

    // Clicks the n-th button so named (0: the sites', 1: the workplace occupations'), then the
    // result dialog's OK.
    private fun press(label: String, n: Int = 0) {
        compose.onAllNodesWithText(label)[n].performScrollTo().performClick()
        app.settle()
        shows("Success")
        compose.onNodeWithText("OK").performClick()
    }

    @Test
    fun addedSiteAndOccupationAreListedUploadedAndChipsThenHiddenAndDeleted() {
        signInToSetupCentre()
        field("Type site name here...").performTextInput("Depot")
        compose.onNodeWithText("Choose site location here...").performClick()
        compose.onNodeWithText("Zanzibar, TZ").performClick()
        press("Submit", 0)
        field("Type work occurrence name here...").performTextInput("Welder")
        field("Type a description here...").performTextInput("Welds pipes")
        press("Submit", 1)

        shows("Depot")
        shows("Welds pipes")
        until { server.items("site").isNotEmpty() && server.items("wpo").isNotEmpty() }
        assertEquals(listOf("Depot" to 2L), server.items("site").map { it.get("sname").asString to it.get("locationId").asLong })
        assertEquals(listOf("Welder"), server.items("wpo").map { it.get("wname").asString })
        open("Report")
        shows("Depot")
        shows("Welder")

        // Hidden: still managed here, gone from the add-report chips, and the server is told.
        open("Menu")
        listed("Depot")[0].performScrollTo().performClick()
        compose.onNode(isToggleable()).performScrollTo().performClick()
        until { server.items("updateVisibility").isNotEmpty() }
        assertEquals(false, server.items("updateVisibility").single().get("visible").asBoolean)
        open("Report")
        shows("Depot", false)
        shows("Welder")

        // Deleted: each leaves its list and the chips.
        open("Menu")
        listed("Depot")[0].performScrollTo().performClick()
        press("Delete site")
        listed("Welder")[0].performScrollTo().performClick()
        press("Delete")
        shows("Depot", false)
        shows("Welder", false)
        open("Report")
        shows("Welder", false)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // the failure dialog's button is looked at
    fun emptyOrLongFieldsAreRefusedAndRefreshBringsInWhatTheServerHolds() {
        signInToSetupCentre()
        // No location chosen: the message, and nothing stored or sent.
        field("Type site name here...").performTextInput("Depot")
        compose.onAllNodesWithText("Submit")[0].performScrollTo().performClick()
        app.settle()
        shows("Some fields can't be left empty!")
        compose.onNode(hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        // Over the limit: the message and no submit.
        field("Type work occurrence name here...").performTextInput("Welder of pipes")
        compose.onNodeWithText("Text too Long!").assertExists()
        compose.onAllNodesWithText("Submit")[1].assertIsNotEnabled()
        app.settle()
        assertEquals(0, app.db { getSites().size })
        assertEquals(emptyList<Any>(), server.items("site"))

        // What another client put on the server comes in with each Refresh.
        server.add("site", JsonParser.parseString(
            """{"sname":"Harbour","locationId":3,"siteVersionTag":41,"dom":1700000000000,"visible":true}""").asJsonObject)
        server.add("wpo", JsonParser.parseString(
            """{"wname":"Crane operator","wdesc":"Lifts","wpoVersionTag":42}""").asJsonObject)
        compose.onAllNodesWithText("Refresh")[0].performScrollTo().performClick()
        app.settle()
        shows("Harbour")
        shows("Tanga, TZ")
        // The snackbar tells the count, and would take a click on the lower Refresh while it shows.
        shows("Success retrieving 1 site.")
        shows("Success retrieving 1 site.", false)
        compose.onAllNodesWithText("Refresh")[1].performScrollTo().performClick()
        app.settle()
        shows("Crane operator")

        // The server gone: the refresh says so.
        server.stop()
        compose.onAllNodesWithText("Refresh")[0].performScrollTo().performClick()
        app.settle()
        shows("Failed to retrieve data!")
        // Its dismiss button shows its icon: along the middle row, inside the rounded ends, not
        // every pixel has the button's colour.
        val button = compose.onNode(hasClickAction() and hasAnyAncestor(isDialog())).fetchSemanticsNode()
        val window = (button.root as ViewRootForTest).view.rootView
        val image = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888).also { window.draw(Canvas(it)) }
        val (b, r) = button.boundsInWindow.let { it to it.height.toInt() / 2 }
        assertTrue((b.left.toInt() + r until b.right.toInt() - r).map { image.getPixel(it, b.center.y.toInt()) }.distinct().size > 1)
    }
}
