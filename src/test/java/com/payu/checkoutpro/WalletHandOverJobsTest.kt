/*
 * Takes a checkout opened from JS through wallet and UPI payments, each handed to its own flow.
 * For each, it checks the activity that opens, the intent it sends out, the form GatewayStandIn
 * received and the event JS finally gets. checkout runs a device setup, such as installing apps,
 * before JsHost.checkout opens checkout with its hashes answered. Tests then pay either by tapping
 * through the screens (pay, olaMoneyEligibility) or by calling CheckoutViewModel directly, and
 * answer the payment hash before idling. Before each test a UpiPushServer is started and its url
 * put into UpiRoutes, and it is closed after the test.
 */
package com.payu.checkoutpro

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.checkoutpro.utils.PaymentModeBuilder
import com.payu.ui.viewmodel.CheckoutViewModel
import com.payu.ui.view.activities.CheckoutActivity
import host.Device
import host.JsHost
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.GatewayStandIn
import standin.UpiPushServer
import standin.UpiRoutes

/**
 * From the checkout (RalreRelSdk.openCheckoutScreen), a chosen wallet or UPI option handed over to its
 * flow: PhonePe's SDK, the UPI SDK (an app by intent, collect), Google Pay's module; the outcome in JS.
 */
@RunWith(RobolectricTestRunner::class)
class WalletHandOverJobsTest {
    /**
     * Set in servers and closed in stop, one per test.
     */
    private lateinit var push: UpiPushServer

    @Before fun servers() {
        Device.gateway()
        push = UpiPushServer.start()
        UpiRoutes.pushServiceUrl = push.url()
        // Clears the static app list, so none is left over from an earlier test.
        PaymentModeBuilder.upiAppList = null
    }

    @After fun stop() = push.close()

    /** The checkout opened from JS on a device set up first (apps installed), its hashes answered. */
    private fun checkout(key: String = "smsplus", config: String = "", setup: () -> Unit = {}, block: (JsHost) -> Unit) {
        // Runs before the checkout opens, so apps installed here are already on the device when
        // checkout builds its options.
        setup()
        // Every checkout here is for amount "10.0". The key and config text vary by test.
        JsHost.checkout(JsHost.checkoutParams(key, "10.0", config = config), block)
    }

    /** A mode, its option, and the option's sheet's pay button: the payment hash answered. */
    private fun JsHost.pay(mode: String, option: String) {
        // The taps go in order: the mode in the list, the option inside it, then the pay button on
        // the option's sheet.
        tapText(mode)
        tapText(option)
        tapText("Pay by")
        // Answers the payment hash, then waits so the payment post and the hand-over to the flow
        // can run.
        answerHashes()
        idle(1500)
    }

    @Test fun phonePeWalletPaysInThePhonePeApp() = checkout(setup = { Device.install(PHONEPE, com.phonepe.intent.sdk.api.PhonePe.ACTION_TRANSACTION, null) }) { host ->
        GatewayStandIn.paid = true
        host.pay("Wallets", "PhonePe App")
        assertTrue(host.activity is com.payu.phonepe.PayUPhonePeActivity)
        // Delivers RESULT_OK with STATUS SUCCESS to the started activity and returns the intent it
        // sent. That intent's package shows which app was asked.
        val asked = host.answer(Activity.RESULT_OK, Intent().putExtra("STATUS", "SUCCESS"))
        assertEquals(PHONEPE, asked.`package`)
        val success = JSONObject(host.awaitEvent("onPaymentSuccess").getString("payuResponse"))
        assertEquals("captured", success.getString("unmappedstatus"))
    }

    /**
     * Without the PhonePe app installed, the same option opens the PhonePe activity on a shown
     * WebView and posts bankcode PHONEPE.
     */
    @Test fun phonePeWalletWithoutTheAppPaysOnThePhonePePage() = checkout { host ->
        GatewayStandIn.paid = true
        host.pay("Wallets", "PhonePe App")
        assertTrue(host.activity is com.payu.phonepe.PayUPhonePeActivity)
        assertTrue(JsHost.findView(host.activity!!.window.decorView) { it is android.webkit.WebView }!!.isShown)
        assertEquals("PHONEPE", GatewayStandIn.calls.last { it.path.endsWith("/_payment") }.form["bankcode"])
        // Calls the page's PayU interface as the page would: first onPayuSuccess, then onSuccess,
        // before the success event is awaited.
        host.callPage("PayU", "onPayuSuccess", """{"status":"success","txnid":"t1"}""")
        host.callPage("PayU", "onSuccess", "surl reached")
        assertEquals("success", JSONObject(host.awaitEvent("onPaymentSuccess").getString("payuResponse")).getString("status"))
    }

