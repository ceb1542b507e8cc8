/*
 * Pairs a user payload, which may be null, with an id and a creation time.
 */
package com.priroto.data

/**
 * userId defaults to 0L when omitted, but dateCreated has no default and must be given.
 */
data class UserAccount (
    val userId: Long = 0L,
    val streamUser: PriroToResponses.UserScaffold?,
    val dateCreated: Long
)
