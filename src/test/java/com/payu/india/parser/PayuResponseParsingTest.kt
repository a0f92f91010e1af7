/*
 * Checks how PayuResponse is filled from gateway answers to the payment options and EMI
 * calculation calls. Before each test, the SDK's web service URL meta-data is set to the base URL
 * that GatewayStandIn.start returns, and GatewayStandIn is reset. Each test sets a fixed HTTP 200
 * body for one path in GatewayStandIn.overrides. It then runs the task's fetch method through an
 * anonymous subclass, which returns the parsed PayuResponse to the test rather than through the
 * callback. Every call shares the same config.
 */
package com.payu.india.parser

import android.os.Bundle
import com.payu.india.Interfaces.BankResponseCallback
import com.payu.india.Interfaces.FetchResponseCallback
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuResponse
import com.payu.india.Model.PaymentDetails
import com.payu.india.Model.Emi
import com.payu.india.Model.validateOffer.SKUOfferDetails
import com.payu.india.Payu.SdkHolder
import com.payu.india.Tasks.CalculateEmiTask
import com.payu.india.Tasks.FetchPaymentOptionsTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.GatewayStandIn
import standin.GatewayStandIn.Answer

/** How the answers of the payment options and EMI calls fill PayuResponse (the stand-in answers what each test sets). */
@RunWith(RobolectricTestRunner::class)
class PayuResponseParsingTest {
    /**
     * The request string is a URL-encoded form whose var1 is an empty JSON object. The fixed
     * answer does not depend on it, so every test can reuse this config.
     */
    private val config = PayuConfig().apply { environment = 2; setRequestString("key=k&command=get_checkout_details&var1=%7B%7D&hash=h") }

    @Before
    fun pointAtStandIn() {
        val app = RuntimeEnvironment.getApplication()
        // The base URL is read before reset, and every test adds its override after this setup has
        // run.
        val base = GatewayStandIn.start()
        GatewayStandIn.reset()
        SdkHolder.init(app)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.apply {
            // The application may have no meta-data yet, so a new Bundle is made in that case.
            metaData = (metaData ?: Bundle()).apply { putString("payu_web_service_url", base) }
        }
    }

    /**
     * The callback given to the task does nothing. The result is the return value of
     * fetchResponse, run on the test thread.
     */
    private fun paymentOptions(answer: String): PayuResponse {
        GatewayStandIn.overrides["/merchant/postservice"] = Answer(200, answer)
        return object : FetchPaymentOptionsTask(BankResponseCallback { }) {
            fun run() = fetchResponse(config)
        }.run()
    }

    /**
     * Builds one option's JSON. The extra text goes in before the closing brace, so it must start
     * with a comma. For example, option("UPI") gives {"title":"UPI","additionalCharge":"0"}.
     */
    private fun option(title: String, extra: String = "") = """{"title":"$title","additionalCharge":"0"$extra}"""

