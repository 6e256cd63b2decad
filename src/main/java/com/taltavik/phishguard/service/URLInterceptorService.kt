package com.taltavik.phishguard.service

import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Toast
import com.taltavik.phishguard.alert.AlertManager
import com.taltavik.phishguard.classification.UrlClassificationPipeline
import com.taltavik.phishguard.db.AppDatabase
import com.taltavik.phishguard.db.DetectionLogEntity
import com.taltavik.phishguard.overlay.LinkWarningOverlay
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class URLInterceptorService : AccessibilityService() {

    companion object {
        private const val TAG = "URLInterceptorService"
        private val WATCHED_APP_PACKAGES = arrayOf(
            "com.google.android.apps.messaging",
            "com.google.android.gm",
            "com.facebook.orca",
        )

        // Packages treated as default-browser candidates for hand-off detection.
        // The user's *actual* default browser is added at runtime via
        // resolveDefaultBrowserPackage().
        private val KNOWN_BROWSER_PACKAGES = setOf(
            "com.android.chrome",
            "com.sec.android.app.sbrowser",
            "org.mozilla.firefox",
            "com.microsoft.emmx",   // Edge
            "com.opera.browser",
            "com.brave.browser",
        )

        // Time window (ms) for treating a browser-open as a hand-off from a
        // recently observed link in a watched app.
        private const val HANDOFF_WINDOW_MS = 20_000L
    }

    private val urlPattern = Pattern.compile(
        """https?://[\w\-.]+\.[a-z]{2,}(/\S*)?""",
        Pattern.CASE_INSENSITIVE
    )

    private val db by lazy { AppDatabase.getInstance(applicationContext) }
    private val overlay by lazy { LinkWarningOverlay(applicationContext) }
    /**
     * SupervisorJob keeps one failed job from cancelling the others, and the handler keeps a failed
     * job from crashing the service. The scope is cancelled in onDestroy.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob() +
        CoroutineExceptionHandler { _, e -> Log.w(TAG, "URL check failed", e) })

    private var lastWatchedPackageName: String? = null
    private var lastWatchedEventAtMs: Long = 0L

    // Most recent URL seen by the window scan in a watched app, with the time it was seen.
    // Checked on a browser hand-off; cleared when a click is handled directly.
    private var pendingHandoffUrl: Pair<String, Long>? = null

    private var browserPackages: Set<String> = KNOWN_BROWSER_PACKAGES

    // URLs found by the last window scan, with their channel; a URL still shown is not handled again.
    private var lastScanUrls: Set<Pair<String, String>> = emptySet()

    override fun onServiceConnected() {
        super.onServiceConnected()
        AlertManager.createChannel(applicationContext)
        configurePackageWatchList()
    }

    private fun configurePackageWatchList() {
        val defaultBrowser = resolveDefaultBrowserPackage()
        browserPackages = if (defaultBrowser != null) KNOWN_BROWSER_PACKAGES + defaultBrowser else KNOWN_BROWSER_PACKAGES

        // Without service info the filter is left as it is, but browserPackages is still updated
        // for hand-off matching.
        val info = serviceInfo ?: return
        // Events are delivered only for these packages, so the browsers must be listed here or
        // hand-off window events never arrive.
        info.packageNames = WATCHED_APP_PACKAGES + browserPackages.toTypedArray()
        serviceInfo = info
    }

    private fun resolveDefaultBrowserPackage(): String? {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com"))
        val info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        // With no default browser chosen this resolves to the system chooser, which is no browser.
        return info?.activityInfo?.packageName?.takeIf { it != "android" }
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        event ?: return

        val eventPackage = event.packageName?.toString() ?: return

        // A browser window coming to the foreground may be a hand-off from a
        // link in a watched app.
        if (eventPackage in browserPackages
            && event.eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
        ) {
            // Browser events return here and never reach the scan, since browsers map to no
            // channel.
            handlePossibleBrowserHandoff()
            return
        }

        // Resolve the watched channel for non-browser packages.
        val triggerChannel = mapPackageToChannel(eventPackage) ?: return
        // Updated on every event from a watched app, whatever its type. This source app is where
        // returnToSourceApp goes, and its time opens the hand-off window.
        lastWatchedPackageName = eventPackage
        lastWatchedEventAtMs = System.currentTimeMillis()

        Log.d(
            TAG,
            "event type=${AccessibilityEvent.eventTypeToString(event.eventType)} " +
                "class=${event.className} text=${event.text} hasSource=${event.source != null} " +
                "package=$eventPackage"
        )

        // Prefer focused-node detection for click events: find the URL actually
        // connected to the clicked element, not just any URL that happens to be
        // visible in the window.
        if (event.eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            val clicked = event.source ?: return
            val sourceText = StringBuilder()
            // ancestorClickable = true takes all text under the clicked node, even from
            // non-clickable children.
            extractClickableText(clicked, sourceText, ancestorClickable = true)
            // Children were already recycled during the recursion, so only the source node is
            // left.
            clicked.recycle()
            val linkMatcher = urlPattern.matcher(sourceText.toString())
            if (linkMatcher.find()) {
                val rawUrl = linkMatcher.group()
                // Cleared so that the browser window opening right after this click is not checked
                // a second time as a hand-off.
                pendingHandoffUrl = null
                handleClickedUrl(rawUrl)
            }
            return
        }

        // Fallback: scan the full active window for all URLs (used on window-changed
        // and content-change events where no specific click source is available).
        val rootNode = rootInActiveWindow ?: return
        val windowText = StringBuilder()
        extractClickableText(rootNode, windowText, ancestorClickable = false)
        rootNode.recycle()
        val scanMatcher = urlPattern.matcher(windowText.toString())
        // Each match that the last scan did not already find starts its own toast, classification
        // and log insert.
        val scanUrls = mutableSetOf<Pair<String, String>>()
        while (scanMatcher.find()) {
            val rawUrl = scanMatcher.group()
            // Each match overwrites the pending URL, so the last URL in the window text is the one
            // checked on hand-off. Every scan refreshes its timestamp.
            pendingHandoffUrl = rawUrl to System.currentTimeMillis()
            val seen = rawUrl to triggerChannel
            scanUrls += seen
            if (seen !in lastScanUrls) handleDetectedUrl(rawUrl, triggerChannel)
        }
        lastScanUrls = scanUrls
    }

    // Handles a browser opening shortly after a URL was seen in a watched app:
    // the pending URL is checked as if it had been clicked.
    private fun handlePossibleBrowserHandoff() {
        val nowMs = System.currentTimeMillis()
        // Both the last watched-app event and the pending URL must be within 20 s. A URL seen at
        // t=0 with the browser opening at t=25,000 ms is ignored.
        if (nowMs - lastWatchedEventAtMs > HANDOFF_WINDOW_MS) return
        val pending = pendingHandoffUrl ?: return
        if (nowMs - pending.second > HANDOFF_WINDOW_MS) return
        pendingHandoffUrl = null
        handleClickedUrl(pending.first)
    }

    // Recursively collects visible text from all nodes where isClickable is true
    // so we can extract the full URL even if it is split across child nodes.
    // ancestorClickable carries whether any ancestor was already clickable so that
    // text inside <a> child nodes (span, em, etc.) is still captured.
    private fun extractClickableText(
        node: AccessibilityNodeInfo,
        out: StringBuilder,
        ancestorClickable: Boolean
    ) {
        val clickable = ancestorClickable || node.isClickable
        // The trailing space stops the pattern's path part from running into the next node's text.
        if (clickable) node.text?.let { out.append(it).append(" ") }
        for (i in 0 until node.childCount) {
            node.getChild(i)?.let { child ->
                extractClickableText(child, out, clickable)
                child.recycle()
            }
        }
    }

    // Returns the user to the last watched app.
    // Uses getLaunchIntentForPackage so the package string is never hardcoded for
    // navigation. Falls back to GLOBAL_ACTION_BACK if no launcher Activity is
    // found (some apps don't have one).
    private fun returnToSourceApp() {
        val sourcePackage = lastWatchedPackageName
        val launchIntent = sourcePackage?.let { packageManager.getLaunchIntentForPackage(it) }
        if (launchIntent != null) {
            // NEW_TASK is required when starting an activity from a service context.
            // REORDER_TO_FRONT brings an existing instance forward.
            launchIntent.addFlags(
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or
                Intent.FLAG_ACTIVITY_NEW_TASK
            )
            try {
                startActivity(launchIntent)
                return
            } catch (e: Exception) {
                // Activity may not exist or intent may be blocked — fall through
            }
        }
        // Last resort: perform a back navigation
        performGlobalAction(GLOBAL_ACTION_BACK)
    }

    // Maps the foreground app package name to the channel label stored in the DB
    // and shown in alerts. Returns null for any package we don't watch.
    private fun mapPackageToChannel(packageName: String): String? =
        when (packageName) {
            "com.google.android.apps.messaging" -> "SMS"
            "com.google.android.gm"            -> "Email"
            "com.facebook.orca"                -> "Messenger"
            else                               -> null
        }

    private fun handleDetectedUrl(rawUrl: String, channel: String) {
        serviceScope.launch {
            // The scope runs on IO, but a Toast must be shown from the main thread.
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    applicationContext,
                    "Detected: $rawUrl",
                    Toast.LENGTH_SHORT
                ).show()
            }
            val result = UrlClassificationPipeline.classifyOrLookup(db, rawUrl)
            logAndAlert(result.resolvedUrl, result.isPhishing, result.confidence, channel)
        }
    }

    private fun handleClickedUrl(rawUrl: String) {
        // Without overlay permission a click does nothing further: no classification and no log.
        // The hand-off URL has already been cleared.
        if (!Settings.canDrawOverlays(applicationContext)) return

        overlay.showChecking(rawUrl)

        serviceScope.launch {
            // A failing classification becomes null, which renders the "unable to verify" choice.
            val result = try {
                UrlClassificationPipeline.classifyOrLookup(db, rawUrl)
            } catch (e: Exception) {
                null
            }

            withContext(Dispatchers.Main) {
                if (result == null) {
                    overlay.renderUnableToVerify(
                        rawUrl = rawUrl,
                        onCancel = { overlay.dismiss() },
                        onOpenMe = {
                            overlay.dismiss()
                            returnToSourceApp()
                        }
                    )
                } else if (result.isPhishing) {
                    // Shows and logs resolvedUrl, which may differ from the raw text that was
                    // clicked.
                    overlay.renderPhishingBlocked(result.resolvedUrl) {
                        overlay.dismiss()
                        returnToSourceApp()
                    }
                } else {
                    overlay.renderLegitimateChoice(
                        rawUrl = result.resolvedUrl,
                        onCancel = { overlay.dismiss() },
                        onOpenMe = {
                            overlay.dismiss()
                            returnToSourceApp()
                        }
                    )
                }
            }
        }
    }

    private suspend fun logAndAlert(url: String, isPhishing: Boolean, confidence: Double, channel: String) {
        db.detectionLogDao().insert(
            DetectionLogEntity(
                url = url,
                isPhishing = isPhishing,
                confidence = confidence,
                channel = channel,
            )
        )
        // Only notify for phishing detections, and skip if the overlay is
        // already showing the same URL (e.g. triggered by a click event).
        if (isPhishing && overlay.currentUrl() != url) {
            // The notification is posted from the main thread. The log insert above runs first,
            // whether or not an alert follows.
            withContext(Dispatchers.Main) {
                AlertManager.showPhishingWarning(applicationContext, url, channel)
            }
        }
    }

    override fun onInterrupt() {}

    override fun onDestroy() {
        super.onDestroy()
        overlay.dismiss()
        // Cancelling stops pending classifications, so they cannot render into the overlay after
        // it is dismissed.
        serviceScope.cancel()
    }
}
