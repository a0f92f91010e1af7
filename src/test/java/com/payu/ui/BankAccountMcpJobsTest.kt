package com.payu.ui

import host.Device
import host.JsHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.GatewayStandIn
import standin.McpRoutes

/** From JS: a mandate's bank account (IFSC lookup), TPV accounts, an international card's currency (MCP). */
@RunWith(RobolectricTestRunner::class)
class BankAccountMcpJobsTest {

    @Before fun servers() {
        Device.gateway()
    }

    private val mandate = ""","payUSIParams":{"billingAmount":"499.00","billingCycle":"MONTHLY","billingInterval":1,
        "paymentStartDate":"2027-01-01","paymentEndDate":"2027-12-31"}"""

    private fun <T> checkout(extra: String, block: (JsHost) -> T): T = JsHost.checkout(JsHost.checkoutParams(extra = extra), block)

    private fun proceedEnabled(host: JsHost) = host.find { it.id == R.id.btnPay }!!.isEnabled

    /** A mandate paid by net banking: the bank asks for the payer's account, whose IFSC the gateway looks up. */
    private fun bankAccountScreen(host: JsHost) {
        host.tapText("Net Banking")
        host.tapText("HDFC")
        host.tapText("Proceed")
        host.tapText("Pay by HDFC Bank")
        host.answerHashes(1000)
    }

    /** Job 6a: the account screen of a net-banking mandate; the IFSC lookup names the branch, Proceed pays with the account. */
    @Test fun mandateByNetBankingTakesTheAccountLooksUpItsIfscAndPays() = checkout(mandate) { host ->
        bankAccountScreen(host)
        val form = host.screen()
        assertTrue(form, form.contains("\"Enter account details\"") && form.contains("#tvVerificationModeTitle"))
        host.type(R.id.etAccountHolderName, "Asha Rao")
        host.type(R.id.etAccountNumber, "50100012345678")
        host.type(R.id.etConfirmAccountNumber, "50100012345678")
        host.tapText("Savings account")
        host.type(R.id.etIfsc, "HDFC0000001")
        host.answerHashes(1500)
        assertTrue(host.screen().contains("#tvBranchCity \"Fort, Mumbai\""))
        assertFalse(proceedEnabled(host))
        host.tapText("Debit Card")
        assertTrue(proceedEnabled(host))
        host.tap(host.find { it.id == R.id.btnPay }!!); host.idle(500)
        assertTrue(host.answerHashes().contains("si_payment_source"))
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
        host.type(R.id.etAccountNumber, "1234567")
        host.type(R.id.etConfirmAccountNumber, "1234567")
        host.type(R.id.etIfsc, "")
        assertTrue(host.screen().contains("#tvAccountNumberError"))
        host.type(R.id.etAccountNumber, "50100012345678")
        host.type(R.id.etConfirmAccountNumber, "50100012345670")
        host.tapText("Current account")
        host.tapText("Net Banking")
        val lookups = GatewayStandIn.calls.count { it.path.endsWith("/sdk/verifyIFSC") }
        host.type(R.id.etIfsc, "HDFC-000001")
        host.answerHashes(1000)
        assertTrue(host.screen().contains("#tvIfscError \"Invalid IFSC code\""))
        assertEquals(lookups, GatewayStandIn.calls.count { it.path.endsWith("/sdk/verifyIFSC") })
        host.type(R.id.etIfsc, "HDFC0009999")
        host.answerHashes(1500)
        assertTrue(host.screen().contains("#tvIfscError \"IFSC not found\""))
        host.type(R.id.etIfsc, "SBIN0005943")
        host.answerHashes(1500)
        assertTrue(host.screen().contains("#tvBranchCity \"Indiranagar, Bengaluru\""))
        assertFalse(proceedEnabled(host))
        host.type(R.id.etConfirmAccountNumber, "50100012345678")
        assertTrue(proceedEnabled(host))
    }

    /** An IFSC typed after a space is looked up as the code itself and names the branch. */
    @Test fun anIfscTypedAfterASpaceIsLookedUp() = checkout(mandate) { host ->
        bankAccountScreen(host)
        host.type(R.id.etIfsc, " HDFC0000001")
        host.answerHashes(1500)
        assertTrue(host.screen().contains("#tvBranchCity \"Fort, Mumbai\""))
    }

