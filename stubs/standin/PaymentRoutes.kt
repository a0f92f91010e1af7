// Stand-in for the payment gateway's payment post and transaction status (see GatewayStandIn),
// in the shapes the OTP-assist and custom-browser code reads: `_payment` starts a card payment
// (with txn_s2s_flow=4 a JSON answer that sends a card to native OTP entry, else the bank's OTP
// page; for the web-paid wallet PPSDKLES a redirect to `wallet/pay`, its page; a closed-loop wallet payment (OLW) that
// the wallet's balance and its loadAmount don't cover is refused), `otp` takes the OTP
// (or resend / cancel) for a reference, `sdk/transaction` answers the signed status poll. The OTP
// "sent" to the payer is kept in `otps`. A payment is never captured
// unless a test sets GatewayStandIn.paid: a right OTP then ends in failure, and the status stays pending.
package standin

import standin.GatewayStandIn.Answer
import standin.GatewayStandIn.Call
import org.json.JSONArray
import org.json.JSONObject
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object PaymentRoutes {
    private class Txn(val txnId: String, var otp: String, var attempts: Int = 3, var status: String = "pending")

    private val ids = AtomicLong(50000000000L)
    private val txns = ConcurrentHashMap<String, Txn>()

    /** The OTP sent for a payment reference, as the payer's SMS would carry it. */
    fun otps(referenceId: String): String? = txns[referenceId]?.otp

    /** The OTP last sent for a payment (by its txnid), as the payer's SMS would carry it. */
    fun otpOf(txnId: String): String? = latest(txnId)?.otp

    /** The last payment of a txnid (references count up; the map keeps no order). */
    private fun latest(txnId: String) = txns.entries.filter { it.value.txnId == txnId }.maxByOrNull { it.key.removePrefix("REF-").toLong() }?.value

    fun handles(path: String) = path.endsWith("/_payment") || path.endsWith("/otp") || path.endsWith("/sdk/transaction") || path.endsWith("/wallet/pay")

    fun answer(call: Call, paid: Boolean): Answer = when {
        call.path.endsWith("/_payment") -> payment(call.form)
        call.path.endsWith("/otp") -> otp(call.form, paid)
        call.path.endsWith("/wallet/pay") -> walletPage(call, paid)
        else -> status(call, paid)
    }

    private fun newOtp() = (100000 + SecureRandom().nextInt(900000)).toString()
    private fun json(value: JSONObject) = Answer(200, value.toString())
    private fun bankPage(reference: String) =
        "<html><body><form method='post' action='${GatewayStandIn.baseUrl}otp'><p>Enter the OTP sent to your phone</p>" +
            "<input type='hidden' name='referenceId' value='$reference'/><input name='otp'/><button>Submit</button></form></body></html>"

    private fun payment(form: Map<String, String>): Answer {
        val missing = listOf("key", "txnid", "amount", "hash").firstOrNull { form[it].isNullOrEmpty() }
        val s2s = form["txn_s2s_flow"] == "4"
        if (missing != null) return if (s2s) json(JSONObject().put("metaData", JSONObject().put("statusCode", "E001")
            .put("message", "Mandatory param $missing is missing").put("txnId", form["txnid"])))
        else Answer(200, "<html><body><p>Mandatory param $missing is missing</p></body></html>")
        // the closed-loop wallet pays from its balance and what the payer loads onto it first (loadAmount, load and pay)
        if (form["pg"] == "OLW" && (IndiaRoutes.walletBalance(form["user_token"]) ?: 0.0) + (form["loadAmount"]?.toDoubleOrNull() ?: 0.0) < (form["amount"]?.toDoubleOrNull() ?: 0.0))
            return Answer(200, "<html><body><p>The wallet balance and the amount loaded do not cover ${form["amount"]}</p></body></html>")
        val txnId = form.getValue("txnid")
        val reference = "REF-" + ids.incrementAndGet()
        txns[reference] = Txn(txnId, newOtp())
        // a wallet paid on its own web page (PPSDKLES): the payer is sent there, the app polls the status meanwhile
        if (s2s && form["bankcode"] == "PPSDKLES") return json(JSONObject()
            .put("metaData", JSONObject().put("statusCode", "E000").put("message", "Redirecting").put("referenceId", reference).put("txnId", txnId))
            .put("result", JSONObject().put("redirectURL", GatewayStandIn.baseUrl + "wallet/pay?referenceId=$reference").put("redirectType", "web")))
        // without a card (net banking) there is no OTP to take natively: the bank's page, also for txn_s2s_flow=4
        if (!s2s || form["ccnum"].isNullOrEmpty()) return Answer(200, bankPage(reference))
        val card = form["ccnum"].orEmpty()
        val info = IndiaRoutes.card(card)
        return json(JSONObject()
            .put("metaData", JSONObject().put("statusCode", "E000").put("message", "OTP sent").put("referenceId", reference).put("txnId", txnId))
            .put("result", JSONObject().put("otpPostUrl", GatewayStandIn.baseUrl + "otp").put("pureS2SSupported", info != null)
                .put("binData", JSONObject().put("cardType", info?.first ?: "creditcard").put("issuingBank", info?.second ?: "UNKNOWN"))
                .put("acsTemplate", Base64.getEncoder().encodeToString(bankPage(reference).toByteArray()))))
    }

    /** The wallet's web page of a reference: shown on GET; its form (pay or cancel) settles the payment. */
    private fun walletPage(call: Call, paid: Boolean): Answer {
        val reference = call.form["referenceId"].orEmpty()
        val txn = txns[reference] ?: return Answer(404, "<html><body><p>Unknown reference $reference</p></body></html>")
        if (call.method == "POST") txn.status = if (call.form["action"] == "pay" && paid) "success" else "failure"
        return Answer(200, "<html><body><p>Payment ${txn.txnId}: ${txn.status}</p>" + (if (txn.status != "pending") "" else
            "<form method='post'><input type='hidden' name='referenceId' value='$reference'/><button name='action' value='pay'>Pay</button>" +
            "<button name='action' value='cancel'>Cancel</button></form>") + "</body></html>")
    }

    private fun otp(form: Map<String, String>, paid: Boolean): Answer {
        val reference = form["referenceId"].orEmpty()
        val txn = txns[reference] ?: return json(JSONObject().put("metaData", JSONObject().put("message", "Unknown reference $reference")
            .put("submitOtp", JSONObject().put("status", "failed").put("attemptsLeft", 0))))
        val meta = JSONObject().put("referenceId", reference)
        return when {
            form["cancelTransaction"] == "1" -> {
                txn.status = "failure"
                json(JSONObject().put("metaData", meta.put("message", "cancelled")))
            }
            form["resendOtp"] == "1" -> {
                txn.otp = newOtp()
                json(JSONObject().put("metaData", meta.put("message", "OTP resent")
                    .put("resendOtp", JSONObject().put("status", "success").put("attemptsLeft", txn.attempts))))
            }
            txn.attempts > 0 && form["otp"] == txn.otp -> {
                txn.status = if (paid) "success" else "failure"
                json(JSONObject().put("metaData", meta.put("message", "OTP verified").put("submitOtp", JSONObject().put("status", "success").put("attemptsLeft", txn.attempts)))
                    .put("result", JSONObject().put("status", txn.status).put("txnid", txn.txnId).put("mihpayid", reference.removePrefix("REF-"))
                        .put("field9", if (paid) "Transaction completed" else "Payment not captured")))
            }
            else -> {
                txn.attempts = maxOf(0, txn.attempts - 1)
                if (txn.attempts == 0) txn.status = "failure"
                json(JSONObject().put("metaData", meta.put("message", "Invalid OTP, ${txn.attempts} attempts left")
                    .put("submitOtp", JSONObject().put("status", "failed").put("attemptsLeft", txn.attempts))))
            }
        }
    }

    /** What a payment came to (success, failure, pending), null when no payment has that id; pending is success once paid. */
    fun status(txnId: String, paid: Boolean): String? =
        latest(txnId)?.status?.let { if (it == "pending" && paid) "success" else it }

    /** Status of {"txnId":["T"]}: the payment's end, else pending (success once a test set paid). */
    private fun status(call: Call, paid: Boolean): Answer {
        val auth = call.headers["authorization"].orEmpty()
        if (!Regex("username=\"[^\"]+\"").containsMatchIn(auth) || !Regex("signature=\"[^\"]+\"").containsMatchIn(auth) || call.headers["date"].isNullOrEmpty())
            return json(JSONObject().put("status", 0).put("message", "key, date or signature missing"))
        val ids = runCatching { JSONObject(call.body).getJSONArray("txnId") }.getOrNull()
            ?: return json(JSONObject().put("status", 0).put("message", "txnId missing"))
        val result = JSONArray()
        for (i in 0 until ids.length()) {
            val txnId = ids.optString(i)
            val txn = latest(txnId)
            val state = when {
                txn != null && txn.status != "pending" -> txn.status
                paid -> "success"
                else -> "pending"
            }
            result.put(JSONObject().put("txnid", txnId).put("status", if (txn == null && !paid) "not found" else state))
        }
        return json(JSONObject().put("status", 1).put("message", "ok").put("result", result))
    }
}
