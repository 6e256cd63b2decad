/*
 * Room database holding the detection_log and cached_urls tables, with schema version 1.
 * getInstance builds one shared instance per process on first use.
 */
package com.taltavik.phishguard.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [DetectionLogEntity::class, CachedUrlEntity::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun detectionLogDao(): DetectionLogDao
    abstract fun cachedUrlDao(): CachedUrlDao

    companion object {
        @Volatile private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            // The volatile read skips the lock once the database exists. The second check inside
            // the lock stops two racing threads from each building a database.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "phishguard_db"
                ).build().also { INSTANCE = it }
            }
        }
    }
}
