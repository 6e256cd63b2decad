/*
 * Carries a URL together with its phishing verdict and confidence score.
 */
package com.taltavik.phishguard.classification

data class UrlClassificationResult(
    val resolvedUrl: String,
    val isPhishing: Boolean,
    val confidence: Double
)
