/*
 * Reads and writes cached_urls keyed by URL. Insert uses REPLACE, so storing the same URL again
 * overwrites its verdict and cachedAt.
 */
package com.taltavik.phishguard.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CachedUrlDao {

    @Query("SELECT * FROM cached_urls WHERE url = :url LIMIT 1")
    suspend fun getByUrl(url: String): CachedUrlEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: CachedUrlEntity)

    @Query("SELECT COUNT(*) FROM cached_urls")
    suspend fun getCount(): Int
}
