package com.payu.ui

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.PictureDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import host.Device
import host.JsHost
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.GatewayStandIn

/** The checkout's second-level screens (EMI, BNPL, Sodexo, bank account, MCP), from JS. */
@RunWith(RobolectricTestRunner::class)
class EmiBnplBankJobsTest {

    @Before fun servers() {
        Device.gateway()
    }

    private fun <T> checkout(amount: String, extra: String = "", block: (JsHost) -> T): T = JsHost.checkout(JsHost.checkoutParams(amount = amount, extra = extra), block)

    private fun type(host: JsHost, id: Int, text: String) {
        // the offer the card's bank gives shows in a dialog over the screen, once for each lookup: closed
        repeat(3) { host.find { it.id == R.id.ivCloseIcon }?.let { host.tap(it); host.idle(1000) } }
        host.type(id, text)
    }

    /** EMI: its kinds, a credit-card bank's tenures with the calculated instalments, then the card pays by the chosen plan. */
    @Test fun emiListsKindsBanksAndTenuresAndPaysByTheChosenPlan() = checkout("3000.0") { host ->
        host.tapText("EMI")
        val kinds = host.screen()
        for (kind in listOf("Credit Card", "Debit Card", "Cardless EMI")) assertTrue(kinds, kinds.contains("#tvPaymentOptionName \"$kind\""))
        host.tapText("Credit Card")
        val banks = host.screen()
        assertTrue(banks, banks.contains("\"HDFC Bank\"") && banks.contains("#tvPaymentOptionDetails \"Interest from 12.5% p.a.\""))
        host.tapText("HDFC Bank")
        // the card as it is typed: its BIN is looked up (JS signs it), then the rest
        type(host, R.id.et_add_card, "512345")
        host.answerHashes(1500)
        type(host, R.id.et_add_card, "5123456789012346")
        type(host, R.id.etExpiry, "12/30")
        type(host, R.id.et_cvv, "123")
        host.tap(host.find { it.id == R.id.rlEmiInstallment }!!); host.idle(1000)
        val tenures = host.screen()
        assertTrue(tenures, tenures.contains("\"₹1,021.74 x 3 months\"") && tenures.contains("\"₹520.61 x 6 months\""))
        val rv = host.find { it.id == R.id.rvEmiTenures } as androidx.recyclerview.widget.RecyclerView
        host.screen()
        host.tap(rv.getChildAt(1)); host.idle(2000)
        host.answerHashes()
        val chosen = host.screen()
        assertTrue(chosen, chosen.contains("#tvTotalAmountDisplay \"₹520.61 x 6 months\"") && chosen.contains("#btnPay \"Pay\"\n"))
        host.tap(host.find { it.id == R.id.btnPay }!!); host.idle(1000)
        host.tap(host.find { it.id == R.id.tvContinueWithoutSaving }!!); host.idle(1000)
        // JS signs the payment of the 6-month plan, then the bank page opens
        assertTrue(host.answerHashes().contains("payment_source"))
        // the bank page on top
        val browser = host.screen().substringAfter("FrameLayout#dynamic_fragment")
        assertTrue(browser, browser.contains("#cbActionBar") && browser.contains("WebView#webview"))
        val payment = GatewayStandIn.calls.last { it.path.endsWith("/_payment") }.form
        assertTrue("$payment", payment["pg"] == "EMI" && payment["bankcode"] == "EMIHDFC06" && payment["ccnum"] == "5123456789012346")
    }

