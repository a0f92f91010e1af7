package com.payu.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.webkit.WebView
import com.payu.ui.view.activities.CheckoutActivity
import host.Device
import host.JsHost
import host.ShadowPageWebView
import ixdanor.app.com.ixdanor.MainActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import standin.GatewayStandIn

/**
 * Issue 8 jobs 3-5 from the checkout that JS opens (RalreRelSdk.openCheckoutScreen, each hash answered):
 * a saved card paid with its CVV and a saved card removed, a UPI app of the first screen handed over to
 * the UPI payment, and the offer list with coupons and the amount they change.
 */
@RunWith(RobolectricTestRunner::class)
class SavedCardUpiOffersJobsTest {
    private var answered = 0

    @Before fun servers() {
        GatewayStandIn.start()
        GatewayStandIn.reset()
        standin.IndiaRoutes.reset()
        Device.gatewayMetaData(GatewayStandIn.baseUrl.trimEnd('/'))
        // no login kept from an earlier test class in Utils' cached preferences
        host.AndroidKeyStoreProvider.install()
        com.payu.ui.model.utils.Utils.clearSharedPref(org.robolectric.RuntimeEnvironment.getApplication(), "userTokenPrefFile")
        host.AndroidKeyStoreProvider.uninstall()
    }

    @After fun endCheckout() {
        SdkUiInitializer.apiLayer?.run { reset(); resetApiResponseRepo() }
    }

    private fun params(key: String, extra: String = "") = """[{"payUPaymentParams":{"key":"$key","transactionId":"t1","amount":"1250.50",
        "productInfo":"p","firstName":"A","email":"a@b.c","phone":"9876543210","environment":"1","android_surl":"https://localhost/s",
        "android_furl":"https://localhost/f"$extra},"payUCheckoutProConfig":{}}]"""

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

    private fun JsHost.hashAsked(name: String) = events.filter { it.first == "generateHash" }.map { JSONObject(JsHost.toJson(it.second)) }
        .lastOrNull { it.optString("hashName") == name }

