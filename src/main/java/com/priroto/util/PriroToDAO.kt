package com.priroto.util

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.priroto.data.ClientTransactionQueue
import com.priroto.data.PriroToResponses
import com.priroto.data.Report
import com.priroto.data.Sites
import com.priroto.data.UserAccount
import com.priroto.data.UserPreferences
import com.priroto.data.WorkplaceOcc
import kotlinx.coroutines.flow.Flow

/**This an Interface for the Data Access Object
 * it has various methods for interacting with the database
 * the queries are created using SQL Lite which are based on the Room library*/
@Dao
interface PriroToDAO {

    /**inserting a new Report or multiple Reports*/
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(report: Report)

    /**
     * REPLACE deletes any row whose key clashes and inserts the new one, so inserting a report
     * again overwrites it rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(report: List<Report>)



    /**Getting the user account info*/
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUsrAcc(account: UserAccount)

    /**
     * Only uid, name and surname are selected, so other UserAccount fields are not filled from the
     * table.
     */
    @Query("SELECT uid, name, surname FROM USERACCOUNT")
    fun getUserAcc(): List<UserAccount>

    /**getting user preference*/
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUserPrefer(pref: UserPreferences)

    /**
     * Room maps columns to UserPrefScaffold fields by name, so each selected name must match a
     * field. This is a blocking query, and the builder does not allow main-thread queries, so
     * calling it on the main thread throws.
     */
    @Query("SELECT rid, " +
            "time_stamp, " +
            "Site_tag, " +
            "site_name, " +
            "structure_tag, " +
            "descriptor, " +
            "condition_no, " +
            "notes, " +
            "timeOfSub, " +
            "dateOfInsp, " +
            "design, " +
            "wmo_no, " +
            "notation, " +
            "longitude, " +
            "latitude, " +
            "reference1, " +
            "reference2, " +
            "boolean_setting FROM USERPREFERENCES")
    fun getStreamUserPref(): List<PriroToResponses.UserPrefScaffold>

    /**Client Transaction Queue (CLIENTQUEUE) */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertClientTransactionQue(transactionQue: ClientTransactionQueue)

    /**
     * This uses the same column list as the preferences query, read from CLIENTQUEUE into
     * ClientTransactionQueueScaffold. Both lists must change together with their scaffolds.
     */
    @Query(
        "SELECT rid, " +
                "time_stamp, " +
                "Site_tag, " +
                "site_name, " +
                "structure_tag, " +
                "descriptor, " +
                "condition_no, " +
                "notes, " +
                "timeOfSub, " +
                "dateOfInsp, " +
                "design, " +
                "wmo_no, " +
                "notation, " +
                "longitude, " +
                "latitude, " +
                "reference1, " +
                "reference2, " +
                "boolean_setting FROM CLIENTQUEUE"
    )
    fun getAllTransactQue(): List<PriroToResponses.ClientTransactionQueueScaffold>

    /**
     * This is a blocking call, so it must run off the main thread. An rid with no queued row
     * changes nothing.
     */
    @Query("UPDATE CLIENTQUEUE SET boolean_setting = :set WHERE rid = :id")
    fun updateClientTransactionQueState(set: Boolean, id: Long)

    /**The Statements below are in regard to the site and company workplace occupier
     * Location  of the Inspection Report*/

    /**Getting the site for the Address drop down menu*/
    @Query("SELECT * FROM SITE")
    fun getSites(): List<Sites>

    /**
     * Room reruns this on a background thread and re-emits whenever any SITE row changes.
     */
    @Query("SELECT * FROM SITE")
    fun getAllSites(): LiveData<List<Sites>>

    /**
     * Returns an empty list when no row has this sid.
     */
    @Query("SELECT * FROM SITE WHERE sid = :sid")
    fun getSites(sid: Long): LiveData<List<Sites>>

    /**Inserting Site into a database*/
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSite(site: Sites)

    /**Deleting Site from a database*/
    @Query("DELETE FROM SITE WHERE sid = :sid")
    fun deleteSite(sid: Long)

    /**Marking a single Site note for deletion*/
    @Query("UPDATE SITE SET deleted_or_edit_state = :set WHERE sid = :sid")
    fun updateSiteDelete(set: PriroToResponses.SiteScaffold, sid: Long)

