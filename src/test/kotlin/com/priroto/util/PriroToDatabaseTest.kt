/*
 * Round-trips one report, one site and one account through the reportDAO of the shared
 * PriroToDatabase instance, then reads each one back.
 */
package com.priroto.util

import androidx.test.core.app.ApplicationProvider
import com.priroto.data.PriroToResponses.ReportScaffold
import com.priroto.data.PriroToResponses.SiteScaffold
import com.priroto.data.PriroToResponses.UserScaffold
import com.priroto.data.Report
import com.priroto.data.Sites
import com.priroto.data.UserAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PriroToDatabaseTest {

    @Test
    fun storesReportsSitesAndAccounts() = runBlocking(Dispatchers.IO) {
        val dao = PriroToDatabase.getInstance(ApplicationProvider.getApplicationContext()).reportDAO
        val report = ReportScaffold(comm = "wet floor", doi = 5L, reportOwner = "ann", shortDesc = "slip", siteId = "Depot")
        dao.insert(Report(streamReport = report, dateCreated = 10L))
        dao.insertSite(Sites(streamSite = SiteScaffold(sname = "Depot"), dateCreated = 11L))
        dao.insertUsrAcc(UserAccount(streamUser = UserScaffold("Ann", "ann", "pw".hashCode().toLong(), false), dateCreated = 12L))

        // assertEquals compares through the scaffold's equals, so this passes only if the report
        // read back equals the one inserted, not just its key fields.
        assertEquals(listOf(report), dao.getAllReport().map { it.streamReport })
        assertEquals("Depot", dao.getSites().single().streamSite?.sname)
        assertEquals("ann", dao.getUserAcc().single().streamUser?.userName)
    }
}
