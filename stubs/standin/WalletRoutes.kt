// Stand-in for the payment gateway's wallet calls (see GatewayStandIn), at the gateway's own paths
// (the manifest meta-data payu_web_service_url and payu_post_url name the gateway when the start and
// tests run): the merchant's payment details (which wallets its key is enabled for) and OlaMoney
// eligibility among the postservice commands; the Google Pay payment (a UPI payment: UpiRoutes answers
// it) and the PhonePe payment (app flow: a signed request for the PhonePe app; web flow: the payment
// page) among the _payment posts; PhonePe's return URL. A payment is unpaid unless a test sets
// GatewayStandIn.paid.
package standin

import standin.GatewayStandIn.Answer
import standin.GatewayStandIn.Call
import org.json.JSONObject
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object WalletRoutes {
    /** Merchant keys and the wallets each is enabled for (Google Pay TEZ, PhonePe PPINTENT, OlaMoney OLAM); other keys have none. */
    private val merchants = mapOf("smsplus" to setOf("TEZ", "PPINTENT", "OLAM"))

    /** OlaMoney accounts by phone number, with what each can spend (wallet balance and postpaid limit). */
    private val olaMoneyAccounts = mapOf("9876543210" to 5000.0)

    private val ids = AtomicLong(50000000000L)
    /** token -> (payu id, txn id) of PhonePe app payments. */
    private val phonePe = ConcurrentHashMap<String, Pair<String, String>>()

    private fun enabled(key: String?, code: String) = merchants[key].orEmpty().contains(code)

    private val commands = setOf("payment_related_details_for_mobile_sdk", "get_eligible_payment_options")
    private val codes = setOf("TEZ", "PPINTENT", "PHONEPE")

    /** The wallet calls among the gateway's: their commands, their payment codes, PhonePe's return URL. */
    fun handles(call: Call) = call.path.endsWith("/wallet/phonepe/return") ||
        call.path.endsWith("/merchant/postservice.php") && call.form["command"] in commands ||
        call.path.endsWith("/_payment") && call.form["bankcode"]?.uppercase() in codes

    fun answer(call: Call, paid: Boolean): Answer = when {
        call.path.endsWith("/merchant/postservice.php") -> command(call)
        call.path.endsWith("/_payment") -> payment(call)
        else -> phonePeReturn(call, paid)
    }

    private fun upi(call: Call, path: String) = UpiRoutes.answer(Call(call.method, path, call.query, call.body, call.headers), GatewayStandIn.paid)

    private fun command(call: Call): Answer {
        val form = call.form
        if (form["hash"].isNullOrEmpty()) return Answer(200, JSONObject().put("status", 0).put("msg", "Invalid Hash").toString())
        return when (form["command"]) {
            "payment_related_details_for_mobile_sdk" -> {
                val codes = JSONObject()
                if (enabled(form["key"], "TEZ")) codes.put("upi", JSONObject().put("TEZ", JSONObject().put("title", "Google Pay")))
                if (enabled(form["key"], "PPINTENT")) codes.put("cashcard", JSONObject().put("PPINTENT", JSONObject().put("title", "PhonePe")))
                Answer(200, JSONObject().put("status", 1).put("ibiboCodes", codes).toString())
            }
            "get_eligible_payment_options" -> {
                val customer = runCatching { JSONObject(form["var1"].orEmpty()) }.getOrNull()
                    ?: return Answer(200, JSONObject().put("status", 0).put("msg", "var1 is not JSON").toString())
                val mobile = customer.optString("mobile_number")
                val limit = olaMoneyAccounts[mobile]
                val amount = customer.optString("amount").toDoubleOrNull()
                when {
                    !enabled(form["key"], customer.optString("bankCode")) ->
                        Answer(200, JSONObject().put("status", 0).put("msg", "${customer.optString("bankCode")} is not enabled for this merchant").toString())
                    limit == null -> Answer(200, JSONObject().put("status", 0).put("msg", "No account for $mobile").toString())
                    amount == null || amount <= 0 || amount > limit ->
                        Answer(200, JSONObject().put("status", 0).put("msg", "Amount ${customer.optString("amount")} is over the available limit of $limit").toString())
                    else -> Answer(200, JSONObject().put("status", 1).put("msg", "Eligible").put("amount", customer.optString("amount")).toString())
                }
            }
            else -> Answer(200, JSONObject().put("status", 0).put("msg", "unknown command ${form["command"]}").toString())
        }
    }

    private fun payment(call: Call): Answer {
        val form = call.form
        val code = form["bankcode"].orEmpty()
        if (code.equals("TEZ", true) && !enabled(form["key"], "TEZ") || (code == "PPINTENT" || code == "PHONEPE") && !enabled(form["key"], "PPINTENT"))
            return Answer(200, JSONObject().put("status", 0).put("result", "").put("error", "E1").put("message", "$code is not enabled for this merchant").toString())
        return when {
            code.equals("TEZ", true) -> upi(call, "/upi/_payment")
            code == "PPINTENT" && form["txn_s2s_flow"] == "2" -> {
                val payuId = ids.incrementAndGet().toString()
                val token = java.util.UUID.randomUUID().toString().replace("-", "")
                phonePe[token] = payuId to form["txnid"].orEmpty()
                val request = JSONObject().put("merchantId", form["key"]).put("transactionId", payuId)
                    .put("amount", form["amount"]).put("merchantUserId", form["email"])
                val encoded = Base64.getEncoder().encodeToString(request.toString().toByteArray())
                val checksum = MessageDigest.getInstance("SHA-256").digest((encoded + "/v3/debit").toByteArray()).joinToString("") { "%02x".format(it) } + "###1"
                Answer(200, JSONObject().put("encodedData", encoded).put("checksum", checksum)
                    .put("returnUrl", GatewayStandIn.baseUrl + "wallet/phonepe/return?token=$token").toString())
            }
            // the web flow: the page that hands the customer to PhonePe's site, then reports through window.PayU
            else -> Answer(200, "<html><body><p>Pay ${form["amount"]} to ${form["key"]} with PhonePe</p></body></html>")
        }
    }

    /** The PhonePe app's answer (status=SUCCESS|CANCELLED|...) for a payment: paid only when it says SUCCESS and the gateway agrees. */
    private fun phonePeReturn(call: Call, paid: Boolean): Answer {
        val payment = GatewayStandIn.parseForm(call.query.orEmpty())["token"]?.let { phonePe[it] }
        val status = call.form["status"].orEmpty()
        val success = paid && status == "SUCCESS" && payment != null
        return Answer(200, JSONObject().put("status", if (success) "success" else "failure")
            .put("unmappedstatus", if (success) "captured" else if (status == "CANCELLED") "userCancelled" else "failed")
            .put("mihpayid", payment?.first).put("txnid", payment?.second).toString())
    }
}
