package com.payu.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.payu.base.models.PaymentType
import com.payu.ui.view.activities.CheckoutActivity
import com.payu.ui.viewmodel.CardViewModel
import host.Device
import host.JsHost
import host.ShadowPageWebView
import ixdanor.app.com.ixdanor.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
    private var answered = 0

    @Before fun servers() {
        gateway = GatewayStandIn.start().trimEnd('/')
        GatewayStandIn.reset()
        Device.gatewayMetaData(gateway)
    }

    private val params = """[{"payUPaymentParams":{"key":"smsplus","transactionId":"t1","amount":"1.0","productInfo":"p","firstName":"A",
        "email":"a@b.c","phone":"9876543210","environment":"1","android_surl":"https://localhost/s","android_furl":"https://localhost/f"},
        "payUCheckoutProConfig":{}}]"""

    /** JS answers each hash the checkout asks for once, as the merchant's server would sign it. */
    private fun JsHost.answerHashes() {
        repeat(10) {
            val asks = events.filter { it.first == "generateHash" }
            for (e in asks.drop(answered)) {
                val name = JSONObject(JsHost.toJson(e.second)).getString("hashName")
                call("RalreRelSdk", "hashGenerated", """[{"$name":"h-$name"}]""")
            }
            answered = asks.size
            idle(150)
        }
    }

    private fun JsHost.event(name: String) = events.lastOrNull { it.first == name }?.let { JSONObject(JsHost.toJson(it.second)) }

    /** The checkout opened from JS, its hashes answered, on its screen. */
    private fun checkout(block: (JsHost, CheckoutActivity) -> Unit) = JsHost().use { host ->
        host.createEagerModules()
        host.attach(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        host.call("RalreRelSdk", "openCheckoutScreen", params)
        host.answerHashes()
        // the checkout screen as the SDK starts it once the quick-pay check is done
        if (host.activity !is CheckoutActivity) host.activity!!.startActivity(Intent(host.activity, CheckoutActivity::class.java))
        host.idle(500)
        host.answerHashes()
        block(host, host.activity as CheckoutActivity)
    }

    /** The card typed in: number (BIN lookup, whose hash JS signs), expiry, CVV. */
    private fun JsHost.typeCard(number: String, expiry: String, cvv: String) = CardViewModel(RuntimeEnvironment.getApplication()).apply {
        paymentType = "Cards"
        cardNumber = number
        onCardNumberChanged()
        answerHashes()
        expiryInput = expiry
        onExpiryChanged()
        cvvInput = cvv
        onCvvChanged()
    }

    /** Pay: the card goes to the checkout's payment with the payment hash, and the bank page opens. */
    private fun JsHost.pay(card: CardViewModel, number: String): ShadowPageWebView {
        card.cardOption.apply {
            cardNumber = number.replace(" ", ""); expiryMonth = card.expiryMonth; expiryYear = card.expiryYear; cvv = card.cvvInput
            paymentType = PaymentType.CARD
        }
        card.updatePaymentState(card.cardOption)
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

    @Test fun aCardShowsItsBankAndTypeAndBadEntriesTheirErrors() = checkout { host, _ ->
        val card = host.typeCard("5123 4567 8901 2346", "12/30", "123")
        assertEquals("HDFC Bank", card.cardOption.cardBinInfo?.issuingBank)
        assertEquals("CC", card.cardTypeData.value.toString())
        assertNull(card.cardNumberErrorData.value)
        assertEquals(true, card.continueEnabledData.value)

        val bad = host.typeCard("5123 4567 8901 2345", "13/20", "123")
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.payu_card_number_error), bad.cardNumberErrorData.value)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.payu_invalid_expiry), bad.expiryErrorData.value)
        assertEquals(false, bad.continueEnabledData.value)
    }

    @Test fun payOpensTheBankPageAndItsOutcomeReachesJs() = checkout { host, activity ->
        val web = host.pay(host.typeCard("5123 4567 8901 2346", "12/30", "123"), "5123 4567 8901 2346")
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

        // the page's form goes to the gateway, whose answer (unpaid: failure) the response page hands to the browser
        val answer = post("$gateway/otp", "referenceId=$reference&otp=$otp").getJSONObject("result")
        host.callPage("PayU", "onPayuFailure", answer.toString())
        host.callPage("PayU", "onFailure", "furl reached")
        val failure = host.event("onPaymentFailure")!!
        assertEquals("failure", JSONObject(failure.getString("payuResponse")).getString("status"))
        assertEquals("furl reached", failure.getString("merchantResponse"))
        assertNull(host.event("onPaymentSuccess"))
    }

    @Test fun backOnTheBankPageAsksThenCancels() = checkout { host, activity ->
        host.pay(host.typeCard("5123 4567 8901 2346", "12/30", "123"), "5123 4567 8901 2346")
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        host.idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Do you really want to cancel the payment?", Shadow.extract<ShadowAlertDialog>(dialog).message.toString())
        assertNull(host.event("onPaymentCancel"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
        assertEquals(false, host.event("onPaymentCancel")!!.getBoolean("isTxnInitiated"))
    }
}
