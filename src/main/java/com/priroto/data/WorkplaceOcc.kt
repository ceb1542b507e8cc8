/*
 * Room-style record pairing a workplace occupation scaffold with an id and creation time.
 */
package com.priroto.data

data class WorkplaceOcc(
    val workplaceOccId: Long = 0,
    val streamWorkplaceOcc: PriroToResponses.WorkplaceOccScaffold,
    val dateCreated: Long
)
