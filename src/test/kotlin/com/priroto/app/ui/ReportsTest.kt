/*
 * Drives the report screens against a database seeded with ann, two sites, one occupation and
 * given reports: adding reports and the dashboard counts, list search, sort, edit and delete, and
 * unchoosing a site chip. Everything typed in the UI is checked by reading the reports back
 * through the DAO. The tests expect the ids in insert order, so Alpha and Beta show up as siteId
 * "1" and "2" and Welding as workplaceOccId 1.
 */
package com.priroto.app.ui

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.priroto.AppTestRule
import com.priroto.data.PriroToResponses.ReportScaffold
import com.priroto.data.PriroToResponses.SiteScaffold
import com.priroto.data.PriroToResponses.WorkplaceOccScaffold
import com.priroto.data.Report
import com.priroto.data.Sites
import com.priroto.data.WorkplaceOcc
import com.priroto.model.MainActivityViewModel
import java.util.Calendar
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w480dp-h1600dp")  // the report screens are taller than a phone
class ReportsTest {

    @get:Rule
    val app = AppTestRule()
    private val compose = app.compose

    /**
     * The DAO's order; the drop(3) below relies on seeded reports coming before added ones.
     */
    private fun reports() = app.db { getAllReport() }
    /**
     * Positional fields: comm, doc number, doi, owner, description, site, upload flag,
     * workplaceOccId 1; dateCreated equals doi. report("ann", "100", "1", "Gas leak", 1_000L)
     * stores comm "c-100", site "1", not uploaded.
     */
    private fun report(owner: String, doc: String, site: String, desc: String, doi: Long, up: Boolean = false) =
        Report(streamReport = ReportScaffold("c-$doc", doc, doi, owner, desc, site, up, 1L), dateCreated = doi)

    /** Ann with the sites Alpha (1) and Beta (2), the occupation Welding (1) and [stored] reports, signed in. */
    private fun signIn(vararg stored: Report) {
        app.addAnn()
        app.db {
            insertSite(Sites(streamSite = SiteScaffold("Alpha"), dateCreated = 1L))
            insertSite(Sites(streamSite = SiteScaffold("Beta"), dateCreated = 1L))
            insertWpo(WorkplaceOcc(streamWorkplaceOcc = WorkplaceOccScaffold("Welding"), dateCreated = 1L))
            stored.forEach { insert(it) }
        }
        app.signIn()
        app.signedIn()
    }

    /**
     * Every report card shows "Owner:", so the count of such nodes is the number of cards on
     * screen.
     */
    private fun cards() = compose.onAllNodesWithText("Owner:", substring = true).fetchSemanticsNodes()
    /**
     * Tells a dialog's OK, Edit or Delete from a same-named button behind the dialog.
     */
    private val inDialog = hasAnyAncestor(isDialog())
    /**
     * Matches a card only when its texts hold both the label and the count.
     */
    private fun dashboardCard(label: String, count: Int): SemanticsMatcher = hasText(label) and hasText("$count")

