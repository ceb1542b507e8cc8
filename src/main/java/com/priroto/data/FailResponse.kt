/*
 * Gson maps the JSON keys code, message and status onto these three fields.
 */
package com.priroto.data

import com.google.gson.annotations.SerializedName

data class FailResponse (
    @SerializedName("code")
    val code: Int,

    @SerializedName("message")
    val message: String,

    @SerializedName("status")
    val status: String

)
