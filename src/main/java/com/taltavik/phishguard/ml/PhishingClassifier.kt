package com.taltavik.phishguard.ml

import kotlin.math.exp

/**
 * A small logistic model over lexical features of a URL. No model file ships with the app, so the
 * weights live here, and the same URL always gets the same verdict.
 */
object PhishingClassifier {

    /**
     * confidence is the model's probability of the verdict given, so it is never below 0.5.
     */
    data class Prediction(val isPhishing: Boolean, val confidence: Double)

    private const val BIAS = -2.5
    private const val LONG_URL_LENGTH = 75
    private val IP_HOST = Regex("""\d{1,3}(\.\d{1,3}){3}""")
    private val SUSPICIOUS_WORDS = listOf(
        "login", "verify", "account", "secure", "update", "bank", "signin", "password"
    )

    fun classify(url: String): Prediction {
        // Parsed by hand: links taken from message text are not always valid URIs.
        val authority = url.substringAfter("://").substringBefore('/').substringBefore('?')
            .substringBefore('#')
        val hostAndPort = authority.substringAfterLast('@')
        val host = hostAndPort.substringBefore(':').lowercase()
        val lower = url.lowercase()

        var score = BIAS
        if (IP_HOST.matches(host)) score += 2.5
        if ('@' in url) score += 2.0
        if (host.count { it == '.' } >= 3) score += 1.2
        score += 0.6 * host.count { it == '-' }.coerceAtMost(3)
        if (url.length > LONG_URL_LENGTH) score += 1.0
        if ("xn--" in host) score += 1.5
        if (lower.startsWith("http://")) score += 0.8
        if (':' in hostAndPort) score += 1.0
        score += 1.1 * SUSPICIOUS_WORDS.count { it in lower }

        val probability = 1.0 / (1.0 + exp(-score))
        val isPhishing = probability >= 0.5
        return Prediction(isPhishing, if (isPhishing) probability else 1.0 - probability)
    }
}
