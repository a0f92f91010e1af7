package com.payu.ui

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import host.SignIn
import org.junit.Assert.assertFalse
import android.os.Looper
import android.widget.EditText
import com.payu.ui.model.utils.Utils
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import standin.IndiaRoutes
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.payu.ui.view.activities.CheckoutActivity
import host.Device
import host.JsHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.GatewayStandIn

/**
 * The checkout's sheets (order details, SI mandate), the global-vault phone login, and the ways out of the
 * checkout (back, cancel, session timeout), each from RalreRelSdk.openCheckoutScreen against the gateway stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SheetsLoginCancelJobsTest {
    /**
     * The keystore provider stays installed for the rest of the test, because the login tests
     * store and read the sign-in token while it runs.
     */
    @Before fun servers() {
        Device.gateway()
        // the phone's keystore, in which the sign-in token is kept encrypted
        host.AndroidKeyStoreProvider.install()
        // no login kept from an earlier test class in Utils' cached preferences
        com.payu.ui.model.utils.Utils.clearSharedPref(org.robolectric.RuntimeEnvironment.getApplication(), "userTokenPrefFile")
    }

    /** The checkout opened from JS with [params], its hashes answered, on its first screen. */
    private fun checkout(params: String, block: (JsHost, CheckoutActivity) -> Unit) = JsHost.checkout(params) { block(it, it.activity as CheckoutActivity) }

    /** The sheet on top (the bottom sheet's window). */
    private fun sheet() = JsHost.topWindow(null)!!

    /**
     * findViewById returns a platform type here, so an id missing from the view fails with a
     * NullPointerException instead of yielding an empty string.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The cart values are shown as given: "250.50" stays without currency or grouping, while the
     * subtotal below is formatted as ₹1,250.50.
     */
    @Test fun orderDetailsListTheCartAndTheAmount() =
        checkout(JsHost.checkoutParams(config = """"cartDetails":[{"key":"Shoes","value":"2 x 500"},{"key":"Socks","value":"250.50"}]""")) { host, activity ->
            host.tap(activity.findViewById(R.id.ivOrderDetails))
            val sheet = sheet()
            assertEquals("Txn ID: t1", sheet.text(R.id.tvTxn))
            assertEquals("₹1,250.50", sheet.text(R.id.tvSubtotalAmountValue))
            // no option chosen: no fee, no tax, no total row
            assertEquals(View.GONE, sheet.findViewById<View>(R.id.tvGSTValue).visibility)
            assertEquals(View.GONE, sheet.findViewById<View>(R.id.tvConvenienceFeeValue).visibility)
            // Without payUSIParams the mandate's start-date row is hidden as well; the next test
            // shows it filled in.
            assertEquals(View.GONE, sheet.findViewById<View>(R.id.tv_start_date_value).visibility)
            val cart = sheet.findViewById<RecyclerView>(R.id.rcvCardDetails)
            // itemCount counts the adapter's items, but getChildAt reads laid-out rows, so the two
            // checks below rely on both rows fitting in the sheet.
            assertEquals(2, cart.adapter!!.itemCount)
            assertEquals("Shoes", cart.getChildAt(0).findViewById<TextView>(R.id.tvOrderKey).text.toString())
            assertEquals("250.50", cart.getChildAt(1).findViewById<TextView>(R.id.tvOrderValue).text.toString())
        }

    /**
     * The mandate's 499.00 is shown as ₹499, and its yyyy-MM-dd dates as day, short month and
     * year: 2027-01-01 becomes "01 Jan 2027".
     */
    @Test fun aMandateShowsItsTermsAndItsBreakdown() = checkout(JsHost.checkoutParams(extra = ""","payUSIParams":{"billingAmount":"499.00","billingCycle":"MONTHLY",
            "billingInterval":1,"paymentStartDate":"2027-01-01","paymentEndDate":"2027-12-31"}""")) { host, activity ->
        host.tap(activity.findViewById(R.id.ivOrderDetails))
        val details = sheet()
        // With a mandate, the subtotal row is labelled as the upfront amount instead.
        assertEquals("Upfront amount", details.text(R.id.tvSubtotalAmount))
        assertEquals("MONTHLY", details.text(R.id.tv_si_frequency_value))
        assertEquals("₹499", details.text(R.id.tv_amount_value))
        assertEquals("01 Jan 2027", details.text(R.id.tv_start_date_value))
        assertEquals("31 Dec 2027", details.text(R.id.tv_end_date_value))
        assertEquals("Gym plan", details.text(R.id.tv_product_or_service_details))
        // the note's "Know More" link opens the mandate's amount breakdown
        val note = details.findViewById<TextView>(R.id.tvSiMandateNote)
        val text = note.text as android.text.Spanned
        // "Know More" has 9 characters, so the range from at to at + 9 covers exactly the link.
        val at = text.indexOf("Know More")
        // single() fails if no ClickableSpan, or more than one, overlaps the link; the span is
        // clicked by calling onClick with the note view.
        text.getSpans(at, at + 9, android.text.style.ClickableSpan::class.java).single().onClick(note)
        // Lets the breakdown sheet open before sheet() reads the top window.
        host.idle()
        val mandate = sheet()
        assertEquals("₹499", mandate.text(R.id.tvRecurringValue))
        assertEquals("₹499", mandate.text(R.id.tvBaseValue))
        // With no IHC or GST rows shown, the base value equals the recurring ₹499.
        assertEquals(View.GONE, mandate.findViewById<View>(R.id.tvIhcValue).visibility)
        assertEquals(View.GONE, mandate.findViewById<View>(R.id.tvGstValue).visibility)
    }

    /** The tile of the recommended options that unlocks the saved options, tapped: the login sheet. */
    private fun JsHost.openLogin(activity: CheckoutActivity): View {
        tap(activity.findViewById(R.id.rlUnlockSavedOptionsGlobalVault))
        return sheet()
    }

    /**
     * The phone after "sheetplus:" in userCredential is the number the login sheet starts with, as
     * the first login test checks.
     */
    private val customer = JsHost.checkoutParams(key = "sheetplus", extra = ""","userCredential":"sheetplus:9876543210"""")

    /** The quick-pay sheet of the merchant sheetplus comes first; its "Other options" opens the checkout screen. */
    private fun loggingIn(block: (JsHost, CheckoutActivity) -> Unit) = JsHost.checkout(customer) { host ->
        host.tap(JsHost.findView(sheet()) { it is TextView && it.text.toString() == "Other options " }!!)
        // Lets the checkout screen open over the quick-pay sheet before its hash requests are
        // answered.
        host.idle(500)
        host.answerHashes()
        block(host, host.activity as CheckoutActivity)
    }

    @Test fun phoneLoginSendsAndVerifiesTheOtpAndReloadsTheSavedOptions() = loggingIn { host, activity ->
        val login = host.openLogin(activity)
        assertEquals("9876543210", login.text(R.id.etPhoneNumberGv))
        host.tap(login.findViewById(R.id.btnVerifyGv))
        host.answerHashes()
        // the OTP step: the gateway sent an OTP to the number
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.llGlobalVaultOTPVerification).visibility)
        assertEquals(View.GONE, login.findViewById<View>(R.id.llGlobalVaultPhoneNumberVerification).visibility)
        // Each signInOtps entry is a pair whose second element is the OTP sent to that number.
        val otp = IndiaRoutes.signInOtps["9876543210"]!!.second
        login.findViewById<EditText>(R.id.etOtpGv).setText(otp)
        host.tap(login.findViewById(R.id.btnVerifyOTPGv))
        host.answerHashes()
        // signed in: the token is kept with the number, and the saved options come again for it
        assertEquals("9876543210", Utils.getGlobalVaultStoredUserToken(activity).second)
        assertTrue((activity.supportFragmentManager.findFragmentByTag("bottomSheetFragment") as? androidx.fragment.app.DialogFragment)?.dialog?.isShowing != true)
        // At least two fetches: one when the checkout screen opened as a guest, and one after
        // signing in.
        assertTrue(GatewayStandIn.calls.count { it.path.endsWith("/recommendation/v1/fetch") } >= 2)
        assertEquals("9876543210", activity.findViewById<TextView>(R.id.tvGlobalVaultPhoneNumber).text.toString())
        // logout from the number's settings
        host.tap(activity.findViewById(R.id.tvGlobalVaultPhoneNumber))
        host.tap(sheet().findViewById(R.id.rlLogout))
        // After logout the token's first element is empty, the same value a guest has.
        assertEquals("", Utils.getGlobalVaultStoredUserToken(activity).first)
    }

    @Test fun aBadPhoneOrAWrongOtpIsRefusedAndResendAndSkipWork() = loggingIn { host, activity ->
        val login = host.openLogin(activity)
        login.findViewById<EditText>(R.id.etPhoneNumberGv).setText("12345")
        // a bad number keeps Send OTP off: the tap takes nothing
        assertFalse(login.findViewById<View>(R.id.btnVerifyGv).isEnabled)
        host.tap(login.findViewById(R.id.btnVerifyGv))
        // The disabled button sent nothing, so no OTP was recorded for the short number.
        assertNull(IndiaRoutes.signInOtps["12345"])

        login.findViewById<EditText>(R.id.etPhoneNumberGv).setText("9876543210")
        host.tap(login.findViewById(R.id.btnVerifyGv))
        host.answerHashes()
        val first = IndiaRoutes.signInOtps["9876543210"]!!
        login.findViewById<EditText>(R.id.etOtpGv).setText("12")
        host.tap(login.findViewById(R.id.btnVerifyOTPGv))
        // A two-digit OTP is refused on the sheet with no hash answered, so no request reaches the
        // gateway.
        assertEquals(activity.getString(R.string.payu_otp_invalid), login.text(R.id.tvVerifyOTPErrorGv))
        // The wrong OTP always has six digits and always differs from the real one: 222222 if the
        // real OTP is 111111, otherwise 111111.
        login.findViewById<EditText>(R.id.etOtpGv).setText(if (first.second == "111111") "222222" else "111111")
        host.tap(login.findViewById(R.id.btnVerifyOTPGv))
        host.answerHashes()
        // One OTP refused by the gateway leaves 2 of 3 attempts; the locally refused "12" did not
        // use one.
        assertEquals("2 attempts left", login.text(R.id.tvVerifyOTPErrorGv))
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.btnVerifyOTPGv).visibility)
        assertEquals("", Utils.getGlobalVaultStoredUserToken(activity).first)

        // resend, once its countdown is over: a new OTP in the same session
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        host.tap(login.findViewById(R.id.tvResendOtpGv))
        host.answerHashes()
        val again = IndiaRoutes.signInOtps["9876543210"]!!
        // A resend replaces the entry in signInOtps; only the first element is compared, because
        // the OTP itself may differ.
        assertEquals(first.first, again.first)

        // cancel closes the sheet: still a guest
        host.tap(login.findViewById(R.id.tvCancelGv))
        host.idle()
        // Cancelling stores no token.
        assertEquals("", Utils.getGlobalVaultStoredUserToken(activity).first)
    }

    /** The login sheet, its OTP sent to the payment's phone: the OTP step. */
    private fun JsHost.otpSent(activity: CheckoutActivity): View = openLogin(activity).also { login ->
        tap(login.findViewById(R.id.btnVerifyGv))
        // Answering the hashes sends the OTP request, so the sheet is on its OTP step when this
        // returns.
        answerHashes()
    }

    @Test fun theOtpOfTheSmsFillsTheLoginSheetAndSignsIn() = loggingIn { host, activity ->
        val login = host.otpSent(activity)
        val otp = IndiaRoutes.signInOtps["9876543210"]!!.second
        // the gateway's SMS comes and the user lets the app read it (SMS User Consent)
        SignIn.sms(activity, "$otp is your OTP to access saved options")
        // Lets the SMS consent request start before its result is answered.
        host.idle()
        host.answer(Activity.RESULT_OK, Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "$otp is your OTP to access saved options"))
        // Only the OTP digits are taken from the message "<otp> is your OTP to access saved
        // options" into the field.
        assertEquals(otp, login.text(R.id.etOtpGv))
        host.tap(login.findViewById(R.id.btnVerifyOTPGv))
        host.answerHashes()
        assertEquals("9876543210", Utils.getGlobalVaultStoredUserToken(activity).second)
    }

    @Test fun aRefusedSmsLeavesTheOtpToTypeAndResendAtOnce() = loggingIn { host, activity ->
        val login = host.otpSent(activity)
        SignIn.sms(activity, "an SMS")
        host.idle()
        // A cancelled consent gives no intent and no message.
        host.answer(Activity.RESULT_CANCELED, null)
        assertEquals("", login.text(R.id.etOtpGv))
        // Resend is offered at once, with no 30-second countdown passed as in the earlier test.
        assertEquals(activity.getString(R.string.payu_resend_otp), login.text(R.id.tvResendOtpGv))
        assertTrue(login.findViewById<View>(R.id.tvResendOtpGv).isClickable)
    }

    @Test fun threeWrongOtpsEndTheOtpStep() = loggingIn { host, activity ->
        val login = host.otpSent(activity)
        // The same wrong OTP is used for all three tries, so the gateway refuses each one.
        val wrong = if (IndiaRoutes.signInOtps["9876543210"]!!.second == "111111") "222222" else "111111"
        repeat(3) {
            login.findViewById<EditText>(R.id.etOtpGv).setText(wrong)
            host.tap(login.findViewById(R.id.btnVerifyOTPGv))
            host.answerHashes()
        }
        // back at the phone step, Send OTP off until a number is typed again
        assertEquals(View.GONE, login.findViewById<View>(R.id.llGlobalVaultOTPVerification).visibility)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.llGlobalVaultPhoneNumberVerification).visibility)
        // Although the phone step is shown again, its number field no longer enables the button
        // until a valid number is typed.
        assertFalse(login.findViewById<View>(R.id.btnVerifyGv).isEnabled)
        assertEquals("", Utils.getGlobalVaultStoredUserToken(activity).first)
        // The two checks below show that the button follows the typed number again: off for 5
        // digits, on for 10.
        login.findViewById<EditText>(R.id.etPhoneNumberGv).setText("12345")
        assertFalse(login.findViewById<View>(R.id.btnVerifyGv).isEnabled)
        login.findViewById<EditText>(R.id.etPhoneNumberGv).setText("9876543210")
        assertTrue(login.findViewById<View>(R.id.btnVerifyGv).isEnabled)
    }

    /**
     * Unlike threeWrongOtpsEndTheOtpStep, a login opened after a coupon was applied closes the
     * whole sheet on its third wrong OTP.
     */
    @Test fun theOtpLimitOfALoginAfterACouponClosesTheSheet() = loggingIn { host, activity ->
        // a coupon applied first: the login that follows is one for the offer
        host.tap(activity.findViewById(R.id.offerLayout))
        host.idle(500)
        sheet().findViewById<EditText>(R.id.etField).setText("FEST100")
        host.tap(sheet().findViewById(R.id.btnApplyCouponButton))
        host.answerHashes()
        // The offer sheet must be closed before openLogin can tap the tile on the checkout screen.
        host.tap(sheet().findViewById(R.id.ivCloseIcon))
        host.idle()
        val login = host.otpSent(activity)
        val wrong = if (IndiaRoutes.signInOtps["9876543210"]!!.second == "111111") "222222" else "111111"
        repeat(3) {
            login.findViewById<EditText>(R.id.etOtpGv).setText(wrong)
            host.tap(login.findViewById(R.id.btnVerifyOTPGv))
            host.answerHashes()
        }
        // The assertion message describes the top window, so a failure shows which sheet is still
        // open.
        assertTrue(JsHost.describe(JsHost.topWindow(activity)!!).toString(), (activity.supportFragmentManager.findFragmentByTag("bottomSheetFragment") as? androidx.fragment.app.DialogFragment)?.dialog?.isShowing != true)
        assertEquals("", Utils.getGlobalVaultStoredUserToken(activity).first)
    }

    @Test fun skipLeavesTheLoginAGuest() = loggingIn { host, activity ->
        val login = host.openLogin(activity)
        // Skipping needs no hash answered: no OTP is asked for.
        host.tap(login.findViewById(R.id.tvSkipGv))
        assertTrue((activity.supportFragmentManager.findFragmentByTag("bottomSheetFragment") as? androidx.fragment.app.DialogFragment)?.dialog?.isShowing != true)
        // no OTP asked for
        assertTrue(host.events.none { it.first == "generateHash" && JsHost.toJson(it.second).contains("send_sign_in_otp") })
    }

    /**
     * A back press needs both the key-down and the key-up event before the activity reacts.
     */
    @Test fun backOnTheFirstScreenAsksThenCancels() = checkout(JsHost.checkoutParams()) { host, activity ->
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        host.idle()
        // "No" keeps the checkout
        host.tap(sheet().findViewById(R.id.btnNo))
        // "No" closes the question without reporting a cancel, so the second back press below asks
        // again.
        assertNull(host.event("onPaymentCancel"))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        host.idle()
        host.tap(sheet().findViewById(R.id.tvYes))
        // isTxnInitiated is false because no payment had been started when the checkout was
        // cancelled.
        assertEquals(false, host.event("onPaymentCancel")!!.getBoolean("isTxnInitiated"))
        assertTrue(activity.isFinishing)
    }

    /**
     * The timerplus merchant has a session of one minute.
     */
    @Test fun theSessionTimerEndsTheCheckoutWithATimeout() = checkout(JsHost.checkoutParams(key = "timerplus")) { host, activity ->
        assertNull(host.event("onError"))
        // Advancing the main looper by 61 seconds passes the one-minute session, so its timer
        // fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        host.idle()
        assertEquals("Session Timeout. Please retry.", host.event("onError")!!.getString("errorMsg"))
        assertTrue(activity.isFinishing)
    }
}
