package com.payu.ui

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

/** UPI collect and the UPI app list, wallets and the closed-loop wallet, from JS through the checkout screen. */
@RunWith(RobolectricTestRunner::class)
class UpiCollectWalletJobsTest {

    @Before fun servers() {
        Device.gateway()
        standin.IndiaRoutes.reset()
    }

    @org.junit.After fun keyStoreGone() = host.AndroidKeyStoreProvider.uninstall()

    private fun <T> checkout(amount: String, block: (JsHost) -> T): T = JsHost.checkout(JsHost.checkoutParams(amount = amount), block)

    /** Taps the view showing [text] inside the view [within] (an id name), e.g. the L1 list's row rather than the saved tile. */
    private fun tapIn(host: JsHost, within: String, text: String) {
        val screen = host.screen()
        val parent = host.find { it.id > 0 && runCatching { it.resources.getResourceEntryName(it.id) }.getOrNull() == within }
            ?: throw AssertionError("no #$within in\n$screen")
        host.tap(JsHost.findView(parent) { (it as? android.widget.TextView)?.text?.toString() == text }
            ?: throw AssertionError("no \"$text\" in #$within\n$screen"))
        host.idle(1000)
    }

    private fun vpaInput(host: JsHost) = host.find { it is android.widget.EditText } as android.widget.EditText

    /** UPI: the L1 row lists the installed app, "Others" opens the UPI list (apps, pay by UPI ID), a verified VPA pays by collect. */
    @Test fun upiCollectPaysWithAVerifiedVpa() {
        Device.install("com.phonepe.app")
        checkout("1250.50") { host ->
            val upiRow = host.screen().substringAfter("\"UPI\"").substringBefore("\"Net Banking\"")
            assertTrue(upiRow, upiRow.contains("#tvIntentAppName \"com.phonepe.app\"") && upiRow.contains("#tvIntentAppName \"Others\""))
            host.tapText("Others")
            val list = host.screen().substringAfter("#fragment_container")
            assertTrue(list, list.contains("#tvAllBanks \"Pay using any UPI app\""))
            assertTrue(list, list.contains("#tvPaymentOptionName \"com.phonepe.app\""))
            host.tapText("Pay by UPI ID")
            vpaInput(host).setText("asha@okhdfc")
            host.tapText("Proceed")
            // the VPA is checked with the gateway, JS giving the command's hash; the payer's name shows
            assertTrue(host.answerHashes().contains("validateVPA"))
            assertTrue(host.screen().contains("#tvMessage \"asha\""))
            host.events.clear()
            host.tapText("Proceed")
            assertTrue(host.answerHashes().contains("payment_source"))
            val post = GatewayStandIn.calls.last { it.path.endsWith("/_payment") }.form
            assertEquals("asha@okhdfc", post["vpa"])
            assertEquals("UPI", post["pg"])
            // the custom browser hands the UPI payment to the UPI SDK, whose collect page shows in the checkout
            assertTrue((host.activity as com.payu.ui.view.activities.CheckoutActivity).supportFragmentManager.fragments.any { it is com.payu.upisdk.upiintent.PaymentResponseUpiSdkFragment })
        }
    }

    /** A VPA that is not one: told so on the screen, nothing asked of the gateway, Proceed does not pay. */
    @Test fun invalidVpaIsRefusedBeforeTheGateway() {
      Device.install("com.phonepe.app")
      checkout("1250.50") { host ->
        host.tapText("Others")
        host.tapText("Pay by UPI ID")
        vpaInput(host).setText("asha at okhdfc")
        host.events.clear()
        host.tapText("Proceed")
        assertTrue(host.screen().contains("#tvMessage \"Invalid UPI ID\""))
        host.tapText("Proceed")
        assertEquals(emptyList<String>(), host.answerHashes(1500))
        assertTrue(GatewayStandIn.calls.none { it.path.endsWith("/_payment") || it.form["command"] == "validateVPA" })
      }
    }

    /** The checkout's saved-options login made before (the start's login:<phone>). */
    private fun login(phone: String) {
        host.AndroidKeyStoreProvider.install()
        com.payu.ui.model.utils.Utils.storeGlobalVaultUserToken(org.robolectric.RuntimeEnvironment.getApplication(), "gv-$phone", phone)
    }

    private fun typeInto(host: JsHost, index: Int, text: String) {
        val edits = mutableListOf<android.widget.EditText>()
        fun walk(v: android.view.View) { if (v is android.widget.EditText) edits += v; if (v is android.view.ViewGroup) for (k in 0 until v.childCount) walk(v.getChildAt(k)) }
        walk(host.top())
        edits[index].setText(text)
    }

    /** Logged in, the wallets listed and the MPIN wallet tapped (its balance fetched): the hashes JS was asked for. */
    private fun openWallet(host: JsHost): List<String> {
        // a logged-in user is first asked for the personalised-offers consent (once: the answer is kept)
        if (host.screen().contains("\"Skip\"")) host.tapText("Skip")
        tapIn(host, "rv_other_options", "Wallets")
        val list = host.screen()
        for (wallet in listOf("PhonePe", "Stand-in Wallet")) assertTrue(list, list.contains("#tvPaymentOptionName \"$wallet\""))
        host.tapText("Stand-in Wallet")
        return host.answerHashes()
    }

