/*
 * Checks that CrashHandler, installed when the app starts, stores a fatal report for a crash whose
 * top frame belongs to an app package. It also checks that a later CrashProviderInitializer.create
 * sends stored reports to the url in the app's metadata and then empties the cache. crash builds
 * an exception with a chosen top class and hands it straight to the default uncaught handler, so
 * no thread actually dies. GatewayStandIn receives the sent report, and a JsHost is opened before
 * each test and closed after.
 */
package com.payu.crashlogger

import android.content.pm.PackageManager
import com.payu.crashlogger.cache.CrashLogCache
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.GatewayStandIn

@RunWith(RobolectricTestRunner::class)
class CrashLoggerTest {
    private val app = RuntimeEnvironment.getApplication()

    private lateinit var jsHost: host.JsHost

    @Before
    fun start() {
        GatewayStandIn.start()
        GatewayStandIn.reset()
        jsHost = host.JsHost(app)
    }

    @After
    fun stop() = jsHost.close()

    private fun crash(className: String) {
        val error = IllegalStateException("boom").apply {
            // The top frame's class decides whether the crash is saved; the second frame is a
            // plain Thread frame.
            stackTrace = arrayOf(StackTraceElement(className, "pay", "Pay.kt", 42), StackTraceElement("java.lang.Thread", "run", "Thread.java", 1))
        }
        // Calls the handler directly on the test thread. The !! fails if no default handler was
        // installed at start.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), error)
    }

    @Test
    fun crashInAnAppPackageIsSavedAndSentOnTheNextStart() {
        // the app's start ran CrashProviderInitializer through androidx.startup: the handler is in
        assertNotNull(CrashHandler.context)
        crash("com.payu.checkoutpro.Pay")
        val saved = CrashLogCache.get(app).logs!!
        assertEquals(1, saved.length())
        val report = saved.getJSONObject(0)
        assertEquals("fatal", report.getString("level"))
        assertEquals("IllegalStateException", report.getJSONObject("exception").getJSONArray("values").getJSONObject(0).getString("type"))
        assertEquals(app.packageName, report.getJSONObject("contexts").getJSONObject("app").getString("app_identifier"))

        // next start, with the report receiver configured
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.apply {
            metaData = (metaData ?: android.os.Bundle()).apply {
                putString("payu_sentry_url", GatewayStandIn.baseUrl + "api/1/store/")
                putString("payu_sentry_key", "public-key")
            }
        }
        assertNotNull(app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData.getString("payu_sentry_url"))
        // A second create stands for the next app start and sends the saved reports.
        CrashProviderInitializer().create(app)
        // Sending happens off the test thread, so this polls every 50 ms for up to 10 seconds.
        val end = System.currentTimeMillis() + 10_000
        while (GatewayStandIn.calls.none { it.path == "/api/1/store/" } && System.currentTimeMillis() < end) Thread.sleep(50)

        val sent = GatewayStandIn.calls.single { it.path == "/api/1/store/" }
        // The same event_id shows it is the saved report that was sent. The public key goes in the
        // x-sentry-auth header.
        assertEquals(report.getString("event_id"), JSONObject(sent.body).getString("event_id"))
        assertTrue(sent.headers["x-sentry-auth"]!!.contains("sentry_key=public-key"))
        // A short wait before checking, so the cache can be emptied after the send.
        Thread.sleep(200)
        assertEquals(0, CrashLogCache.get(app).logs!!.length())
    }

    @Test
    fun crashInAnAppWithoutAVersionNameIsStillSaved() {
        // With no version name, the report still saves and gives app_version "0.0".
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = null
        crash("com.payu.checkoutpro.Pay")
        val saved = CrashLogCache.get(app).logs!!
        assertEquals("0.0", saved.getJSONObject(0).getJSONObject("contexts").getJSONObject("app").getString("app_version"))
        // Clears the saved logs after the check. If there is no editor, the safe calls do nothing.
        CrashLogCache.get(app).editor?.remove("KEY_PAYU_LOGS")?.commit()
    }

    @Test
    fun crashOutsideTheAppPackagesIsNotSaved() {
        // A top frame outside the app packages leaves the cache empty.
        crash("org.example.Other")
        assertEquals(0, CrashLogCache.get(app).logs!!.length())
    }
}
