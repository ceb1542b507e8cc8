/*
 * Gives Room paired converters that turn each scaffold type into a JSON string for a text column,
 * and back again when rows are read. Every pair has the same shape: null maps to null both ways,
 * and otherwise a new Gson instance either serializes the object or parses the text into the named
 * class. Room picks a converter by matching its parameter and return types to an entity field. A
 * to method and its from method must therefore stay inverses, or stored rows will not read back.
 */
package com.priroto.data

import androidx.room.TypeConverter
import com.priroto.data.PriroToResponses.ClientTransactionQueueScaffold
import com.priroto.data.PriroToResponses.LocationScaffold
import com.priroto.data.PriroToResponses.ReportScaffold
import com.priroto.data.PriroToResponses.SiteScaffold
import com.priroto.data.PriroToResponses.UserPrefScaffold
import com.priroto.data.PriroToResponses.UserScaffold
import com.priroto.data.PriroToResponses.WorkplaceOccScaffold
import com.google.gson.Gson

class PriroToConverters {

//Annotated formats

    @TypeConverter
    fun toReportFormat(value: ReportScaffold?): String? {
        // A null scaffold is stored as SQL NULL rather than the text "null" that Gson would write,
        // so the column stays nullable.
        return if (value == null ) {
            null
        } else {
            // A fresh Gson is built on every call, and the JSON keys come from the scaffold's
            // fields or their annotations.
            Gson().toJson(value)
        }
    }


    @TypeConverter
    fun fromReportFormat(value: String?): ReportScaffold? {
        // NULL columns come back as a null scaffold without calling Gson.
        return if (value == null ) {
            null
        } else {
            // Parsing targets the concrete class, so the stored text must match ReportScaffold's
            // fields. Malformed text makes Gson throw instead of returning null.
            Gson().fromJson(value, ReportScaffold::class.java)
        }
    }

    /**
     * This is the same null-preserving JSON round trip as the report pair, applied to
     * WorkplaceOccScaffold.
     */
    @TypeConverter
    fun toWorkplaceOccFormat(value: WorkplaceOccScaffold?): String? {
        return if (value == null ) {
            null
        } else {
            Gson().toJson(value)
        }
    }


    @TypeConverter
    fun fromWorkplaceOccFormat(value: String?): WorkplaceOccScaffold? {
        return if (value == null ) {
            null
        } else {
            Gson().fromJson(value, WorkplaceOccScaffold::class.java)
        }
    }

    @TypeConverter
    fun toSiteFormat(value: SiteScaffold?): String? {
        return if (value == null ) {
            null
        } else {
            Gson().toJson(value)
        }
    }


    @TypeConverter
    fun fromSiteFormat(value: String?): SiteScaffold? {
        return if (value == null ) {
            null
        } else {
            Gson().fromJson(value, SiteScaffold::class.java)
        }
    }

    @TypeConverter
    fun toLocationFormat(value: LocationScaffold?): String? {
        return if (value == null ) {
            null
        } else {
            Gson().toJson(value)
        }
    }


    @TypeConverter
    fun fromLocationFormat(value: String?): LocationScaffold? {
        return if (value == null ) {
            null
        } else {
            Gson().fromJson(value, LocationScaffold::class.java)
        }
    }

    @TypeConverter
    fun toUserAccountFormat(value: UserScaffold?): String? {
        return if (value == null ) {
            null
        } else {
            Gson().toJson(value)
        }
    }


    @TypeConverter
    fun fromUserAccountFormat(value: String?): UserScaffold? {
        return if (value == null ) {
            null
        } else {
            Gson().fromJson(value, UserScaffold::class.java)
        }
    }


    @TypeConverter
    fun toUserPrefFormat(value: UserPrefScaffold?): String? {
        return if (value == null ) {
            null
        } else {
            Gson().toJson(value)
        }
    }


    @TypeConverter
    fun fromUserPrefFormat(value: String?): UserPrefScaffold? {
        return if (value == null ) {
            null
        } else {
            Gson().fromJson(value, UserPrefScaffold::class.java)
        }
    }


    /**
     * Serializes the payload held in ClientTransactionQueue.clientTransactQue into its single text
     * column.
     */
    @TypeConverter
    fun toClientTransactQueFormat(value: ClientTransactionQueueScaffold?): String? {
        return if (value == null ) {
            null
        } else {
            Gson().toJson(value)
        }
    }


    @TypeConverter
    fun fromClientTransactQueFormat(value: String?): ClientTransactionQueueScaffold? {
        return if (value == null ) {
            null
        } else {
            Gson().fromJson(value, ClientTransactionQueueScaffold::class.java)
        }
    }
}
