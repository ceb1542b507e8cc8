/*
 * Declares plain data holders for transaction-queue, location, report, site, user-preference, user
 * and workplace-occ records. Each one presets an item string. They have no behavior beyond what
 * Kotlin data classes generate: equals, hashCode, toString, copy and componentN over the
 * constructor properties. Every class except LocationScaffold carries a Long version tag that
 * defaults to 0.
 */
package com.priroto.data

/**
 * Holds only nested data classes. They are not inner, so each is built as
 * PriroToResponses.XScaffold(...) without implementing the interface.
 */
interface PriroToResponses {

    /**
     * versionTag defaults to 0, but the five per-record tags default to null, so an instance built
     * with no arguments does not equal one whose tags are set to 0.
     */
    data class ClientTransactionQueueScaffold(
        val versionTag: Long = 0L,
        val reportVersionTag: Long? = null,
        val siteVersionTag: Long? = null,
        val wpoVersionTag: Long? = null,
        val userVersionTag: Long? = null,
        val userPrefVersionTag: Long? = null,
        val userId: String = "",
        val dateCreated: Long = 0L,
        val item: String = "transactionQueue",
        val entry: String = "transactionQue",
    )

    /**
     * region and country have no defaults, so every call must pass both.
     */
    data class LocationScaffold(
        val region: String,
        val country: String,
        val item: String = "loc",
    )

    /**
     * Every field has a default, so ReportScaffold() yields empty strings, zeros and uploadState
     * false, and two such instances compare equal.
     */
    data class ReportScaffold(
        val comm: String = "",
        val docNo: String = "",
        val doi: Long = 0L,
        val reportOwner: String = "",
        val shortDesc: String = "",
        val siteId: String = "",
        val uploadState: Boolean = false,
        val workplaceOccId: Long = 0L,
        val item: String = "report",
        val reportVersionTag: Long = 0L,
    )

    /**
     * Only sname is required; visible defaults to true while deleted and uploadState default to
     * false.
     */
    data class SiteScaffold(
        val sname: String,
        val visible: Boolean = true,
        val deleted: Boolean = false,
        val locationId: Long = 0L,
        val siteOwner: String = "",
        val uploadState: Boolean = false,
        val dom: Long = 0L,
        val item: String = "site",
        val siteVersionTag: Long = 0L,
    )

    /**
     * Both notification maps default to empty and are typed as read-only Map, so this type exposes
     * no way to change them.
     */
    data class UserPrefScaffold(
        val userName: String = "",
        val notifPermission: Boolean = false,
        val appNotifications: Map<Int, Boolean> = emptyMap(),
        val generalNotifications: Map<Int, Boolean> = emptyMap(),
        val privacyPolicy: Boolean = false,
        val localeEnabled: Boolean = false,
        val item: String = "userPref",
        val userPrefVersionTag: Long = 0L,
    )

    /**
     * name, userName, password and loginState must always be given, and password is a Long.
     */
    data class UserScaffold(
        val name: String,
        val userName: String,
        val password: Long,
        val loginState: Boolean,
        val session: Long = 0L,
        val userPrefId: Long = 0L,
        val item: String = "streamUser",
        val userVersionTag: Long = 0L,
    )

    /**
     * wname is the only required field.
     */
    data class WorkplaceOccScaffold(
        val wname: String,
        val wdesc: String = "",
        val deleted: Boolean = false,
        val locationId: Long = 0L,
        val wpoOwner: String = "",
        val item: String = "wpo",
        val uploadState: Boolean = false,
        val wpoVersionTag: Long = 0L,
    )
}
