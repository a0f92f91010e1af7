// Stand-in for the payment gateway's UPI calls (see GatewayStandIn), under /upi/: the payment post
// (intent initiate as JSON, collect as a page), the return URL that verifies the outcome, and the
// web service commands (validateVPA). The push service of the answers is UpiPushServer. A payment
// is unpaid unless a test sets GatewayStandIn.paid.
package standin

import standin.GatewayStandIn.Answer
import standin.GatewayStandIn.Call
import org.json.JSONArray
import org.json.JSONObject
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object UpiRoutes {
    /** The push service named in initiate answers; set when UpiPushServer starts. */
    @Volatile
    var pushServiceUrl: String = ""

    private val ids = AtomicLong(40000000000L)
    /** token -> (payu id, txn id) of initiated intent payments. */
    private val payments = ConcurrentHashMap<String, Pair<String, String>>()

    /** UPI apps the gateway works with, as its initiate answer lists them. */
    private val apps = listOf(
        "PhonePe" to "com.phonepe.app", "Google Pay" to "com.google.android.apps.nbu.paisa.user",
        "Paytm" to "net.one97.paytm", "BHIM" to "in.org.npci.upiapp",
    )

    fun answer(call: Call, paid: Boolean): Answer = when {
        call.path.endsWith("/upi/_payment") -> payment(call.form)
        call.path.endsWith("/upi/return") -> verify(call.form, paid)
        call.path.endsWith("/upi/merchant/postservice.php") -> command(call.form)
        else -> Answer(404, """{"status":0,"msg":"no such path ${call.path}"}""")
    }

    private fun payment(form: Map<String, String>): Answer {
        val missing = listOf("key", "txnid", "amount").filter { form[it].isNullOrEmpty() }
        if (form["txn_s2s_flow"] != "2") {
            // collect: the page that asks the customer's VPA to approve, then reports through window.PayU
            return Answer(200, "<html><body><p>Approve the request of ${form["amount"]} sent to ${form["vpa"]}</p></body></html>")
        }
        if (missing.isNotEmpty()) {
            val failure = JSONObject().put("status", "failure").put("txnid", form["txnid"]).put("field9", "Mandatory param ${missing.first()} is missing")
            return Answer(200, JSONObject().put("status", 0).put("message", "invalid request").put("result", base64(failure.toString())).toString())
        }
        val payuId = ids.incrementAndGet().toString()
        val token = java.util.UUID.randomUUID().toString().replace("-", "")
        payments[token] = payuId to form.getValue("txnid")
        val key = form.getValue("key")
        val vpa = "${key.lowercase()}@standin"
        val name = "Merchant $key"
        val intent = "pa=$vpa&pn=${name.replace(" ", "%20")}&tr=$payuId&am=${form["amount"]}&cu=INR&tn=${(form["productinfo"] ?: "").replace(" ", "%20")}"
        return Answer(200, JSONObject()
            .put("status", 1).put("result", "").put("message", "")
            .put("merchantName", name).put("merchantVpa", vpa).put("referenceId", payuId)
            .put("amount", form["amount"]).put("txnId", form["txnid"]).put("token", token)
            .put("returnUrl", GatewayStandIn.baseUrl + "upi/return").put("intentURIData", intent)
            .put("upiPushDisabled", "0").put("pushServiceUrl", pushServiceUrl)
            .put("upiServicePollInterval", "1").put("sdkUpiPushExpiry", "30").put("sdkUpiVerificationInterval", "1")
            .put("apps", JSONArray(apps.map { JSONObject().put("name", it.first).put("package", it.second) }))
            .toString())
    }

    /** The outcome of a payment, Base64 of {result: {status, ...}}: paid only when finished and the gateway says so. */
    private fun verify(form: Map<String, String>, paid: Boolean): Answer {
        val payment = form["token"]?.let { payments[it] }
        val finished = (form["action"] ?: form["txnStatus"]).equals("finish", true) || form["txnStatus"].equals("success", true)
        val success = finished && paid
        val result = JSONObject().put("status", if (success) "success" else "failure")
            .put("mihpayid", payment?.first).put("txnid", payment?.second)
            .put("unmappedstatus", if (success) "captured" else if (form["action"] == "cancelTxn" || form["txnStatus"].equals("cancel", true)) "userCancelled" else "failed")
            .put("field9", form["failureReason"] ?: "")
        return Answer(200, base64(JSONObject().put("result", result).toString()))
    }

    /** The web service commands; the gateway's postservice hands validateVPA here too (IndiaRoutes). */
    fun command(form: Map<String, String>): Answer = when (form["command"]) {
        "validateVPA" -> {
            val vpa = form["var1"].orEmpty()
            val valid = Regex("^[A-Za-z0-9.\\-_]{2,256}@[A-Za-z]{2,64}$").matches(vpa)
            Answer(200, JSONObject().put("status", "SUCCESS").put("vpa", vpa).put("isVPAValid", if (valid) 1 else 0)
                .put("payerAccountName", if (valid) vpa.substringBefore('@') else "").toString())
        }
        else -> Answer(200, JSONObject().put("status", 0).put("msg", "unknown command ${form["command"]}").toString())
    }

    private fun base64(text: String) = Base64.getEncoder().encodeToString(text.toByteArray())
}