    @Test
    fun addedReportsAreStoredWithTheirValuesAndTheDashboardCountsAndFilters() {
        // All three are uploaded, but only ann's two count as Uploaded Reports, so bob's report
        // shows in Total only.
        signIn(report("bob", "900", "1", "Other", 5L, up = true), report("ann", "901", "2", "Up", 6L, up = true),
            report("ann", "902", "2", "Up too", 7L, up = true))
        compose.onNode(dashboardCard("Total Reports", 3)).assertExists()
        compose.onNode(dashboardCard("My Reports", 2)).assertExists()
        compose.onNode(dashboardCard("Uploaded Reports", 2)).assertExists()

        compose.onNodeWithContentDescription("Report incidence section").performClick()
        // Nothing picked: the empty-field branch stores nothing.
        compose.onNodeWithText("Submit").performClick()
        app.shows("Some fields can't be left empty!")
        compose.onNode(hasText("OK") and inDialog).performClick()
        // The refused submit left the three seeded reports alone.
        assertEquals(3, reports().size)

        val year = Calendar.getInstance().get(Calendar.YEAR)
        // The date is typed as month, day and year digits; choosing the site and filling both text
        // fields before Submit is what passes the empty-field check.
        fun add(date: String, site: String, desc: String, comm: String) {
            compose.onNode(hasSetTextAction() and hasText("Date", substring = true)).performTextReplacement(date)
            compose.onNodeWithText(site).performClick()
            compose.onNode(hasSetTextAction() and hasText("Description can't be empty")).performTextReplacement(desc)
            compose.onNode(hasSetTextAction() and hasText("Enter some comments")).performTextReplacement(comm)
            compose.onNodeWithText("Submit").performClick()
            app.shows("Success")
            compose.onNode(hasText("OK") and inDialog).performClick()
        }
        // Chosen once before both adds; both reports are expected with workplaceOccId 1, so the
        // choice lasts across submits.
        compose.onNodeWithText("Welding").performClick()
        // Taken before the first add so every new dateCreated must be at or after it.
        val start = System.currentTimeMillis()
        add("0310$year", "Alpha", "Gas leak", "Valve 3")
        add("0412$year", "Beta", "Fire", "Hall B")

        // The first three are the seeded reports, so the rest are the two just added, in order.
        val added = reports().drop(3).map { it.streamReport!! }
        // clear() zeroes every time field, so the value is midnight UTC on that day; Calendar
        // months start at 0.
        val utc = { m: Int, d: Int -> Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { clear(); set(year, m, d) }.timeInMillis }
        assertEquals(listOf("1", "2"), added.map { it.siteId })
        assertEquals(listOf("Gas leak", "Fire"), added.map { it.shortDesc })
        assertEquals(listOf("Valve 3", "Hall B"), added.map { it.comm })
        // "0310" becomes utc(2, 10), 10 March, and "0412" utc(3, 12), 12 April, so doi is midnight
        // UTC of the typed date.
        assertEquals(listOf(utc(2, 10), utc(3, 12)), added.map { it.doi })
        // New reports belong to the signed-in user and start out not uploaded.
        assertTrue(added.all { it.reportOwner == "ann" && it.workplaceOccId == 1L && !it.uploadState })
        // Each carries the time it was added.
        assertTrue(reports().drop(3).all { it.dateCreated >= start })

        compose.onNodeWithContentDescription("Home section").performClick()
        // Two added to three seeded gives 5, and ann's own count goes from 2 to 4.
        compose.onNode(dashboardCard("Total Reports", 5)).assertExists()
        compose.onNode(dashboardCard("My Reports", 4)).assertExists()

        // Each card opens the list with its filter: all, the user's own, the user's uploaded.
        for ((card, shown) in listOf("Total Reports" to 5, "My Reports" to 4, "Uploaded Reports" to 2)) {
            compose.onNodeWithText(card).performClick()
            // The list fills in asynchronously, so the cards are polled until the expected count
            // shows.
            compose.waitUntil(5_000) { cards().size == shown }
            compose.onNodeWithContentDescription("Home section").performClick()
        }
        // The My Reports card also posts the user's count as the search filter.
        compose.onNodeWithText("My Reports").performClick()
        // The activity's ViewModelProvider hands back the instance the screens use; waitForIdle
        // inside the condition lets pending work settle before each check of the value 4.
        compose.waitUntil(5_000) { compose.waitForIdle(); ViewModelProvider(compose.activity)[MainActivityViewModel::class.java].searchFilter.value == 4L }
    }

