/*
 * Runs the PhonePe flows end to end: JS calls RalneRo through JsHost, the module talks to
 * GatewayStandIn, and results come back as JS events read with awaitEvent or event. Device.gateway
 * runs before each test. In each payment test the availability check comes first and pay follows
 * it. pay builds post data with PaymentPostBuilder and hands it to Upi.makePayment along with the
 * SDK's stored callback. Whether the app flow or the web flow runs depends on whether
 * installPhonePe registered an app for the transaction action.
 */
package com.payu.phonepe

import android.app.Activity
import android.content.Intent
import host.Device
import host.JsHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.GatewayStandIn

/** The PhonePe jobs, from JS through RalneRo and the UPI SDK's bridge to the module, the gateway stand-in and back. */
@RunWith(RobolectricTestRunner::class)
class PhonePeJobsTest {

    @Before fun servers() {
        Device.gateway()
    }

    /**
     * post_url carries the hash and post_data carries the var1 value sent to the gateway; a key
     * other than smsplus gets isAvailable false.
     */
    private fun availability(key: String = "smsplus") = """[{"payment_option":"PPINTENT","key":"$key","post_url":"hash-1","post_data":"default"}]"""

    /**
     * A payment as the UPI SDK's callers hand it over (UpiWrapper.makePayment: the post data in a
     * UpiConfig); RalneRo's makePayment takes only INTENT, upi and INTTPV. The results go to RalneRo's callback.
     */
    private fun pay(host: JsHost) {
        val params = com.payu.paymentparamhelper.PaymentParams().apply {
            key = "smsplus"; txnId = "txn-p1"; amount = "10.00"; productInfo = "Facial"; firstName = "Asha"
            email = "asha@example.com"; surl = "https://merchant.example/s"; furl = "https://merchant.example/f"; hash = "h"
            bankCode = "PPINTENT"
        }
        val config = com.payu.upisdk.bean.UpiConfig().apply {
            // The post data is the form-encoded result of PaymentPostBuilder, built with pg CASH
            // and bankCode PPINTENT.
            payuPostData = com.payu.paymentparamhelper.PaymentPostBuilder(params, "CASH").paymentPostParams.result
            merchantKey = "smsplus"; transactionID = "txn-p1"
        }
        com.payu.upisdk.Upi.getInstance().makePayment(com.payu.upisdk.UpiSdkState.SINGLETON.payUCallback, host.activity, config)
    }

    /** The PhonePe app on the device, taking transactions. */
    private fun installPhonePe() {
        // Registers PHONEPE as the handler for the transaction action, so the payment takes the
        // app flow; without this call the web flow runs.
        Device.install(PHONEPE, com.phonepe.intent.sdk.api.PhonePe.ACTION_TRANSACTION, null)
    }

    @Test fun availabilityAsksTheGatewayForTheMerchantsKey() = JsHost.booted { host ->
        host.call("RalneRo", "checkForPaymentAvailability", availability())
        val answer = host.awaitEvent("isPaymentOptionAvailable")
        assertEquals(true, answer.getBoolean("isAvailable"))
        assertEquals("PPINTENT", answer.getString("paymentOption"))
        // single() also checks that the availability query was sent only once; key, hash and var1
        // are the JSON's key, post_url and post_data.
        val asked = GatewayStandIn.calls.single { it.form["command"] == "payment_related_details_for_mobile_sdk" }.form
        assertEquals(listOf("smsplus", "hash-1", "default"), listOf(asked["key"], asked["hash"], asked["var1"]))
    }

    @Test fun appFlowPaysInThePhonePeAppAndTheReturnUrlDecides() = JsHost.booted { host ->
        installPhonePe()
        // Makes the gateway report the payment as captured, which shows up below in
        // unmappedstatus.
        GatewayStandIn.paid = true
        host.call("RalneRo", "checkForPaymentAvailability", availability())
        host.awaitEvent("isPaymentOptionAvailable")
        pay(host)
        // Gives the payment 1.5 s to reach PayUPhonePeActivity before its result is answered.
        host.idle(1500)
        assertTrue(host.activity is PayUPhonePeActivity)
        // answer returns the intent that was launched; it must target PHONEPE and carry the
        // /v3/debit url.
        val asked = host.answer(Activity.RESULT_OK, Intent().putExtra("STATUS", "SUCCESS"))
        assertEquals(PHONEPE, asked.`package`)
        assertEquals("/v3/debit", asked.getStringExtra("url"))
        val success = JSONObject(host.awaitEvent("onPaymentSuccess").getString("payuResponse"))
        assertEquals("captured", success.getString("unmappedstatus"))
        assertEquals("txn-p1", success.getString("txnid"))
        // onPaymentTerminate is expected to follow the success event after a further wait.
        host.idle(500)
        assertTrue(host.events.any { it.first == "onPaymentTerminate" })
    }

    @Test fun withoutTheAppTheWebFlowTakesThePageAnswer() = JsHost.booted { host ->
        host.call("RalneRo", "checkForPaymentAvailability", availability())
        host.awaitEvent("isPaymentOptionAvailable")
        pay(host)
        host.idle(1500)
        // In the web flow a visible WebView is shown, and the page's calls then stand for the
        // gateway's answer.
        val webView = JsHost.findView(host.activity!!.window.decorView) { it is android.webkit.WebView } as android.webkit.WebView
        assertEquals(android.view.View.VISIBLE, webView.visibility)
        // onPayuFailure carries the payuResponse that the assertion reads; onFailure follows it,
        // as a page sends both.
        host.callPage("PayU", "onPayuFailure", """{"status":"failure"}""")
        host.callPage("PayU", "onFailure", "declined")
        assertEquals("failure", JSONObject(host.awaitEvent("onPaymentFailure").getString("payuResponse")).getString("status"))
        // the web flow posts the web code in place of the app's
        assertTrue(GatewayStandIn.calls.none { it.form["bankcode"] == "PPINTENT" && it.path.endsWith("/_payment") })
    }

    @Test fun merchantNotRegisteredForPhonePe() = JsHost.booted { host ->
        host.call("RalneRo", "checkForPaymentAvailability", availability("other"))
        assertEquals(false, host.awaitEvent("isPaymentOptionAvailable").getBoolean("isAvailable"))
        // The refusal also sends onUpiErrorReceived with this error message.
        assertEquals("merchant_key_not_register_for_phonepe", host.event("onUpiErrorReceived")!!.getString("errorMessage"))
    }

    companion object {
        /**
         * The package name that installPhonePe registers and that the app-flow intent must target.
         */
        const val PHONEPE = "com.phonepe.app"
    }
}
