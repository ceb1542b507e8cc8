/*
 * Pairs a site payload with an id and a creation time.
 */
package com.priroto.data

/**
 * siteId defaults to 0L so callers may omit it, and streamSite may be null.
 */
data class Sites (
    val siteId: Long = 0L,
    val streamSite: PriroToResponses.SiteScaffold?,
    val dateCreated: Long
)
