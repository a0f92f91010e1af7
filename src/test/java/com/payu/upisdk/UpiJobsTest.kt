/*
 * Drives the RalneRo module's UPI calls from JS through a booted host under Robolectric and checks
 * the events JS gets back. Before each test a gateway base URL is fetched and a push server is
 * started, with its URL put into UpiRoutes. payment() builds every request from that gateway URL,
 * so both must be set before a test body runs. A typical test calls a module method, idles the
 * main looper, answers the dialog or started activity, then reads the named events. The push
 * server is closed after every test.
 */
package com.payu.upisdk

import android.app.Activity
import android.content.Intent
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.GatewayStandIn
import standin.UpiPushServer
import standin.UpiRoutes

/** The UPI jobs of the RalneRo module, from JS to the stand-in gateway and push service and back. */
@RunWith(RobolectricTestRunner::class)
class UpiJobsTest {
    /**
     * Base URL for this test's gateway. payment() reads it for post_url and web_service_url, so it
     * must be assigned before payment() is called.
     */
    private lateinit var gateway: String
    private lateinit var push: UpiPushServer

    /**
     * The push server has to be running before its url() is read into UpiRoutes.pushServiceUrl.
     */
    @Before fun servers() {
        gateway = Device.gateway()
        push = UpiPushServer.start()
        UpiRoutes.pushServiceUrl = push.url()
    }

    /**
     * Closes the push server, so no server stays open into the next test.
     */
    @After fun stop() = push.close()

    /**
     * Returns a one-element JSON array holding the payment object. The extra pairs are added after
     * the defaults, so a pair whose key already exists replaces the default value. For example,
     * payment("INTENT", "package_name" to "com.phonepe.app") keeps every default and adds
     * package_name.
     */
    private fun payment(mode: String, vararg extra: Pair<String, Any>) = "[" + JSONObject(mapOf(
        "key" to "smsplus", "transaction_id" to "txn-1", "amount" to "10.00", "product_info" to "Facial",
        "first_name" to "Asha", "email" to "asha@example.com", "phone" to "9999999999",
        "android_surl" to "https://merchant.example/s", "android_furl" to "https://merchant.example/f",
        "payment_mode" to mode, "hashes" to mapOf("payment" to "h"),
        "post_url" to "$gateway/upi/_payment", "web_service_url" to "$gateway/upi") + extra) + "]"

    /**
     * The first three options each expect one availability event naming that option. SAMPAY
     * instead expects an error event with code 1025 and an availability event with isAvailable
     * false.
     */
    @Test fun availabilityOfEachOptionAndAMissingModule() = JsHost.booted { host ->
        for (option in listOf("INTENT", "tezomni", "COLLECT_GENERIC")) {
            host.call("RalneRo", "checkForPaymentAvailability", """[{"payment_option":"$option","key":"smsplus"}]""")
            assertEquals(true, host.event("isPaymentOptionAvailable")!!.getBoolean("isAvailable"))
            assertEquals(option, host.event("isPaymentOptionAvailable")!!.getString("paymentOption"))
        }
        host.call("RalneRo", "checkForPaymentAvailability", """[{"payment_option":"SAMPAY","key":"smsplus"}]""")
        assertEquals(1025, host.event("onUpiErrorReceived")!!.getInt("errorCode"))
        assertEquals(false, host.event("isPaymentOptionAvailable")!!.getBoolean("isAvailable"))
    }

    @Test fun intentPaymentOffersTheAppsAndVerifiesTheAppsAnswerBySocket() = JsHost.booted { host ->
        Device.install("com.phonepe.app")
        host.call("RalneRo", "makePayment", payment("INTENT"))
        // Idles up to 1000 ms so the module's work can finish and the app chooser dialog can be
        // shown before it is read.
        host.idle(1000)
        val chooser = ShadowDialog.getLatestDialog().window!!.decorView
        // Finds the TextView showing the app's label and clicks its parent view, the row, rather
        // than the label itself.
        JsHost.findView(chooser) { it is android.widget.TextView && it.text == "PhonePe" }!!.let { (it.parent as android.view.View).performClick() }
        host.idle()
        val upi = host.answer(Activity.RESULT_OK, Intent().putExtra("Status", "SUCCESS"))
        assertEquals("com.phonepe.app", upi.`package`)
        assertTrue(upi.dataString!!.startsWith("upi://pay?pa=smsplus@standin"))
        // the push service knows the payment as unpaid
        val failure = JSONObject(host.awaitEvent("onPaymentFailure").getString("payuResponse"))
        assertEquals("failure", failure.getString("status"))
        // The tr query parameter of the launched URI has to equal payuId in the failure response,
        // which ties the socket verification to the same transaction.
        assertEquals(upi.data!!.getQueryParameter("tr"), failure.getString("payuId"))
    }

