/*
 * Gson fills this reply holder from JSON, matching each key named in @SerializedName to its field.
 */
package com.priroto.data

import com.google.gson.annotations.SerializedName

/**
 * Its data field is the payload, an array of client transaction queue entries.
 */
data class ServerResponseTransQueState (
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val data: Array<PriroToResponses.ClientTransactionQueueScaffold>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("table")
    val table: Int
)