    /** The set-MPIN sheet filled with the OTP and [mpin] and submitted: the status sheet tells it, then closes itself. */
    private fun setMpin(host: JsHost, mpin: String) {
        typeInto(host, 0, "123456"); typeInto(host, 1, mpin)
        host.tapText("Submit")
        assertEquals(listOf("setMPin"), host.answerHashes(1000))
        assertTrue(host.screen().contains("#tvHeader \"MPIN set\""))
        host.idle(3500)
    }

    /** [mpin] typed into the enter-MPIN sheet and [action] tapped: the hashes JS was asked for. */
    private fun enterMpin(host: JsHost, mpin: String, action: String = "Proceed"): List<String> {
        typeInto(host, 0, mpin)
        host.tapText(action)
        return host.answerHashes()
    }

    /** The wallet payment posted to the gateway: from the wallet, with the MPIN and the wallet's token. */
    private fun assertPaidFromTheWallet(mpin: String) {
        val post = GatewayStandIn.calls.last { it.path.endsWith("/_payment") }.form
        assertEquals("OLW", post["pg"])
        assertEquals(mpin, post["mpin"])
        assertTrue(post.toString(), !post["user_token"].isNullOrEmpty())
    }

    /**
     * The merchant's MPIN wallet: listed among the wallets; for a logged-in user its balance is fetched, the MPIN
     * not yet set is set with the OTP sent, the status sheet tells it, then the MPIN is asked, checked, and the
     * payment is made from the wallet.
     */
    @Test fun walletBalanceSetsAndEntersTheMpin() {
        login("9876543210")
        checkout("500.00") { host ->
            assertTrue(openWallet(host).containsAll(listOf("check_balance", "sendOtp")))
            assertTrue(host.screen().contains("TextView \"740.50\""))
            setMpin(host, "4321")
            // the balance covers the amount: the MPIN is asked
            val enter = host.screen()
            assertTrue(enter, enter.contains("TextView \"Stand-in Wallet\"") && enter.contains("Button \"Proceed\""))
            assertTrue(enterMpin(host, "4321").containsAll(listOf("verifyMapin", "payment_source")))
            assertPaidFromTheWallet("4321")
            // only the wallet's own sheets were shown (no meal-card sheet): the bank page is on top
            val page = host.screen()
            assertTrue(page, page.contains("WebView#webview") && !page.contains("FOOD CARD"))
        }
    }

    /**
     * A mistyped OTP: the set sheet stays, its MPIN cleared and the error told. A wrong MPIN (the stand-in can tell one
     * of another length than the one set): cleared and told on the sheet, and nothing is paid; the third in a row
     * reaches the limit, told by the status sheet.
     */
    @Test fun wrongOtpOrMpinIsRefusedUpToTheLimit() {
        login("9876543210")
        checkout("500.00") { host ->
            openWallet(host)
            typeInto(host, 0, "12345"); typeInto(host, 1, "4321")
            host.tapText("Submit")
            assertEquals(listOf("setMPin"), host.answerHashes(1000))
            val otp = host.screen()
            assertTrue(otp, otp.contains("TextView \"You have entered the wrong otp, Please enter a valid otp\"")
                && !otp.contains("EditText \"4321\"") && otp.contains("Button \"Submit\""))
            setMpin(host, "4321")
            assertEquals(listOf("verifyMapin"), enterMpin(host, "12345"))
            val told = host.screen()
            assertTrue(told, told.contains("TextView \"MPIN did not match\"") && !told.contains("EditText \"12345\""))
            assertEquals(listOf("verifyMapin"), enterMpin(host, "123"))
            // the third: the limit's status sheet closes itself 3 s after it shows, so it is read sooner
            typeInto(host, 0, "1"); host.tapText("Proceed")
            assertEquals(listOf("verifyMapin"), host.answerHashes(1000))
            val sheet = host.screen()
            assertTrue(sheet, sheet.contains("#tvHeader \"You have reached maximum number of retries please retry after 30 minute(s)\"")
                && sheet.contains("#tvSubheader \"Closing this tab, please wait\""))
            assertTrue(GatewayStandIn.calls.none { it.path.endsWith("/_payment") })
        }
    }

    /** A balance below the amount: the wallet card with the top-up; Continue sets the MPIN, then loads and pays with it. */
    @Test fun lowBalanceSetsTheMpinThenLoadsAndPays() {
        login("9876543210")
        checkout("1250.50") { host ->
            val asked = openWallet(host)
            assertTrue(asked.toString(), asked.contains("check_balance") && !asked.contains("sendOtp"))
            val card = host.screen()
            assertTrue(card, card.contains("TextView \"740.50\"") && card.contains("TextView \"510\"") && card.contains("Button \"Continue\""))
            host.tapText("Continue")
            assertEquals(listOf("sendOtp"), host.answerHashes())
            setMpin(host, "4321")
            val load = host.screen()
            assertTrue(load, load.contains("TextView \"510\"") && load.contains("Button \"Load and pay\""))
            assertTrue(enterMpin(host, "4321", "Load and pay").containsAll(listOf("verifyMapin", "payment_source")))
            assertPaidFromTheWallet("4321")
        }
    }

