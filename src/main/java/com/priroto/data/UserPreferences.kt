/*
 * Pairs a user preference payload, which may be null, with an id and a creation time.
 */
package com.priroto.data

/**
 * userPrefId defaults to 0L when omitted, while dateCreated has no default and must be supplied.
 */
data class UserPreferences (
    val userPrefId: Long = 0L,
    val streamUserPref: PriroToResponses.UserPrefScaffold?,
    val dateCreated: Long
)