    /** Job 6b: TPV: the payer's account restricts net banking to its bank; the first screen names it; paying posts the account. */
    @Test fun tpvAccountRestrictsNetBankingAndPaysFromIt() = checkout(""","beneficiaryDetails":[{"beneficiaryName":"Asha Rao",
            "beneficiaryAccount":"50100012345678","beneficiaryIfsc":"HDFC0000001","beneficiaryAccountType":"SAVINGS"}]""") { host ->
        val first = host.screen()
        assertTrue(first, first.contains("#tvTpvInfo") && first.contains("\"HDFC Bank 5678\""))
        host.tapText("Net Banking")
        val banks = host.screen()
        assertTrue(banks, banks.contains("\"HDFC Bank\"") && banks.contains("\"Account ending 5678\""))
        assertFalse(banks, banks.contains("ICICI Bank") || banks.contains("Catholic Syrian Bank"))
        host.tapText("HDFC Bank")
        host.screen()
        host.tap(host.find { it.id == R.id.btnProceedToPay && it.isShown } ?: throw AssertionError(host.screen())); host.idle(500)
        assertTrue(host.answerHashes().contains("tpv_payment_source"))
        val payment = GatewayStandIn.calls.last { it.path.endsWith("/_payment") }.form
        assertEquals("$payment", "HDFB", payment["bankcode"])
        assertEquals("50100012345678", payment["beneficiary_account_number"])
        assertEquals("HDFC0000001", payment["beneficiary_ifsc"])
    }

    private val mcpMerchant = ""","additionalParam":{"merchantAccessKey":"mcp-access-smsplus"}"""

    /** Cards: the number typed (its BIN, and an international card's lookup, signed by JS), expiry, CVV. */
    private fun typeCard(host: JsHost, number: String) {
        host.tapText("Cards")
        host.type(R.id.et_add_card, number)
        host.answerHashes(2000)
        host.type(R.id.etExpiry, "12/30")
        host.type(R.id.et_cvv, "123")
    }

    /** Job 6c: an international card is looked up; Pay offers its currencies at the gateway's rates; the one chosen is paid with its lookup id. */
    @Test fun internationalCardIsOfferedItsCurrenciesAndPaysInTheChosenOne() = checkout(mcpMerchant) { host ->
        typeCard(host, "4222221234123459")
        val lookup = JSONObject(GatewayStandIn.calls.last { it.path.endsWith("/mcp/lookup") }.body)
        assertEquals("h-lookup_api_hash", lookup.getString("signature"))
        assertEquals(1250.5, lookup.getDouble("baseAmount"), 0.001)
        host.tap(host.find { it.id == R.id.btn_pay }!!); host.idle(1000)
        val currencies = host.screen()
        assertTrue(currencies, currencies.contains("\"USD 14.98\"") && currencies.contains("\"EUR 13.78\"") && currencies.contains("\"AED 55.03\""))
        assertFalse(GatewayStandIn.calls.any { it.path.endsWith("/_payment") })
        host.tapText("EUR 13.78")
        host.screen()
        host.tap(host.find { it.id == R.id.btnProceedToPay && it.isShown } ?: throw AssertionError(host.screen())); host.idle(500)
        assertTrue(host.answerHashes().contains("payment_source"))
        val payment = GatewayStandIn.calls.last { it.path.endsWith("/_payment") }.form
        assertEquals("$payment", "EUR 13.78", McpRoutes.issued[payment["lookupId"]])
        assertEquals("4222221234123459", payment["ccnum"])
    }

    /** A domestic card is not looked up; an international one whose lookup is refused is paid in rupees, with no currency offered. */
    @Test fun domesticCardHasNoLookupAndARefusedLookupPaysInRupees() = checkout(""","additionalParam":{"merchantAccessKey":"mcp-access-other"}""") { host ->
        typeCard(host, "5123456789012346")
        assertFalse(GatewayStandIn.calls.any { it.path.endsWith("/mcp/lookup") })
        host.type(R.id.et_add_card, "4222221234123459")
        host.answerHashes(2000)
        assertTrue(GatewayStandIn.calls.any { it.path.endsWith("/mcp/lookup") })
        host.tap(host.find { it.id == R.id.btn_pay }!!); host.idle(500)
        assertTrue(host.answerHashes().contains("payment_source"))
        val payment = GatewayStandIn.calls.last { it.path.endsWith("/_payment") }.form
        assertEquals("$payment", "4222221234123459", payment["ccnum"])
        assertTrue("$payment", payment["lookupId"].isNullOrEmpty())
    }
}
