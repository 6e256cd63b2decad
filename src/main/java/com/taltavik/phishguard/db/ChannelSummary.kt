/*
 * Takes one per-channel row, matched by the query's column aliases.
 */
package com.taltavik.phishguard.db

data class ChannelSummary(
    val channel: String,
    val total: Int,
    val phishingCount: Int
)