    /**updating a single Site upload and visibility state*/
    @Query("UPDATE SITE SET upload_state = :set WHERE sid = :sid")
    fun updateSiteUpload(set: PriroToResponses.SiteScaffold, sid: Long)

    @Query("UPDATE SITE SET dirt_state = :set WHERE sid = :sid")
    fun updateSiteVisibility(set: PriroToResponses.SiteScaffold, sid: Long)

    /**Getting all the workplace occupier from the WPO table*/
    @Query("SELECT * FROM WPO")
    fun getWpo(): List<WorkplaceOcc>

    /**
     * This is the observable form of getWpo. It emits again after each change to WPO.
     */
    @Query("SELECT * FROM WPO")
    fun getAllWpo(): LiveData<List<WorkplaceOcc>>

    /**Inserting workplace occupier object into a database*/
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertWpo(wpo: WorkplaceOcc)

    /**Deleting a single workplace occupier from the WPO table*/
    @Query("DELETE FROM WPO WHERE wid = :wid")
    fun deleteWpo(wid: Long)

    /**Deleting/marking a single workplace occupier object*/
    @Query("UPDATE WPO SET deleted_or_edit_state = :set WHERE wid = :id")
    fun updateWpoDelete(set: PriroToResponses.WorkplaceOccScaffold, id: Long)

    @Query("UPDATE WPO SET upload_state = :set WHERE wid = :wid")
    fun updateWpoUpload(set: PriroToResponses.WorkplaceOccScaffold, wid: Long)

    //Getting all the Report from database
    @Query("SELECT * from REPORT ORDER BY rid ASC")
    fun getAllReport(): List<Report>

    /**
     * This has the same ordering as getAllReport, but Room pushes a fresh list after every REPORT
     * change.
     */
    @Query("SELECT * from REPORT ORDER BY rid ASC")
    fun getAllReports(): LiveData<List<Report>>

    /**
     * The Flow re-emits whenever the REPORT table changes, even when the change is to other rows.
     */
    @Query("SELECT * from REPORT WHERE rid = :rid")
    fun get(rid: Long): Flow<Report>

    // helps with retrieving the number of reports saved in the database
    @Query("SELECT COUNT(rid) from REPORT")
    fun countReportRows(): LiveData<Int>

    @Update
    suspend fun update(report: Report)

    //caution with this method
    @Delete
    suspend fun delete(report: Report)


// easy report important update methods
    /**updating the site name*/
    @Query("UPDATE REPORT SET primary_site_name = :site WHERE rid = :rid")
    fun updateSite(site: PriroToResponses.ReportScaffold, rid: Long)

    /**updating the site descriptor*/
    @Query("UPDATE REPORT SET structure_tag = :sdesc WHERE rid = :rid")
    fun updateSdesc(sdesc: PriroToResponses.ReportScaffold, rid: Long)

    /**updating the department or organisation*/
    @Query("UPDATE REPORT SET work_po = :wpo WHERE rid = :rid")
    fun updateWpo(wpo: PriroToResponses.ReportScaffold, rid: Long)

    /**updating the db state*/
    @Query("UPDATE REPORT SET upload_upd_state = :state WHERE rid = :rid")
    fun updateUpload(state: PriroToResponses.ReportScaffold, rid: Long)

    /**updating the db state of user account*/
    @Query("UPDATE USERACCOUNT SET rid_state = :set WHERE uid = :id")
    fun updateUserAccState(set: PriroToResponses.UserScaffold, id: Long)

    /**updating project comments*/
    @Query("UPDATE REPORT SET prjct_comments = :comm WHERE rid = :rid")
    fun updateComm(comm: PriroToResponses.ReportScaffold, rid: Long)

    /**updating the date of inspection*/
    @Query("UPDATE REPORT SET date_of_inspection = :doi WHERE rid = :rid")
    fun updateDoi(doi: PriroToResponses.ReportScaffold, rid: Long)

    /**updating the date of modification*/
    @Query("UPDATE REPORT SET date_of_mod = :date WHERE rid = :rid")
    fun updateDom(date: Long, rid: Long)
}
