package com.priroto.util

import android.content.Context
import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.priroto.data.ClientTransactionQueue
import com.priroto.data.Report
import com.priroto.data.Sites
import com.priroto.data.UserAccount
import com.priroto.data.UserPreferences
import com.priroto.data.WorkplaceOcc

/**
 * These are schema versions in order. The database is declared at DB_VERSION_3, and each AutoMigration
 * bridges two consecutive values. The auto migrations rely on exportSchema = true.
 */
internal const val DB_VERSION_1 = 1
internal const val DB_VERSION_2 = 2
internal const val DB_VERSION_3 = 3

@Database(entities = [Report::class, WorkplaceOcc::class, Sites::class, ClientTransactionQueue::class, UserAccount::class, UserPreferences::class], version = DB_VERSION_3, exportSchema = true, autoMigrations = [AutoMigration(from = DB_VERSION_1, to = DB_VERSION_2), AutoMigration(from = DB_VERSION_2, to = DB_VERSION_3)])
abstract class PriroToDatabase : RoomDatabase(){
    //These companion objects assist with instances of companion where you need access to the database

    /**DAO = Database Access Object. Database Access Object File*/
    abstract val reportDAO : PriroToDAO

    companion object{
        //The this annotation is related to multithreading.
        @Volatile
        //INSTANCE is the database object
        var INSTANCE: PriroToDatabase? = null


        /**Returns the single database instance, creating it on first use*/
        fun getInstance(context: Context): PriroToDatabase {
            // This runs on every call, outside the lock, so even a call that returns the cached
            // instance rewrites the preference. apply() writes to disk asynchronously.
            val preferences = context.getSharedPreferences("easyreportdb_prefs", Context.MODE_PRIVATE)
            val editor = preferences.edit()
            editor.putInt("db_version", DB_VERSION_2)
            editor.apply()
            // Multi-threads operation
            synchronized(lock = this){
                /**This condition checks if an instance of the database is available*/
                var instance = INSTANCE
                /**If the instance is null or not available, then this code will create an instance
                 * Note that for this to run, the database variable must be decoupled or assigned null
                 * or have be explicitly set to null*/
                if(instance == null){
                    // Using applicationContext stops the singleton from holding an Activity alive.
                    instance =  Room.databaseBuilder(
                        context = context.applicationContext,
                        klass = PriroToDatabase::class.java,
                        name = "PriroToDatabase"
                    )
                        /**If there are changes in the database without a migration, the entire database
                         * will be wiped out and recreated*/
                        .fallbackToDestructiveMigration(dropAllTables = true)
                        .build()
                    // The check and the assignment happen under the same lock, so two racing
                    // callers cannot both build a database.
                    INSTANCE = instance
                }
                return instance
            }
        }
    }
}
