/*
 * Boots MainActivity under Robolectric with a JsHost attached, then drives the native modules the
 * JS side calls: the resume event, CleverTap push clicks, the email account picker and Truecaller
 * consent. Each test runs inside boot, and module calls return a handle whose resolved, rejectCode
 * or rejectMessage is read only after host.answer feeds an activity result back, so every call
 * must come before its answer. The two "newer request" tests pin that starting a second pick or
 * consent rejects the pending one with CANCELLED, so at most one waits for a result.
 */
package ixdanor.app.com.ixdanor

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.clevertap.android.sdk.CleverTapAPI
import com.obromex.android.sdk.oAuth.CodeVerifierUtil
import com.obromex.android.sdk.oAuth.TcSdk
import host.JsHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.facebook.react.bridge.ReadableMap

@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    /**
     * Eager modules exist before the activity is built and resumed, and the host is attached only
     * afterwards; use closes the host even when the block throws, and the block's value is
     * returned so tests can be expression bodies.
     */
    private fun <T> boot(block: (JsHost, MainActivity) -> T): T = JsHost().use { host ->
        host.createEagerModules()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host.attach(activity)
        block(host, activity)
    }

    @Test fun appStartsAndOnResumeReachesJs() = boot { host, activity ->
        assertTrue(RuntimeEnvironment.getApplication() is MainApplication)
        assertTrue(activity.supportFragmentManager.fragmentFactory is com.swmansion.rnscreens.fragment.restoration.RNScreensFragmentFactory)
        // Setup must emit exactly one event, onResume with no payload, so any other event sent to
        // JS during startup fails this.
        assertEquals(listOf("onResume" to null), host.events)
    }

    @Test fun pushClickHandsExtrasToCleverTap() = boot { _, activity ->
        // the instance of the manifest's CleverTap account
        val cleverTap = CleverTapAPI.getDefaultInstance(activity)!!
        var clicked: Map<String, Any?>? = null
        cleverTap.setCTPushNotificationListener { clicked = it }
        // The wzrk_pn extra marks the intent as a push, and the test checks both that the listener
        // got the extras and that onNewIntent replaced the activity's intent.
        activity.onNewIntent(Intent().putExtras(Bundle().apply { putString("wzrk_pn", "true"); putString("wzrk_id", "campaign-1") }))
        assertEquals("campaign-1", clicked?.get("wzrk_id"))
        assertEquals("campaign-1", activity.intent.getStringExtra("wzrk_id"))
    }

    @Test fun pickEmailResolvesTheChosenAccountOrRejects() = boot { host, _ ->
        val chosen = host.call("EmailPicker", "pickEmail")
        // answer returns the intent the module launched, so the chooser's extras can be checked,
        // here that com.google is among the allowed account types.
        val chooser = host.answer(Activity.RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@gmail.com"))
        assertEquals("me@gmail.com", chosen.resolved)
        assertTrue(chooser.getStringArrayExtra("allowableAccountTypes")!!.contains("com.google"))

        val cancelled = host.call("EmailPicker", "pickEmail")
        host.answer(Activity.RESULT_CANCELED, null)
        // A cancelled result rejects with CANCELLED, while an OK result without an account name
        // rejects with NO_EMAIL below.
        assertEquals("CANCELLED", cancelled.rejectCode)

        val noName = host.call("EmailPicker", "pickEmail")
        host.answer(Activity.RESULT_OK, Intent())
        assertEquals("NO_EMAIL", noName.rejectCode)
    }

    @Test fun aNewerEmailPickSettlesTheEarlierOne() = boot { host, _ ->
        val first = host.call("EmailPicker", "pickEmail")
        val second = host.call("EmailPicker", "pickEmail")
        // The first call is already rejected before any result arrives; the single answer then
        // settles only the second.
        assertEquals("CANCELLED", first.rejectCode)
        host.answer(Activity.RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@gmail.com"))
        assertEquals("me@gmail.com", second.resolved)
    }

    @Test fun truecallerAuthorizationCodeBothWays() = boot { host, _ ->
        assertEquals(false, host.call("TruecallerAuth", "isUsable").resolved)
        assertEquals("TRUECALLER_NOT_INSTALLED", host.call("TruecallerAuth", "getAuthorizationCode").rejectCode)

        val app = RuntimeEnvironment.getApplication()
        // Registering an activity in TcSdk.APP_PACKAGE with a default-category filter for
        // ACTION_CONSENT lets the package manager resolve the consent intent, which flips isUsable
        // to true.
        val component = android.content.ComponentName(TcSdk.APP_PACKAGE, "${TcSdk.APP_PACKAGE}.Consent")
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(component, IntentFilter(TcSdk.ACTION_CONSENT).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        assertEquals(true, host.call("TruecallerAuth", "isUsable").resolved)

        val ok = host.call("TruecallerAuth", "getAuthorizationCode")
        val consent = host.answer(Activity.RESULT_OK, Intent().putExtra("authorizationCode", "code-1"))
        val result = ok.resolved as ReadableMap
        assertEquals("code-1", result.getString("authorizationCode"))
        // The challenge sent in the consent intent must be derived from the verifier returned to
        // JS, proving both belong to the same request.
        assertEquals(CodeVerifierUtil.getCodeChallenge(result.getString("codeVerifier")!!), consent.getStringExtra("codeChallenge"))

        val denied = host.call("TruecallerAuth", "getAuthorizationCode")
        host.answer(Activity.RESULT_CANCELED, Intent().putExtra("errorCode", 14))
        // errorCode 14 on a cancelled result maps to USE_ANOTHER_NUMBER; an unmapped code such as
        // 99 falls to UNKNOWN_ERROR and carries the errorMessage extra as the reject message.
        assertEquals("USE_ANOTHER_NUMBER", denied.rejectCode)
        val unknown = host.call("TruecallerAuth", "getAuthorizationCode")
        host.answer(Activity.RESULT_CANCELED, Intent().putExtra("errorCode", 99).putExtra("errorMessage", "boom"))
        assertEquals("UNKNOWN_ERROR" to "boom", unknown.rejectCode to unknown.rejectMessage)
    }

    @Test fun aNewerTruecallerRequestSettlesTheEarlierOne() = boot { host, _ ->
        val app = RuntimeEnvironment.getApplication()
        val component = android.content.ComponentName(TcSdk.APP_PACKAGE, "${TcSdk.APP_PACKAGE}.Consent")
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(component, IntentFilter(TcSdk.ACTION_CONSENT).apply { addCategory(Intent.CATEGORY_DEFAULT) })

        val first = host.call("TruecallerAuth", "getAuthorizationCode")
        val second = host.call("TruecallerAuth", "getAuthorizationCode")
        assertEquals("CANCELLED", first.rejectCode)
        host.answer(Activity.RESULT_OK, Intent().putExtra("authorizationCode", "code-2"))
        assertEquals("code-2", (second.resolved as ReadableMap).getString("authorizationCode"))
    }

    /**
     * Needs no activity or host, since getCodeChallenge is a pure function checked against one
     * fixed verifier and challenge pair.
     */
    @Test fun codeChallengeIsS256OfTheVerifier() {
        // RFC 7636, appendix B
        assertEquals("E9Melhoa2OwvFrEMTJguCHaoeK1t8URWbuGJSstw-cM",
            CodeVerifierUtil.getCodeChallenge("dBjftJeZ4CVP-mB92K27uhbUJU1p1r_wW1gFWFOEjXk"))
    }
}
