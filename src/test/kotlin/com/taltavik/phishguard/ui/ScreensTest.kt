/*
 * Runs the three activities under Robolectric against a real Room database seeded through log. The
 * overlay grant is faked with ShadowSettings, and the accessibility grant with a secure-settings
 * write. Each hand-off is checked by taking the next started intent from the activity's shadow.
 * pause().resume() on a controller runs onResume again, which is where ConsentActivity and
 * MainActivity read the grants.
 */
package com.taltavik.phishguard.ui

import android.Manifest
import android.app.Activity
import android.provider.Settings
import android.view.View
import android.widget.Button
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
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @After
    fun tearDown() = resetDatabase()

    /**
     * Inserts one log row with confidence fixed at 0.9; the timestamp defaults to now, so the row
     * counts as today.
     */
    private fun log(url: String, channel: String, isPhishing: Boolean, timestamp: Long = System.currentTimeMillis()) =
        runBlocking {
            AppDatabase.getInstance(app).detectionLogDao().insert(
                DetectionLogEntity(url = url, isPhishing = isPhishing, confidence = 0.9, channel = channel, timestamp = timestamp)
            )
        }

    /**
     * The leading dot in the flattened name is relative to the package. It therefore unflattens to
     * the same ComponentName that isInterceptorEnabled builds, and the service counts as on.
     */
    private fun enableService() = Settings.Secure.putString(app.contentResolver,
        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.taltavik.phishguard/.service.URLInterceptorService")

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Each call takes the next started intent off the shadow's queue, so successive calls see
     * successive starts.
     */
    private fun nextStarted(activity: Activity) = shadowOf(activity).nextStartedActivity

    /**
     * Reads the URL text of the attached rows in on-screen order.
     */
    private fun urls(recycler: RecyclerView): List<String> =
        (0 until recycler.childCount).map { recycler.getChildAt(it).findViewById<TextView>(R.id.urlText).text.toString() }

    @Test
    fun historyListsNewestFirstAndFiltersByChannel() {
        // The SMS row is a minute older, so it must be listed second.
        val now = System.currentTimeMillis()
        log("https://old.example.com/sms", "SMS", isPhishing = true, timestamp = now - 60_000)
        log("https://new.example.com/mail", "Email", isPhishing = false, timestamp = now)

        val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.historyRecycler)
        idleUntil { recycler.childCount == 2 }
        assertEquals(listOf("https://new.example.com/mail", "https://old.example.com/sms"), urls(recycler))

        // Checking the SMS filter leaves only the SMS row.
        activity.findViewById<RadioButton>(R.id.filterSms).performClick()
        idleUntil { recycler.childCount == 1 }
        assertEquals(listOf("https://old.example.com/sms"), urls(recycler))
    }

    @Test
    fun consentButtonFollowsBothGrantsThenOpensDashboard() {
        val controller = Robolectric.buildActivity(ConsentActivity::class.java).setup()
        val activity = controller.get()
        // ConsentActivity asks for POST_NOTIFICATIONS only from API 33 on, so this assertion holds
        // only when the test runs at that level or higher.
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(activity).lastRequestedPermission.requestedPermissions)
        val button = activity.findViewById<Button>(R.id.enableProtectionButton)
        assertEquals(app.getString(R.string.consent_enable_overlay_button), button.text.toString())
        button.performClick()
        val overlayScreen = nextStarted(activity)
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlayScreen.action)
        // The overlay settings screen is opened for this app's own package.
        assertEquals("package:com.taltavik.phishguard", overlayScreen.dataString)

        ShadowSettings.setCanDrawOverlays(true)
        // With the overlay grant on, the resume moves the same button to the accessibility step.
        controller.pause().resume()
        assertEquals(app.getString(R.string.consent_enable_accessibility_button), button.text.toString())
        button.performClick()
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted(activity).action)

        enableService()
        controller.pause().resume()
        // Both grants hold, so the resume starts the dashboard and finishes the consent screen.
        assertEquals(MainActivity::class.java.name, nextStarted(activity).component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun dashboardShowsStatusTodayCountsAndRecentRowsAndItsButtonsAct() {
        // The overlay grant is off at first, so the dashboard hands straight over to the consent
        // screen.
        val withoutOverlay = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(ConsentActivity::class.java.name, nextStarted(withoutOverlay).component?.className)
        assertTrue(withoutOverlay.isFinishing)

        ShadowSettings.setCanDrawOverlays(true)
        val now = System.currentTimeMillis()
        log("https://a.example.com/1", "SMS", isPhishing = true, timestamp = now - 1_000)
        log("https://b.example.com/2", "Email", isPhishing = false, timestamp = now)
        // The row from three days ago shows in the recent list but not in today's counts: two rows
        // today, one of them phishing.
        log("https://c.example.com/3", "SMS", isPhishing = true, timestamp = now - 3 * 24 * 60 * 60 * 1000L)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recentDetectionsRecycler)
        idleUntil { recycler.childCount == 3 }
        assertEquals(listOf("https://b.example.com/2", "https://a.example.com/1", "https://c.example.com/3"), urls(recycler))
        assertEquals("2", text(activity, R.id.statScannedCount))
        assertEquals("1", text(activity, R.id.statPhishingCount))

        // No accessibility service is set yet, so the status reads inactive and the card opens the
        // consent screen.
        assertEquals(app.getString(R.string.dashboard_status_inactive), text(activity, R.id.statusText))
        activity.findViewById<View>(R.id.statusCard).performClick()
        assertEquals(ConsentActivity::class.java.name, nextStarted(activity).component?.className)
        enableService()
        // After the secure-setting write, the resume reads it again and the status turns active.
        controller.pause().resume()
        assertEquals(app.getString(R.string.dashboard_status_active), text(activity, R.id.statusText))

        activity.findViewById<Button>(R.id.viewHistoryButton).performClick()
        assertEquals(HistoryActivity::class.java.name, nextStarted(activity).component?.className)
        // Exit calls finishAffinity, which leaves the activity finishing.
        activity.findViewById<Button>(R.id.exitAppButton).performClick()
        assertTrue(activity.isFinishing)
    }
}
