/*
 * Moves the database from schema 1 to 2. Its migrate step runs no statements.
 */
package com.priroto.util

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection

internal class PriroToDatabase_AutoMigration_1_2_Impl : Migration(DB_VERSION_1, DB_VERSION_2) {
    override fun migrate(connection: SQLiteConnection) {

    }

}
