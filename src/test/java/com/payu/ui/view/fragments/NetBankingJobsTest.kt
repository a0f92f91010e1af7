package com.payu.ui.view.fragments

import host.Device
import host.JsHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The checkout's second-level screens (net banking, UPI collect, EMI) from JS through the checkout screen. */
@RunWith(RobolectricTestRunner::class)
class NetBankingJobsTest {

    @Before fun servers() {
        Device.gateway()
    }

    private fun <T> checkout(amount: String, block: (JsHost) -> T): T = JsHost.checkout(JsHost.checkoutParams(amount = amount), block)

    /** Net banking: top banks (a down one greyed, its tap shows the bank-down sheet), other banks, pay by a bank. */
    @Test fun netBankingListsTopAndOtherBanksAndPaysByABank() = checkout("3000.0") { host ->
        host.tapText("Net Banking")
        val list = host.screen()
        for (bank in listOf("AXIS", "HDFC", "ICICI", "SBI")) assertTrue(bank, list.contains("#tvPaymentOptionName \"$bank\"\n"))
        assertTrue(list, list.contains("#tvPaymentOptionName \"KOTAK\" (disabled)"))
        assertTrue(list, list.contains("#tvAllBanks \"All banks\""))
        assertTrue(list, list.contains("#tvPaymentOptionName \"Catholic Syrian Bank\""))
        host.tapText("KOTAK")
        assertTrue(host.screen().contains("#ivBankDownClose"))
        host.tap(host.find { it.id == com.payu.ui.R.id.ivBankDownClose }!!)
        host.idle(1000)
        host.tapText("HDFC")
        assertTrue(host.screen().contains("\"You will be redirected to HDFC Bank page\""))
        host.tapText("Proceed")
        // the bank's fee (10 and its 18% tax, asked for the bank code in the NETBANKING mode) is in the header
        host.answerHashes()
        assertEquals("3,011.80", host.activity!!.findViewById<android.widget.TextView>(com.payu.ui.R.id.tv_amount).text.toString())
        host.events.clear()
        host.tapText("Pay by HDFC Bank")
        // JS is asked for the payment's hash, then the custom browser opens over the list, on top (the bank's Proceed sheet is gone)
        assertTrue(host.answerHashes().contains("payment_source"))
        val browser = host.screen().substringAfter("FrameLayout#dynamic_fragment")
        assertTrue(browser, browser.contains("#cbActionBar") && browser.contains("WebView#webview"))
    }

    /** Net banking search: the typed text filters the other banks; a text no bank has shows that nothing was found. */
    @Test fun searchFiltersTheOtherBanks() = checkout("3000.0") { host ->
        host.tapText("Net Banking")
        host.tap(host.find { it.id == com.payu.ui.IdRes.search_button }!!)
        host.idle(500)
        val search = host.find { it.id == com.payu.ui.IdRes.search_src_text } as android.widget.EditText
        search.setText("zzz")
        host.idle(1000)
        val none = host.screen()
        assertTrue(none, none.contains("#tvSearchErrorText \"No results found for zzz\"") && !none.contains("\"Catholic Syrian Bank\""))
        search.setText("cath")
        host.idle(1000)
        val found = host.screen()
        assertTrue(found, found.contains("#tvPaymentOptionName \"Catholic Syrian Bank\"") && !found.contains("#tvSearchErrorText \"No results"))
    }
}
