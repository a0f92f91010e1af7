package com.payu.otpassist

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.payu.otpassist.apis.StatusPollTask
import com.payu.otpassist.apis.TxnStatusChecker
import com.payu.ui.IdRes
import com.payu.ui.view.activities.CheckoutActivity
import host.Device
import host.JsHost
import host.SignIn
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.GatewayStandIn
import standin.PaymentRoutes

/**
 * OTP assist as the checkout runs it (RalreRelSdk.openCheckoutScreen, a domestic card with enableNativeOTP):
 * the OTP sheet against the gateway stand-in, and the outcome back in JS.
 */
@RunWith(RobolectricTestRunner::class)
class OtpAssistJobsTest {
    private lateinit var gateway: String

    @Before fun servers() {
        gateway = Device.gateway()
    }

    /** The checkout opened from JS as the start opens it, every hash answered: its first screen. */
    private fun checkout(block: (JsHost, CheckoutActivity) -> Unit) =
        JsHost.checkout(JsHost.checkoutParams(extra = ""","enableNativeOTP":true""")) { block(it, it.activity as CheckoutActivity) }

    /** Cards picked, the card typed and paid: the OTP sheet is up. */
    private fun otpSheet(block: (JsHost, CheckoutActivity, View) -> Unit) = checkout { host, activity ->
        val card = host.openCards()
        host.typeCard(card, "5123456789012346", "12/30", "123")
        host.tap(card.findViewById(IdRes.btn_pay))
        host.answerHashes()
        val sheet = (activity.supportFragmentManager.findFragmentByTag("OtpAssistBottomSheet") as DialogFragment).requireView()
        block(host, activity, sheet)
    }

    /** Net banking by the bank whose page the gateway wants in a secure web view: OTP assist shows it. */
    private fun securePage(block: (JsHost, CheckoutActivity, WebView) -> Unit) = checkout { host, activity ->
        host.tapText("Net Banking")
        host.tapText("Catholic Syrian Bank")
        host.tapText("Pay by Catholic Syrian Bank")
        host.answerHashes()
        val web = activity.findViewById<WebView>(R.id.otpAssistWebView) ?: throw AssertionError(host.screen())
        block(host, activity, web)
    }

    /** The wallet paid on its own web page (PPSDKLES): OTP assist opens the page in a Custom Tab and polls the status. */
    private fun walletWebPage(block: (JsHost, CheckoutActivity, Intent) -> Unit) = checkout { host, activity ->
        host.tapText("Wallets")
        host.tapText("PhonePe Web")
        host.tapText("Pay by PhonePe Web")
        host.answerHashes()
        val tab = org.robolectric.Shadows.shadowOf(activity).nextStartedActivity ?: throw AssertionError("no tab; calls ${GatewayStandIn.calls.map { it.path }}")
        // a second later the polling starts (a timer, as the app holds no FOREGROUND_SERVICE grant); the test runs its ticks
        host.idle(1100)
        TxnStatusChecker.timer?.cancel()
        TxnStatusChecker.timer = java.util.Timer()
        block(host, activity, tab)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test fun theOtpOfTheSmsGoesToTheBankAndThePaymentReachesJs() = otpSheet { host, activity, sheet ->
        assertEquals("₹1250.50", sheet.text(R.id.tvPayUOtpAmount))
        assertEquals("****2346", sheet.text(R.id.tvMaskedCardNumber))
        assertTrue(sheet.text(R.id.tvWaitingForOtp), sheet.text(R.id.tvWaitingForOtp).matches(Regex("Waiting for the OTP… tap to type it \\(\\d+s\\)")))
        // the bank's SMS comes, the user lets the app read it: its OTP fills the box (the checkout's autoApprove is off)
        GatewayStandIn.paid = true
        val otp = PaymentRoutes.otpOf("t1")!!
        SignIn.sms(activity, "$otp is the OTP for Rs 1250.50 on card XX2346")
        host.idle()
        host.answer(Activity.RESULT_OK, Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "$otp is the OTP for Rs 1250.50 on card XX2346"))
        assertEquals(otp, sheet.findViewById<EditText>(R.id.etEnterOtpEditTextSubmitOtp).text.toString())
        host.tap(sheet.findViewById(R.id.btnSubmitOtpManual))
        host.idle(1000)
        assertEquals(otp, GatewayStandIn.calls.last { it.path.endsWith("/otp") }.form["otp"])
        val success = host.event("onPaymentSuccess") ?: throw AssertionError("events ${host.events.map { it.first }}")
        assertEquals("success", JSONObject(success.getString("payuResponse")).getString("status"))
    }

