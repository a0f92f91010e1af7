package com.payu.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.webkit.WebView
import com.payu.ui.view.activities.CheckoutActivity
import host.Device
import host.JsHost
import host.ShadowPageWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import standin.GatewayStandIn

/**
 * From the checkout that JS opens (RalreRelSdk.openCheckoutScreen, each hash answered):
 * a saved card paid with its CVV and a saved card removed, a UPI app of the first screen handed over to
 * the UPI payment, and the offer list with coupons and the amount they change.
 */
@RunWith(RobolectricTestRunner::class)
class SavedCardUpiOffersJobsTest {
    @Before fun servers() {
        Device.gateway()
        standin.IndiaRoutes.reset()
        // no login kept from an earlier test class in Utils' cached preferences
        host.AndroidKeyStoreProvider.install()
        com.payu.ui.model.utils.Utils.clearSharedPref(org.robolectric.RuntimeEnvironment.getApplication(), "userTokenPrefFile")
        host.AndroidKeyStoreProvider.uninstall()
    }

    @After fun endCheckout() {
        SdkUiInitializer.apiLayer?.run { reset(); resetApiResponseRepo() }
    }

    private fun find(root: View, text: String) = JsHost.findView(root) { it is TextView && it.text.toString() == text }
    private fun all(root: View, test: (View) -> Boolean): List<View> =
        listOf(root).filter(test) + ((root as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it), test) } } ?: emptyList())
    private fun shown(v: View): Boolean = v.visibility == View.VISIBLE && (v.parent as? View)?.let { shown(it) } ?: true
    private fun byId(root: View, id: Int) = JsHost.findView(root) { it.id == id && shown(it) }

    // --- saved cards -------------------------------------------------------------------

    @Test fun aSavedCardPaysWithItsCvvOnTheBankPage() = JsHost.checkout(JsHost.checkoutParams("sheetplus", extra = ""","userCredential":"sheetplus:9876543210"""")) { host ->
        val sheet = host.top()
        val pay = byId(sheet, IdRes.btn_pay)!!
        assertFalse(pay.isEnabled)
        (byId(sheet, IdRes.et_cvv) as EditText).setText("12")
        assertFalse("a short CVV keeps pay off", pay.isEnabled)
        (byId(sheet, IdRes.et_cvv) as EditText).setText("123")
        assertTrue(pay.isEnabled)
        host.tap(pay)
        host.answerHashes()
        // the card goes by its saved token with the CVV typed; the stand-in's bank page opens over the app
        val web = Shadow.extract<ShadowPageWebView>(JsHost.findView(host.activity!!.window.decorView) { it is WebView } as WebView)
        val posted = GatewayStandIn.parseForm(String(web.lastPostData))
        assertEquals("512345XXXXXX2346", posted["store_card_token"])
        assertEquals("123", posted["ccvv"])
        assertNull(posted["ccnum"])
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("Enter the OTP"))
    }

    @Test fun aSavedCardIsRemovedFromTheManageList() = JsHost.checkout(JsHost.checkoutParams("sheetplus", extra = ""","userCredential":"sheetplus:9876543210"""")) { host ->
        host.tap(find(host.top(), "Other options ")!!)
        host.idle(500)
        host.answerHashes()
        val checkout = host.activity as CheckoutActivity
        host.tap(byId(host.top(), IdRes.ivManageOption)!!)
        val manage = checkout.supportFragmentManager.findFragmentById(IdRes.fragment_container)!!
        assertEquals("ManageCardsFragment", manage.javaClass.simpleName)
        // the saved card only (not the saved UPI id), its arrow a delete icon
        assertEquals(1, all(manage.requireView()) { it.id == IdRes.ivRightArrow }.size)
        host.tap(byId(manage.requireView(), IdRes.ivRightArrow)!!)
        host.answerHashes()
        host.idle(500)
        val delete = GatewayStandIn.calls.last { it.path.endsWith("/sdk/instrumentDetail/consent") }
        assertTrue(delete.body, delete.body.contains("512345XXXXXX2346"))
        // the last card gone: back on the first screen, whose quick options (asked again) keep only the saved UPI id
        assertEquals("PaymentOptionFragment", checkout.supportFragmentManager.findFragmentById(IdRes.fragment_container)!!.javaClass.simpleName)
        val first = host.screen()
        assertFalse(first, first.contains("\"HDFC Bank Credit Card\"") || first.contains("No saved options"))
        assertNotNull(savedTile(checkout, "UPI"))
    }

    /** The sheet's "Other options": the first screen with the customer's saved options among the quick options. */
    private fun otherOptions(host: JsHost): CheckoutActivity {
        host.tap(find(host.top(), "Other options ")!!)
        host.idle(500)
        host.answerHashes()
        host.screen() // every row of the lists laid out (the quick options were asked again)
        return host.activity as CheckoutActivity
    }

    private fun savedTile(checkout: CheckoutActivity, name: String) = JsHost.findView(checkout.findViewById(IdRes.rv_quick_options)) {
        it.id == IdRes.rlQuickOptions && find(it, name) != null }!!

    @Test fun aSavedCardOfTheFirstScreenOpensItsCvvSheetNotTheLogin() = JsHost.checkout(JsHost.checkoutParams("sheetplus", extra = ""","userCredential":"sheetplus:9876543210"""")) { host ->
        val checkout = otherOptions(host)
        host.tap(savedTile(checkout, "HDFC Bank"))
        host.answerHashes()
        assertNotNull(byId(host.top(), R.id.etCvv))
        assertNull(byId(host.top(), R.id.etPhoneNumberGv))
    }

    // --- UPI from the first screen -------------------------------------------------------

    @Test fun theSavedUpiOfTheFirstScreenOpensTheUpiList() = JsHost.checkout(JsHost.checkoutParams("sheetplus", extra = ""","userCredential":"sheetplus:9876543210"""")) { host ->
        val checkout = otherOptions(host)
        host.tap(savedTile(checkout, "UPI"))
        host.answerHashes()
        assertEquals("NetBankingFragment", checkout.supportFragmentManager.findFragmentById(IdRes.fragment_container)!!.javaClass.simpleName)
        assertNotNull(find(host.top(), "Pay by UPI ID"))
        assertNull(byId(host.top(), R.id.etPhoneNumberGv))
    }

    @Test fun aUpiAppOfTheFirstScreenHandsTheIntentPaymentOver() {
        Device.install("com.phonepe.app")
        Device.install("in.org.npci.upiapp")
        JsHost.checkout(JsHost.checkoutParams()) { host ->
            // the UPI row lists the installed apps (and "Others") under the mode
            val app = find(host.top(), "com.phonepe.app")!!
            host.tap(JsHost.findView(host.top()) { it.id == IdRes.rlTopUpiAppItem && JsHost.findView(it) { v -> v === app } != null }!!)
            assertNotNull(find(host.top(), "You will be redirected to com.phonepe.app page"))
            host.tap(find(host.top(), "Proceed")!!)
            host.answerHashes()
            // the fee and offer check for the INTENT code, then the payment's hash for the intent post
            assertTrue(host.hashAsked("fetchConvFee")!!.getString("hashString").contains("\"combinationKey\":\"INTENT\""))
            assertNotNull(host.hashAsked("payment_source"))
            // posted by the UPI SDK that the custom browser hands the UPI payment to
            val posted = GatewayStandIn.calls.last { it.path.endsWith("/_payment") }.form
            assertEquals("INTENT", posted["bankcode"])
            assertEquals("h-payment_source", posted["hash"])
        }
    }

    // --- offers ------------------------------------------------------------------------

    private fun openOffers(host: JsHost): View {
        host.tap(byId(host.top(), R.id.offerLayout)!!)
        host.idle(500)
        return host.top()
    }

    @Test fun theOfferListAndAValidCoupon() {
        JsHost.checkout(JsHost.checkoutParams()) { host ->
            val offers = openOffers(host)
            // the plain offers of the amount are listed, the coupon is not
            assertNotNull(find(offers, "10% off with HDFC Bank cards"))
            // the cashback offer under its own tab
            assertNotNull(byId(offers, R.id.tvRewardOffer))
            assertNull(find(offers, "Flat 100 off with coupon FEST100"))
            (byId(offers, R.id.etField) as EditText).setText("FEST100")
            host.tap(byId(offers, R.id.btnApplyCouponButton)!!)
            host.answerHashes()
            // the coupon asked for by its key is applied: the first screen shows it
            val checkout = host.activity as CheckoutActivity
            assertEquals("Flat 100 off with coupon FEST100", checkout.findViewById<TextView>(IdRes.tvOfferTitle).text.toString())
            // asked for by its key at the gateway
            assertTrue(GatewayStandIn.calls.last { it.path.endsWith("/offers/fetchAllOffers") }.body.contains("FEST100"))
        }
    }

    @Test fun aUpiCouponKeepsTheUpiOptionAndTheHeaderTakesItsDiscount() {
        Device.install("com.phonepe.app")
        JsHost.checkout(JsHost.checkoutParams()) { host ->
            val checkout = host.activity as CheckoutActivity
            val offers = openOffers(host)
            (byId(offers, R.id.etField) as EditText).setText("FEST100")
            host.tap(byId(offers, R.id.btnApplyCouponButton)!!)
            host.answerHashes()
            host.tap(byId(host.top(), R.id.ivCloseIcon)!!)
            // the coupon is for UPI payments: the first screen keeps the UPI mode alone
            val vm = androidx.lifecycle.ViewModelProvider(checkout)[com.payu.ui.viewmodel.CheckoutViewModel::class.java]
            assertEquals(listOf(com.payu.base.models.PaymentType.UPI), vm.paymentModesLive.value!!.map { it.type })
            // the first screen on top (no loader left over it)
            val first = host.top()
            val app = find(first, "com.phonepe.app")!!
            host.tap(JsHost.findView(first) { it.id == IdRes.rlTopUpiAppItem && JsHost.findView(it) { v -> v === app } != null }!!)
            host.tap(find(host.top(), "Proceed")!!)
            host.idle(300)
            host.call("RalreRelSdk", "hashGenerated", """[{"fetchConvFee":"h"}]""")
            host.idle(500)
            // the app's check applied the coupon: the header is the amount less its 100
            assertEquals("1,150.50", checkout.findViewById<TextView>(R.id.tv_amount).text.toString())
        }
    }

    @Test fun anOfferForTwoUpiAppsKeepsTheUpiAppsOptionOnce() {
        fun app(name: String) = com.payu.base.models.UPIOption().apply { appName = name }
        fun code(name: String) = com.payu.base.models.PaymentOptionOfferinfo(null, name, name, name)
        val apps = app("UPI Apps").apply { otherParams = hashMapOf<String, Any?>("bankCode" to "INTENT"); optionList = arrayListOf(app("PhonePe"), app("GPay")) }
        // an offer for the two apps only (the UPI offer list, no other mode)
        com.payu.base.models.InternalConfig.userSelectedOfferInfo = com.payu.base.models.OfferInfo(null, null, null, null, null, null, null, null, null,
            null, null, null, false, false, false, null, null, null, arrayListOf(code("PhonePe"), code("GPay")), null, null, null, null, false, false)
        try {
            assertEquals(listOf(apps), com.payu.ui.model.managers.OfferFilterManager.filterPaymentOption(com.payu.base.models.PaymentType.UPI, arrayListOf(apps)))
        } finally {
            com.payu.base.models.InternalConfig.userSelectedOfferInfo = null
        }
    }

    @Test fun badCouponsAndAnAmountWithoutOffers() = JsHost.checkout(JsHost.checkoutParams()) { host ->
        val offers = openOffers(host)
        val apply = byId(offers, R.id.btnApplyCouponButton)!!
        assertFalse(apply.isEnabled)
        (byId(offers, R.id.etField) as EditText).setText("NOPE1")
        host.tap(apply)
        host.answerHashes()
        // the gateway knows no such coupon
        assertEquals(host.activity!!.getString(R.string.this_coupon_is_invalid), (byId(offers, R.id.tvCouponError) as TextView).text.toString())
        assertNull(com.payu.base.models.InternalConfig.userSelectedOfferInfo)
    }

    @Test fun noOffersForTheAmountShowTheEmptyList() = JsHost.checkout(JsHost.checkoutParams(amount = "100.00")) { host ->
        val offers = openOffers(host)
        assertNotNull(byId(offers, R.id.clEmptyOffers))
        assertNull(find(offers, "10% off with HDFC Bank cards"))
    }

    @Test fun anOfferDiscountReadsTheSameUnderADecimalCommaLocale() {
        val locale = java.util.Locale.getDefault()
        java.util.Locale.setDefault(java.util.Locale.GERMANY)
        try {
            JsHost.checkout(JsHost.checkoutParams()) { host ->
                val offers = openOffers(host)
                assertEquals("₹125.05 off", (byId(offers, IdRes.tvDiscount) as TextView).text.toString())
            }
        } finally {
            java.util.Locale.setDefault(locale)
        }
    }

    @Test fun withoutUpiAppsTheUpiRowOpensTheUpiMode() = JsHost.checkout(JsHost.checkoutParams()) { host ->
        assertNull(byId(host.top(), IdRes.rvTopUpiIntent))
        val row = JsHost.findView(host.top()) { it.id == IdRes.clOtherOptions && find(it, "UPI") != null }!!
        host.tap(row)
        host.idle(500)
        // the UPI list: without apps only the entry of a UPI id (the collect screen)
        assertEquals("NetBankingFragment", (host.activity as CheckoutActivity).supportFragmentManager.findFragmentById(IdRes.fragment_container)!!.javaClass.simpleName)
        assertNotNull(find(host.top(), "Pay by UPI ID"))
    }

    // --- cancel ------------------------------------------------------------------------

    @Test fun aCancelledCheckoutIsNotTimedOutLater() = JsHost.checkout(JsHost.checkoutParams("timerplus")) { host ->
        val checkout = host.activity as CheckoutActivity
        checkout.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
        checkout.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK))
        host.idle()
        host.tap(byId(host.top(), R.id.tvYes)!!)
        assertNotNull(host.events.lastOrNull { it.first == "onPaymentCancel" })
        // the session's minute passes: the timer was stopped with the cancel
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61))
        host.idle()
        assertNull(host.events.lastOrNull { it.first == "onError" })
    }
}
