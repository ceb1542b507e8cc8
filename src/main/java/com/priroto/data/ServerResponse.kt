/*
 * Gson fills this from a server JSON reply. It reads code, message, status and table as plain
 * values, data as untyped items, and receive as queue scaffolds.
 */
package com.priroto.data

import com.priroto.data.PriroToResponses.ClientTransactionQueueScaffold
import com.google.gson.annotations.SerializedName

data class ServerResponse (
    @SerializedName("code")
    val code: Int,

    @SerializedName("data")
    val data: Array<Any>,

    @SerializedName("receive")
    val receive: Array<ClientTransactionQueueScaffold>,

    @SerializedName("message")
    val message: String,

    @SerializedName("status")
    val status: String,

    @SerializedName("table")
    val table: Int

)