    @Test
    fun theListSearchesSortsAndOpensAReportToEditAndDelete() {
        // Two reports by ann, at site "1" and site "2".
        signIn(report("ann", "100", "1", "Gas leak", 1_000L), report("ann", "200", "2", "Fire", 2_000L))
        compose.onNodeWithContentDescription("Incidence list section").performClick()
        compose.waitUntil(5_000) { cards().size == 2 }

        // Search: only the report that holds the text is found, and it opens in the detail.
        compose.onNode(hasSetTextAction() and hasText("Search report...")).performTextInput("Fire")
        // The field now shows "Fire", so it is found by that text; its IME action runs the search.
        compose.onNode(hasSetTextAction() and hasText("Fire")).performImeAction()
        app.settle()
        app.shows("Search results...")
        compose.onNodeWithText("Gas leak").assertDoesNotExist()
        // The search field also says "Fire", so the result card is picked by having no text
        // action.
        compose.onNode(hasText("Fire") and !hasSetTextAction()).performClick()
        app.shows("Description: Fire")
        compose.onNodeWithContentDescription("Incidence list section").performClick()
        // Closing the search brings back the full list for the sort check.
        compose.onNodeWithContentDescription("Close search field.").performClick()

        // Sort by site z-a: doc 200 (site 2) comes first.
        fun top(doc: String) = compose.onNodeWithText("Doc no: $doc", useUnmergedTree = true).fetchSemanticsNode().boundsInRoot.top
        // Before any sort, doc 100 lies above doc 200.
        assertTrue(top("100") < top("200"))
        compose.onNodeWithText("Sort & Arrange").performClick()
        compose.onNodeWithText("z-a").performClick()
        compose.onNodeWithText("Continue").performClick()
        // Reordering happens after recomposition, so positions are polled until 200 moves above
        // 100.
        compose.waitUntil(5_000) { top("200") < top("100") }

        // Detail of the chosen report, then an edit that is stored.
        compose.onNodeWithText("Doc no: 100", useUnmergedTree = true).performClick()
        app.shows("Description: Gas leak")
        compose.onNodeWithText("Doc no: 100").assertExists()
        compose.onNodeWithText("Edit").performClick()
        compose.onNode(hasSetTextAction() and hasText("Gas leak")).performTextReplacement("Gas leak fixed")
        // The second Edit submits the form; the dialog's Edit confirms it.
        compose.onNodeWithText("Edit").performClick()
        compose.onNode(hasText("Edit") and inDialog).performClick()
        app.shows("Success")
        compose.onNode(hasText("OK") and inDialog).performClick()
        val edited = reports().first { it.streamReport!!.docNo == "100" }
        assertEquals("Gas leak fixed", edited.streamReport!!.shortDesc)
        // Editing the description leaves the owner unchanged.
        assertEquals("ann", edited.streamReport!!.reportOwner)

        // Back to the detail; Delete asks, then removes the report and shows the list.
        compose.onNodeWithText("Cancel").performClick()
        compose.onNodeWithText("Delete").performClick()
        compose.onNode(hasText("Delete") and inDialog).performClick()
        // Deletion reaches the database asynchronously, so it is polled until one report remains.
        compose.waitUntil(5_000) { reports().size == 1 }
        assertEquals("200", reports().single().streamReport!!.docNo)
        compose.waitUntil(5_000) { cards().size == 1 }
    }

    @Test
    fun aSecondTapOnTheChosenSiteUnchoosesIt() {
        // One report at site "1", Alpha.
        signIn(report("ann", "100", "1", "Gas leak", 1_000L))
        fun tapTwice() = repeat(2) { compose.onNodeWithText("Beta").performClick() }
        compose.onNodeWithContentDescription("Report incidence section").performClick()
        // The first tap chooses Beta and the second unchooses it.
        tapTwice()
        compose.onNodeWithText("Beta").assertIsNotSelected()

        compose.onNodeWithContentDescription("Incidence list section").performClick()
        compose.onNodeWithText("Doc no: 100", useUnmergedTree = true).performClick()
        compose.onNodeWithText("Edit").performClick()
        // The edit form's chips behave the same way.
        tapTwice()
        compose.onNodeWithText("Beta").assertIsNotSelected()
        // A third tap chooses Beta again, so the saved report must carry Beta's id.
        compose.onNodeWithText("Beta").performClick()
        compose.onNodeWithText("Beta").assertIsSelected()
        compose.onNodeWithText("Edit").performClick()
        compose.onNode(hasText("Edit") and inDialog).performClick()
        app.shows("Success")
        // The one report now holds Beta's id "2" instead of "1".
        assertEquals("2", reports().single().streamReport!!.siteId)
    }
}
