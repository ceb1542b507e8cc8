/*
 * Gson fills this from a server JSON reply shaped like ServerResponse, except that data is read as
 * site scaffolds instead of untyped items, while receive still holds queue scaffolds.
 */
package com.priroto.data

import com.priroto.data.PriroToResponses.ClientTransactionQueueScaffold
import com.priroto.data.PriroToResponses.SiteScaffold
import com.google.gson.annotations.SerializedName

data class ServerResponseSites (
    @SerializedName("code")
    val code: Int,

    @SerializedName("data")
    val data: Array<SiteScaffold>,

    @SerializedName("message")
    val message: String,

    @SerializedName("receive")
    val receive: Array<ClientTransactionQueueScaffold>,

    @SerializedName("status")
    val status: String,

    @SerializedName("table")
    val table: Int
)
