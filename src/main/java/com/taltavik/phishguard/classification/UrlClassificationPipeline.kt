/*
 * Checks the cache with the URL exactly as received. On a miss, it expands the URL, classifies the
 * expanded form and stores the verdict under both keys, so a later call with either string returns
 * at the cache lookup.
 */
package com.taltavik.phishguard.classification

import com.taltavik.phishguard.db.AppDatabase
import com.taltavik.phishguard.db.CachedUrlEntity
import com.taltavik.phishguard.ml.PhishingClassifier
import com.taltavik.phishguard.util.UrlExpander

/**
 * Maps raw user-facing URLs to an [AppDatabase] cached_urls lookup or a fresh ML prediction.
 */
object UrlClassificationPipeline {

    suspend fun classifyOrLookup(db: AppDatabase, rawUrl: String): UrlClassificationResult {
        val cached = db.cachedUrlDao().getByUrl(rawUrl)
        if (cached != null) {
            // A cache hit reports the raw URL as resolvedUrl, since the expanded form is not kept
            // in the row.
            return UrlClassificationResult(rawUrl, cached.isPhishing, cached.confidence)
        }
        val resolved = UrlExpander.expand(rawUrl)
        val result = PhishingClassifier.classify(resolved)
        db.cachedUrlDao().insert(CachedUrlEntity(resolved, result.isPhishing, result.confidence))
        // A URL that expands to itself is stored only once.
        if (rawUrl != resolved) {
            db.cachedUrlDao().insert(CachedUrlEntity(rawUrl, result.isPhishing, result.confidence))
        }
        return UrlClassificationResult(resolved, result.isPhishing, result.confidence)
    }
}
