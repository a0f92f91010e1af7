/*
 * Runs the TelraNix module against a local sign-in server. It covers initialization, phone and
 * email OTP, redirect codes, automatic OTP reading, the saved-identity sheet, caller-id consent
 * and event reporting. boot() starts the server, installs a messaging package, starts the app in a
 * JS host and calls shutdown in finally, so every session ends even when a test fails. Results
 * arrive as events named TelraNixModule.EVENT: results() picks them out, and request() awaits
 * startHeadless and then idles so the result posted after the server replies is present. The
 * server's outbox, events, channels and apps show and shape what the module sees.
 */
package com.telranix

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.prirador.server.SignInServer
import host.JsHost
import host.SignIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import ixdanor.app.com.ixdanor.MainActivity
import android.net.Uri
import com.obromex.android.sdk.oAuth.TcSdk
import org.junit.Assert.assertTrue

@RunWith(RobolectricTestRunner::class)
class TelraNixTest {
    private fun <T> boot(block: (JsHost, SignInServer) -> T): T = SignIn.start().use { server ->
        // a phone with WhatsApp, which takes part in the OTP handshake
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        JsHost().use { host ->
            host.startApp()
            try {
                block(host, server)
            } finally {
                // Runs even when the block throws, so no session stays open for the next test.
                host.call("TelraNix", "shutdown")
            }
        }
    }

    @Test fun startFetchesStateAndConfigAndReportsReadyWithIdentities() = boot { host, server ->
        server.saveUser("MOBILE", "15550100", "Asha")
        val call = host.await(host.call("TelraNix", "initialize", "[\"ixdanor\", true]"))
        // A user saved on the server comes back as the first identity in initialize's resolved
        // array.
        assertEquals("Asha", ((call.resolved as ReadableArray).getMap(0) as ReadableMap).getString("name"))
    }

    private fun JsHost.results() = events.filter { it.first == TelraNixModule.EVENT }.map { it.second as ReadableMap }

    /**
     * Every flow below needs this call first. Without it, startHeadless rejects with NOT_STARTED.
     */
    private fun JsHost.start() = await(call("TelraNix", "initialize", "[\"ixdanor\", true]"))

    @Test fun phoneOtpIsSentAndVerifiedToAResultWithToken() = boot { host, server ->
        host.start()
        // Without otp, startHeadless only sends a code. The country code "+1" and the number
        // "5550100" reach the server as "15550100".
        host.await(host.call("TelraNix", "startHeadless", """[{"phone":"5550100","countryCode":"+1"}]"""))
        val sms = server.outbox.single()
        assertEquals("15550100", sms.to)
        // Clears the events so single() below sees only the verification result.
        host.events.clear()
        host.await(host.call("TelraNix", "startHeadless", """[{"phone":"5550100","countryCode":"+1","otp":"${sms.otp}"}]"""))
        host.idle(500)
        val result = host.results().single()
        // statusCode is read as a double because numbers in a ReadableMap are doubles.
        assertEquals("ONETAP" to 200.0, result.getString("responseType") to result.getDouble("statusCode"))
        assertEquals("15550100", result.getMap("response")!!.getMap("data")!!.getString("identityValue"))
    }

    /**
     * Idles 500 ms after the await, because the result event comes after the server reply.
     */
    private fun JsHost.request(json: String) = await(call("TelraNix", "startHeadless", "[$json]")).also { idle(500) }

    private fun ReadableMap.error() = getMap("response")!!.getString("errorMessage")

    @Test fun wrongEmailOtpIsRefusedByTheServiceAndTheRightOneSignsIn() = boot { host, server ->
        host.start()
        host.request("""{"email":"me@example.com"}""")
        val mail = server.outbox.single()
        host.events.clear()
        // Prefixing "x" makes the OTP wrong, so the first result is the server's refusal and the
        // second, with the real code, signs in.
        host.request("""{"email":"me@example.com","otp":"x${mail.otp}"}""")
        host.request("""{"email":"me@example.com","otp":"${mail.otp}"}""")
        val (wrong, right) = host.results()
        assertEquals(listOf("VERIFY", 400.0, "Invalid OTP"), listOf(wrong.getString("responseType"), wrong.getDouble("statusCode"), wrong.error()))
        assertEquals("me@example.com", right.getMap("response")!!.getMap("data")!!.getString("identityValue"))
    }

    @Test fun requestsTheSdkRefusesGetItsError() = boot { host, server ->
        assertEquals("NOT_STARTED", host.await(host.call("TelraNix", "startHeadless", "[{}]")).rejectCode)
        // Clearing the EMAIL channel means the email request below fails too, and nothing reaches
        // the outbox.
        server.channels["EMAIL"]!!.clear()
        host.start()
        host.events.clear()
        host.request("{}")
        host.request("""{"channel":"FACEBOOK"}""")
        host.request("""{"email":"me@example.com"}""")
        // The results come in request order: the empty request, the FACEBOOK channel, and the
        // email request with its channel cleared.
        assertEquals(listOf("5003", "5004", "5004"), host.results().map { it.getMap("response")!!.getString("errorCode") })
        assertEquals(emptyList<Any>(), server.outbox)
    }

    @Test fun anAppTheServiceDoesNotKnowIsNotInitialized() = boot { host, server ->
        server.apps.clear()
        host.start()
        assertEquals(listOf("5001"), host.results().map { it.getMap("response")!!.getString("errorCode") })
    }

    private fun ReadableMap.data() = getMap("response")!!.getMap("data")!!