    @Test
    fun paymentOptionsFillTheResponse() {
        // Parts of this body each feed one assertion below. downInfo marks TEZ and HDFC as down,
        // checkout_timer_duration 3 is expected to become 180 seconds, the padded pricingLiveMode
        // holds a blank entry, and bufferAmount does not parse as a number.
        val response = paymentOptions("""{"status":1,"details":{
            "offers":[{"id":"OFF1","title":"Ten off","discount":"10","discount_unit":"%"}],
            "downInfo":{"upi":["TEZ"],"nb":["HDFC"]},
            "merchant":{"displayName":"Salon","retryAllowed":"2","merchant_param":{"isAdsEnabled":1},"beneficiaryBanks":[{"ifscCode":"HDFC0001","bankName":"HDFC Bank","bankCode":"HDFC"}]},
            "config":{"taxSpecification":{"cc":"5","default":"10"},"checkout_timer":1,"opgspMerchant":true,"threeDSSupportedBankList":["HDFC"],"checkout_timer_duration":3,"pricingLiveMode":" CC, ,NB "},
            "si_details":{"freeTrialAmounts":[{"cc":"1"}],"bufferAmount":"abc"},
            "paymentOptions":{
              "nb":{"all":{"SBIB":${option("State Bank")},"HDFC":${option("HDFC Bank", ""","offers":[{"id":"OFF1"}]""")},"AXIB":${option("Axis Bank")}}},
              "cash":{"all":{"PPINTENT":${option("PhonePe")},"AMON":${option("Airtel Money")}}},
              "upi":{"all":{"UPI":${option("UPI")},"TEZ":${option("Google Pay")},"TEZOMNI":${option("Google Pay omni")},"INTENT":${option("Any app")}}},
              "emi":{"all":{"cc":{"all":{"HDFC":{"title":"HDFC","tenureOptions":{"EMI3":{"tenure":"3","interestRate":"12"}}}}},
                            "other":{"all":{"ZEST":{"title":"Zest","tenureOptions":{"ZEST3":{"tenure":"3"}}}}},
                            "cardless":{"all":{"LAZY":{"title":"Lazy","eligibility":{"status":false,"reason":"limit"},"tenureOptions":{"LAZY3":{"tenure":"3"}}}}}}}
            }}}""")

        assertEquals(0, response.postData.code)
        // net banking sorted by name, down state and the offer it references
        val banks = response.netBanks.map { (it as PaymentDetails).bankName }
        // The banks arrive as SBIB, HDFC, AXIB and come out in the order of their bankName values.
        assertEquals(listOf("Axis Bank", "HDFC Bank", "State Bank"), banks)
        val hdfc = response.netBanks.map { it as PaymentDetails }.single { it.bankCode == "HDFC" }
        assertTrue(hdfc.isDown)
        // The bank's offer entry refers to OFF1 by id, and its offerKey is expected as that id
        // with "@" in front.
        assertEquals("@OFF1", hdfc.offers.single().offerKey)
        // the PhonePe intent is picked out of the cash cards and stays among them
        assertEquals("PPINTENT", response.ppIntent.bankCode)
        // PPINTENT is exposed as ppIntent and is also counted in the two cash cards.
        assertEquals(2, response.cashCards.size)
        // each UPI option is down only when listed under its own name
        assertTrue(response.tez.isDown)
        // TEZOMNI is not down even though its key starts with TEZ, so matching is on the exact
        // key.
        assertFalse(response.tezOmni.isDown)
        assertFalse(response.upi.isDown)
        // tax: the option's own value, else the default
        assertEquals("5", response.taxSpecification.ccTaxValue)
        // Only cc has its own tax value. nb has none, so it takes the default of "10".
        assertEquals("10", response.taxSpecification.nbTaxValue)
        // merchant: retry count, ads, timer in seconds, pricing modes, SI free trial and a buffer that does not parse
        val params = response.merchantInfo.merchantParamInfo
        assertEquals(2, response.merchantInfo.retryCount)
        assertTrue(params.isAdsEnabled)
        assertTrue(params.isCheckoutTimerEnabled)
        // 3 in the answer times 60 gives 180.
        assertEquals(180, params.checkoutTimerDuration)
        // " CC, ,NB " becomes ["cc","nb"]: entries are trimmed and lower-cased, and the blank one
        // is dropped.
        assertEquals(listOf("cc", "nb"), params.pricingLiveModes)
        assertEquals(mapOf("cc" to "1"), params.freeTrialAmounts)
        // "abc" does not parse, which leaves the buffer at 0.0.
        assertEquals(0.0, params.bufferAmount, 0.0)
        // EMI: credit card banks; other and cardless merged in that order; no debit card EMI
        assertEquals("EMI3", ((response.ccEmi.single() as Emi).tenures.single() as com.payu.india.Model.PayUEmiTenures).emiCode)
        // Other EMI comes first and cardless second, in one list.
        assertEquals(listOf("ZEST", "LAZY"), response.otherEmi.map { (it as Emi).bankCode })
        // The cardless entry has eligibility status false, which shows up as isEligible false.
        assertFalse((response.otherEmi[1] as Emi).isEligible)
        // The answer has no debit card EMI section, so the list is null and the flag is false.
        assertNull(response.dcEmi)
        assertFalse(response.isDcEmiAvailable)
        // the flow each option takes, which checkout filters its lists by
        assertEquals("CardTenureEligibility", (response.ccEmi.single() as Emi).paymentState)
        // The state depends on the EMI group: other gives CardnumTenureEligibility and cardless
        // gives MobileEligibility.
        assertEquals(listOf("CardnumTenureEligibility", "MobileEligibility"), response.otherEmi.map { (it as Emi).paymentState })
        assertEquals("INTENT", response.tez.paymentState)
        assertEquals("Default", response.upi.paymentState)
        assertEquals("Default", hdfc.paymentState)
        // switches and beneficiary banks under their own names
        assertTrue(params.isOpgspMerchant)
        // The config has no insurance switch, so it reads as false.
        assertFalse(params.isInsuranceMerchant)
        assertEquals(listOf("HDFC"), params.threeDSSupportedBankList)
        assertEquals("HDFC0001", response.merchantInfo.beneficiaryBanks.single().ifscCode)
    }