    @Test fun collectPaysInTheWebViewAndBackAsksThenCancels() = JsHost.booted { host ->
        host.call("RalneRo", "makePayment", payment("upi", "vpa" to "asha@okbank"))
        host.idle(1000)
        // The collect flow loads the payment page in a WebView inside the activity, and the PayU
        // JavaScript interface on it must be a UpiPaymentBridge.
        val webView = JsHost.findView(host.activity!!.window.decorView) { it is android.webkit.WebView } as android.webkit.WebView
        assertEquals(android.view.View.VISIBLE, webView.visibility)
        assertTrue(shadowOf(webView).getJavascriptInterface("PayU") is com.payu.upisdk.upi.UpiPaymentBridge)
        // Pressing back does not end the payment at once. It opens a confirmation AlertDialog, and
        // only the positive button cancels.
        host.activity!!.onBackPressed()
        val confirm = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(JsHost.describe(confirm.window!!.decorView).contains("Do you really want to cancel the transaction?"))
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        host.idle()
        // The order matters: the back press, then the approval, then termination.
        assertEquals(listOf("onBackButton", "onBackApprove", "onPaymentTerminate"), host.events.map { it.first })

    }

    @Test fun seamlessPaymentRunsInAFragmentOfTheAppsActivity() = JsHost.booted { host ->
        Device.install("com.phonepe.app")
        // Marks the payment as paid before the call, which is what lets this test expect
        // onPaymentSuccess where the intent test above gets a failure.
        GatewayStandIn.paid = true
        host.call("RalneRo", "makeSeamlessPayment", payment("INTENT", "package_name" to "com.phonepe.app"))
        host.idle(1000)
        // The seamless flow adds a fragment tagged "upiPayment" to MainActivity instead of
        // starting an activity of its own.
        val fragment = (host.activity as MainActivity).supportFragmentManager.findFragmentByTag("upiPayment")
        assertTrue(fragment is com.payu.upisdk.upiintent.PaymentResponseUpiSdkFragment)
        host.answer(Activity.RESULT_OK, Intent().putExtra("Status", "SUCCESS"))
        assertEquals("success", JSONObject(host.awaitEvent("onPaymentSuccess").getString("payuResponse")).getString("status"))
        // the payment's end takes the fragment off the app's activity, which tells JS it terminated
        host.idle()
        assertEquals(null, (host.activity as MainActivity).supportFragmentManager.findFragmentByTag("upiPayment"))
        assertEquals("onPaymentTerminate", host.events.last().first)
    }

    @Test fun vpaValidationAndCommandsReturnTheServersAnswer() = JsHost.booted { host ->
        // no web_service_url: the app's payu_web_service_url names the server
        host.call("RalneRo", "validateVPA", """[{"key":"smsplus","vpa":"asha@okbank","hashes":{"validate_vpa":"h"}}]""")
        val answer = host.awaitEvent("onCommandResponse")
        assertEquals("validateVPA", answer.getString("command"))
        assertEquals(1, JSONObject(answer.getString("response")).getInt("isVPAValid"))

        // Clears the earlier events so that awaitEvent below returns the second command's answer
        // and not the first one.
        host.events.clear()
        // getCommandResponse takes a raw form-encoded body plus an empty object. Because var1 here
        // is not a valid VPA, the server answers isVPAValid 0.
        host.call("RalneRo", "getCommandResponse", """["key=smsplus&command=validateVPA&var1=not a vpa&hash=h", {}]""")
        assertEquals(0, JSONObject(host.awaitEvent("onCommandResponse").getString("response")).getInt("isVPAValid"))
    }

    @Test fun namedAppMissingAndAppReportingFailure() = JsHost.booted { host ->
        host.call("RalneRo", "makePayment", payment("INTENT", "package_name" to "com.phonepe.app"))
        // With the named package not installed, the error event with code 1004 is already there
        // without idling.
        assertEquals(1004, host.event("onUpiErrorReceived")!!.getInt("errorCode"))

        Device.install("com.phonepe.app")
        GatewayStandIn.paid = true
        host.call("RalneRo", "makePayment", payment("INTENT", "package_name" to "com.phonepe.app"))
        host.idle(1000)
        // The app answers RESULT_OK but with Status FAILURE. The expected failure status sits
        // under result in payuResponse, not at the top level.
        host.answer(Activity.RESULT_OK, Intent().putExtra("Status", "FAILURE"))
        // the app's failure goes to the return URL, which finishes the payment as failed
        val failure = JSONObject(host.awaitEvent("onPaymentFailure").getString("payuResponse"))
        assertEquals("failure", failure.getJSONObject("result").getString("status"))
    }
}
