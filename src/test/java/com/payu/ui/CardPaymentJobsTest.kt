package com.payu.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.payu.ui.view.activities.CheckoutActivity
import android.view.View
import android.widget.TextView
import host.Device
import host.JsHost
import host.ShadowPageWebView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import standin.GatewayStandIn
import standin.PaymentRoutes

/**
 * A new card paid from the checkout (RalreRelSdk.openCheckoutScreen): the card's BIN lookup, its checks,
 * the hand-over to the custom browser's bank page at the gateway stand-in, and the outcome back in JS.
 */
@RunWith(RobolectricTestRunner::class)
class CardPaymentJobsTest {
    private lateinit var gateway: String

    @Before fun servers() {
        gateway = Device.gateway()
    }

    /** The checkout opened from JS, its hashes answered, on its screen. */
    private fun checkout(block: (JsHost, CheckoutActivity) -> Unit) =
        JsHost.checkout(JsHost.checkoutParams(amount = "1.0")) { block(it, it.activity as CheckoutActivity) }

    /** Pay: the card goes to the checkout's payment with the payment hash, and the bank page opens. */
    private fun JsHost.pay(card: View): ShadowPageWebView {
        tap(card.findViewById(IdRes.btn_pay))
        answerHashes()
        val web = JsHost.findView(activity!!.window.decorView) { it is WebView } as WebView
        return Shadow.extract(web)
    }

    private fun post(url: String, form: String): JSONObject {
        val c = java.net.URL(url).openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.outputStream.use { it.write(form.toByteArray()) }
        return JSONObject(c.inputStream.use { it.readBytes().decodeToString() })
    }