    @Test fun upiAppByIntentGoesToTheUpiSdk() = checkout(setup = { Device.install(PHONEPE) }) { host ->
        GatewayStandIn.paid = true
        // the app's row of the UPI screen, chosen (its sheet's Proceed waits for the fee check of the first screen's tile)
        val app = PaymentModeBuilder.paymentModes!!.single { it.type == PaymentType.UPI }.optionDetail!!.single { it.paymentType == PaymentType.UPI_INTENT }.optionList!!.single()
        host.viewModel().makePayment(app)
        host.answerHashes()
        host.idle(1500)
        // Completes the UPI app's activity with Status SUCCESS and gets back the intent that was
        // sent to it.
        val upi = host.answer(Activity.RESULT_OK, Intent().putExtra("Status", "SUCCESS"))
        assertEquals(PHONEPE, upi.`package`)
        assertTrue(upi.dataString!!.startsWith("upi://pay?pa=smsplus@standin"))
        assertEquals("INTENT", GatewayStandIn.calls.last { it.path.endsWith("/_payment") }.form["bankcode"])
        assertEquals("success", JSONObject(host.awaitEvent("onPaymentSuccess").getString("payuResponse")).getString("status"))
    }

    @Test fun googlePayGoesToTheGooglePayModule() = checkout(setup = { Device.install(GPAY) }) { host ->
        GatewayStandIn.paid = true
        // the UPI mode's Google Pay option (TEZ), chosen: its sheet's pay button
        host.viewModel().selectPaymentOption(upiOption("TEZ"), true)
        host.idle()
        host.tapText("Pay by Google Pay")
        host.answerHashes()
        host.idle(1500)
        assertTrue(host.activity is com.payu.gpay.GPayResponseActivity)
        val upi = host.answer(Activity.RESULT_OK, Intent().putExtra("Status", "SUCCESS"))
        assertEquals(GPAY, upi.`package`)
        // Exactly one payment was posted with bankcode TEZ, and it went with sdk_flow_type INTENT.
        assertEquals("INTENT", GatewayStandIn.calls.single { it.form["bankcode"] == "TEZ" }.form["sdk_flow_type"])
        assertEquals("success", JSONObject(host.awaitEvent("onPaymentSuccess").getString("payuResponse")).getString("status"))
    }

    /**
     * The config keeps only the TEZ option among the UPI options, and no Google Pay app is
     * installed.
     */
    @Test fun googlePayWithoutTheAppCollectsOnItsPage() = checkout(config = """"enforcePaymentList":[{"payment_type":"UPI","bankCode":"TEZ"}]""") { host ->
        GatewayStandIn.paid = true
        // the merchant keeps only Google Pay among the UPI options: the UPI screen's collect row takes it
        host.tapText("UPI")
        host.tapText("Pay by phone number")
        (JsHost.findView(host.activity!!.window.decorView) { it.id == com.payu.ui.R.id.etVpa && it.isShown } as android.widget.EditText).setText("asha@okbank")
        // The Proceed tap, hash answer and wait run twice. Only after the second round does the
        // test expect the Google Pay activity.
        repeat(2) {
            host.tap(host.activity!!.findViewById(com.payu.ui.R.id.btnProceedToPay))
            host.answerHashes()
            host.idle(1500)
        }
        assertTrue(host.activity is com.payu.gpay.GPayResponseActivity)
        // The address typed into the field is posted as the vpa of the one TEZ payment.
        assertEquals("asha@okbank", GatewayStandIn.calls.single { it.form["bankcode"] == "TEZ" }.form["vpa"])
        host.callPage("PayU", "onPayuSuccess", """{"status":"success","txnid":"t1"}""")
        assertEquals("success", JSONObject(host.awaitEvent("onPaymentSuccess").getString("payuResponse")).getString("status"))
    }

    /** The UPI mode's option of a bank code, as PaymentModeBuilder made it from the gateway's checkout details. */
    private fun upiOption(code: String) = PaymentModeBuilder.paymentModes!!.single { it.type == PaymentType.UPI }.optionDetail!!.single { it.bankCode == code } as UPIOption

    /**
     * A ViewModelProvider on the same activity returns the CheckoutViewModel that the screen
     * already holds. The cast fails if the current activity is not a CheckoutActivity.
     */
    private fun JsHost.viewModel() = ViewModelProvider(activity as CheckoutActivity)[CheckoutViewModel::class.java]

    @Test fun upiCollectGoesToTheUpiSdksCollectPage() = checkout { host ->
        GatewayStandIn.paid = true
        // apply sets the vpa on the option object that was found, then pays with it.
        host.viewModel().makePayment(upiOption("UPI").apply { vpa = "asha@okbank" })
        host.answerHashes()
        host.idle(1500)
        val posted = GatewayStandIn.calls.last { it.path.endsWith("/_payment") }.form
        assertEquals(listOf("UPI", "asha@okbank"), listOf(posted["bankcode"], posted["vpa"]))
        // The collect page lives in a fragment of the checkout activity rather than in a new
        // activity. single fails unless exactly one such fragment is attached.
        val fragment = (host.activity as CheckoutActivity).supportFragmentManager.fragments.single { it is com.payu.upisdk.upiintent.PaymentResponseUpiSdkFragment }
        assertTrue(JsHost.findView(fragment.requireView()) { it is android.webkit.WebView }!!.isShown)
        host.callPage("PayU", "onPayuSuccess", """{"status":"success","txnid":"t1"}""")
        host.callPage("PayU", "onSuccess", "surl reached")
        assertEquals("success", JSONObject(host.awaitEvent("onPaymentSuccess").getString("payuResponse")).getString("status"))
    }

