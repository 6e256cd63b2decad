/*
 * Checks the detection-log aggregates and the cache row count on a fresh Room database. Three log
 * rows are inserted, one dated two days back, so the assertions can tell all-time results from
 * today's.
 */
package com.taltavik.phishguard.db

import com.taltavik.phishguard.app
import com.taltavik.phishguard.resetDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DaoQueriesTest {

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun channelSummaryTodayCountsAndCacheCount() = runBlocking {
        val db = AppDatabase.getInstance(app)
        val logs = db.detectionLogDao()
        // Two full days back falls before the start of today at whatever time the test runs.
        val twoDaysAgo = System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L
        logs.insert(DetectionLogEntity(url = "https://a.example.com/1", isPhishing = true, confidence = 0.9, channel = "SMS"))
        logs.insert(DetectionLogEntity(url = "https://a.example.com/2", isPhishing = false, confidence = 0.8, channel = "SMS"))
        logs.insert(DetectionLogEntity(url = "https://b.example.com/3", isPhishing = true, confidence = 0.7, channel = "Email", timestamp = twoDaysAgo))

        // Each summary holds a channel, its row count and its phishing count. The Email row is two
        // days old yet counted, so the summary covers every date.
        assertEquals(listOf(ChannelSummary("SMS", 2, 1), ChannelSummary("Email", 1, 1)), logs.getChannelSummary())
        // Only the two SMS rows are from today, and one of them is phishing.
        assertEquals(2, logs.getTodayCount())
        assertEquals(1, logs.getTodayPhishingCount())

        val cache = db.cachedUrlDao()
        cache.insert(CachedUrlEntity("https://a.example.com/1", true, 0.9))
        // The same URL is inserted again, and the count below still shows one row per URL.
        cache.insert(CachedUrlEntity("https://a.example.com/1", false, 0.6))
        cache.insert(CachedUrlEntity("https://c.example.com/", false, 0.6))
        assertEquals(2, cache.getCount())
    }
}
