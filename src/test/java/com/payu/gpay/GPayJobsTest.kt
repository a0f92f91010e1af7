/*
 * Runs Google Pay payments end to end under Robolectric. JsHost.booted starts the app and lets a
 * test call RalneRo's JS methods, await the events they emit, and answer activities the flow
 * starts. pay() first runs the availability check, which makes RalneRo's callback the UPI SDK's,
 * then hands a TEZ payment to Upi.makePayment. What the flow does next follows what Device.install
 * registered: a UPI link handler, Google Pay's in-app PaymentsClient action, or nothing, which
 * leaves the collect WebView. GatewayStandIn logs the form calls, and the UpiPushServer named in
 * UpiRoutes gives the verified result; the last test drives IntentFlowHandler directly with a
 * swapped GPayConfig callback.
 */
package com.payu.gpay

import android.app.Activity
import android.content.Intent
import android.util.Base64
import com.payu.gpay.callbacks.PayUGPayCallback
import com.payu.gpay.intent.IntentFlowHandler
import com.payu.gpay.utils.GPayConfig
import host.Device
import host.JsHost
import ixdanor.app.com.ixdanor.MainActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.GatewayStandIn
import standin.UpiPushServer
import standin.UpiRoutes

/** The Google Pay jobs, from JS through RalneRo and the UPI SDK's bridge to the module, the gateway stand-in and back. */
@RunWith(RobolectricTestRunner::class)
class GPayJobsTest {
    private lateinit var gateway: String
    /**
     * A push server for each test, started in servers() and closed in stop().
     */
    private lateinit var push: UpiPushServer

    @Before fun servers() {
        gateway = Device.gateway()
        push = UpiPushServer.start()
        // Verification of the payment goes to this test's push server, which the tests expect to
        // report it as unpaid.
        UpiRoutes.pushServiceUrl = push.url()
    }

    @After fun stop() = push.close()

    /**
     * A payment as the UPI SDK's callers hand it over (UpiWrapper.makePayment: the post data in a
     * UpiConfig); RalneRo's makePayment takes only INTENT, upi and INTTPV. The results go to RalneRo's callback.
     */
    private fun pay(host: JsHost, key: String = "smsplus") {
        val params = com.payu.paymentparamhelper.PaymentParams().apply {
            this.key = key; txnId = "txn-g1"; amount = "10.00"; productInfo = "Facial"; firstName = "Asha"
            email = "asha@example.com"; surl = "https://merchant.example/s"; furl = "https://merchant.example/f"; hash = "h"
        }
        val config = com.payu.upisdk.bean.UpiConfig().apply {
            // PaymentPostBuilder turns the params into form post data for the TEZ option; result
            // is that form string.
            payuPostData = com.payu.paymentparamhelper.PaymentPostBuilder(params, "TEZ").paymentPostParams.result
            merchantKey = key; transactionID = "txn-g1"
        }
        // the merchant checks the option first (RalneRo's callback becomes the SDK's)
        host.call("RalneRo", "checkForPaymentAvailability", """[{"payment_option":"TEZ","key":"$key","post_url":"hash-1","post_data":"default"}]""")
        host.awaitEvent("isPaymentOptionAvailable")
        // Clearing after the availability answer means later awaitEvent calls only see events from
        // the payment.
        host.events.clear()
        // Passes whatever callback SINGLETON holds now, so this relies on the availability check
        // above having just set it.
        com.payu.upisdk.Upi.getInstance().makePayment(com.payu.upisdk.UpiSdkState.SINGLETON.payUCallback, host.activity, config)
    }

    /** Google Pay on the device, answering UPI links, or the in-app client's payments. */
    private fun installGooglePay(inApp: Boolean = false) {
        // The in-app install also answers PaymentsClient.ACTION_PAY; the plain install is what
        // answers UPI links.
        if (inApp) Device.install(GPAY, com.google.android.apps.nbu.paisa.inapp.client.api.PaymentsClient.ACTION_PAY, null) else Device.install(GPAY)
    }

    @Test fun availabilityAsksTheGatewayForTheMerchantsKey() = JsHost.booted { host ->
        host.call("RalneRo", "checkForPaymentAvailability", """[{"payment_option":"TEZ","key":"smsplus","post_url":"hash-1","post_data":"default"}]""")
        val answer = host.awaitEvent("isPaymentOptionAvailable")
        assertEquals(true, answer.getBoolean("isAvailable"))
        // TEZ is asked for, but the answer names the option "Tez".
        assertEquals("Tez", answer.getString("paymentOption"))
        val asked = GatewayStandIn.calls.single { it.form["command"] == "payment_related_details_for_mobile_sdk" }.form
        // post_url goes to the gateway as hash and post_data as var1: "hash-1" and "default".
        assertEquals(listOf("smsplus", "hash-1", "default"), listOf(asked["key"], asked["hash"], asked["var1"]))
    }

    @Test fun intentPaymentOpensGooglePayAndVerifiesBySocket() = JsHost.booted { host ->
        installGooglePay()
        pay(host)
        // 1500 ms of idling lets the flow reach GPayResponseActivity before the test answers it.
        host.idle(1500)
        assertTrue(host.activity is GPayResponseActivity)
        // answer() gives the result to the started activity and returns the intent that started
        // it.
        val upi = host.answer(Activity.RESULT_OK, Intent().putExtra("Status", "SUCCESS"))
        assertEquals(GPAY, upi.`package`)
        assertTrue(upi.dataString!!.startsWith("upi://pay?pa=smsplus@standin"))
        // Exactly one gateway call carries bankcode TEZ, and it names the INTENT flow.
        assertEquals("INTENT", GatewayStandIn.calls.single { it.form["bankcode"] == "TEZ" }.form["sdk_flow_type"])
        // the push service knows the payment as unpaid
        val failure = JSONObject(host.awaitEvent("onPaymentFailure").getString("payuResponse"))
        assertEquals("failure", failure.getString("status"))
        // payuId matches the link's tr parameter, so the failure belongs to the same transaction.
        assertEquals(upi.data!!.getQueryParameter("tr"), failure.getString("payuId"))
    }

