/*
 * Raises a high-importance notification when a phishing URL is detected. The channel created by
 * createChannel must exist before showPhishingWarning posts to it, since Android 8 and later do
 * not show notifications aimed at a channel that was never created. Each warning gets its own id
 * from the shared counter, so a new warning adds to the shade rather than replacing an earlier
 * one.
 */
package com.taltavik.phishguard.alert

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

import androidx.core.app.NotificationCompat

object AlertManager {

    private const val CHANNEL_ID = "phishguard_alerts"
    private const val CHANNEL_NAME = "Phishing Alerts"
    /**
     * Kept in memory only, so it restarts at 1000 with each process: the first warning uses id
     * 1000 and the next uses 1001.
     */
    private var notificationId = 1000

    fun createChannel(context: Context) {
        val channel = NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME,
            NotificationManager.IMPORTANCE_HIGH
        ).apply { description = "Warnings when a phishing URL is detected" }

        context.getSystemService(NotificationManager::class.java)
            .createNotificationChannel(channel)
    }

    /**
     * Shows a heads-up notification warning the user a phishing URL was found in a channel.
     */
    fun showPhishingWarning(context: Context, url: String, channelSource: String) {
        val notification: Notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_alert)
            .setContentTitle("\u26a0 Phishing Link Detected")
            .setContentText("A suspicious URL was found in $channelSource")
            .setStyle(NotificationCompat.BigTextStyle().bigText("This link may be a phishing attempt:\n$url"))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .build()

        // Post-increment passes the current id and then bumps the counter for the next call.
        context.getSystemService(NotificationManager::class.java)
            .notify(notificationId++, notification)
    }
}