    @Test
    fun anErrorStatusKeepsWhatWasParsed() {
        // The status is the string "0", not a number. The msg becomes the result, and the options
        // in details are still parsed.
        val response = paymentOptions("""{"status":"0","msg":"Invalid hash","details":{"paymentOptions":{"cc":{"all":{"CC":${option("Credit card")}}}}}}""")
        assertEquals(5019, response.postData.code)
        assertEquals("Invalid hash", response.postData.result)
        assertEquals(1, response.creditCards.size)
    }

    @Test
    fun aBodyThatIsNotJsonGives5014() {
        // The body is not JSON, so the expected result is code 5014 with status "ERROR".
        val response = paymentOptions("<html>busy</html>")
        assertEquals(5014, response.postData.code)
        assertEquals("ERROR", response.postData.status)
    }

    /**
     * Works like paymentOptions but targets the EMI calculation path and calls calculateEmi.
     */
    private fun calculateEmi(answer: String): PayuResponse {
        GatewayStandIn.overrides["/sdk/calculateEmi"] = Answer(200, answer)
        return object : CalculateEmiTask(FetchResponseCallback { }) {
            fun run() = calculateEmi(config)
        }.run()
    }

    @Test
    fun emiCalculationParsesPricingAndTheOfferItValidated() {
        val response = calculateEmi("""{"data":{"emi_sdk_data":{"HDFC":{}},
            "pricing_cf_data":{"data":{"requestUUID":"R1","combinations":{"CC":{"combinationUUID":"C1","charges":[{"chargeName":"fee","baseFee":5,"taxAmount":0.9}]}}}},
            "validate_offer_data":{"result":{"amount":"1000","isValid":true,"totalDiscountDetail":{"totalInstantDiscount":50},
              "skusDetail":{"skusDiscountDetail":{"totalInstantDiscount":70},"skus":[
                {"skuId":"S1","isValid":true,"offers":[{"offerKey":"O1","maxTxnAmount":"5000","minTxnAmount":100}]},
                {"skuId":"S2","skuTotalDiscountDetail":{"totalInstantDiscount":5}}]}}}}}""")

        // rawResponse holds only the keys under emi_sdk_data.
        assertEquals(setOf("HDFC"), response.rawResponse.keys().asSequence().toSet())
        // Pricing is keyed by combination name. The requestUUID from the enclosing data is
        // expected on each combination.
        val cc = response.pricingCfData["CC"]!!
        assertEquals("R1", cc.requestUUID)
        assertEquals("C1", cc.combinationUUID)
        assertEquals(5.0, (cc.charges.single() as com.payu.india.Model.fetchConvenienceFee.Charges).baseFee, 0.0)
        val offer = response.validateOfferDetails
        assertTrue(offer.isOfferApplied)
        assertEquals(1000.0, offer.amount, 0.0)
        // the SKU totals replace the cart's, and a SKU without offers is left out
        assertEquals(70.0, offer.totalInstantDiscount, 0.0)
        val sku = offer.skuOfferDetails.single() as SKUOfferDetails
        assertEquals("S1", sku.sku.skuId)
        assertTrue(sku.isApplied)
        // maxTxnAmount arrives as the string "5000" and is read as 5000.0. minTxnAmount arrives as
        // a number.
        assertEquals(5000.0, (sku.offerInfos.single() as com.payu.india.Model.ValidateOfferInfo).maxTxnAmount, 0.0)
    }

    @Test
    fun anOfferWithoutUsableTxnLimitsIsStillParsed() {
        val response = calculateEmi("""{"data":{"validate_offer_data":{"result":{"amount":"1000","isValid":true,
            "offers":[{"offerKey":"O1","maxTxnAmount":"none"}]}}}}""")
        val offer = response.validateOfferDetails.validateOfferInfos.single() as com.payu.india.Model.ValidateOfferInfo
        assertEquals("O1", offer.offerKey)
        // "none" does not parse, and minTxnAmount is absent, so both limits stay at 0.0.
        assertEquals(0.0, offer.maxTxnAmount, 0.0)
        assertEquals(0.0, offer.minTxnAmount, 0.0)
    }
}
