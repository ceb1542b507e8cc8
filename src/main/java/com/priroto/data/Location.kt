/*
 * Room stores each entry as a locationTable row with a generated id, and keeps streamLocation as
 * JSON text through PriroToConverters.
 */
package com.priroto.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.priroto.data.PriroToResponses.LocationScaffold

@Entity(tableName = "locationTable")
data class Location (

    @PrimaryKey(autoGenerate = true)
    val locationId: Long = 0L,

    @TypeConverters(PriroToConverters::class)
    val streamLocation: LocationScaffold?,

    val dateCreated: Long

)
