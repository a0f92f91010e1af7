package com.payu.ui

import host.Device
import host.JsHost
import ixdanor.app.com.ixdanor.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.GatewayStandIn
import standin.McpRoutes

/** Issue 9 job 6 from JS: a mandate's bank account (IFSC lookup), TPV accounts, an international card's currency (MCP). */
@RunWith(RobolectricTestRunner::class)
class BankAccountMcpJobsTest {

    @Before fun servers() {
        GatewayStandIn.start()
        GatewayStandIn.reset()
        Device.gatewayMetaData(GatewayStandIn.baseUrl.trimEnd('/'))
    }

    private val mandate = ""","payUSIParams":{"billingAmount":"499.00","billingCycle":"MONTHLY","billingInterval":1,
        "paymentStartDate":"2027-01-01","paymentEndDate":"2027-12-31"}"""

    /** Opens checkout as the start does, JS answering each hash, then runs [block] on the checkout screen. */
    private fun <T> checkout(extra: String, block: (JsHost) -> T): T = JsHost().use { host ->
        host.createEagerModules()
        host.attach(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        host.call("RalreRelSdk", "openCheckoutScreen", """[{"payUPaymentParams":{"key":"smsplus","transactionId":"t1","amount":"1250.50",
            "productInfo":"p","firstName":"A","email":"a@b.c","phone":"9999999999","environment":"1"$extra,
            "android_surl":"https://localhost/s","android_furl":"https://localhost/f"},"payUCheckoutProConfig":{}}]""")
        host.idle(500)
        answerHashes(host)
        block(host)
    }

    /** JS's part: each hash asked for (generateHash) is answered through hashGenerated as "h-<name>". */
    private fun answerHashes(host: JsHost, ms: Long = 3000): List<JSONObject> {
        val asked = mutableListOf<JSONObject>()
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            for (e in host.events.filter { it.first == "generateHash" }) {
                host.events.remove(e)
                val asked1 = JSONObject(JsHost.toJson(e.second))
                val name = asked1.optString("hashName")
                asked += asked1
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

    private fun view(host: JsHost, test: (android.view.View) -> Boolean) =
        JsHost.findView(JsHost.topWindow(host.activity)!!, test)

    private fun tap(host: JsHost, text: String) {
        screen(host)
        host.tap(view(host) { (it as? android.widget.TextView)?.text?.toString() == text } ?: throw AssertionError("no \"$text\" in\n${screen(host)}"))
        host.idle(1000)
    }

    private fun type(host: JsHost, id: Int, text: String) {
        val v = view(host) { it.id == id } as? android.widget.EditText
            ?: throw AssertionError("no input ${host.activity!!.resources.getResourceEntryName(id)} in\n${screen(host)}")
        v.requestFocus(); v.setText(text); host.idle(500)
    }

    private fun proceedEnabled(host: JsHost) = view(host) { it.id == R.id.btnPay }!!.isEnabled

    /** A mandate paid by net banking: the bank asks for the payer's account, whose IFSC the gateway looks up. */
    private fun bankAccountScreen(host: JsHost) {
        tap(host, "Net Banking")
        tap(host, "HDFC")
        tap(host, "Proceed")
        tap(host, "Pay by HDFC Bank")
        answerHashes(host, 1000)
    }

    /** Job 6a: the account screen of a net-banking mandate; the IFSC lookup names the branch, Proceed pays with the account. */
    @Test fun mandateByNetBankingTakesTheAccountLooksUpItsIfscAndPays() = checkout(mandate) { host ->
        bankAccountScreen(host)
        val form = screen(host)
        assertTrue(form, form.contains("\"Enter account details\"") && form.contains("#tvVerificationModeTitle"))
        type(host, R.id.etAccountHolderName, "Asha Rao")
        type(host, R.id.etAccountNumber, "50100012345678")
        type(host, R.id.etConfirmAccountNumber, "50100012345678")
        tap(host, "Savings account")
        type(host, R.id.etIfsc, "HDFC0000001")
        answerHashes(host, 1500)
        assertTrue(screen(host).contains("#tvBranchCity \"Fort, Mumbai\""))
        assertFalse(proceedEnabled(host))
        tap(host, "Debit Card")
        assertTrue(proceedEnabled(host))
        host.tap(view(host) { it.id == R.id.btnPay }!!); host.idle(500)
        assertTrue(answerHashes(host).any { it.optString("hashName") == "si_payment_source" })
        val payment = GatewayStandIn.calls.last { it.path.endsWith("/_payment") }.form
        val account = JSONObject(payment["beneficiaryDetail"]!!)
        assertEquals("$payment", "HDFB", payment["bankcode"])
        assertEquals("50100012345678", payment["beneficiary_account_number"])
        assertEquals("HDFC0000001", account.getString("beneficiaryIfsc"))
        assertEquals("SAVINGS", account.getString("beneficiaryAccountType"))
        assertEquals("DEBIT_CARD", account.getString("verificationMode"))
        assertEquals("Asha Rao", account.getString("beneficiaryName"))
    }

    /** A malformed IFSC is refused on the screen (nothing asked), an unknown one by the lookup; unmatched numbers and a short one keep Proceed off. */
    @Test fun badIfscAndAccountNumbersKeepProceedOff() = checkout(mandate) { host ->
        bankAccountScreen(host)
        type(host, R.id.etAccountNumber, "1234567")
        type(host, R.id.etConfirmAccountNumber, "1234567")
        type(host, R.id.etIfsc, "")
        assertTrue(screen(host).contains("#tvAccountNumberError"))
        type(host, R.id.etAccountNumber, "50100012345678")
        type(host, R.id.etConfirmAccountNumber, "50100012345670")
        tap(host, "Current account")
        tap(host, "Net Banking")
        val lookups = GatewayStandIn.calls.count { it.path.endsWith("/sdk/verifyIFSC") }
        type(host, R.id.etIfsc, "HDFC-000001")
        answerHashes(host, 1000)
        assertTrue(screen(host).contains("#tvIfscError \"Invalid ifsc code\""))
        assertEquals(lookups, GatewayStandIn.calls.count { it.path.endsWith("/sdk/verifyIFSC") })
        type(host, R.id.etIfsc, "HDFC0009999")
        answerHashes(host, 1500)
        assertTrue(screen(host).contains("#tvIfscError \"IFSC not found\""))
        type(host, R.id.etIfsc, "SBIN0005943")
        answerHashes(host, 1500)
        assertTrue(screen(host).contains("#tvBranchCity \"Indiranagar, Bengaluru\""))
        assertFalse(proceedEnabled(host))
        type(host, R.id.etConfirmAccountNumber, "50100012345678")
        assertTrue(proceedEnabled(host))
    }

    /** Job 6b: TPV: the payer's account restricts net banking to its bank; the first screen names it; paying posts the account. */
    @Test fun tpvAccountRestrictsNetBankingAndPaysFromIt() = checkout(""","beneficiaryDetails":[{"beneficiaryName":"Asha Rao",
            "beneficiaryAccount":"50100012345678","beneficiaryIfsc":"HDFC0000001","beneficiaryAccountType":"SAVINGS"}]""") { host ->
        val first = screen(host)
        assertTrue(first, first.contains("#tvTpvInfo") && first.contains("\"Tpv account info text HDFC Bank 5678\""))
        tap(host, "Net Banking")
        val banks = screen(host)
        assertTrue(banks, banks.contains("\"HDFC Bank\"") && banks.contains("\"Tpv account string 5678\""))
        assertFalse(banks, banks.contains("ICICI Bank") || banks.contains("Catholic Syrian Bank"))
        tap(host, "HDFC Bank")
        screen(host)
        host.tap(view(host) { it.id == R.id.btnProceedToPay && it.isShown } ?: throw AssertionError(screen(host))); host.idle(500)
        assertTrue(answerHashes(host).any { it.optString("hashName") == "tpv_payment_source" })
        val payment = GatewayStandIn.calls.last { it.path.endsWith("/_payment") }.form
        assertEquals("$payment", "HDFB", payment["bankcode"])
        assertEquals("50100012345678", payment["beneficiary_account_number"])
        assertEquals("HDFC0000001", payment["beneficiary_ifsc"])
    }

    private val mcpMerchant = ""","additionalParam":{"merchantAccessKey":"mcp-access-smsplus"}"""

    /** Cards: the number typed (its BIN, and an international card's lookup, signed by JS), expiry, CVV. */
    private fun typeCard(host: JsHost, number: String) {
        tap(host, "Cards")
        type(host, R.id.et_add_card, number)
        answerHashes(host, 2000)
        type(host, R.id.etExpiry, "12/30")
        type(host, R.id.et_cvv, "123")
    }

    /** Job 6c: an international card is looked up; Pay offers its currencies at the gateway's rates; the one chosen is paid with its lookup id. */
    @Test fun internationalCardIsOfferedItsCurrenciesAndPaysInTheChosenOne() = checkout(mcpMerchant) { host ->
        typeCard(host, "4222221234123459")
        val lookup = JSONObject(GatewayStandIn.calls.last { it.path.endsWith("/mcp/lookup") }.body)
        assertEquals("h-lookup_api_hash", lookup.getString("signature"))
        assertEquals(1250.5, lookup.getDouble("baseAmount"), 0.001)
        host.tap(view(host) { it.id == R.id.btn_pay }!!); host.idle(1000)
        val currencies = screen(host)
        assertTrue(currencies, currencies.contains("\"USD 14.98\"") && currencies.contains("\"EUR 13.78\"") && currencies.contains("\"AED 55.03\""))
        assertFalse(GatewayStandIn.calls.any { it.path.endsWith("/_payment") })
        tap(host, "EUR 13.78")
        screen(host)
        host.tap(view(host) { it.id == R.id.btnProceedToPay && it.isShown } ?: throw AssertionError(screen(host))); host.idle(500)
        assertTrue(answerHashes(host).any { it.optString("hashName") == "payment_source" })
        val payment = GatewayStandIn.calls.last { it.path.endsWith("/_payment") }.form
        assertEquals("$payment", "EUR 13.78", McpRoutes.issued[payment["lookupId"]])
        assertEquals("4222221234123459", payment["ccnum"])
    }

    /** A domestic card is not looked up; an international one whose lookup is refused is paid in rupees, with no currency offered. */
    @Test fun domesticCardHasNoLookupAndARefusedLookupPaysInRupees() = checkout(""","additionalParam":{"merchantAccessKey":"mcp-access-other"}""") { host ->
        typeCard(host, "5123456789012346")
        assertFalse(GatewayStandIn.calls.any { it.path.endsWith("/mcp/lookup") })
        type(host, R.id.et_add_card, "4222221234123459")
        answerHashes(host, 2000)
        assertTrue(GatewayStandIn.calls.any { it.path.endsWith("/mcp/lookup") })
        host.tap(view(host) { it.id == R.id.btn_pay }!!); host.idle(500)
        assertTrue(answerHashes(host).any { it.optString("hashName") == "payment_source" })
        val payment = GatewayStandIn.calls.last { it.path.endsWith("/_payment") }.form
        assertEquals("$payment", "4222221234123459", payment["ccnum"])
        assertTrue("$payment", payment["lookupId"].isNullOrEmpty())
    }
}
