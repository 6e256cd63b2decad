package com.taltavik.phishguard.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Stores URLs already evaluated by the ML model so re-encountering
 * the same URL instantly returns the cached result instead of
 * re-classifying.
 */
@Entity(tableName = "cached_urls")
data class CachedUrlEntity(
    @PrimaryKey val url: String,
    val isPhishing: Boolean,
    val confidence: Double,
    val cachedAt: Long = System.currentTimeMillis()
)
