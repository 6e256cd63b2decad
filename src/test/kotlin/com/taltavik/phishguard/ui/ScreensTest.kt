package com.taltavik.phishguard.ui

import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taltavik.phishguard.R
import com.taltavik.phishguard.app
import com.taltavik.phishguard.db.AppDatabase
import com.taltavik.phishguard.db.DetectionLogEntity
import com.taltavik.phishguard.idleUntil
import com.taltavik.phishguard.resetDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @After
    fun tearDown() = resetDatabase()

    private fun log(url: String, channel: String, isPhishing: Boolean, timestamp: Long = System.currentTimeMillis()) =
        runBlocking {
            AppDatabase.getInstance(app).detectionLogDao().insert(
                DetectionLogEntity(url = url, isPhishing = isPhishing, confidence = 0.9, channel = channel, timestamp = timestamp)
            )
        }

    private fun urls(recycler: RecyclerView): List<String> =
        (0 until recycler.childCount).map { recycler.getChildAt(it).findViewById<TextView>(R.id.urlText).text.toString() }

    @Test
    fun historyListsNewestFirstAndFiltersByChannel() {
        val now = System.currentTimeMillis()
        log("https://old.example.com/sms", "SMS", isPhishing = true, timestamp = now - 60_000)
        log("https://new.example.com/mail", "Email", isPhishing = false, timestamp = now)

        val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.historyRecycler)
        idleUntil { recycler.childCount == 2 }
        assertEquals(listOf("https://new.example.com/mail", "https://old.example.com/sms"), urls(recycler))

        activity.findViewById<RadioButton>(R.id.filterSms).performClick()
        idleUntil { recycler.childCount == 1 }
        assertEquals(listOf("https://old.example.com/sms"), urls(recycler))
    }
}
