package com.payu.ui.view.fragments

import host.Device
import host.JsHost
import ixdanor.app.com.ixdanor.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.GatewayStandIn

/** The checkout's second-level screens (net banking, UPI collect, EMI) from JS through the checkout screen. */
@RunWith(RobolectricTestRunner::class)
class NetBankingJobsTest {

    @Before fun servers() {
        GatewayStandIn.start()
        GatewayStandIn.reset()
        Device.gatewayMetaData(GatewayStandIn.baseUrl.trimEnd('/'))
    }

    /** Opens checkout as the start does, JS answering each hash, then runs [block] on the checkout screen. */
    private fun <T> checkout(amount: String, block: (JsHost) -> T): T = JsHost().use { host ->
        host.createEagerModules()
        host.attach(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        host.call("RalreRelSdk", "openCheckoutScreen", """[{"payUPaymentParams":{"key":"smsplus","transactionId":"t1","amount":"$amount",
            "productInfo":"p","firstName":"A","email":"a@b.c","phone":"9999999999","environment":"1",
            "android_surl":"https://localhost/s","android_furl":"https://localhost/f"},"payUCheckoutProConfig":{}}]""")
        host.idle(500)
        answerHashes(host)
        block(host)
    }

    /** The screen on top, laid out tall enough to hold each row of its lists. */
    /** JS's part: each hash asked for (generateHash) is answered through hashGenerated as "h-<name>". */
    private fun answerHashes(host: JsHost, ms: Long = 3000): List<String> {
        val asked = mutableListOf<String>()
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            for (e in host.events.filter { it.first == "generateHash" }) {
                host.events.remove(e)
                val name = JSONObject(JsHost.toJson(e.second)).optString("hashName")
                asked += name
                host.call("RalreRelSdk", "hashGenerated", """[{"$name":"h-$name"}]""")
            }
            host.idle(100)
        }
        return asked
    }

    private fun screen(host: JsHost): String {
        val top = JsHost.topWindow(host.activity)!!
        top.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(6000, android.view.View.MeasureSpec.EXACTLY))
        top.layout(0, 0, 1080, 6000)
        return JsHost.describe(top).toString()
    }
    private fun tap(host: JsHost, text: String) {
        screen(host)
        host.tap(JsHost.findView(JsHost.topWindow(host.activity)!!) { (it as? android.widget.TextView)?.text?.toString() == text }
            ?: throw AssertionError("no \"$text\" in\n${screen(host)}"))
        host.idle(1000)
    }

    /** Net banking: top banks (a down one greyed, its tap shows the bank-down sheet), other banks, pay by a bank. */
    @Test fun netBankingListsTopAndOtherBanksAndPaysByABank() = checkout("3000.0") { host ->
        tap(host, "Net Banking")
        val list = screen(host)
        for (bank in listOf("AXIS", "HDFC", "ICICI", "SBI")) assertTrue(bank, list.contains("#tvPaymentOptionName \"$bank\"\n"))
        assertTrue(list, list.contains("#tvPaymentOptionName \"KOTAK\" (disabled)"))
        assertTrue(list, list.contains("#tvAllBanks \"All banks\""))
        assertTrue(list, list.contains("#tvPaymentOptionName \"Catholic Syrian Bank\""))
        tap(host, "KOTAK")
        assertTrue(screen(host).contains("#ivBankDownClose"))
        host.tap(JsHost.findView(JsHost.topWindow(host.activity)!!) { it.id == com.payu.ui.R.id.ivBankDownClose }!!)
        host.idle(1000)
        tap(host, "HDFC")
        assertTrue(screen(host).contains("\"You will be redirected to HDFC Bank page\""))
        tap(host, "Proceed")
        host.events.clear()
        tap(host, "Pay by HDFC Bank")
        // JS is asked for the payment's hash, then the custom browser opens over the list
        assertTrue(answerHashes(host).contains("payment_source"))
        val browser = screen(host).substringAfter("FrameLayout#dynamic_fragment")
        assertTrue(browser, browser.contains("#cbActionBar") && browser.contains("WebView#webview"))
    }

    /** Net banking search: the typed text filters the other banks; a text no bank has shows that nothing was found. */
    @Test fun searchFiltersTheOtherBanks() = checkout("3000.0") { host ->
        tap(host, "Net Banking")
        host.tap(JsHost.findView(JsHost.topWindow(host.activity)!!) { it.id == com.payu.ui.IdRes.search_button }!!)
        host.idle(500)
        val search = JsHost.findView(JsHost.topWindow(host.activity)!!) { it.id == com.payu.ui.IdRes.search_src_text } as android.widget.EditText
        search.setText("zzz")
        host.idle(1000)
        val none = screen(host)
        assertTrue(none, none.contains("#tvSearchErrorText \"No results found for zzz\"") && !none.contains("\"Catholic Syrian Bank\""))
        search.setText("cath")
        host.idle(1000)
        val found = screen(host)
        assertTrue(found, found.contains("#tvPaymentOptionName \"Catholic Syrian Bank\"") && !found.contains("#tvSearchErrorText \"No results"))
    }
}