    /** A UPI app on the phone: an activity that answers upi:// links. */
    private fun install(pkg: String) {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val component = ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("upi")
        })
    }

    /** The app up, checkout opened from JS with [params] and its hashes answered. */
    private fun open(params: String, block: (JsHost) -> Unit) = JsHost().use { host ->
        host.createEagerModules()
        host.attach(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        host.call("RalreRelSdk", "openCheckoutScreen", params)
        host.answerHashes()
        host.idle(500)
        block(host)
    }

    private fun top(host: JsHost) = JsHost.topWindow(host.activity)!!
    private fun find(root: View, text: String) = JsHost.findView(root) { it is TextView && it.text.toString() == text }
    private fun all(root: View, test: (View) -> Boolean): List<View> =
        listOf(root).filter(test) + ((root as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it), test) } } ?: emptyList())
    private fun shown(v: View): Boolean = v.visibility == View.VISIBLE && (v.parent as? View)?.let { shown(it) } ?: true
    private fun byId(root: View, id: Int) = JsHost.findView(root) { it.id == id && shown(it) }

    // --- job 3: saved cards -------------------------------------------------------------------

    @Test fun aSavedCardPaysWithItsCvvOnTheBankPage() = open(params("sheetplus", ""","userCredential":"sheetplus:9876543210"""")) { host ->
        val sheet = top(host)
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

    @Test fun aSavedCardIsRemovedFromTheManageList() = open(params("sheetplus", ""","userCredential":"sheetplus:9876543210"""")) { host ->
        host.tap(find(top(host), "Other options ")!!)
        host.idle(500)
        host.answerHashes()
        val checkout = host.activity as CheckoutActivity
        host.tap(byId(top(host), IdRes.ivManageOption)!!)
        val manage = checkout.supportFragmentManager.findFragmentById(IdRes.fragment_container)!!
        assertEquals("ManageCardsFragment", manage.javaClass.simpleName)
        // the saved card only (not the saved UPI id), its arrow a delete icon
        assertEquals(1, all(manage.requireView()) { it.id == IdRes.ivRightArrow }.size)
        host.tap(byId(manage.requireView(), IdRes.ivRightArrow)!!)
        host.answerHashes()
        host.idle(500)
        val delete = GatewayStandIn.calls.last { it.path.endsWith("/sdk/instrumentDetail/consent") }
        assertTrue(delete.body, delete.body.contains("512345XXXXXX2346"))
        // the last card gone: back on the first screen
        assertEquals("PaymentOptionFragment", checkout.supportFragmentManager.findFragmentById(IdRes.fragment_container)!!.javaClass.simpleName)
    }

    /** The sheet's "Other options": the first screen with the customer's saved options among the quick options. */
    private fun otherOptions(host: JsHost): CheckoutActivity {
        host.tap(find(top(host), "Other options ")!!)
        host.idle(500)
        host.answerHashes()
        return host.activity as CheckoutActivity
    }

    private fun savedTile(checkout: CheckoutActivity, name: String) = JsHost.findView(checkout.findViewById(IdRes.rv_quick_options)) {
        it.id == IdRes.rlQuickOptions && find(it, name) != null }!!

    @Test fun aSavedCardOfTheFirstScreenOpensItsCvvSheetNotTheLogin() = open(params("sheetplus", ""","userCredential":"sheetplus:9876543210"""")) { host ->
        val checkout = otherOptions(host)
        host.tap(savedTile(checkout, "HDFC Bank Credit Card"))
        host.answerHashes()
        assertNotNull(byId(top(host), R.id.etCvv))
        assertNull(byId(top(host), R.id.etPhoneNumberGv))
    }

    // --- job 4: UPI from the first screen -------------------------------------------------------

    @Test fun theSavedUpiOfTheFirstScreenOpensTheUpiList() = open(params("sheetplus", ""","userCredential":"sheetplus:9876543210"""")) { host ->
        val checkout = otherOptions(host)
        host.tap(savedTile(checkout, "UPI"))
        host.answerHashes()
        assertEquals("NetBankingFragment", checkout.supportFragmentManager.findFragmentById(IdRes.fragment_container)!!.javaClass.simpleName)
        assertNotNull(find(top(host), "Pay by upi id"))
        assertNull(byId(top(host), R.id.etPhoneNumberGv))
    }

    @Test fun aUpiAppOfTheFirstScreenHandsTheIntentPaymentOver() {
        install("com.phonepe.app")
        install("in.org.npci.upiapp")
        open(params("smsplus")) { host ->
            // the UPI row lists the installed apps (and "Others") under the mode
            val app = find(top(host), "com.phonepe.app")!!
            host.tap(JsHost.findView(top(host)) { it.id == IdRes.rlTopUpiAppItem && JsHost.findView(it) { v -> v === app } != null }!!)
            assertNotNull(find(top(host), "You will be redirected to com.phonepe.app page"))
            host.tap(find(top(host), "Proceed")!!)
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

    // --- job 5: offers ------------------------------------------------------------------------

    private fun openOffers(host: JsHost): View {
        host.tap(byId(top(host), R.id.offerLayout)!!)
        host.idle(500)
        return top(host)
    }

    @Test fun theOfferListAndAValidCoupon() {
        open(params("smsplus")) { host ->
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
        install("com.phonepe.app")
        open(params("smsplus")) { host ->
            val checkout = host.activity as CheckoutActivity
            val offers = openOffers(host)
            (byId(offers, R.id.etField) as EditText).setText("FEST100")
            host.tap(byId(offers, R.id.btnApplyCouponButton)!!)
            host.answerHashes()
            host.tap(byId(top(host), R.id.ivCloseIcon)!!)
            // the coupon is for UPI payments: the first screen keeps the UPI mode alone
            val vm = androidx.lifecycle.ViewModelProvider(checkout)[com.payu.ui.viewmodel.CheckoutViewModel::class.java]
            assertEquals(listOf(com.payu.base.models.PaymentType.UPI), vm.paymentModesLive.value!!.map { it.type })
            val app = find(top(host), "com.phonepe.app")!!
            host.tap(JsHost.findView(top(host)) { it.id == IdRes.rlTopUpiAppItem && JsHost.findView(it) { v -> v === app } != null }!!)
            host.tap(find(top(host), "Proceed")!!)
            host.idle(300)
            host.call("RalreRelSdk", "hashGenerated", """[{"fetchConvFee":"h"}]""")
            host.idle(500)
            // the app's check applied the coupon: the header is the amount less its 100
            assertEquals("1,150.50", checkout.findViewById<TextView>(R.id.tv_amount).text.toString())
        }
    }

    @Test fun badCouponsAndAnAmountWithoutOffers() = open(params("smsplus")) { host ->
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

    @Test fun noOffersForTheAmountShowTheEmptyList() = open(params("smsplus").replace("1250.50", "100.00")) { host ->
        val offers = openOffers(host)
        assertNotNull(byId(offers, R.id.clEmptyOffers))
        assertNull(find(offers, "10% off with HDFC Bank cards"))
    }

    @Test fun withoutUpiAppsTheUpiRowOpensTheUpiMode() = open(params("smsplus")) { host ->
        assertNull(byId(top(host), IdRes.rvTopUpiIntent))
        val row = JsHost.findView(top(host)) { it.id == IdRes.clOtherOptions && find(it, "UPI") != null }!!
        host.tap(row)
        host.idle(500)
        // the UPI list: without apps only the entry of a UPI id (the collect screen)
        assertEquals("NetBankingFragment", (host.activity as CheckoutActivity).supportFragmentManager.findFragmentById(IdRes.fragment_container)!!.javaClass.simpleName)
        assertNotNull(find(top(host), "Pay by upi id"))
    }

    // --- job 8: cancel ------------------------------------------------------------------------

    @Test fun aCancelledCheckoutIsNotTimedOutLater() = open(params("timerplus")) { host ->
        val checkout = host.activity as CheckoutActivity
        checkout.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
        checkout.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK))
        host.idle()
        host.tap(byId(top(host), R.id.tvYes)!!)
        assertNotNull(host.events.lastOrNull { it.first == "onPaymentCancel" })
        // the session's minute passes: the timer was stopped with the cancel
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61))
        host.idle()
        assertNull(host.events.lastOrNull { it.first == "onError" })
    }
}