    @Test fun redirectCodeComesBackToTheAppAndIsExchangedOnce() = boot { host, server ->
        host.start()
        host.request("""{"phone":"5550100","countryCode":"+1","channel":"WHATSAPP"}""")
        // The module opens the server's link URL in an activity. The server then puts the
        // app-scheme redirect carrying the code into its outbox.
        assertTrue(shadowOf(host.activity).nextStartedActivity.dataString!!.startsWith(server.url + "link/"))
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse(server.outbox.single().link))
        assertTrue(redirect.dataString!!.startsWith("prirador.ixdanor://prirador?code="))
        // the manifest's intent filter opens the link in MainActivity, whose new intents reach the SDK
        assertEquals(MainActivity::class.java.name, host.app.packageManager.resolveActivity(redirect, PackageManager.MATCH_DEFAULT_ONLY)!!.activityInfo.name)
        host.events.clear()
        // Delivers the same redirect twice. The first exchange signs in, and the second gets 400
        // because the code was already used.
        host.context.onNewIntent(host.activity, redirect)
        host.idle(500)
        host.context.onNewIntent(host.activity, redirect)
        host.idle(500)
        val (signedIn, reused) = host.results()
        assertEquals("ONETAP" to "15550100", signedIn.getString("responseType") to signedIn.data().getString("identityValue"))
        assertEquals(400.0 to "Invalid or used code", reused.getDouble("statusCode") to reused.error())
    }

    @Test fun smsRetrieverAndWhatsAppZeroTapEachDeliverTheOtp() = boot { host, server ->
        host.start()
        host.request("""{"phone":"5550100","countryCode":"+1"}""")
        host.events.clear()
        // Passes the text of the last outbound message to the SMS retriever path, while
        // SignIn.whatsApp below passes only the OTP.
        SignIn.sms(host.activity!!, server.outbox.last().text)
        host.idle(500)
        host.request("""{"phone":"5550199","countryCode":"+1"}""")
        SignIn.whatsApp(host.activity!!, server.outbox.last().otp!!)
        host.idle(500)
        assertEquals(listOf("OTP_AUTO_READ", "OTP_AUTO_READ"), host.results().map { it.getString("responseType") })
        // Each auto-read result carries the OTP of its outbox entry, in the same order.
        assertEquals(server.outbox.map { it.otp }, host.results().map { it.getMap("response")!!.getString("otp") })
    }

    @Test fun savedIdentitiesShowInTheSheetAndTheChosenOneContinues() = boot { host, server ->
        server.saveUser("MOBILE", "15550100", "Asha", "WHATSAPP")
        host.start()
        // The call is left pending, and the sheet is read from the top window right away.
        host.call("TelraNix", "startHeadless", """[{"channel":"WHATSAPP"}]""")
        val sheet = JsHost.describe(JsHost.topWindow(host.activity)!!).toString()
        assertTrue(sheet, sheet.contains("TextView#tv_name \"Asha\"") && sheet.contains("15550100"))
        // Choosing the identity continues the pending WHATSAPP request.
        host.tap(find(JsHost.topWindow(host.activity)!!, "Asha")!!)
        host.idle(500)
        // the chosen identity goes on as WhatsApp: a sign-in link, no SMS OTP
        assertEquals("15550100" to true, server.outbox.single().let { it.to to (it.link != null && it.otp == null) })
    }

    /**
     * Searches depth-first, returning the first TextView whose text equals the given text exactly,
     * or null when there is none.
     */
    private fun find(root: android.view.View, text: String): android.view.View? {
        if (root is android.widget.TextView && root.text.toString() == text) return root
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test fun callerIdConsentIsExchangedForTheResultAndARefusalIsItsError() = boot { host, _ ->
        val component = ComponentName(TcSdk.APP_PACKAGE, "${TcSdk.APP_PACKAGE}.Consent")
        shadowOf(host.app.packageManager).addActivityIfNotPresent(component)
        shadowOf(host.app.packageManager).addIntentFilterForActivity(component, IntentFilter(TcSdk.ACTION_CONSENT).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        host.start()
        host.events.clear()
        // Resolves true once the consent screen is started; the sign-in result comes later as an
        // event.
        assertEquals(true, host.await(host.call("TelraNix", "initTrueCaller")).resolved)
        host.answer(Activity.RESULT_OK, Intent().putExtra("authorizationCode", "tc-code-1"))
        host.idle(500)
        host.await(host.call("TelraNix", "initTrueCaller"))
        // A cancelled consent with code 14 becomes a VERIFY result with error code 9200, and the
        // message is prefixed with the caller-id source name.
        host.answer(Activity.RESULT_CANCELED, Intent().putExtra("errorCode", 14).putExtra("errorMessage", "user denied"))
        host.idle(500)
        val (signedIn, refused) = host.results()
        assertEquals("ONETAP", signedIn.getString("responseType"))
        assertTrue(signedIn.data().getString("identityValue")!!.startsWith("caller-id:"))
        assertEquals(listOf("VERIFY", "9200", "truecaller: user denied"), listOf(refused.getString("responseType"), refused.getMap("response")!!.getString("errorCode"), refused.error()))
    }

    @Test fun eventsReachTheEventsEndpointAndShutdownEndsTheSession() = boot { host, server ->
        host.start()
        host.request("""{"phone":"5550100","countryCode":"+1"}""")
        val names = server.events.map { it["event_name"] }
        assertTrue(names.toString(), names.containsAll(listOf("native_init_headless", "native_start_headless", "native_sms_otp_autoread_start_android_headless_sdk")))
        // Every event the server received carries the app id passed to initialize as mid.
        assertTrue(server.events.all { it["mid"] == "ixdanor" })
        // After shutdown the module is back to its not-started state, so the next startHeadless
        // rejects.
        host.call("TelraNix", "shutdown")
        assertEquals("NOT_STARTED", host.await(host.call("TelraNix", "startHeadless", """[{"phone":"5550100","countryCode":"+1"}]""")).rejectCode)
    }
}