    @Test fun appMissingAndMerchantNotEnabled() {
        // an intent app that is not (or no longer) on the device: the UPI SDK refuses it, the checkout reports the error
        checkout { host ->
            host.viewModel().makePayment(UPIOption().apply {
                bankName = "PhonePe"; packageName = PHONEPE; paymentType = PaymentType.UPI_INTENT
                otherParams = hashMapOf<String, Any?>("payment_type" to "UPI_INTENT", "bankCode" to "INTENT")
            })
            host.answerHashes()
            val error = host.awaitEvent("onError")
            assertEquals("Invoking App not Installed: $PHONEPE", error.getString("errorMsg"))
            // No success event was recorded next to the error.
            assertNull(host.event("onPaymentSuccess"))
        }
        // a merchant key not enabled for Google Pay: the gateway refuses the payment before Google Pay opens
        checkout(key = "other", setup = { Device.install(GPAY) }) { host ->
            host.viewModel().makePayment(upiOption("TEZ"))
            host.answerHashes()
            assertEquals("TEZ is not enabled for this merchant", host.awaitEvent("onError").getString("errorMsg"))
            assertTrue(host.activity !is com.payu.gpay.GPayResponseActivity)
        }
    }

    /** Ola Money (a wallet whose flow state asks for the phone first): its sheet's pay button, the number typed, Proceed. */
    private fun JsHost.olaMoneyEligibility(phone: String) {
        // Goes through pay, so the wallet's sheet is reached and its hash answered before the
        // phone field is filled.
        pay("Wallets", "Ola Money")
        (JsHost.findView(activity!!.window.decorView) { it.id == com.payu.ui.R.id.etVpa && it.isShown } as android.widget.EditText).setText(phone)
        tap(activity!!.findViewById(com.payu.ui.R.id.btnProceedToPay))
        answerHashes()
        idle(1500)
    }

    @Test fun olaMoneyWalletAsksEligibilityThenPostsItsPayment() = checkout { host ->
        host.olaMoneyEligibility("9876543210")
        // Exactly one eligibility call went out. Its hash is JS's answer, and its var1 is JSON
        // carrying the typed number as mobile_number.
        val eligibility = GatewayStandIn.calls.single { it.form["command"] == "get_eligible_payment_options" }.form
        assertEquals("h-get_eligible_payment_options", eligibility["hash"])
        assertEquals("9876543210", JSONObject(eligibility["var1"]!!).getString("mobile_number"))
        // the hash JS signed covers the same customer details
        val signed = host.events.filter { it.first == "generateHash" }.map { JSONObject(JsHost.toJson(it.second)) }.single { it.optString("hashName") == "get_eligible_payment_options" }
        assertTrue(signed.getString("hashString").contains("\"mobile_number\":\"9876543210\""))
        // A second Proceed, after eligibility, posts the payment.
        host.tap(host.activity!!.findViewById(com.payu.ui.R.id.btnProceedToPay))
        host.answerHashes()
        host.idle(1500)
        val posted = GatewayStandIn.calls.last { it.path.endsWith("/_payment") }.form
        // The payment goes with pg CASH, bankcode OLAM and the typed number as phone.
        assertEquals(listOf("CASH", "OLAM", "9876543210"), listOf(posted["pg"], posted["bankcode"], posted["phone"]))
        // sdk_platform is a JSON array; the last entry's name marks the Ola Money flow.
        assertEquals("olamoney", org.json.JSONArray(posted["sdk_platform"]).let { it.getJSONObject(it.length() - 1) }.getString("name"))
    }

    @Test fun olaMoneyWithoutAnAccountForTheNumberDoesNotPay() = checkout { host ->
        host.olaMoneyEligibility("9123456789")
        assertEquals("No Ola Money account found with this number", host.activity!!.findViewById<TextView>(com.payu.ui.R.id.tvMessage).text.toString())
        host.tap(host.activity!!.findViewById(com.payu.ui.R.id.btnProceedToPay))
        host.answerHashes()
        assertTrue(GatewayStandIn.calls.none { it.path.endsWith("/_payment") })
    }

    companion object {
        /**
         * These package names are used both to install apps in setup and to check which package an
         * answered intent went to.
         */
        const val PHONEPE = "com.phonepe.app"
        const val GPAY = "com.google.android.apps.nbu.paisa.user"
    }
}
