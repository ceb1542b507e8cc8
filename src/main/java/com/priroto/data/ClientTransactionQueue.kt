package com.priroto.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.priroto.data.PriroToResponses.ClientTransactionQueueScaffold

/**
 * Room stores each queue entry as one row; the scaffold goes into a single JSON text column
 * through PriroToConverters.
 */
@Entity(tableName = "clientTransactQue")
data class ClientTransactionQueue(

    @PrimaryKey(autoGenerate = true)
    val ctqId: Long = 0L,

    @TypeConverters(PriroToConverters::class)
    val clientTransactQue: ClientTransactionQueueScaffold?,

    val uploadState: Boolean = false,

    val dateCreated: Long
)