    @Test fun inAppPaymentWhenGooglePayIsReady() = JsHost.booted { host ->
        installGooglePay(inApp = true)
        pay(host)
        host.idle(1500)
        val signed = JSONObject().put("paymentMethodDetails", JSONObject().put("status", "SUCCESS"))
        val paymentData = JSONObject().put("paymentMethodData", JSONObject().put("type", "UPI")
            .put("tokenizationData", JSONObject().put("token", JSONObject().put("signedMessage", signed.toString()).toString())))
        val asked = host.answer(Activity.RESULT_OK, Intent().putExtra("paymentData", paymentData.toString()))
        // With the in-app action installed, the gateway call names the INAPP flow.
        assertEquals("INAPP", GatewayStandIn.calls.single { it.form["bankcode"] == "TEZ" }.form["sdk_flow_type"])
        // The request Google Pay was asked to handle comes as a JSON string extra; its first
        // allowed method carries the payee VPA.
        val upi = JSONObject(asked.getStringExtra("paymentRequest")!!).getJSONArray("allowedPaymentMethods").getJSONObject(0)
        assertEquals("smsplus@standin", upi.getJSONObject("parameters").getString("payeeVpa"))
        // Google Pay's SUCCESS is only the app's word: the push service knows the payment as unpaid
        assertEquals("failure", JSONObject(host.awaitEvent("onPaymentFailure").getString("payuResponse")).getString("status"))
    }

    @Test fun withoutGooglePayTheCollectPageTakesThePayment() = JsHost.booted { host ->
        GatewayStandIn.paid = true
        pay(host)
        host.idle(1500)
        val webView = JsHost.findView(host.activity!!.window.decorView) { it is android.webkit.WebView } as android.webkit.WebView
        assertEquals(android.view.View.VISIBLE, webView.visibility)
        // The collect page gets its own PayUJavascriptBridge as "PayU", and the test calls it as
        // the page would.
        assertTrue(shadowOf(webView).getJavascriptInterface("PayU") is com.payu.gpay.intent.PayUJavascriptBridge)
        host.callPage("PayU", "onPayuSuccess", """{"status":"success","txnid":"txn-g1"}""")
        assertEquals("success", JSONObject(host.awaitEvent("onPaymentSuccess").getString("payuResponse")).getString("status"))
        // After success the flow returns to MainActivity.
        assertTrue(host.activity is MainActivity)
    }

    @Test fun merchantNotEnabledForGooglePay() = JsHost.booted { host ->
        host.call("RalneRo", "checkForPaymentAvailability", """[{"payment_option":"TEZ","key":"other","post_url":"hash-1","post_data":"default"}]""")
        assertEquals(false, host.awaitEvent("isPaymentOptionAvailable").getBoolean("isAvailable"))
        assertEquals("GPay payment not enabled on this merchant key", host.event("onUpiErrorReceived")!!.getString("errorMessage"))

        // a payment for that merchant: the gateway refuses it before Google Pay opens
        installGooglePay()
        pay(host, "other")
        val error = host.awaitEvent("onUpiErrorReceived")
        // Code 3, and MainActivity still in front, so Google Pay never opened.
        assertEquals(3, error.getInt("errorCode"))
        assertEquals("TEZ is not enabled for this merchant", error.getString("errorMessage"))
        assertTrue(host.activity is MainActivity)
    }

    @Test fun theVerifiedOutcomeReachesTheMerchantAfterTheScreenIsGone() {
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        // The handler keeps the screen it was made with; that screen is destroyed before the
        // answer arrives.
        val handler = IntentFlowHandler(screen.get(), "key=smsplus&txnid=txn-g1")
        val outcomes = mutableListOf<String>()
        // Saved so finally can restore it and later tests see the merchant's callback again.
        val merchant = GPayConfig.SINGLETON.payUGPayCallback
        GPayConfig.SINGLETON.payUGPayCallback = object : PayUGPayCallback {
            override fun onPaymentInitialisationSuccess() {}
            override fun onPaymentInitialisationFailure(errorCode: Int, errorMessage: String?) {}
            override fun onGpayErrorReceived(errorCode: Int, errorMessage: String?) {}
            override fun onPaymentSuccess(payuResponse: String?, merchantResponse: String?) { outcomes += "success" }
            override fun onPaymentFailure(payuResponse: String?, merchantResponse: String?) { outcomes += "failure" }
            override fun onBackButton(builder: android.app.AlertDialog.Builder?) {}
            override fun onBackApprove() {}
            override fun onBackDismiss() {}
            override fun onPaymentTerminate() {}
        }
        try {
            screen.destroy()
            // The verify_payment answer is Base64 of the JSON, here with status success.
            val answer = Base64.encodeToString("""{"result":{"status":"success"}}""".toByteArray(), Base64.DEFAULT)
            handler.onPayuNetworkAsyncTaskResponse(answer, "verify_payment")
            // Exactly one outcome reaches the callback, even with no screen left.
            assertEquals(listOf("success"), outcomes)
        } finally {
            GPayConfig.SINGLETON.payUGPayCallback = merchant
        }
    }

    companion object {
        /**
         * Google Pay's package name, used both to install it and to check the UPI intent's target.
         */
        const val GPAY = "com.google.android.apps.nbu.paisa.user"
    }
}
