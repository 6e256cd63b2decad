/*
 * One URL check per row. Leaving id at 0 lets Room assign the key, and timestamp defaults to the
 * creation time in epoch milliseconds.
 */
package com.taltavik.phishguard.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "detection_log")
data class DetectionLogEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val url: String,
    val isPhishing: Boolean,
    val confidence: Double,
    val channel: String,
    val timestamp: Long = System.currentTimeMillis()
)