    private fun sheet(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentByTag("cb_otp_bottom_sheet") as DialogFragment

    @Test fun aCardShowsItsBankAndTypeAndBadEntriesTheirErrors() = checkout { host, activity ->
        val card = host.openCards()
        host.typeCard(card, "5123456789012346", "12/30", "123")
        assertEquals("5123 4567 8901 2346", card.findViewById<EditText>(IdRes.et_add_card).text.toString())
        assertEquals("HDFC Bank · CC", card.findViewById<TextView>(IdRes.tvBankName).text.toString())
        assertEquals(View.GONE, card.findViewById<View>(R.id.tv_card_error).visibility)
        assertTrue(card.findViewById<View>(IdRes.btn_pay).isEnabled)

        host.typeCard(card, "5123456789012345", "01/20", "124")
        assertEquals(activity.getString(R.string.payu_card_number_error), card.findViewById<TextView>(R.id.tv_card_error).text.toString())
        assertEquals(activity.getString(R.string.payu_invalid_expiry), card.findViewById<EditText>(IdRes.etExpiry).error.toString())
        assertFalse(card.findViewById<View>(IdRes.btn_pay).isEnabled)
    }

    @Test fun payOpensTheBankPageAndItsOutcomeReachesJs() = checkout { host, activity ->
        val card = host.openCards()
        host.typeCard(card, "5123456789012346", "12/30", "123")
        val web = host.pay(card)
        // the bank page lies over the card form, where the checkout's screens show
        val top = { id: Int -> IntArray(2).also { activity.findViewById<View>(id).getLocationInWindow(it) }[1] }
        assertEquals(top(R.id.fragment_container), top(R.id.dynamic_fragment))
        assertEquals("$gateway/_payment", web.lastPostUrl)
        val posted = GatewayStandIn.parseForm(String(web.lastPostData))
        assertEquals("5123456789012346", posted["ccnum"])
        assertEquals("t1", posted["txnid"])
        val page = web.lastLoadDataWithBaseURL.data
        assertTrue(page.contains("Enter the OTP"))

        // the bank page's script finds the bank and asks for the OTP: the sheet takes it and submits it through the page
        host.callPage("PayU", "bankFound", """{"process_otp":"submitOtp","regen_otp":"resendOtp()"}""")
        host.callPage("PayU", "enterOtp", """{"regenerate":true}""")
        val reference = Regex("name='referenceId' value='([^']+)'").find(page)!!.groupValues[1]
        val otp = PaymentRoutes.otps(reference)!!
        val sheet = sheet(activity).requireView()
        sheet.findViewById<EditText>(com.payu.custombrowser.R.id.etEnterOtpEditTextSubmitOtp).setText(otp)
        host.tap(sheet.findViewById(com.payu.custombrowser.R.id.btnSubmitOtpManual))
        assertEquals("javascript:submitOtp(\"$otp\")", web.lastLoadedUrl)

        // the page's form goes to the gateway (here the payment is captured), whose response page hands its answer to the browser
        GatewayStandIn.paid = true
        val answer = post("$gateway/otp", "referenceId=$reference&otp=$otp").getJSONObject("result")
        host.callPage("PayU", "onPayuSuccess", answer.toString())
        host.callPage("PayU", "onSuccess", "surl reached")
        val success = host.event("onPaymentSuccess")!!
        assertEquals("success", JSONObject(success.getString("payuResponse")).getString("status"))
        assertEquals("surl reached", success.getString("merchantResponse"))
        assertNull(host.event("onPaymentFailure"))
    }

    @Test fun theBankSheetRegeneratesTheOtpAndOffersThePassword() = checkout { host, activity ->
        val card = host.openCards()
        host.typeCard(card, "5123456789012346", "12/30", "123")
        val web = host.pay(card)
        host.callPage("PayU", "bankFound", """{"process_otp":"submitOtp","regen_otp":"resendOtp()","otp":"useOtp()","pin":"usePin()"}""")
        // a card without a password: the password option offers to register one, which the page does
        host.callPage("PayU", "chooseFasterAction", """{"otp":true,"pin":true,"register":true}""")
        var sheet = sheet(activity).requireView()
        assertEquals("Select an option for faster payment", sheet.findViewById<TextView>(com.payu.custombrowser.R.id.tvTitleText).text.toString())
        host.tap(sheet.findViewById(com.payu.custombrowser.R.id.rlPasswordFaster))
        assertEquals("Your card has not been registered for PIN", sheet.findViewById<TextView>(com.payu.custombrowser.R.id.tvTitleText).text.toString())
        host.tap(sheet.findViewById(com.payu.custombrowser.R.id.rlRegisterCardNotRegistered))
        assertEquals("javascript:usePin()", web.lastLoadedUrl)

        // the OTP page: a typed OTP is dropped and a new one asked for through the page's function
        host.callPage("PayU", "enterOtp", """{"regenerate":true}""")
        sheet = sheet(activity).requireView()
        sheet.findViewById<EditText>(com.payu.custombrowser.R.id.etEnterOtpEditTextSubmitOtp).setText("111111")
        host.tap(sheet.findViewById(com.payu.custombrowser.R.id.tvResendOtp))
        assertEquals("javascript:resendOtp()", web.lastLoadedUrl)
        assertEquals("", sheet.findViewById<EditText>(com.payu.custombrowser.R.id.etEnterOtpEditTextSubmitOtp).text.toString())

        // a registered card: the password option asks the page for its password form
        host.callPage("PayU", "chooseFasterAction", """{"otp":true,"pin":true}""")
        sheet = sheet(activity).requireView()
        host.tap(sheet.findViewById(com.payu.custombrowser.R.id.rlPasswordFaster))
        assertEquals("javascript:usePin()", web.lastLoadedUrl)
    }

    @Test fun aFailedPaymentReloadsTheOptionsWhileRetriesLastThenReachesJs() = checkout { host, activity ->
        // the stand-in's merchant allows two retries: the third failure ends the checkout
        repeat(3) { attempt ->
            val card = host.openCards()
            host.typeCard(card, "5123456789012346", "12/30", "123")
            host.pay(card)
            host.callPage("PayU", "onPayuFailure", """{"status":"failure","txnid":"t1","field9":"Payment not captured"}""")
            host.callPage("PayU", "onFailure", "furl reached")
            host.idle(500)
            if (attempt < 2) {
                assertNull(host.event("onPaymentFailure"))
                assertNull(activity.supportFragmentManager.findFragmentByTag("cb_otp_bottom_sheet"))
            }
        }
        val failure = host.event("onPaymentFailure")!!
        assertEquals("failure", JSONObject(failure.getString("payuResponse")).getString("status"))
        assertEquals("furl reached", failure.getString("merchantResponse"))
        assertNull(host.event("onPaymentSuccess"))
    }

    @Test fun backOnTheBankPageAsksThenCancels() = checkout { host, activity ->
        val card = host.openCards()
        host.typeCard(card, "5123456789012346", "12/30", "123")
        host.pay(card)
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        host.idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Do you really want to cancel the payment?", Shadow.extract<ShadowAlertDialog>(dialog).message.toString())
        assertNull(host.event("onPaymentCancel"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
        // the payment was posted: JS is told the transaction was started
        assertEquals(true, host.event("onPaymentCancel")!!.getBoolean("isTxnInitiated"))
    }
}
