/*
 * Runs the analytics clients made by AnalyticsFactory against GatewayStandIn over real HTTP,
 * watching logging, buffering to an events file, batched upload and retry from outside. Each
 * client's events file is named analyticsFileName plus the initiatorIdentifier, which keeps the
 * files of different tests apart. Uploads run on the client's own timer, so the tests shorten
 * timerDelay and poll with waitFor. The factory is also checked to reject an incomplete CLEVERTAP
 * config.
 */
package com.payu.payuanalytics

import com.payu.payuanalytics.analytics.factory.AnalyticsFactory
import com.payu.payuanalytics.analytics.manager.EventBufferManager
import com.payu.payuanalytics.analytics.model.AnalyticsConfig
import com.payu.payuanalytics.analytics.model.AnalyticsType
import com.payu.payuanalytics.analytics.model.PayUAnalytics
import com.payu.payuanalytics.analytics.utils.SharedPrefUtils
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.GatewayStandIn

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun standIn() {
        GatewayStandIn.start()
        GatewayStandIn.reset()
    }

    /**
     * Only calls whose path ends in MobileAnalytics count, and each upload body is parsed as a
     * JSON array of events.
     */
    private fun uploads(): List<JSONArray> =
        GatewayStandIn.calls.filter { it.path.endsWith("MobileAnalytics") }.map { JSONArray(it.body) }

    /**
     * Polls every 50 ms for up to 10 s and returns quietly on timeout, so the assertion that
     * follows is what reports a failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(50)
    }

    @Test
    fun eventsAreBufferedAndUploadedAsOneBatch() {
        val config = AnalyticsConfig().apply {
            initiatorIdentifier = "test.batch"
            urlString = GatewayStandIn.baseUrl + "merchant/MobileAnalytics"
        }
        val analytics = AnalyticsFactory(context, config).getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS) as PayUAnalytics
        // The two logs are 100 ms apart, well within a 300 ms timer period, so they are expected
        // to leave in one batch.
        analytics.timerDelay = 300
        analytics.log("""{"event_key":"first"}""")
        Thread.sleep(100)
        analytics.log("""{"event_key":"second"}""")
        waitFor { uploads().isNotEmpty() }

        // single() fails if the events went out as separate uploads.
        val batch = uploads().single()
        assertEquals(listOf("first", "second"), (0 until batch.length()).map { batch.getJSONObject(it).getString("event_key") })
        // what was sent leaves the events file
        waitFor { EventBufferManager.readFile(context, analytics.analyticsFileName + "test.batch").isEmpty() }
        assertEquals("", EventBufferManager.readFile(context, analytics.analyticsFileName + "test.batch"))
    }

    @Test
    fun failedUploadKeepsTheEventsForTheNextFlush() {
        val config = AnalyticsConfig().apply {
            initiatorIdentifier = "test.retry"
            // nothing listens on port 1: the upload fails
            urlString = "https://localhost:1/merchant/MobileAnalytics"
        }
        val analytics = AnalyticsFactory(context, config).getAnalyticsClass(AnalyticsType.PAYU_DEVICE_ANALYTICS)
        analytics.timerDelay = 200
        analytics.log("""{"event_key":"kept"}""")
        val file = analytics.analyticsFileName + "test.retry"
        waitFor { EventBufferManager.readFile(context, file).contains("kept") }
        // Several 200 ms timer periods pass here, each with a failing upload, and the event must
        // still be in the file afterwards.
        Thread.sleep(1000)
        assertTrue(EventBufferManager.readFile(context, file).contains("kept"))

        config.urlString = GatewayStandIn.baseUrl + "merchant/MobileAnalytics"
        // A new client with the same initiator reads the same file, so its upload carries the kept
        // event together with the new one: two events in one array.
        AnalyticsFactory(context, config).getAnalyticsClass(AnalyticsType.PAYU_DEVICE_ANALYTICS).log("""{"event_key":"next"}""")
        waitFor { uploads().isNotEmpty() }
        assertEquals(2, uploads().single().length())
    }

    /** A crash moves the buffered events after those in the events file, whose text (a rupee sign) reads back as written. */
    @Test
    fun crashAddsTheBufferedEventsToTheFile() {
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // Installs a do-nothing default handler before the client is created and restores the
        // previous one afterwards, so the simulated crash goes no further than the handler fetched
        // below.
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> }
        val config = AnalyticsConfig().apply { initiatorIdentifier = "test.crash"; urlString = "https://localhost:1/merchant/MobileAnalytics" }
        val analytics = AnalyticsFactory(context, config).getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS)
        // A 60 s period keeps the timer from uploading during the test, so the events stay on the
        // device.
        analytics.timerDelay = 60_000
        analytics.log("""{"event_key":"paid ₹500"}""")
        val file = analytics.analyticsFileName + "test.crash"
        waitFor { EventBufferManager.readFile(context, file).contains("paid") }
        // Puts one event in the encrypted buffer under the key for this initiator, which the crash
        // handler is expected to read.
        SharedPrefUtils.writeEncryptedPref(context, "analytics_buffer_keytest.crash", """[{"event_key":"buffered"}]""", file)
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), RuntimeException("crash"))
        Thread.setDefaultUncaughtExceptionHandler(before)
        val events = JSONArray(EventBufferManager.readFile(context, file))
        // The events already in the file come first, and the buffered event is added after them.
        assertEquals(listOf("paid ₹500", "buffered"), (0 until events.length()).map { events.getJSONObject(it).getString("event_key") })
    }

    @Test(expected = RuntimeException::class)
    fun clevertapNeedsAccountAndPasscode() {
        // Only ctAccountId is set, with no passcode, so creating the client is expected to throw
        // RuntimeException.
        AnalyticsFactory(context, AnalyticsConfig().apply { ctAccountId = "acc" }).getAnalyticsClass(AnalyticsType.CLEVERTAP)
    }
}
