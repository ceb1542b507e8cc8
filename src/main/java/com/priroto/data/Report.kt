package com.priroto.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.priroto.data.PriroToResponses.ReportScaffold

/**
 * dateModified is 0 unless a value is given. streamReport is stored as JSON through
 * PriroToConverters.
 */
@Entity(tableName = "reportTable")
data class Report (

    @PrimaryKey(autoGenerate = true)
    val reportId: Long = 0L,

    @TypeConverters(PriroToConverters::class)
    val streamReport: ReportScaffold?,

    val dateCreated: Long,

    val dateModified: Long = 0L
)
