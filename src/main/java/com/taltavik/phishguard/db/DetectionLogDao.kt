/*
 * Appends detection log rows and reads them back newest first, filtered by channel, grouped into
 * per-channel totals, or counted for the current day.
 */
package com.taltavik.phishguard.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface DetectionLogDao {

    @Insert
    suspend fun insert(entity: DetectionLogEntity)

    @Query("SELECT * FROM detection_log ORDER BY timestamp DESC LIMIT :limit")
    suspend fun getRecent(limit: Int): List<DetectionLogEntity>

    @Query("SELECT * FROM detection_log ORDER BY timestamp DESC")
    suspend fun getAll(): List<DetectionLogEntity>

    @Query("SELECT * FROM detection_log WHERE channel = :channel ORDER BY timestamp DESC")
    suspend fun getByChannel(channel: String): List<DetectionLogEntity>

    /**
     * COUNT gives every row and SUM counts only phishing rows. For example, three "sms" rows with
     * one phishing row give total 3 and phishingCount 1.
     */
    @Query("SELECT channel, COUNT(*) as total, SUM(CASE WHEN isPhishing THEN 1 ELSE 0 END) as phishingCount FROM detection_log GROUP BY channel ORDER BY total DESC")
    suspend fun getChannelSummary(): List<ChannelSummary>

    // Start of the current day, in epoch milliseconds
    @Query("SELECT COUNT(*) FROM detection_log WHERE timestamp >= strftime('%s', 'now', 'start of day') * 1000")
    suspend fun getTodayCount(): Int

    /**
     * SQLite returns seconds here, and timestamps are stored in milliseconds, hence the factor of
     * 1000. Because "now" is UTC, the day begins at UTC midnight.
     */
    @Query("SELECT COUNT(*) FROM detection_log WHERE timestamp >= strftime('%s', 'now', 'start of day') * 1000 AND isPhishing = 1")
    suspend fun getTodayPhishingCount(): Int
}