    /** EMI banks' logos: the gateway's image URL downloaded once and then served from the cache; a failed download shows the default. */
    @Test fun emiBanksShowTheGatewaysLogosCachedOrTheDefault() = checkout("3000.0") { host ->
        GatewayStandIn.overrides["/logos/ICIC.svg"] = GatewayStandIn.Answer(404, "")
        // the icons of the bank list, each row laid out (the screen's height holds only the first)
        fun icons(vararg banks: String): List<ImageView> { host.tapText("Credit Card"); host.screen()
            return banks.map { bank -> host.find { it.id == R.id.ivPaymentOptionIcon &&
                (it.parent as View).findViewById<TextView>(R.id.tvPaymentOptionName)?.text == bank } as ImageView }.also { host.idle(1000) } }
        fun gets(bank: String) = GatewayStandIn.calls.count { it.path == "/logos/$bank.svg" }
        host.tapText("EMI")
        val (hdfc, icici) = icons("HDFC Bank", "ICICI Bank")
        val default = AppCompatResources.getDrawable(host.activity!!, R.drawable.payu_cc_emi)!!.toBitmap()
        assertTrue(hdfc.drawable is PictureDrawable && (icici.drawable as BitmapDrawable).bitmap.sameAs(default))
        // (the cache is the process's: a test before may have filled it); a failure is asked again
        val (downloads, misses) = gets("HDFC") to gets("ICIC")
        host.activity!!.onBackPressed(); host.idle(500)
        assertTrue(icons("HDFC Bank")[0].drawable is PictureDrawable && downloads <= 1 && gets("HDFC") == downloads && gets("ICIC") > misses)
    }

    /** Pay later: the phone entry of the lender's eligibility screen, opened by the option's pay sheet. */
    private fun payLaterPhone(host: JsHost, phone: String) {
        host.tapText("Pay Later")
        host.tapText("Pay by PayLater Plus")
        (host.find { it is android.widget.EditText } as android.widget.EditText).setText(phone)
        host.idle(500)
        host.tapText("Proceed")
    }

    /** BNPL: the lender checks the customer's phone (eligibility), then Proceed pays by pay later. */
    @Test fun payLaterChecksTheCustomerThenPays() = checkout("3000.0") { host ->
        payLaterPhone(host, "9876543210")
        assertTrue(host.answerHashes().contains("get_checkout_details"))
        host.tapText("Proceed")
        assertTrue(host.answerHashes().contains("payment_source"))
        val browser = host.screen().substringAfter("FrameLayout#dynamic_fragment")
        assertTrue(browser, browser.contains("WebView#webview"))
        val payment = GatewayStandIn.calls.last { it.path.endsWith("/_payment") }.form
        assertTrue("$payment", payment["bankcode"] == "PLTR" && payment["phone"] == "9876543210")
    }

    /** Ineligible: a customer the pay-later lender does not lend to is told so, and Proceed only checks again. */
    @Test fun ineligibleCustomerOfThePayLaterLenderCannotPay() = checkout("3000.0") { host ->
        payLaterPhone(host, "9999999999")
        host.answerHashes()
        val refused = host.screen()
        assertTrue(refused, refused.contains("\"This mobile number is not eligible for this option\""))
        host.tapText("Proceed")
        assertFalse(host.answerHashes().contains("payment_source"))
    }

    /** Cardless EMI: the lender's mobile screen checks the phone as it is typed, then Proceed pays by the lender. */
    @Test fun cardlessEmiChecksTheCustomersPhoneThenPays() = checkout("3000.0") { host ->
        host.tapText("EMI")
        host.tapText("Cardless EMI")
        type(host, R.id.etVpa, "9876543210")
        assertTrue(host.answerHashes(2000).contains("get_checkout_details"))
        host.tapText("Proceed")
        assertTrue(host.answerHashes().contains("payment_source"))
        val payment = GatewayStandIn.calls.last { it.path.endsWith("/_payment") }.form
        assertTrue("$payment", payment["pg"] == "BNPL" && payment["bankcode"] == "LAZYPAY" && payment["phone"] == "9876543210")
    }

    /** Cardless EMI: a number that is not a phone is not sent to the lender; a customer it refuses is told so and cannot pay. */
    @Test fun cardlessEmiRefusesAShortNumberAndACustomerTheLenderDoesNotLendTo() = checkout("3000.0") { host ->
        host.tapText("EMI")
        host.tapText("Cardless EMI")
        host.answerHashes(1000)
        type(host, R.id.etVpa, "98765")
        assertFalse(host.answerHashes(1000).contains("get_checkout_details"))
        type(host, R.id.etVpa, "9999999999")
        host.answerHashes(2000)
        val refused = host.screen()
        assertTrue(refused, refused.contains("#tvMessage \"This mobile number is not eligible for this option\""))
        host.tapText("Proceed")
        assertFalse(host.answerHashes(1500).contains("payment_source"))
    }

