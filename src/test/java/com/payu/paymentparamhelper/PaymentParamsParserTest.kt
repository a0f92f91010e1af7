/*
 * Checks that PaymentParamsParser turns a key-value map into PostData for a given payment mode. On
 * success it gives code 0 and a form-encoded result; on bad input it gives code 5001, status ERROR
 * and a message in result. map supplies the fields every mode needs, and the extra pairs add to
 * them or override them. form decodes the result with GatewayStandIn.parseForm, so assertions read
 * single form fields.
 */
package com.payu.paymentparamhelper

import com.payu.paymentparamhelper.parser.PaymentParamsParser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.GatewayStandIn

@RunWith(RobolectricTestRunner::class)
class PaymentParamsParserTest {
    /**
     * The extra pairs come after the defaults, so a pair such as "hashes" to an empty map replaces
     * the default hash.
     */
    private fun map(vararg extra: Pair<String, Any?>): HashMap<String, Any?> = hashMapOf(
        "key" to "mkey", "product_info" to "Book", "first_name" to "Asha", "email" to "a@example.com",
        "transaction_id" to "txn1", "amount" to "10.00", "android_surl" to "https://localhost/s",
        "android_furl" to "https://localhost/f", "phone" to "9876543210", "hashes" to hashMapOf("payment" to "h1"),
        *extra
    )

    private fun form(postData: PostData) = GatewayStandIn.parseForm(postData.result)

    @Test
    fun cardMapBecomesThePaymentForm() {
        val postData = PaymentParamsParser(map(
            "card_number" to "4111 1111 1111 1111", "cvv" to "123", "expiry_month" to "12", "expiry_year" to "2030",
            "name_on_card" to "Asha", "store_card" to 1, "additional_param" to hashMapOf("udf1" to "u1"),
            "si_params" to hashMapOf(
                "si" to "1", "is_free_trial" to "true",
                "si_details" to hashMapOf("billing_amount" to "10", "billing_cycle" to "MONTHLY", "billing_interval" to 1,
                    "payment_start_date" to "2030-01-01", "payment_end_date" to "2031-01-01")
            )
        )).toPostData("CC")

        assertEquals(0, postData.code)
        val form = form(postData)
        assertEquals("mkey", form["key"])
        assertEquals("txn1", form["txnid"])
        assertEquals("h1", form["hash"])
        assertEquals("CC", form["pg"])
        // The spaces typed in the card number are removed before it is posted as ccnum.
        assertEquals("4111111111111111", form["ccnum"])
        // store_card was given as the Int 1 and is posted as the text "1".
        assertEquals("1", form["store_card"])
        assertEquals("u1", form["udf1"])
        // is_free_trial "true" is posted as free_trial "1".
        assertEquals("1", form["free_trial"])
        // si_details is posted as a JSON string with camel-case keys, so billing_cycle is read
        // back as billingCycle.
        assertEquals("MONTHLY", JSONObject(form["si_details"]!!).getString("billingCycle"))
    }

    @Test
    fun eachModeSetsItsGatewayAndCode() {
        // Joins pg and bankcode, so each mode is checked with one assertion; for example, mode upi
        // with a vpa gives "UPI/UPI".
        fun pgAndCode(mode: String, vararg extra: Pair<String, Any?>) =
            form(PaymentParamsParser(map(*extra)).toPostData(mode)).let { it["pg"] + "/" + it["bankcode"] }
        assertEquals("NB/HDFB", pgAndCode("NB", "bank_code" to "HDFB"))
        assertEquals("UPI/UPI", pgAndCode("upi", "vpa" to "a@upi"))
        assertEquals("UPI/INTENT", pgAndCode("INTENT"))
        assertEquals("UPI/INTTPV", pgAndCode("INTTPV"))
        assertEquals("CASH/OLAM", pgAndCode("OLA_MONEY"))
        assertEquals("BNPL/LAZYPAY", pgAndCode("lazypay"))
        // A card token with bank_code set to null is still expected to post CC as both pg and
        // bankcode.
        assertEquals("CC/CC", pgAndCode("CC", "card_token" to "tok1", "bank_code" to null))
    }

    @Test
    fun badMapsGiveTheErrorCode() {
        // One failing case per entry: no payment hash, a card number failing its check, expiry
        // month 13, net banking without bank_code, upi without vpa, a non-numeric amount, si
        // without si_details, and an unknown mode.
        val errors = listOf(
            map("hashes" to hashMapOf<String, Any>()) to "CC",
            map("card_number" to "4111111111111112", "expiry_month" to "12", "expiry_year" to "2030") to "CC",
            map("card_number" to "4111111111111111", "expiry_month" to "13", "expiry_year" to "2030") to "CC",
            map() to "NB",
            map() to "upi",
            map("amount" to "ten", "bank_code" to "HDFB") to "NB",
            map("bank_code" to "HDFB", "si_params" to hashMapOf("si" to "1")) to "NB",
            map("bank_code" to "HDFB") to "CRYPTO",
        ).map { (m, mode) -> PaymentParamsParser(m).toPostData(mode) }
        // The first argument is the assertion message, so a case that did not fail shows its own
        // result text.
        errors.forEach { assertEquals(it.result, 5001, it.code); assertEquals("ERROR", it.status) }
        assertEquals("Mandatory param hash is missing", errors[0].result)
        assertEquals("Invalid card number", errors[1].result)
        assertEquals("Invalid standing instructions details", errors[6].result)
    }
}