    @Test fun aRefusedSmsLeavesTheOtpToTypeShortOnesRefusedResendAndCancelPosted() = otpSheet { host, activity, sheet ->
        SignIn.sms(activity, "an SMS")
        host.idle()
        host.answer(Activity.RESULT_CANCELED, null)
        // the user refused: the sheet asks for the OTP to be typed
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.rlManualOtpSubmit).visibility)
        sheet.findViewById<EditText>(R.id.etEnterOtpEditTextSubmitOtp).setText("123")
        assertFalse(sheet.findViewById<View>(R.id.btnSubmitOtpManual).isEnabled)
        sheet.findViewById<EditText>(R.id.etEnterOtpEditTextSubmitOtp).setText("000000")
        host.tap(sheet.findViewById(R.id.btnSubmitOtpManual))
        host.idle(1000)
        assertEquals("Invalid OTP, 2 attempts left", sheet.text(R.id.tvErrorMsg))

        host.tap(sheet.findViewById(R.id.resentOtp))
        host.idle(1000)
        assertEquals("1", GatewayStandIn.calls.last { it.path.endsWith("/otp") }.form["resendOtp"])
        host.tap(sheet.findViewById(R.id.rlClose))
        host.tap(sheet.findViewById(R.id.btnYes))
        host.idle(1000)
        assertEquals("1", GatewayStandIn.calls.last { it.path.endsWith("/otp") }.form["cancelTransaction"])
        assertEquals(1004, host.event("onError")!!.getInt("errorCode"))
        assertNull(host.event("onPaymentSuccess"))
    }

    @Test fun theBankPageShowsInOtpAssistsWebViewAndItsSuccessReachesJs() = securePage { host, activity, web ->
        assertEquals(View.VISIBLE, web.visibility)
        assertTrue(org.robolectric.Shadows.shadowOf(web).lastLoadData.data.contains("Enter the OTP sent to your phone"))
        assertEquals("4", GatewayStandIn.calls.last { it.path.endsWith("/_payment") }.form["txn_s2s_flow"])
        assertNull(activity.supportFragmentManager.findFragmentByTag("OtpAssistBottomSheet")?.takeIf { it.isAdded })
        // the gateway's answer page, then the merchant's return page, call the bridge
        host.callPage("PayU", "onPayuSuccess", """{"status":"success","txnid":"t1"}""")
        host.callPage("PayU", "onSuccess", "surl reached")
        val success = host.event("onPaymentSuccess") ?: throw AssertionError("events ${host.events.map { it.first }}")
        assertEquals("""{"status":"success","txnid":"t1"}""", success.getString("payuResponse"))
        assertEquals("surl reached", success.getString("merchantResponse"))
    }

    @Test fun theBankPagesFailureBringsTheOptionsBackWhileRetriesAreLeft() = securePage { host, activity, _ ->
        host.callPage("PayU", "onPayuFailure", """{"status":"failure","txnid":"t1"}""")
        // no answer from the merchant's page: the failure ends the flow after the merchant timeout (10 s)
        host.idle(11000)
        assertFalse(activity.isFinishing)
        assertTrue(activity.supportFragmentManager.fragments.any { it is com.payu.ui.view.fragments.PaymentOptionFragment })
        assertNull(host.event("onPaymentFailure"))
    }

    @Test fun theWalletsWebPageOpensInATabAndTheSignedPollEndsInSuccess() = walletWebPage { host, _, tab ->
        assertEquals("PPSDKLES", GatewayStandIn.calls.last { it.path.endsWith("/_payment") }.form["bankcode"])
        assertTrue(tab.dataString!!, tab.dataString!!.startsWith("$gateway/wallet/pay?referenceId="))
        StatusPollTask().run()
        host.idle(1000)
        assertNull(host.event("onPaymentSuccess"))
        // the payer pays on the page (paid at the stand-in): the next poll hears it
        GatewayStandIn.paid = true
        StatusPollTask().run()
        host.idle(1000)
        val poll = GatewayStandIn.calls.last { it.path.endsWith("/sdk/transaction") }
        assertEquals("""{"txnId":["t1"]}""", poll.body)
        assertTrue(poll.headers["authorization"]!!, poll.headers["authorization"]!!.contains("signature=\"h-check_secure_txn_status\""))
        val success = host.event("onPaymentSuccess") ?: throw AssertionError("events ${host.events.map { it.first }}")
        assertEquals("success", JSONObject(success.getString("payuResponse")).getString("status"))
    }

    @Test fun aPaymentStillPendingAfterNinetyPollsEndsInATimeout() = walletWebPage { host, _, _ ->
        repeat(90) { StatusPollTask().run() }
        host.idle(1000)
        assertNull(host.event("onError"))
        StatusPollTask().run()
        host.idle(500)
        assertEquals(1005, host.event("onError")?.getInt("errorCode"))
        assertNull(TxnStatusChecker.timer)
    }
}
