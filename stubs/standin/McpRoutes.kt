// Stand-in for the payment gateway's multi-currency (MCP) lookup (see GatewayStandIn): `mcp/lookup`
// takes a merchant's access key, its order id, an INR amount and the merchant's signature, and
// answers the card schemes the conversion applies to and one conversion per currency of its own
// rate table (the amount converted, rounded to cents), each under a lookup id of its own that the
// payment may then carry. An unknown access key, a missing signature or order id, another base
// currency or an amount that is not positive is refused (status 0).
package standin

import standin.GatewayStandIn.Answer
import standin.GatewayStandIn.Call
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object McpRoutes {
    /** Merchant by MCP access key. */
    private val merchants = mapOf("mcp-access-smsplus" to "smsplus")
    /** Units of each currency that one rupee buys. */
    private val rates = linkedMapOf("USD" to 0.01198, "EUR" to 0.01102, "GBP" to 0.00945, "AED" to 0.04401)
    private val schemes = listOf("VISA", "MAST")

    private val ids = AtomicLong(70000000L)
    /** Each conversion offered, by its lookup id: "<currency> <amount>". */
    val issued = ConcurrentHashMap<String, String>()

    fun handles(path: String) = path.endsWith("/mcp/lookup")

    fun answer(call: Call): Answer {
        val body = runCatching { JSONObject(call.body) }.getOrElse { return refuse(400, "Invalid JSON body") }
        val amount = body.optDouble("baseAmount", Double.NaN)
        return when {
            merchants[body.optString("merchantAccessKey")] == null -> refuse(401, "Unknown merchant access key")
            body.optString("signature").isEmpty() || body.optString("merchantOrderId").isEmpty() -> refuse(401, "Signature or order id missing")
            body.optString("baseCurrency") != "INR" -> refuse(400, "Unsupported base currency ${body.optString("baseCurrency")}")
            amount.isNaN() || amount <= 0 -> refuse(400, "Invalid amount")
            else -> {
                val conversions = JSONArray()
                for ((currency, rate) in rates) {
                    val lookupId = "LKP${ids.incrementAndGet()}"
                    val converted = String.format(Locale.US, "%.2f", amount * rate)
                    issued[lookupId] = "$currency $converted"
                    conversions.put(JSONObject().put("lookupId", lookupId).put("convertedCurrency", currency)
                        .put("convertedAmount", converted).put("exchangeRate", rate))
                }
                Answer(200, JSONObject().put("status", 1).put("merchantOrderId", body.optString("merchantOrderId"))
                    .put("cardSchemes", JSONArray(schemes)).put("mcpConversions", conversions).toString())
            }
        }
    }

    private fun refuse(code: Int, message: String) = Answer(code, JSONObject().put("status", 0).put("message", message).toString())
}