    private fun tapId(host: JsHost, id: Int) {
        host.tap(host.find { it.id == id } ?: throw AssertionError(host.screen()))
        host.idle(1000)
    }

    /** Sodexo: with no saved meal card, the card screen takes a typed one (its BIN known locally), Pay posts it as a new meal card. */
    @Test fun sodexoTypedMealCardPaysAsANewCard() = checkout("300.0") { host ->
        host.tapText("Sodexo")
        type(host, R.id.et_add_card, "6375130000001239")
        type(host, R.id.etExpiry, "12/30")
        type(host, R.id.et_cvv, "123")
        tapId(host, R.id.btn_pay)
        assertTrue(host.answerHashes().contains("payment_source"))
        val browser = JsHost.describe(host.activity!!.window.decorView).toString().substringAfter("FrameLayout#dynamic_fragment")
        assertTrue(browser, browser.contains("WebView#webview"))
        val payment = GatewayStandIn.calls.last { it.path.endsWith("/_payment") }.form
        assertTrue("$payment", payment["pg"] == "CASH" && payment["bankcode"] == "SODEXO" && payment["ccnum"] == "6375130000001239" && payment["ccexpyr"] == "2030")
    }

    /** Sodexo: the merchant's saved meal card (SodexoSourceId) shows its fetched number and balance in the sheet, and pays by its source id. */
    @Test fun sodexoSavedMealCardShowsItsBalanceAndPaysBySourceId() = checkout("300.0", ""","additionalParam":{"SodexoSourceId":"sdx-session-1"}""") { host ->
        assertTrue(GatewayStandIn.calls.any { it.form["command"] == "check_balance" && it.form["var1"] == """{"sodexoSourceId":"sdx-session-1"}""" })
        host.tapText("Sodexo")
        val sheet = host.screen()
        assertTrue(sheet, sheet.contains("#tvPaymentOptionDetail \"637513XXXXXX1234\"") && sheet.contains("#tvAmount \"1250.00\""))
        tapId(host, R.id.btnPay)
        assertTrue(host.answerHashes().contains("payment_source"))
        val payment = GatewayStandIn.calls.last { it.path.endsWith("/_payment") }.form
        assertTrue("$payment", payment["pg"] == "CASH" && payment["bankcode"] == "SODEXO" && payment["SodexoSourceId"] == "sdx-session-1" && payment["ccnum"] == null)
    }

    /** Sodexo: a session token the issuer refuses leaves the balance unfetched (-1 shown, no card number). */
    @Test fun sodexoRefusedSourceIdFetchesNoBalance() = checkout("300.0", ""","additionalParam":{"SodexoSourceId":"sdx-expired"}""") { host ->
        host.tapText("Sodexo")
        val sheet = host.screen()
        assertTrue(sheet, sheet.contains("#tvAmount \"-1\"") && !sheet.contains("637513"))
    }

    /** The card screen refuses a meal card among cards (the Sodexo flow takes it). */
    @Test fun cardFlowRefusesAMealCard() = checkout("300.0") { host ->
        host.tapText("Cards")
        type(host, R.id.et_add_card, "6375130000001239")
        val cards = host.screen()
        assertTrue(cards, cards.contains("#tv_card_error \"Use a credit or debit card for this payment\""))
    }

    /** The Sodexo flow refuses another card, Pay stays off; a meal card typed over it is looked up anew and may be paid. */
    @Test fun sodexoFlowRefusesAnotherCard() = checkout("300.0") { host ->
        host.tapText("Sodexo")
        type(host, R.id.et_add_card, "5123456789012346")
        host.answerHashes(1500)
        type(host, R.id.etExpiry, "12/30")
        type(host, R.id.et_cvv, "123")
        val sodexo = host.screen()
        assertTrue(sodexo, sodexo.contains("#tv_card_error \"This card is not supported for meal card payments\""))
        assertTrue(!(host.find { it.id == R.id.btn_pay }!!).isEnabled)
        type(host, R.id.et_add_card, "6375131111222235")
        type(host, R.id.et_cvv, "456")
        val meal = host.screen()
        assertTrue(meal, !meal.contains("#tv_card_error \"") && host.find { it.id == R.id.btn_pay }!!.isEnabled)
    }
}
