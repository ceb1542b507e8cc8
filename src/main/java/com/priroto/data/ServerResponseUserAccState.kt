/*
 * Gson maps a server reply into this holder: data carries user entries, and receive carries queue
 * entries beside them.
 */
package com.priroto.data

import com.google.gson.annotations.SerializedName

/**
 * Array fields make the generated equals compare by identity, so two replies with equal contents
 * compare unequal.
 */
data class ServerResponseUserAccState(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val data: Array<PriroToResponses.UserScaffold>,
    @SerializedName("message")
    val message: String,
    @SerializedName("receive")
    val receive: Array<PriroToResponses.ClientTransactionQueueScaffold>,
    @SerializedName("status")
    val status: String,
    @SerializedName("table")
    val table: Int
)
