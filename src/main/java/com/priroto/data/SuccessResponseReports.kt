/*
 * Gson maps a reports reply into this holder: data carries report entries, and receive carries
 * queue entries next to code, message, status and table.
 */
package com.priroto.data

import com.google.gson.annotations.SerializedName

data class SuccessResponseReports (
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val data: Array<PriroToResponses.ReportScaffold>,
    @SerializedName("receive")
    val receive: Array<PriroToResponses.ClientTransactionQueueScaffold>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("table")
    val table: Int
)
