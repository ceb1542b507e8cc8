/*
 * Implements the Room database for PriroToDatabase: an open delegate creates, drops and checks the
 * tables, an invalidation tracker watches them for changes, and clearAllTables empties them. When
 * the database is opened, createAllTables runs on a new file, or migrations run between
 * onPreMigrate and onPostMigrate. onValidateSchema then compares each table with the shape it
 * expects, and onOpen starts the tracker. The same seven table names appear in createAllTables,
 * dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables, so adding or
 * renaming a table means changing every one of them. The identity hash is also written twice, in
 * the delegate and in the master-table insert.
 */
package com.priroto.util

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

/**
 * Room database implementation for PriroToDatabase: it builds, checks and tracks seven tables
 * at schema version 2, and exposes one shared PriroToDAO.
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
class PriroToDatabase_Impl : PriroToDatabase() {

    /**
     * The DAO is built once, on first use, under a lock, so threads that read reportDAO at the
     * same time all get the same instance.
     */
    private val _priroToDAO: Lazy<PriroToDAO> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // The DAO gets this database instance, so its queries run against these tables and this
        // database's connections.
        PriroToDAO_Impl(this)
    }

    /**
     * Every read returns the one lazily built instance held by _priroToDAO.
     */
    override val reportDAO: PriroToDAO
        get() = _priroToDAO.value

    /**
     * Room asks for this delegate when it opens the database and calls its hooks in the order
     * described in the overview.
     */
    override fun createOpenDelegate(): RoomOpenDelegate {
        // The version comes from DB_VERSION_2, and identityHash must equal the hash stored in
        // room_master_table. A different stored hash makes Room treat the file as having another
        // schema.
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(
                version = DB_VERSION_2,
                identityHash = "6ab835c31245efedb5e12355cd07ce8a", legacyIdentityHash = "f92295749f3e32d2ed8139f238544eb2") {
            // IF NOT EXISTS makes a repeat run harmless. Each column's type and NOT NULL here must
            // match the TableInfo.Column entries in onValidateSchema, or a freshly created
            // database fails its own validation.
            override fun createAllTables(connection: SQLiteConnection) {
                connection.execSQL("CREATE TABLE IF NOT EXISTS `Report` (`reportId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `streamReport` TEXT, `dateCreated` INTEGER NOT NULL, `dateModified` INTEGER NOT NULL)")
                // streamWorkplaceOcc is the only payload column declared NOT NULL; the other
                // stream columns accept null.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `WorkplaceOcc` (`workplaceOccId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `streamWorkplaceOcc` TEXT NOT NULL, `dateCreated` INTEGER NOT NULL)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `Sites` (`siteId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `streamSite` TEXT, `dateCreated` INTEGER NOT NULL)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `location` (`locationId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `streamLocation` TEXT, `dateCreated` INTEGER NOT NULL)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `UserPreferences` (`userPrefId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `streamUserPref` TEXT, `dateCreated` INTEGER NOT NULL)")
                // This is the only table with an extra INTEGER NOT NULL column, uploadState,
                // besides the id and dateCreated.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `ClientTransactionQueue` (`ctqId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `clientTransactQue` TEXT, `uploadState` INTEGER NOT NULL, `dateCreated` INTEGER NOT NULL)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `UserAccount` (`userId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `streamUser` TEXT, `dateCreated` INTEGER NOT NULL)")
                // room_master_table holds the identity hash that Room compares with identityHash
                // on later opens. It is not dropped by dropAllTables.
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE on a fixed id keeps a single row, so running this again
                // overwrites the hash instead of adding a row. The literal must stay equal to
                // identityHash above.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6ab835c31245efedb5e12355cd07ce8a')")
            }

            // Drops the same seven tables that createAllTables makes, but leaves room_master_table
            // in place.
            override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `Report`")
                connection.execSQL("DROP TABLE IF EXISTS `WorkplaceOcc`")
                connection.execSQL("DROP TABLE IF EXISTS `Sites`")
                connection.execSQL("DROP TABLE IF EXISTS `location`")
                connection.execSQL("DROP TABLE IF EXISTS `UserPreferences`")
                connection.execSQL("DROP TABLE IF EXISTS `ClientTransactionQueue`")
                connection.execSQL("DROP TABLE IF EXISTS `UserAccount`")
            }

            // Nothing extra runs after the tables are first created.
            override fun onCreate(connection: SQLiteConnection) {
            }

            override fun onOpen(connection: SQLiteConnection) {
                // Runs on every open, so the tracker is attached to each opened connection before
                // writes to the seven tables can be reported to observers.
                internalInitInvalidationTracker(connection)
            }

            override fun onPreMigrate(connection: SQLiteConnection) {
                // Runs before any migration step and drops Room's FTS sync triggers on this
                // connection.
                dropFtsSyncTriggers(connection)
            }

            // Nothing runs after migrations; onValidateSchema is the next check.
            override fun onPostMigrate(connection: SQLiteConnection) {
            }

            // Builds the expected TableInfo for each table, reads the real one and compares them.
            // It returns at the first table that differs, so later tables are not checked in that
            // call.
            override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                val _columnsReport: MutableMap<String, TableInfo.Column> = mutableMapOf<String, TableInfo.Column>()
                // The arguments are the column name, its type, notNull, its 1-based position in
                // the primary key (0 when it is not a key column), a default value and its origin.
                // reportId is not null and the first key column; streamReport is nullable,
                // matching its CREATE statement.
                _columnsReport.put("reportId", TableInfo.Column("reportId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsReport.put("streamReport", TableInfo.Column("streamReport", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsReport.put("dateCreated", TableInfo.Column("dateCreated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsReport.put("dateModified", TableInfo.Column("dateModified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // Both sets stay empty because no table declares foreign keys or indices; adding
                // either to a CREATE statement needs the matching entry here.
                val _foreignKeysReport: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
                val _indicesReport: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
                val _infoReport: TableInfo = TableInfo("Report", _columnsReport, _foreignKeysReport, _indicesReport)
                // Reads the actual columns, foreign keys and indices of the Report table from the
                // open connection.
                val _existingReport: TableInfo = read(connection, "Report")
                // Changing one column's type or nullability, for example making dateModified
                // nullable, makes the two TableInfo objects unequal and fails validation here.
                if (!_infoReport.equals(_existingReport)) {
                    // The failure message names the table and its entity class, then prints the
                    // expected shape followed by the shape found in the file.
                    return RoomOpenDelegate.ValidationResult(false, """
                        |Report(com.priroto.data.Report).
                        | Expected:
                        |""".trimMargin() + _infoReport + """
                        |
                        | Found:
                        |""".trimMargin() + _existingReport)
                }
                val _columnsWorkplaceOcc: MutableMap<String, TableInfo.Column> = mutableMapOf<String, TableInfo.Column>()
                _columnsWorkplaceOcc.put("workplaceOccId", TableInfo.Column("workplaceOccId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                // notNull is true to match the NOT NULL in this table's CREATE statement; changing
                // only one of the two breaks validation.
                _columnsWorkplaceOcc.put("streamWorkplaceOcc", TableInfo.Column("streamWorkplaceOcc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWorkplaceOcc.put("dateCreated", TableInfo.Column("dateCreated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysWorkplaceOcc: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
                val _indicesWorkplaceOcc: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
                val _infoWorkplaceOcc: TableInfo = TableInfo("WorkplaceOcc", _columnsWorkplaceOcc, _foreignKeysWorkplaceOcc, _indicesWorkplaceOcc)
                val _existingWorkplaceOcc: TableInfo = read(connection, "WorkplaceOcc")
                if (!_infoWorkplaceOcc.equals(_existingWorkplaceOcc)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |WorkplaceOcc(com.priroto.data.WorkplaceOcc).
                        | Expected:
                        |""".trimMargin() + _infoWorkplaceOcc + """
                        |
                        | Found:
                        |""".trimMargin() + _existingWorkplaceOcc)
                }
                val _columnsSites: MutableMap<String, TableInfo.Column> = mutableMapOf<String, TableInfo.Column>()
                _columnsSites.put("siteId", TableInfo.Column("siteId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSites.put("streamSite", TableInfo.Column("streamSite", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSites.put("dateCreated", TableInfo.Column("dateCreated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysSites: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
                val _indicesSites: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
                val _infoSites: TableInfo = TableInfo("Sites", _columnsSites, _foreignKeysSites, _indicesSites)
                val _existingSites: TableInfo = read(connection, "Sites")
                if (!_infoSites.equals(_existingSites)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |Sites(com.priroto.data.Sites).
                        | Expected:
                        |""".trimMargin() + _infoSites + """
                        |
                        | Found:
                        |""".trimMargin() + _existingSites)
                }
                val _columnsLocation: MutableMap<String, TableInfo.Column> = mutableMapOf<String, TableInfo.Column>()
                _columnsLocation.put("locationId", TableInfo.Column("locationId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsLocation.put("streamLocation", TableInfo.Column("streamLocation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsLocation.put("dateCreated", TableInfo.Column("dateCreated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysLocation: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
                val _indicesLocation: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
                // The table name is lowercase "location" even though its entity class is Location.
                // Every place that lists tables in this class uses the lowercase name.
                val _infoLocation: TableInfo = TableInfo("location", _columnsLocation, _foreignKeysLocation, _indicesLocation)
                val _existingLocation: TableInfo = read(connection, "location")
                if (!_infoLocation.equals(_existingLocation)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |location(com.priroto.data.Location).
                        | Expected:
                        |""".trimMargin() + _infoLocation + """
                        |
                        | Found:
                        |""".trimMargin() + _existingLocation)
                }
                val _columnsUserPreferences: MutableMap<String, TableInfo.Column> = mutableMapOf<String, TableInfo.Column>()
                _columnsUserPreferences.put("userPrefId", TableInfo.Column("userPrefId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsUserPreferences.put("streamUserPref", TableInfo.Column("streamUserPref", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsUserPreferences.put("dateCreated", TableInfo.Column("dateCreated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysUserPreferences: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
                val _indicesUserPreferences: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
                val _infoUserPreferences: TableInfo = TableInfo("UserPreferences", _columnsUserPreferences, _foreignKeysUserPreferences, _indicesUserPreferences)
                val _existingUserPreferences: TableInfo = read(connection, "UserPreferences")
                if (!_infoUserPreferences.equals(_existingUserPreferences)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |UserPreferences(com.priroto.data.UserPreferences).
                        | Expected:
                        |""".trimMargin() + _infoUserPreferences + """
                        |
                        | Found:
                        |""".trimMargin() + _existingUserPreferences)
                }
                val _columnsClientTransactionQueue: MutableMap<String, TableInfo.Column> = mutableMapOf<String, TableInfo.Column>()
                _columnsClientTransactionQueue.put("ctqId", TableInfo.Column("ctqId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsClientTransactionQueue.put("clientTransactQue", TableInfo.Column("clientTransactQue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // uploadState is expected as a non-null INTEGER that is not part of the key.
                _columnsClientTransactionQueue.put("uploadState", TableInfo.Column("uploadState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsClientTransactionQueue.put("dateCreated", TableInfo.Column("dateCreated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysClientTransactionQueue: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
                val _indicesClientTransactionQueue: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
                val _infoClientTransactionQueue: TableInfo = TableInfo("ClientTransactionQueue", _columnsClientTransactionQueue, _foreignKeysClientTransactionQueue, _indicesClientTransactionQueue)
                val _existingClientTransactionQueue: TableInfo = read(connection, "ClientTransactionQueue")
                if (!_infoClientTransactionQueue.equals(_existingClientTransactionQueue)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |ClientTransactionQueue(com.priroto.data.ClientTransactionQueue).
                        | Expected:
                        |""".trimMargin() + _infoClientTransactionQueue + """
                        |
                        | Found:
                        |""".trimMargin() + _existingClientTransactionQueue)
                }
                val _columnsUserAccount: MutableMap<String, TableInfo.Column> = mutableMapOf<String, TableInfo.Column>()
                _columnsUserAccount.put("userId", TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsUserAccount.put("streamUser", TableInfo.Column("streamUser", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsUserAccount.put("dateCreated", TableInfo.Column("dateCreated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysUserAccount: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
                val _indicesUserAccount: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
                val _infoUserAccount: TableInfo = TableInfo("UserAccount", _columnsUserAccount, _foreignKeysUserAccount, _indicesUserAccount)
                val _existingUserAccount: TableInfo = read(connection, "UserAccount")
                if (!_infoUserAccount.equals(_existingUserAccount)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |UserAccount(com.priroto.data.UserAccount).
                        | Expected:
                        |""".trimMargin() + _infoUserAccount + """
                        |
                        | Found:
                        |""".trimMargin() + _existingUserAccount)
                }
                // Reached only when all seven tables match; a valid result carries no message.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        // Returns the anonymous delegate; Room keeps it and calls its hooks.
        return _openDelegate
    }

    /**
     * Builds the tracker over the same seven tables, so observers of any of them are notified
     * after writes.
     */
    override fun createInvalidationTracker(): InvalidationTracker {
        // Stays empty because no FTS tables are declared.
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf<String, String>()
        // Stays empty because no views are declared.
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf<String, Set<String>>()
        // The names must match the real table names exactly, including the lowercase location, or
        // changes to that table go unreported.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "Report", "WorkplaceOcc",
            "Sites", "location", "UserPreferences", "ClientTransactionQueue", "UserAccount")
    }

    override fun clearAllTables() {
        // The first argument tells Room whether foreign keys need handling while clearing; false
        // fits, since no table declares any. The listed tables are emptied but not dropped.
        super.performClear(false, "Report", "WorkplaceOcc", "Sites", "location", "UserPreferences",
            "ClientTransactionQueue", "UserAccount")
    }

    /**
     * Tells Room which type converters PriroToDAO_Impl needs, so it can check they are
     * provided.
     */
    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        // Keyed by the DAO interface, with the converter list supplied by PriroToDAO_Impl.
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf<KClass<*>, List<KClass<*>>>()
        _typeConvertersMap.put(PriroToDAO::class, PriroToDAO_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    /**
     * Returns an empty set: no auto migration here needs a spec class.
     */
    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf<KClass<out AutoMigrationSpec>>()
        return _autoMigrationSpecsSet
    }

    /**
     * The autoMigrationSpecs argument is not read, which fits with the empty spec set above.
     */
    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf<Migration>()
        // PriroToDatabase_AutoMigration_1_2_Impl is the only migration added to the list.
        _autoMigrations.add(PriroToDatabase_AutoMigration_1_2_Impl())
        return _autoMigrations
    }
}
