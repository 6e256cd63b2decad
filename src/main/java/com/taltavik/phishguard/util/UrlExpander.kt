package com.taltavik.phishguard.util

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Follows the redirects of short and tracking links, so that the classifier sees where a link
 * really leads.
 */
object UrlExpander {

    private const val MAX_HOPS = 5
    private const val TIMEOUT_MS = 3_000

    /**
     * Returns the last URL reached. A network failure ends the walk with the URL it had, the input
     * when the first request fails, so the link is still classified as it stands.
     */
    suspend fun expand(url: String): String = withContext(Dispatchers.IO) {
        var current = url
        repeat(MAX_HOPS) {
            val next = try {
                redirectTarget(current)
            } catch (e: IOException) {
                null
            } ?: return@withContext current
            current = next
        }
        current
    }

    // One HEAD request: the Location it redirects to, resolved against the URL, or null. A link
    // that leads out of HTTP ends the walk there.
    private fun redirectTarget(url: String): String? {
        val connection = URL(url).openConnection() as? HttpURLConnection ?: return null
        try {
            connection.requestMethod = "HEAD"
            connection.instanceFollowRedirects = false
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            if (connection.responseCode !in 300..399) return null
            val location = connection.getHeaderField("Location") ?: return null
            return URL(URL(url), location).toString()
        } finally {
            connection.disconnect()
        }
    }
}