    /**
     * Forgot MPIN: "Reset now" sends an OTP and opens the set sheet again; its Resend link waits for the countdown of the
     * OTP sent, then sends another; the new MPIN is set with the reset action.
     */
    @Test fun forgotMpinResetsItWithAResentOtp() {
        login("9876543210")
        checkout("500.00") { host ->
            openWallet(host)
            setMpin(host, "4321")
            host.tapText("Reset now")
            assertEquals(listOf("sendOtp"), host.answerHashes())
            fun resend() = host.find { (it as? android.widget.TextView)?.text?.startsWith("Resend OTP") == true }!!
            assertTrue(!resend().isEnabled)
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61))
            host.tapText("Resend OTP")
            assertEquals(listOf("sendOtp"), host.answerHashes())
            setMpin(host, "654321")
            assertEquals("FORGOTMPIN", JSONObject(GatewayStandIn.calls.last { it.path.endsWith("set-reset/mpin") }.body).getString("action"))
        }
    }

    /** A customer with no such wallet: the balance fails, no OTP is sent and no MPIN sheet opens. */
    @Test fun failedWalletBalanceOpensNoMpinSheet() {
        login("9123456789")
        checkout("500.00") { host ->
            tapIn(host, "rv_other_options", "Wallets")
            host.tapText("Stand-in Wallet")
            val asked = host.answerHashes()
            assertTrue(asked.toString(), asked.contains("check_balance") && !asked.contains("sendOtp"))
            assertTrue(!host.screen().contains("Button \"Submit\""))
        }
    }

    /**
     * The MPIN set before, a balance below the amount: the wallet card's Continue opens the load sheet at once, and
     * the payment posts the shortfall loaded onto the wallet (loadAmount), which with the balance covers the amount.
     */
    @Test fun loadAndPayPostsTheAmountLoaded() {
        login("9876543210")
        checkout("500.00") { host -> openWallet(host); setMpin(host, "4321") }
        checkout("1250.50") { host ->
            val asked = openWallet(host)
            assertTrue(asked.toString(), asked.contains("check_balance") && !asked.contains("sendOtp"))
            host.tapText("Continue")
            val load = host.screen()
            assertTrue(load, load.contains("TextView \"510\"") && load.contains("Button \"Load and pay\""))
            assertTrue(enterMpin(host, "4321", "Load and pay").containsAll(listOf("verifyMapin", "payment_source")))
            assertPaidFromTheWallet("4321")
            assertEquals("510.0", GatewayStandIn.calls.last { it.path.endsWith("/_payment") }.form["loadAmount"])
            // the load sheet closed once the MPIN was right: the bank page is not covered
            assertTrue(!host.screen().contains("Button \"Load and pay\""))
        }
    }

    /** The closed-loop wallet's load-and-pay sheet (the payment options screen's, for a balance short of the amount): the payment posts the amount loaded. */
    @Test fun closedLoopWalletLoadAndPayPostsTheAmountLoaded() = checkout("1250.50") { host ->
        val vm = androidx.lifecycle.ViewModelProvider(host.activity as com.payu.ui.view.activities.CheckoutActivity)[com.payu.ui.viewmodel.CheckoutViewModel::class.java]
        val card = vm.paymentModes!!.first { it.type == com.payu.base.models.PaymentType.CLOSED_LOOP_WALLET }.optionDetail!![0] as com.payu.base.models.SodexoCardOption
        card.balance = "250.50"
        vm.clbWalletLive.value = Pair(com.payu.ui.viewmodel.Event(true), card)
        host.idle()
        host.tapText("Proceed to pay")
        assertTrue(host.answerHashes().contains("payment_source"))
        assertEquals("1000.0", GatewayStandIn.calls.last { it.path.endsWith("/_payment") }.form["loadAmount"])
    }

    /** The gateway no longer holds the OTP the set sheet was opened with: the MPIN is not set, and the failure sheet tells it. */
    @Test fun failedMpinSetShowsTheFailureSheet() {
        login("9876543210")
        checkout("500.00") { host ->
            openWallet(host)
            standin.IndiaRoutes.reset()
            typeInto(host, 0, "123456"); typeInto(host, 1, "4321")
            host.tapText("Submit")
            assertEquals(listOf("setMPin"), host.answerHashes(1000))
            val sheet = host.screen()
            assertTrue(sheet, sheet.contains("#tvHeader \"Could not set up your MPIN\"") && sheet.contains("#tvSubheader \"Close this tab and retry\""))
            // it closes itself; no MPIN is asked and nothing is paid
            host.idle(3500)
            assertTrue(!host.screen().contains("Button \"Proceed\"") && GatewayStandIn.calls.none { it.path.endsWith("/_payment") })
        }
    }
}
