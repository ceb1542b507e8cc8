package com.priroto.util

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.priroto.data.ClientTransactionQueue
import com.priroto.data.PriroToConverters
import com.priroto.data.PriroToResponses.ClientTransactionQueueScaffold
import com.priroto.data.PriroToResponses.ReportScaffold
import com.priroto.data.PriroToResponses.SiteScaffold
import com.priroto.data.PriroToResponses.UserPrefScaffold
import com.priroto.data.PriroToResponses.UserScaffold
import com.priroto.data.PriroToResponses.WorkplaceOccScaffold
import com.priroto.data.Report
import com.priroto.data.Sites
import com.priroto.data.UserAccount
import com.priroto.data.UserPreferences
import com.priroto.data.WorkplaceOcc

import javax.annotation.processing.Generated

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class PriroToDAO_Impl(
  __db: RoomDatabase,
) : PriroToDAO {
  private val __db: RoomDatabase

  private val __priroToConverters: PriroToConverters = PriroToConverters()

  private val __insertAdapterOfReport: EntityInsertAdapter<Report>

  private val __insertAdapterOfSites: EntityInsertAdapter<Sites>

  private val __insertAdapterOfWorkplaceOcc: EntityInsertAdapter<WorkplaceOcc>

  private val __insertAdapterOfUserPreferences: EntityInsertAdapter<UserPreferences>

  private val __insertAdapterOfClientTransactionQueue: EntityInsertAdapter<ClientTransactionQueue>

  private val __insertAdapterOfUserAccount: EntityInsertAdapter<UserAccount>

  private val __deleteAdapterOfReport: EntityDeleteOrUpdateAdapter<Report>

  private val __updateAdapterOfReport: EntityDeleteOrUpdateAdapter<Report>
  init {
    this.__db = __db
    this.__insertAdapterOfReport = object : EntityInsertAdapter<Report>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `Report` (`reportId`,`streamReport`,`dateCreated`,`dateModified`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Report) {
        statement.bindLong(1, entity.reportId)
        val _tmp: ReportScaffold? = entity.streamReport
        val _tmp_1: String? = __priroToConverters.toReportFormat(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp_1)
        }
        statement.bindLong(3, entity.dateCreated)
        statement.bindLong(4, entity.dateModified)
      }
    }
    this.__insertAdapterOfSites = object : EntityInsertAdapter<Sites>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `Sites` (`siteId`,`streamSite`,`dateCreated`) VALUES (nullif(?, 0),?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Sites) {
        statement.bindLong(1, entity.siteId)
        val _tmp: SiteScaffold? = entity.streamSite
        val _tmp_1: String? = __priroToConverters.toSiteFormat(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp_1)
        }
        statement.bindLong(3, entity.dateCreated)
      }
    }
    this.__insertAdapterOfWorkplaceOcc = object : EntityInsertAdapter<WorkplaceOcc>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `WorkplaceOcc` (`workplaceOccId`,`streamWorkplaceOcc`,`dateCreated`) VALUES (nullif(?, 0),?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WorkplaceOcc) {
        statement.bindLong(1, entity.workplaceOccId)
        val _tmp: String? = __priroToConverters.toWorkplaceOccFormat(entity.streamWorkplaceOcc)
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
        statement.bindLong(3, entity.dateCreated)
      }
    }
    this.__insertAdapterOfUserPreferences = object : EntityInsertAdapter<UserPreferences>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `UserPreferences` (`userPrefId`,`streamUserPref`,`dateCreated`) VALUES (nullif(?, 0),?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UserPreferences) {
        statement.bindLong(1, entity.userPrefId)
        val _tmp: UserPrefScaffold? = entity.streamUserPref
        val _tmp_1: String? = __priroToConverters.toUserPrefFormat(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp_1)
        }
        statement.bindLong(3, entity.dateCreated)
      }
    }
    this.__insertAdapterOfClientTransactionQueue = object :
        EntityInsertAdapter<ClientTransactionQueue>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `ClientTransactionQueue` (`ctqId`,`clientTransactQue`,`uploadState`,`dateCreated`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ClientTransactionQueue) {
        statement.bindLong(1, entity.ctqId)
        val _tmp: ClientTransactionQueueScaffold? = entity.clientTransactQue
        val _tmp_1: String? =
            __priroToConverters.toClientTransactQueFormat(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp_1)
        }
        val _tmp_2: Int = if (entity.uploadState) 1 else 0
        statement.bindLong(3, _tmp_2.toLong())
        statement.bindLong(4, entity.dateCreated)
      }
    }
    this.__insertAdapterOfUserAccount = object : EntityInsertAdapter<UserAccount>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `UserAccount` (`userId`,`streamUser`,`dateCreated`) VALUES (nullif(?, 0),?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UserAccount) {
        statement.bindLong(1, entity.userId)
        val _tmp: UserScaffold? = entity.streamUser
        val _tmp_1: String? = __priroToConverters.toUserAccountFormat(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp_1)
        }
        statement.bindLong(3, entity.dateCreated)
      }
    }
    this.__deleteAdapterOfReport = object : EntityDeleteOrUpdateAdapter<Report>() {
      protected override fun createQuery(): String =
          "DELETE FROM `Report` WHERE `reportId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Report) {
        statement.bindLong(1, entity.reportId)
      }
    }
    this.__updateAdapterOfReport = object : EntityDeleteOrUpdateAdapter<Report>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `Report` SET `reportId` = ?,`streamReport` = ?,`dateCreated` = ?,`dateModified` = ? WHERE `reportId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Report) {
        statement.bindLong(1, entity.reportId)
        val _tmp: ReportScaffold? = entity.streamReport
        val _tmp_1: String? = __priroToConverters.toReportFormat(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp_1)
        }
        statement.bindLong(3, entity.dateCreated)
        statement.bindLong(4, entity.dateModified)
        statement.bindLong(5, entity.reportId)
      }
    }
  }

  public override suspend fun insert(report: Report): Unit = performSuspending(__db, false, true) {
      _connection ->
    __insertAdapterOfReport.insert(_connection, report)
  }

  public override suspend fun insertAll(report: List<Report>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfReport.insert(_connection, report)
  }

  public override suspend fun insertSite(site: Sites): Unit = performSuspending(__db, false, true) {
      _connection ->
    __insertAdapterOfSites.insert(_connection, site)
  }

  public override suspend fun insertWpo(wpo: WorkplaceOcc): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfWorkplaceOcc.insert(_connection, wpo)
  }

  public override suspend fun insertUserPrefer(pref: UserPreferences): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfUserPreferences.insert(_connection, pref)
  }

  public override suspend fun insertClientTransactionQue(transactionQue: ClientTransactionQueue):
      Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfClientTransactionQueue.insert(_connection, transactionQue)
  }

  public override suspend fun insertUsrAcc(account: UserAccount): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfUserAccount.insert(_connection, account)
  }

  public override suspend fun delete(report: Report): Unit = performSuspending(__db, false, true) {
      _connection ->
    __deleteAdapterOfReport.handle(_connection, report)
  }

  public override suspend fun update(report: Report): Unit = performSuspending(__db, false, true) {
      _connection ->
    __updateAdapterOfReport.handle(_connection, report)
  }

  public override fun `get`(rid: Long): Flow<Report> {
    val _sql: String = "SELECT * FROM report WHERE reportId = ?"
    return createFlow(__db, false, arrayOf("report")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, rid)
        val _columnIndexOfReportId: Int = getColumnIndexOrThrow(_stmt, "reportId")
        val _columnIndexOfStreamReport: Int = getColumnIndexOrThrow(_stmt, "streamReport")
        val _columnIndexOfDateCreated: Int = getColumnIndexOrThrow(_stmt, "dateCreated")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _result: Report
        if (_stmt.step()) {
          val _tmpReportId: Long
          _tmpReportId = _stmt.getLong(_columnIndexOfReportId)
          val _tmpStreamReport: ReportScaffold?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStreamReport)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStreamReport)
          }
          _tmpStreamReport = __priroToConverters.fromReportFormat(_tmp)
          val _tmpDateCreated: Long
          _tmpDateCreated = _stmt.getLong(_columnIndexOfDateCreated)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          _result = Report(_tmpReportId,_tmpStreamReport,_tmpDateCreated,_tmpDateModified)
        } else {
          error("The query result was empty, but expected a single row to return a NON-NULL object of type <com.priroto.`data`.Report>.")
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllReports(): LiveData<List<Report>> {
    val _sql: String = "SELECT * FROM report"
    return __db.invalidationTracker.createLiveData(arrayOf("report"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfReportId: Int = getColumnIndexOrThrow(_stmt, "reportId")
        val _columnIndexOfStreamReport: Int = getColumnIndexOrThrow(_stmt, "streamReport")
        val _columnIndexOfDateCreated: Int = getColumnIndexOrThrow(_stmt, "dateCreated")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _result: MutableList<Report> = mutableListOf()
        while (_stmt.step()) {
          val _item: Report
          val _tmpReportId: Long
          _tmpReportId = _stmt.getLong(_columnIndexOfReportId)
          val _tmpStreamReport: ReportScaffold?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStreamReport)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStreamReport)
          }
          _tmpStreamReport = __priroToConverters.fromReportFormat(_tmp)
          val _tmpDateCreated: Long
          _tmpDateCreated = _stmt.getLong(_columnIndexOfDateCreated)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          _item = Report(_tmpReportId,_tmpStreamReport,_tmpDateCreated,_tmpDateModified)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllReport(): List<Report> {
    val _sql: String = "SELECT * FROM report"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfReportId: Int = getColumnIndexOrThrow(_stmt, "reportId")
        val _columnIndexOfStreamReport: Int = getColumnIndexOrThrow(_stmt, "streamReport")
        val _columnIndexOfDateCreated: Int = getColumnIndexOrThrow(_stmt, "dateCreated")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _result: MutableList<Report> = mutableListOf()
        while (_stmt.step()) {
          val _item: Report
          val _tmpReportId: Long
          _tmpReportId = _stmt.getLong(_columnIndexOfReportId)
          val _tmpStreamReport: ReportScaffold?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStreamReport)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStreamReport)
          }
          _tmpStreamReport = __priroToConverters.fromReportFormat(_tmp)
          val _tmpDateCreated: Long
          _tmpDateCreated = _stmt.getLong(_columnIndexOfDateCreated)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          _item = Report(_tmpReportId,_tmpStreamReport,_tmpDateCreated,_tmpDateModified)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllSites(): LiveData<List<Sites>> {
    val _sql: String = "SELECT * FROM sites"
    return __db.invalidationTracker.createLiveData(arrayOf("sites"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfStreamSite: Int = getColumnIndexOrThrow(_stmt, "streamSite")
        val _columnIndexOfDateCreated: Int = getColumnIndexOrThrow(_stmt, "dateCreated")
        val _result: MutableList<Sites> = mutableListOf()
        while (_stmt.step()) {
          val _item: Sites
          val _tmpSiteId: Long
          _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId)
          val _tmpStreamSite: SiteScaffold?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStreamSite)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStreamSite)
          }
          _tmpStreamSite = __priroToConverters.fromSiteFormat(_tmp)
          val _tmpDateCreated: Long
          _tmpDateCreated = _stmt.getLong(_columnIndexOfDateCreated)
          _item = Sites(_tmpSiteId,_tmpStreamSite,_tmpDateCreated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getSites(): List<Sites> {
    val _sql: String = "SELECT * FROM sites"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfStreamSite: Int = getColumnIndexOrThrow(_stmt, "streamSite")
        val _columnIndexOfDateCreated: Int = getColumnIndexOrThrow(_stmt, "dateCreated")
        val _result: MutableList<Sites> = mutableListOf()
        while (_stmt.step()) {
          val _item: Sites
          val _tmpSiteId: Long
          _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId)
          val _tmpStreamSite: SiteScaffold?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStreamSite)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStreamSite)
          }
          _tmpStreamSite = __priroToConverters.fromSiteFormat(_tmp)
          val _tmpDateCreated: Long
          _tmpDateCreated = _stmt.getLong(_columnIndexOfDateCreated)
          _item = Sites(_tmpSiteId,_tmpStreamSite,_tmpDateCreated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getSites(sid: Long): LiveData<List<Sites>> {
    val _sql: String = "SELECT * FROM sites WHERE siteId = ?"
    return __db.invalidationTracker.createLiveData(arrayOf("sites"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, sid)
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfStreamSite: Int = getColumnIndexOrThrow(_stmt, "streamSite")
        val _columnIndexOfDateCreated: Int = getColumnIndexOrThrow(_stmt, "dateCreated")
        val _result: MutableList<Sites> = mutableListOf()
        while (_stmt.step()) {
          val _item: Sites
          val _tmpSiteId: Long
          _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId)
          val _tmpStreamSite: SiteScaffold?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStreamSite)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStreamSite)
          }
          _tmpStreamSite = __priroToConverters.fromSiteFormat(_tmp)
          val _tmpDateCreated: Long
          _tmpDateCreated = _stmt.getLong(_columnIndexOfDateCreated)
          _item = Sites(_tmpSiteId,_tmpStreamSite,_tmpDateCreated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getWpo(): List<WorkplaceOcc> {
    val _sql: String = "SELECT * FROM WorkplaceOcc"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfWorkplaceOccId: Int = getColumnIndexOrThrow(_stmt, "workplaceOccId")
        val _columnIndexOfStreamWorkplaceOcc: Int = getColumnIndexOrThrow(_stmt, "streamWorkplaceOcc")
        val _columnIndexOfDateCreated: Int = getColumnIndexOrThrow(_stmt, "dateCreated")
        val _result: MutableList<WorkplaceOcc> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkplaceOcc
          val _tmpWorkplaceOccId: Long
          _tmpWorkplaceOccId = _stmt.getLong(_columnIndexOfWorkplaceOccId)
          val _tmpStreamWorkplaceOcc: WorkplaceOccScaffold
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStreamWorkplaceOcc)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStreamWorkplaceOcc)
          }
          val _tmp_1: WorkplaceOccScaffold? =
              __priroToConverters.fromWorkplaceOccFormat(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.priroto.`data`.PriroToResponses.WorkplaceOccScaffold', but it was NULL.")
          } else {
            _tmpStreamWorkplaceOcc = _tmp_1
          }
          val _tmpDateCreated: Long
          _tmpDateCreated = _stmt.getLong(_columnIndexOfDateCreated)
          _item = WorkplaceOcc(_tmpWorkplaceOccId,_tmpStreamWorkplaceOcc,_tmpDateCreated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllWpo(): LiveData<List<WorkplaceOcc>> {
    val _sql: String = "SELECT * FROM workplaceocc"
    return __db.invalidationTracker.createLiveData(arrayOf("workplaceocc"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfWorkplaceOccId: Int = getColumnIndexOrThrow(_stmt, "workplaceOccId")
        val _columnIndexOfStreamWorkplaceOcc: Int = getColumnIndexOrThrow(_stmt, "streamWorkplaceOcc")
        val _columnIndexOfDateCreated: Int = getColumnIndexOrThrow(_stmt, "dateCreated")
        val _result: MutableList<WorkplaceOcc> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkplaceOcc
          val _tmpWorkplaceOccId: Long
          _tmpWorkplaceOccId = _stmt.getLong(_columnIndexOfWorkplaceOccId)
          val _tmpStreamWorkplaceOcc: WorkplaceOccScaffold
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStreamWorkplaceOcc)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStreamWorkplaceOcc)
          }
          val _tmp_1: WorkplaceOccScaffold? =
              __priroToConverters.fromWorkplaceOccFormat(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.priroto.`data`.PriroToResponses.WorkplaceOccScaffold', but it was NULL.")
          } else {
            _tmpStreamWorkplaceOcc = _tmp_1
          }
          val _tmpDateCreated: Long
          _tmpDateCreated = _stmt.getLong(_columnIndexOfDateCreated)
          _item = WorkplaceOcc(_tmpWorkplaceOccId,_tmpStreamWorkplaceOcc,_tmpDateCreated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllTransactQue(): List<ClientTransactionQueueScaffold> {
    val _sql: String = "SELECT clientTransactQue FROM ClientTransactionQueue"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<ClientTransactionQueueScaffold> = mutableListOf()
        while (_stmt.step()) {
          val _item: ClientTransactionQueueScaffold
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          val _tmp_1: ClientTransactionQueueScaffold? =
              __priroToConverters.fromClientTransactQueFormat(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.priroto.`data`.PriroToResponses.ClientTransactionQueueScaffold', but it was NULL.")
          } else {
            _item = _tmp_1
          }
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getStreamUserPref(): List<UserPrefScaffold> {
    val _sql: String = "SELECT streamUserPref FROM UserPreferences"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<UserPrefScaffold> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserPrefScaffold
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          val _tmp_1: UserPrefScaffold? = __priroToConverters.fromUserPrefFormat(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.priroto.`data`.PriroToResponses.UserPrefScaffold', but it was NULL.")
          } else {
            _item = _tmp_1
          }
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getUserAcc(): List<UserAccount> {
    val _sql: String = "SELECT * FROM UserAccount"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfStreamUser: Int = getColumnIndexOrThrow(_stmt, "streamUser")
        val _columnIndexOfDateCreated: Int = getColumnIndexOrThrow(_stmt, "dateCreated")
        val _result: MutableList<UserAccount> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserAccount
          val _tmpUserId: Long
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
          val _tmpStreamUser: UserScaffold?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStreamUser)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStreamUser)
          }
          _tmpStreamUser = __priroToConverters.fromUserAccountFormat(_tmp)
          val _tmpDateCreated: Long
          _tmpDateCreated = _stmt.getLong(_columnIndexOfDateCreated)
          _item = UserAccount(_tmpUserId,_tmpStreamUser,_tmpDateCreated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun countReportRows(): LiveData<Int> {
    val _sql: String = "SELECT COUNT(reportId) FROM Report"
    return __db.invalidationTracker.createLiveData(arrayOf("Report"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          if (_stmt.isNull(0)) {
            _tmp = 0
          } else {
            _tmp = _stmt.getLong(0).toInt()
          }
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun updateDoi(doi: ReportScaffold, rid: Long): Unit = performBlocking(__db,
      false, true) { _connection ->
    val _sql: String = "UPDATE report SET streamReport = ? WHERE reportId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String? = __priroToConverters.toReportFormat(doi)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _argIndex = 2
      _stmt.bindLong(_argIndex, rid)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun updateWpo(wpo: ReportScaffold, rid: Long): Unit = performBlocking(__db, false,
      true) { _connection ->
    val _sql: String = "UPDATE report SET streamReport = ? WHERE reportId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String? = __priroToConverters.toReportFormat(wpo)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _argIndex = 2
      _stmt.bindLong(_argIndex, rid)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun updateSdesc(sdesc: ReportScaffold, rid: Long): Unit = performBlocking(__db,
      false, true) { _connection ->
    val _sql: String = "UPDATE report SET streamReport = ? WHERE reportId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String? = __priroToConverters.toReportFormat(sdesc)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _argIndex = 2
      _stmt.bindLong(_argIndex, rid)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun updateSite(site: ReportScaffold, rid: Long): Unit = performBlocking(__db,
      false, true) { _connection ->
    val _sql: String = "UPDATE report SET streamReport = ? WHERE reportId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String? = __priroToConverters.toReportFormat(site)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _argIndex = 2
      _stmt.bindLong(_argIndex, rid)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun updateComm(comm: ReportScaffold, rid: Long): Unit = performBlocking(__db,
      false, true) { _connection ->
    val _sql: String = "UPDATE report SET streamReport = ? WHERE reportId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String? = __priroToConverters.toReportFormat(comm)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _argIndex = 2
      _stmt.bindLong(_argIndex, rid)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun updateUpload(state: ReportScaffold, rid: Long): Unit = performBlocking(__db,
      false, true) { _connection ->
    val _sql: String = "UPDATE report SET streamReport = ? WHERE reportId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String? = __priroToConverters.toReportFormat(state)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _argIndex = 2
      _stmt.bindLong(_argIndex, rid)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun updateDom(date: Long, rid: Long): Unit = performBlocking(__db, false, true) {
      _connection ->
    val _sql: String = "UPDATE report SET dateModified = ? WHERE reportId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, date)
      _argIndex = 2
      _stmt.bindLong(_argIndex, rid)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun updateSiteVisibility(set: SiteScaffold, sid: Long): Unit = performBlocking(__db,
      false, true) { _connection ->
    val _sql: String = "UPDATE sites SET streamSite = ? WHERE siteId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String? = __priroToConverters.toSiteFormat(set)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _argIndex = 2
      _stmt.bindLong(_argIndex, sid)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun updateSiteUpload(set: SiteScaffold, sid: Long): Unit = performBlocking(__db,
      false, true) { _connection ->
    val _sql: String = "UPDATE sites SET streamSite = ? WHERE siteId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String? = __priroToConverters.toSiteFormat(set)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _argIndex = 2
      _stmt.bindLong(_argIndex, sid)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun updateWpoUpload(set: WorkplaceOccScaffold, wid: Long): Unit =
      performBlocking(__db, false, true) { _connection ->
    val _sql: String = "UPDATE WorkplaceOcc SET streamWorkplaceOcc = ? WHERE workplaceOccId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String? = __priroToConverters.toWorkplaceOccFormat(set)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _argIndex = 2
      _stmt.bindLong(_argIndex, wid)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun updateSiteDelete(set: SiteScaffold, sid: Long): Unit = performBlocking(__db,
      false, true) { _connection ->
    val _sql: String = "UPDATE sites SET streamSite = ? WHERE siteId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String? = __priroToConverters.toSiteFormat(set)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _argIndex = 2
      _stmt.bindLong(_argIndex, sid)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun updateWpoDelete(set: WorkplaceOccScaffold, id: Long): Unit =
      performBlocking(__db, false, true) { _connection ->
    val _sql: String = "UPDATE WorkplaceOcc SET streamWorkplaceOcc = ? WHERE workplaceOccId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String? = __priroToConverters.toWorkplaceOccFormat(set)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun updateClientTransactionQueState(set: Boolean, id: Long): Unit = performBlocking(__db,
      false, true) { _connection ->
    val _sql: String = "UPDATE ClientTransactionQueue SET uploadState = ? WHERE ctqId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: Int = if (set) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun updateUserAccState(set: UserScaffold, id: Long): Unit = performBlocking(__db,
      false, true) { _connection ->
    val _sql: String = "UPDATE UserAccount SET streamUser = ? WHERE userId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String? = __priroToConverters.toUserAccountFormat(set)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun deleteSite(sid: Long): Unit = performBlocking(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM sites WHERE siteId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, sid)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun deleteWpo(wid: Long): Unit = performBlocking(__db, false, true) { _connection
      ->
    val _sql: String = "DELETE FROM WorkplaceOcc WHERE workplaceOccId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, wid)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
