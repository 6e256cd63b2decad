/*
 * Keeps one inflated warning view in an application-overlay window and changes its text, colors,
 * icon, progress and buttons as a link moves from checking to a verdict. Every state goes through
 * show, which inflates the binding once, adds the window only when it is not attached and resets
 * the fields all states share; the render methods then wire their buttons through setButtons.
 * dismiss removes the window and clears the URL but keeps the binding, so the next show reuses the
 * same views.
 */
package com.taltavik.phishguard.overlay

import android.content.Context
import android.graphics.PixelFormat
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import com.taltavik.phishguard.R
import com.taltavik.phishguard.databinding.OverlayLinkWarningBinding

/**
 * The full-screen warning drawn over other apps while a clicked link is checked, and the verdict
 * that follows. Every method but currentUrl must run on the main thread.
 */
class LinkWarningOverlay(private val context: Context) {

    /**
     * Looked up only when show first attaches the window, since dismiss reaches it only while
     * attached.
     */
    private val windowManager by lazy { context.getSystemService(WindowManager::class.java) }

    /**
     * Inflated on the first show, not in the constructor: the service may first create the overlay
     * on a background thread.
     */
    private var binding: OverlayLinkWarningBinding? = null
    /**
     * True only between addView in show and removeView in dismiss, so the root is added once
     * however many states are shown, and removed only while it is on screen.
     */
    private var attached = false

    /**
     * Volatile so that currentUrl, the one method allowed off the main thread, sees the URL the
     * main thread last wrote.
     */
    @Volatile private var shownUrl: String? = null

    fun currentUrl(): String? = shownUrl

    /**
     * show hides the progress bar, so it is turned on here afterwards; the button row stays hidden
     * until a verdict calls setButtons.
     */
    fun showChecking(url: String) {
        val views = show(url, R.string.overlay_checking_title, R.string.overlay_checking_message,
            R.color.text_primary, R.color.surface, icon = null)
        views.overlayProgress.visibility = View.VISIBLE
        views.overlayButtonRow.visibility = View.GONE
    }

    /**
     * With no secondary text, setButtons hides the second button and gives it a click listener
     * that does nothing.
     */
    fun renderPhishingBlocked(url: String, onClose: () -> Unit) {
        val views = show(url, R.string.overlay_blocked_title, R.string.overlay_blocked_message,
            R.color.danger_red, R.color.danger_red_bg, android.R.drawable.ic_dialog_alert)
        setButtons(views, R.string.overlay_blocked_button, onClose, null, null)
    }

    fun renderLegitimateChoice(rawUrl: String, onCancel: () -> Unit, onOpenMe: () -> Unit) {
        val views = show(rawUrl, R.string.overlay_legitimate_title,
            R.string.overlay_legitimate_message, R.color.safe_green, R.color.safe_green_bg,
            android.R.drawable.ic_dialog_info)
        setButtons(views, R.string.overlay_proceed_button, onOpenMe,
            R.string.overlay_dont_proceed_button, onCancel)
    }

    /**
     * Same buttons as the legitimate choice, but with the neutral colors of the checking state and
     * a help icon.
     */
    fun renderUnableToVerify(rawUrl: String, onCancel: () -> Unit, onOpenMe: () -> Unit) {
        val views = show(rawUrl, R.string.overlay_unverified_title,
            R.string.overlay_unverified_message, R.color.text_primary, R.color.surface,
            android.R.drawable.ic_menu_help)
        setButtons(views, R.string.overlay_proceed_button, onOpenMe,
            R.string.overlay_dont_proceed_button, onCancel)
    }

    /**
     * Calling it again, or before any show, only clears the URL, since attached is already false.
     */
    fun dismiss() {
        val views = binding
        if (attached && views != null) windowManager.removeView(views.root)
        attached = false
        shownUrl = null
    }

    // Attaches the window if needed and fills in what every state shows; no progress by default.
    private fun show(
        url: String,
        title: Int,
        message: Int,
        titleColor: Int,
        urlBackground: Int,
        icon: Int?
    ): OverlayLinkWarningBinding {
        val views = binding ?: OverlayLinkWarningBinding.inflate(LayoutInflater.from(context))
            .also { binding = it }
        if (!attached) {
            // Full screen and drawn over other apps. Neither FLAG_NOT_FOCUSABLE nor
            // FLAG_NOT_TOUCHABLE is set, so the window takes the touches and the app beneath
            // cannot be used while it shows.
            val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT
            )
            windowManager.addView(views.root, params)
            attached = true
        }
        // Set on every call, even when the window is already attached, so currentUrl follows the
        // latest state.
        shownUrl = url
        views.overlayTitle.setText(title)
        views.overlayTitle.setTextColor(context.getColor(titleColor))
        views.overlayMessage.setText(message)
        views.overlayUrl.text = url
        views.overlayUrl.setBackgroundColor(context.getColor(urlBackground))
        views.overlayProgress.visibility = View.GONE
        // With no icon the view is hidden and keeps its old image.
        views.overlayIcon.visibility = if (icon == null) View.GONE else View.VISIBLE
        icon?.let { views.overlayIcon.setImageResource(it) }
        return views
    }

    private fun setButtons(
        views: OverlayLinkWarningBinding,
        primaryText: Int,
        onPrimary: () -> Unit,
        secondaryText: Int?,
        onSecondary: (() -> Unit)?
    ) {
        views.overlayButtonRow.visibility = View.VISIBLE
        views.overlayPrimaryButton.setText(primaryText)
        // Listeners are replaced on each render, so a button never calls back into an earlier
        // verdict's actions.
        views.overlayPrimaryButton.setOnClickListener { onPrimary() }
        views.overlaySecondaryButton.visibility =
            if (secondaryText == null) View.GONE else View.VISIBLE
        secondaryText?.let { views.overlaySecondaryButton.setText(it) }
        views.overlaySecondaryButton.setOnClickListener { onSecondary?.invoke() }
    }
}
