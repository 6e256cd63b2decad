/*
 * Tests UrlClassificationPipeline against a local HTTP server, and PhishingClassifier on
 * hand-picked URLs. The server answers any path under /s/ with a 301 to a login-looking path, so
 * an expanded link scores differently from its raw form.
 */
package com.taltavik.phishguard.classification

import com.sun.net.httpserver.HttpServer
import com.taltavik.phishguard.app
import com.taltavik.phishguard.db.AppDatabase
import com.taltavik.phishguard.ml.PhishingClassifier
import com.taltavik.phishguard.resetDatabase
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClassificationTest {

    /**
     * Port 0 lets the system pick a free port, which is read back through server.address. The
     * longer /s/ context wins over / for short links; every other path answers 200, which ends the
     * expander's walk.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/s/") { exchange ->
            exchange.responseHeaders.add("Location", "/login/verify-account")
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(301, -1)
            exchange.close()
        }
        createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        start()
    }

    /**
     * Stops the server and drops the database singleton, so the next test starts empty.
     */
    @After
    fun tearDown() {
        server.stop(0)
        resetDatabase()
    }

    @Test
    fun expandsClassifiesAndCachesUnderTheRawUrl() = runBlocking {
        val db = AppDatabase.getInstance(app)
        val base = "http://127.0.0.1:${server.address.port}"
        val raw = "$base/s/abc"
        val target = "$base/login/verify-account"
        // The expected verdict comes from the redirect target, the URL the pipeline classifies
        // after expanding the raw one.
        val verdict = PhishingClassifier.classify(target)

        assertEquals(UrlClassificationResult(target, verdict.isPhishing, verdict.confidence),
            UrlClassificationPipeline.classifyOrLookup(db, raw))
        // A hit answers with the raw URL and the target's verdict, without a request.
        server.stop(0)
        assertEquals(UrlClassificationResult(raw, verdict.isPhishing, verdict.confidence),
            UrlClassificationPipeline.classifyOrLookup(db, raw))
        // One expanded lookup leaves two cache rows.
        assertEquals(2, db.cachedUrlDao().getCount())

        // The .invalid domain never resolves, so expansion fails on the first request and the URL
        // is classified as given. With https, two dots and no listed word, its score stays at the
        // bias of -2.5.
        val unreachable = "https://docs.unreachable.invalid/guide"
        val offline = UrlClassificationPipeline.classifyOrLookup(db, unreachable)
        assertEquals(unreachable, offline.resolvedUrl)
        assertFalse(offline.isPhishing)
    }

    @Test
    fun classifierFlagsPhishingSignsAndPassesPlainLinks() {
        // Only the bias applies here: -2.5 gives a probability of about 0.076, so the confidence
        // in "not phishing" is about 0.924.
        val plain = PhishingClassifier.classify("https://www.wikipedia.org/wiki/Phishing")
        assertFalse(plain.isPhishing)
        assertTrue(plain.confidence > 0.9)
        // For the first URL, an IP host (+2.5), three dots (+1.2), http (+0.8) and "signin" (+1.1)
        // lift -2.5 to 3.1, a probability of about 0.957.
        listOf(
            "http://192.168.10.7/signin",
            "https://paypal.com@secure-update.example.com/login",
            "https://xn--pypal-4ve.example.com:8443/account",
        ).forEach { url ->
            val prediction = PhishingClassifier.classify(url)
            assertTrue(url, prediction.isPhishing && prediction.confidence >= 0.5)
        }
    }
}
