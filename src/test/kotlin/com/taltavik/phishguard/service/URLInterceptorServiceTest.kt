/*
 * Drives URLInterceptorService with hand-made accessibility events and node trees, then checks
 * what it did through Robolectric shadows: the detection log, toasts, notifications, overlay
 * windows and global actions. scan puts links under the active window's root and sends a content
 * change. click sends a view click whose source node holds a link. The service works on other
 * threads, so the tests wait with idleUntil before asserting.
 */
package com.taltavik.phishguard.service

import android.accessibilityservice.AccessibilityService
import android.app.NotificationManager
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import com.taltavik.phishguard.R
import com.taltavik.phishguard.app
import com.taltavik.phishguard.db.AppDatabase
import com.taltavik.phishguard.idleUntil
import com.taltavik.phishguard.resetDatabase
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAccessibilityRecord
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class URLInterceptorServiceTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own service, which tearDown
     * destroys.
     */
    private val service = Robolectric.setupService(URLInterceptorService::class.java)

    private val legitUrl = "https://docs.example.invalid/guide"
    /**
     * By PhishingClassifier's weights this one scores 6.2: three dots (+1.2), two hyphens (+1.2),
     * http (+0.8) and five listed words (+5.5) on the -2.5 bias. legitUrl keeps the bias alone.
     */
    private val phishingUrl = "http://secure-login.bank-verify.example.invalid/account"

    @After
    fun tearDown() {
        service.onDestroy()
        resetDatabase()
    }

    /**
     * Builds a node tree in memory, adding the children through the shadow.
     */
    private fun node(text: String?, clickable: Boolean, vararg children: AccessibilityNodeInfo) =
        AccessibilityNodeInfo.obtain().apply {
            this.text = text
            isClickable = clickable
            children.forEach { shadowOf(this).addChild(it) }
        }

    /**
     * The source node is set through the record's shadow; scans send no source, and clicks do.
     */
    private fun send(type: Int, packageName: String, source: AccessibilityNodeInfo? = null) {
        val event = AccessibilityEvent.obtain(type)
        event.packageName = packageName
        source?.let { Shadow.extract<ShadowAccessibilityRecord>(event).setSourceNode(it) }
        service.onAccessibilityEvent(event)
    }

    private fun scan(packageName: String, vararg urls: String) {
        // Each URL sits inside other text, so the service has to pick it out of the node text.
        val links = urls.map { node("Open $it now", clickable = true) }
        shadowOf(service).setRootInActiveWindow(node(null, false, *links.toTypedArray()))
        send(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, packageName)
    }

    private fun click(packageName: String, url: String) =
        send(AccessibilityEvent.TYPE_VIEW_CLICKED, packageName, node("Read: $url", clickable = true))

    private fun logged() = runBlocking { AppDatabase.getInstance(app).detectionLogDao().getAll() }

    /**
     * These are the windows added through the window manager, read from its shadow; an empty list
     * means no overlay is showing.
     */
    private fun overlays(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views

    /**
     * single() fails the test unless exactly one overlay window is up.
     */
    private fun overlayText(id: Int) = overlays().single().findViewById<TextView>(id).text.toString()

    private fun notifications() =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun windowScanToastsClassifiesAndLogsEachUrlWithItsChannel() {
        scan("com.google.android.apps.messaging", legitUrl, phishingUrl)

        // Both links come from the messaging package, so both are logged under channel "SMS", and
        // each found link is toasted.
        idleUntil { logged().size == 2 }
        assertEquals(setOf(legitUrl to "SMS", phishingUrl to "SMS"), logged().map { it.url to it.channel }.toSet())
        assertTrue(ShadowToast.showedToast("Detected: $legitUrl"))
        assertTrue(ShadowToast.showedToast("Detected: $phishingUrl"))
    }

    @Test
    fun scanSurvivesALinkThatCannotBeClassified() {
        // The short link, reached through a local proxy, redirects to a port out of range.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                exchange.responseHeaders.add("Location", "http://127.0.0.1:99999/")
                exchange.sendResponseHeaders(302, -1)
                exchange.close()
            }
            start()
        }
        // Any exception that escapes on any thread is collected here instead of ending the run.
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        // Plain-HTTP requests go through the local server, so the unresolvable short link gets its
        // 302.
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", "${server.address.port}")
        try {
            scan("com.google.android.apps.messaging", "http://short.example.invalid/x")
            // Waits for either a crash or a warning logged under the service's tag, then requires
            // that no crash happened.
            idleUntil { crashes.isNotEmpty() || ShadowLog.getLogsForTag("URLInterceptorService").any { it.type == Log.WARN } }
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            // Restored in finally, so later tests use direct connections and the usual crash
            // handler.
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
            Thread.setDefaultUncaughtExceptionHandler(handler)
            server.stop(0)
        }
    }

    @Test
    fun phishingUrlFromScanPostsNotificationAndLegitimateOneNone() {
        scan("com.google.android.apps.messaging", legitUrl)
        // Waiting for the first log row means the legitimate link is done, so the single
        // notification below can only come from the phishing link.
        idleUntil { logged().size == 1 }
        scan("com.google.android.gm", phishingUrl)
        idleUntil { notifications().isNotEmpty() }

        val notification = notifications().single()
        assertEquals("phishguard_alerts", notification.channelId)
        assertEquals("\u26a0 Phishing Link Detected", notification.extras.getString("android.title"))
        // The mail package's link is reported under channel Email.
        assertEquals("A suspicious URL was found in Email", notification.extras.getString("android.text"))
    }

    @Test
    fun clickShowsCheckingThenVerdictAndButtonsAct() {
        // The overlay permission is faked on; without it a click shows nothing.
        ShadowSettings.setCanDrawOverlays(true)

        click("com.google.android.gm", legitUrl)
        // The checking title is up right after the click, before the verdict arrives.
        assertEquals(app.getString(R.string.overlay_checking_title), overlayText(R.id.overlayTitle))
        idleUntil { overlayText(R.id.overlayTitle) == app.getString(R.string.overlay_legitimate_title) }
        assertEquals(legitUrl, overlayText(R.id.overlayUrl))
        // The secondary button is "don't proceed": the overlay goes away and no global action is
        // taken.
        overlays().single().findViewById<Button>(R.id.overlaySecondaryButton).performClick()
        assertTrue(overlays().isEmpty())
        assertTrue(shadowOf(service).globalActionsPerformed.isEmpty())

        click("com.google.android.gm", phishingUrl)
        idleUntil { overlayText(R.id.overlayTitle) == app.getString(R.string.overlay_blocked_title) }
        // On a blocked link the primary button is the only one, and it is labelled as the close
        // button.
        val close = overlays().single().findViewById<Button>(R.id.overlayPrimaryButton)
        assertEquals(app.getString(R.string.overlay_blocked_button), close.text.toString())
        close.performClick()
        assertTrue(overlays().isEmpty())
        // No launch intent for the mail app here, so "back" is the global back action.
        assertEquals(listOf(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).globalActionsPerformed)
    }

    @Test
    fun clickWithoutOverlayPermissionDoesNothing() {
        // Without the grant, even a phishing link adds no window.
        ShadowSettings.setCanDrawOverlays(false)
        click("com.google.android.gm", phishingUrl)
        assertTrue(overlays().isEmpty())
    }

    @Test
    fun browserOpeningSoonAfterScanIsCheckedUnlessLinkWasClicked() {
        ShadowSettings.setCanDrawOverlays(true)

        // A scan with no click is followed by a browser coming to the front. The service checks
        // the scanned link at once, so the overlay already shows its URL.
        scan("com.facebook.orca", phishingUrl)
        send(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.android.chrome")
        assertEquals(phishingUrl, overlayText(R.id.overlayUrl))
        idleUntil { overlayText(R.id.overlayTitle) == app.getString(R.string.overlay_blocked_title) }
        overlays().single().findViewById<Button>(R.id.overlayPrimaryButton).performClick()

        scan("com.facebook.orca", legitUrl)
        // This time the link is clicked and its overlay dismissed, so the browser that follows
        // adds no overlay.
        click("com.facebook.orca", legitUrl)
        idleUntil { overlayText(R.id.overlayTitle) == app.getString(R.string.overlay_legitimate_title) }
        overlays().single().findViewById<Button>(R.id.overlaySecondaryButton).performClick()
        send(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.android.chrome")
        assertTrue(overlays().isEmpty())
    }
}
