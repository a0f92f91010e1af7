// Stand-in for the payment gateway's core REST calls and postservice form commands (see
// GatewayStandIn), the ones com.payu.india's tasks make: validate offer, delete saved option,
// convenience fee, IFSC, BIN details, EMI calculation, offers, quick pay, sign-in OTP, device id,
// the closed-loop wallet's MPIN/OTP calls, and the form commands get_checkout_details,
// eligibleBinsForEMI, check_balance (meal card or closed-loop wallet), verify_payment and get_sdk_configuration (get_checkout_details
// also gives a mandate's bank-account flow and the banks of the payer's TPV accounts). Each answer is worked out from the request and the small
// data set below (banks, BINs, EMI plans, offers, saved options, cards); REST calls need the hmac
// authorization header (key and signature present), form commands the key and hash. The payment
// post and transaction status are PaymentRoutes.
package standin

import standin.GatewayStandIn.Answer
import standin.GatewayStandIn.Call
import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.pow
import kotlin.math.roundToLong

object IndiaRoutes {
    private class Bank(val code: String, val name: String, val ifsc: String, val down: Boolean = false, val nb: String = code)
    private class Bin(val prefix: String, val bank: String, val category: String, val domestic: Boolean = true, val si: Boolean = false)
    /** An EMI plan of a bank; kind: cc (credit card), dc (debit card) or cardless (the lender checks the customer's phone; its one plan goes by the lender's code). */
    private class Plan(val bank: String, val months: Int, val rate: Double, val min: Double, val kind: String = "cc") {
        val code get() = if (kind == "cardless") bank else "EMI$bank%02d".format(months)
    }
    private class Offer(val key: String, val title: String, val type: String, val percent: Double, val flat: Double,
                        val maxDiscount: Double, val min: Double, val max: Double, val banks: List<String>, val modes: List<String>, val coupon: Boolean = false)
    private class Branch(val ifsc: String, val branch: String, val city: String, val district: String, val state: String, val micr: String, val address: String, val contact: String)

    private val banks = listOf(
        Bank("HDFC", "HDFC Bank", "HDFC", nb = "HDFB"), Bank("ICIC", "ICICI Bank", "ICIC", nb = "ICIB"), Bank("AXIS", "Axis Bank", "UTIB", nb = "AXIB"),
        Bank("SBIN", "State Bank of India", "SBIN", nb = "SBIB"), Bank("KOTK", "Kotak Mahindra Bank", "KKBK", down = true, nb = "162B"),
        Bank("CSBK", "Catholic Syrian Bank", "CSBK"),
    )
    private val bins = listOf(
        Bin("512345", "HDFC", "creditcard", si = true), Bin("411111", "ICIC", "creditcard", si = true),
        Bin("401200", "AXIS", "debitcard"), Bin("608001", "SBIN", "debitcard"), Bin("422222", "", "creditcard", domestic = false),
    )
    private val plans = listOf(
        Plan("HDFC", 3, 13.0, 2000.0), Plan("HDFC", 6, 14.0, 2000.0), Plan("HDFC", 12, 15.0, 5000.0),
        Plan("ICIC", 3, 12.5, 3000.0), Plan("ICIC", 9, 14.5, 3000.0),
        Plan("AXIS", 3, 14.0, 2000.0, "dc"), Plan("AXIS", 6, 15.0, 2000.0, "dc"),
        Plan("LAZYPAY", 3, 16.0, 1000.0, "cardless"),
    )
    /** Lenders that are not banks (cardless EMI, pay later) by code, and the customers (phones) each one lends to. */
    private val lenders = mapOf("LAZYPAY" to "Cardless Credit", "PLTR" to "PayLater Plus")
    private val lendsTo = setOf("9876543210")
    private val offers = listOf(
        Offer("HDFC10@101", "10% off with HDFC Bank cards", "INSTANT", 10.0, 0.0, 500.0, 1000.0, 200000.0, listOf("HDFC"), listOf("creditcard", "debitcard", "emi")),
        Offer("UPI50@102", "Flat 50 cashback on UPI", "CASHBACK", 0.0, 50.0, 50.0, 500.0, 50000.0, emptyList(), listOf("upi")),
        // a coupon (UPI payments): listed only to a customer who types its key
        Offer("FEST100", "Flat 100 off with coupon FEST100", "INSTANT", 0.0, 100.0, 100.0, 500.0, 200000.0, emptyList(), listOf("upi"), coupon = true),
    )
    private val branches = listOf(
        Branch("HDFC0000001", "Fort", "Mumbai", "Mumbai", "Maharashtra", "400240002", "Manekji Wadia Building, Fort, Mumbai 400001", "2261606161"),
        Branch("SBIN0005943", "Indiranagar", "Bengaluru", "Bangalore Urban", "Karnataka", "560002040", "100 Feet Road, Indiranagar, Bengaluru 560038", "8025276322"),
    )
    /** Saved payment options by the customer's phone number, as quick pay lists them. */
    private val saved = ConcurrentHashMap<String, MutableList<JSONObject>>()

    private fun savedOptions() = mutableListOf(
        JSONObject().put("type", "cc").put("pgId", 8).put("pgTitle", "HDFC Bank").put("pgDetails", "512345XXXXXX2346")
            .put("ibiboCode", "CC").put("cardToken", "ctok-hdfc-2346").put("pgDisplay", true).put("pgUP", true).put("tokenTxn", true),
        JSONObject().put("type", "upi").put("pgId", 15).put("pgTitle", "UPI").put("pgDetails", "asha@okhdfc")
            .put("ibiboCode", "UPI").put("vpa", "asha@okhdfc").put("pgDisplay", true).put("pgUP", true).put("tokenTxn", false),
    )

    /** Meal cards by their session token: number, holder, balance. */
    private val mealCards = mapOf("sdx-session-1" to Triple("637513XXXXXX1234", "Asha Rao", "1250.00"))

    /** Checkout settings by merchant key (get_sdk_configuration). */
    private val merchantSettings = mapOf("smsplus" to listOf("merchantName" to "Stand-in Merchant", "autoSelectOtp" to "true",
        "merchantResponseTimeout" to "5000", "primaryColor" to "#0B5FFF"))

    /** Sign-in OTPs sent, by phone number: (uuid, otp). Read by a test playing the customer's SMS. */
    val signInOtps = ConcurrentHashMap<String, Pair<String, String>>()
    private val walletOtpSent = ConcurrentHashMap.newKeySet<String>()
    private val walletMpinSet = ConcurrentHashMap.newKeySet<String>()
    /** By mobile: the length of the MPIN set (all its ciphertext tells), and the MPINs entered since that did not match it. */
    private val walletMpinLength = ConcurrentHashMap<String, Int>()
    private val walletMpinMisses = ConcurrentHashMap<String, Int>()
    /** The wallet tokens handed out (MPIN set or verified): the customer's mobile of each. */
    private val walletTokens = ConcurrentHashMap<String, String>()

    init {
        reset()
    }

    /** Back to the data set as it starts: saved options restored, no OTP sent, no MPIN set. */
    fun reset() {
        saved.clear()
        saved["9876543210"] = savedOptions()
        signInOtps.clear()
        walletOtpSent.clear()
        walletMpinSet.clear()
        walletMpinLength.clear()
        walletMpinMisses.clear()
        walletTokens.clear()
    }

    private val routes = listOf(
        "/offers/transactions/validate", "/sdk/instrumentDetail/consent", "/v2/checkoutx/fetchConvenienceFee", "/sdk/verifyIFSC",
        "/sdk/card/binDetails", "/sdk/calculateEmi", "/offers/fetchAllOffers", "/recommendation/v1/fetch", "/otp/sdk/send", "/otp/sdk/resend",
        "/otp/sdk/verify", "/fems/sdk/v1/device-details", "/loyalty-points/ppi/v1/set-reset/mpin",
        "/loyalty-points/ppi/v1/verifyMpinDeviceIdToken", "/loyalty-points/ppi/v1/otp/send", "/merchant/postservice.php", "/merchant/postservice",
    )

    fun handles(path: String) = routes.any { path.endsWith(it) } || PaymentRoutes.handles(path)

    /** A bank's logo (`logos/<code>.svg`: the EMI banks' imageUrl, the TPV banks' imageBaseUrl): one solid circle in a colour of its own; no such bank: 404. */
    fun logo(code: String): Answer = banks.indexOfFirst { it.code == code || it.nb == code }.let { i ->
        if (i < 0) Answer(404, "no logo for $code")
        else Answer(200, "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"48\" height=\"48\"><circle cx=\"24\" cy=\"24\" r=\"22\" fill=\"" +
            listOf("#1565C0", "#C62828", "#2E7D32", "#6A1B9A", "#EF6C00", "#00838F")[i % 6] + "\"/></svg>")
    }

    /** A card's category and issuing bank by its BIN, null when the BIN is not in the data set. */
    fun card(number: String): Pair<String, String>? = binOf(number)?.let { it.category to bankName(it.bank) }

    fun answer(call: Call, paid: Boolean): Answer {
        if (PaymentRoutes.handles(call.path)) return PaymentRoutes.answer(call, paid)
        if (call.path.endsWith("/merchant/postservice.php") || call.path.endsWith("/merchant/postservice")) return command(call.form, paid)
        val auth = call.headers["authorization"].orEmpty()
        val user = Regex("username=\"([^\"]*)\"").find(auth)?.groupValues?.get(1)
        val signature = Regex("signature=\"([^\"]*)\"").find(auth)?.groupValues?.get(1)
        if (user.isNullOrEmpty() || user == "null" || signature.isNullOrEmpty() || signature == "null" || call.headers["date"].isNullOrEmpty())
            return Answer(401, JSONObject().put("status", 0).put("message", "Unauthorized: key, date or signature missing").toString())
        if (call.path.endsWith("/sdk/verifyIFSC")) return ifsc(GatewayStandIn.parseForm(call.query.orEmpty())["ifscCode"].orEmpty())
        val body = runCatching { JSONObject(call.body) }.getOrElse {
            return Answer(400, JSONObject().put("status", 0).put("message", "Invalid JSON body").toString())
        }
        val path = call.path
        return when {
            path.endsWith("/offers/transactions/validate") -> ok(JSONObject().put("status", 1).put("result", validate(body)))
            path.endsWith("/sdk/instrumentDetail/consent") -> deleteSaved(body)
            path.endsWith("/v2/checkoutx/fetchConvenienceFee") -> ok(convenienceFee(body))
            path.endsWith("/sdk/card/binDetails") -> binDetails(body)
            path.endsWith("/sdk/calculateEmi") -> ok(calculateEmi(body))
            path.endsWith("/offers/fetchAllOffers") -> ok(fetchOffers(body))
            path.endsWith("/recommendation/v1/fetch") -> quickPay(body)
            path.endsWith("/otp/sdk/verify") -> verifyOtp(body)
            path.endsWith("/otp/sdk/send") || path.endsWith("/otp/sdk/resend") -> sendOtp(body, path.endsWith("resend"))
            path.endsWith("/fems/sdk/v1/device-details") -> deviceId(body)
            else -> wallet(path.substringAfter("/loyalty-points/ppi/v1/"), body)
        }
    }

    private fun ok(json: JSONObject) = Answer(200, json.toString())

    /** The first value under one of [names] in [json], searched depth first. */
    private fun find(json: Any?, vararg names: String): Any? {
        when (json) {
            is JSONObject -> {
                names.firstOrNull { json.has(it) && !json.isNull(it) }?.let { return json.get(it) }
                json.keys().forEach { k -> find(json.opt(k), *names)?.let { return it } }
            }
            is JSONArray -> for (i in 0 until json.length()) find(json.opt(i), *names)?.let { return it }
        }
        return null
    }

    private fun text(json: Any?, vararg names: String) = find(json, *names)?.toString()?.takeIf { it.isNotBlank() && it != "null" }
    private fun amount(json: Any?) = text(json, "amount", "txnAmount", "transactionAmount")?.toDoubleOrNull() ?: 0.0
    private fun money(value: Double) = (value * 100).roundToLong() / 100.0
    private fun bankName(code: String) = banks.firstOrNull { it.code == code }?.name ?: lenders[code].orEmpty()
    private fun binOf(number: String?) = number?.filter { it.isDigit() }?.takeIf { it.length >= 6 }?.let { n -> bins.firstOrNull { n.startsWith(it.prefix) } }

    /** Card network from the number's leading digits. */
    private fun network(number: String) = when {
        number.startsWith("4") -> "VISA"
        Regex("^(5[1-5]|2[2-7])").containsMatchIn(number) -> "MAST"
        Regex("^3[47]").containsMatchIn(number) -> "AMEX"
        Regex("^3[068]").containsMatchIn(number) -> "DINR"
        Regex("^(60|65|81|82|508)").containsMatchIn(number) -> "RUPAY"
        else -> "UNKNOWN"
    }

    // --- offers --------------------------------------------------------------------------------

    /** The payment method of a request's paymentDetail: (mode, bank code). */
    private fun method(body: JSONObject): Pair<String?, String?> {
        val detail = body.optJSONObject("paymentDetail") ?: return null to null
        val bin = binOf(text(detail, "cardNumber", "cardBin", "bin"))
        val category = text(detail, "category")?.lowercase()
        val mode = when (category) {
            null, "" -> bin?.category ?: if (detail.has("vpa") || text(detail, "paymentCode") in listOf("UPI", "INTENT", "TEZ")) "upi" else null
            "cc", "credit" -> "creditcard"
            "dc", "debit" -> "debitcard"
            else -> category
        }
        return mode to (bin?.bank ?: text(detail, "paymentCode", "bankCode"))
    }

    private fun offerJson(offer: Offer, amount: Double, mode: String?, bank: String?): JSONObject {
        val inRange = amount >= offer.min && amount <= offer.max
        val methodOk = (mode == null || offer.modes.contains(mode)) && (offer.banks.isEmpty() || bank == null || offer.banks.contains(bank))
        val valid = inRange && methodOk
        val discount = if (valid) money(minOf(offer.maxDiscount, offer.flat + amount * offer.percent / 100)) else 0.0
        return JSONObject().put("offerKey", offer.key).put("offerType", offer.type).put("title", offer.title)
            .put("description", offer.title).put("validFrom", "2026-01-01").put("validTo", "2027-12-31")
            .put("tnc", "Once per card").put("discountType", if (offer.percent > 0) "PERCENTAGE" else "FLAT")
            .put("offerPercentage", offer.percent.toString()).put("maxDiscountPerTxn", offer.maxDiscount)
            .put("minTxnAmount", offer.min).put("maxTxnAmount", offer.max).put("status", "ACTIVE").put("isNce", false)
            .put("isValid", valid).put("offerCategory", if (offer.banks.isEmpty()) "PAYMENT_MODE" else "BANK")
            .put("isSkuOffer", false).put("isAllPaymentMethodsAvailable", offer.banks.isEmpty() && offer.modes.isEmpty())
            .put("amount", amount).put("discount", discount).put("discountedAmount", money(amount - if (offer.type == "INSTANT") discount else 0.0))
            .put("failureReason", if (valid) null else if (!inRange) "Amount not in offer range" else "Payment method not eligible")
    }

    /** A validate-offer result: the offers asked for by key (or, with autoApply, the best valid one). */
    private fun validate(body: JSONObject): JSONObject {
        val amount = amount(body)
        val (mode, bank) = method(body)
        val keys = body.optJSONArray("offerKeys")?.let { a -> (0 until a.length()).map { a.optString(it) } }.orEmpty()
        val unknown = keys.firstOrNull { k -> offers.none { it.key == k } }
        val chosen = if (keys.isNotEmpty()) offers.filter { it.key in keys }.map { offerJson(it, amount, mode, bank) }
        else if (body.optBoolean("autoApply")) offers.filter { !it.coupon }.map { offerJson(it, amount, mode, bank) }.filter { it.getBoolean("isValid") }
            .maxByOrNull { it.getDouble("discount") }?.let { listOf(it) }.orEmpty()
        else emptyList()
        val valid = unknown == null && chosen.isNotEmpty() && chosen.all { it.getBoolean("isValid") }
        val instant = chosen.filter { valid && it.getString("offerType") == "INSTANT" }.sumOf { it.getDouble("discount") }
        val cashback = chosen.filter { valid && it.getString("offerType") != "INSTANT" }.sumOf { it.getDouble("discount") }
        return JSONObject().put("amount", amount).put("isValid", valid).put("autoApply", body.optBoolean("autoApply"))
            .put("totalDiscountDetail", JSONObject().put("totalInstantDiscount", money(instant)).put("totalCashbackDiscount", money(cashback))
                .put("totalDiscountedAmount", money(amount - instant)))
            .put("offers", JSONArray(chosen))
            .put("failureReason", when {
                unknown != null -> "Invalid offer key $unknown"
                chosen.isEmpty() -> "No offer applicable"
                !valid -> chosen.first { !it.getBoolean("isValid") }.optString("failureReason")
                else -> null
            })
    }

    /** An offer as the offer list shows it: where it applies (banks, UPI) and whether it is live. */
    /** An offer as the list shows it: a plain offer, of no special category (the checkout sets those apart). */
    private fun listed(offer: Offer, amount: Double) = offerJson(offer, amount, null, null).apply { remove("offerCategory") }.put("isActive", true).put("isToDisplay", true)
        .put("paymentDetail", JSONObject()
            .put("cards", JSONObject().put("bankOffers", JSONArray(offer.banks.map { JSONObject().put("title", bankName(it)).put("paymentCode", it) })))
            .put("upi", JSONArray(if ("upi" in offer.modes) listOf(JSONObject().put("title", "UPI").put("paymentCode", "UPI")) else emptyList())))

    /** The offers open to the cart's amount and to each product (sku) of it. */
    private fun fetchOffers(body: JSONObject): JSONObject {
        val amount = amount(body)
        // the coupon typed in (offerKeys) is looked up among all offers, coupons included; without one the plain offers are listed
        val keys = body.optJSONArray("offerKeys")?.let { a -> (0 until a.length()).map { a.optString(it) } }.orEmpty()
        fun open(total: Double) = JSONArray(offers.filter { (if (keys.isEmpty()) !it.coupon else it.key in keys) && total >= it.min && total <= it.max }.map { listed(it, total) })
        val skus = (find(body, "skus") as? JSONArray)?.let { a -> (0 until a.length()).mapNotNull { a.optJSONObject(it) } }.orEmpty()
        return JSONObject().put("status", 1).put("result", JSONObject()
            .put("isUserPersonalizedOffersAvailable", text(body, "loggedInPhoneNumber") != null)
            .put("couponsAvailable", offers.any { it.coupon })
            .put("offers", open(amount))
            .put("skus", JSONArray(skus.map { sku ->
                val total = (sku.optString("skuAmount").toDoubleOrNull() ?: 0.0) * sku.optInt("quantity", 1)
                JSONObject().put("skuId", sku.optString("skuId")).put("skuAmount", sku.optString("skuAmount"))
                    .put("quantity", sku.optInt("quantity", 1)).put("name", sku.optString("name")).put("offers", open(total))
            })))
    }

    // --- cards, banks, EMI, fees ---------------------------------------------------------------

    private fun binDetails(body: JSONObject): Answer {
        val number = text(body, "cardBin", "bin", "cardNumber")?.filter { it.isDigit() }
        if (number == null || number.length < 6)
            return ok(JSONObject().put("status", 0).put("data", "Invalid BIN: ${number ?: "missing"}"))
        val bin = binOf(number)
        val data = JSONObject().put("bin", number.take(6)).put("issuing_bank", bin?.let { bankName(it.bank) } ?: "UNKNOWN")
            .put("category", bin?.category ?: "creditcard").put("card_type", network(number))
            .put("is_domestic", if (bin?.domestic != false) "1" else "0").put("is_si_supported", if (bin?.si == true) 1 else 0)
            .put("is_zero_redirect_supported", 0).put("is_otp_on_the_fly", if (bin != null) 1 else 0).put("is_atmpin_card", "0")
            .put("ibiboCode", if (bin?.category == "debitcard") network(number) else "CC").put("pgId", "8")
        val answer = JSONObject().put("status", 1).put("bins_data", data)
        body.optJSONObject("validateOfferRequest")?.let { answer.put("validate_offer_data", JSONObject().put("result", validate(it))) }
        return ok(answer)
    }

    private fun ifsc(code: String): Answer {
        val upper = code.uppercase()
        if (!Regex("^[A-Z]{4}0[A-Z0-9]{6}$").matches(upper))
            return Answer(400, JSONObject().put("status", 0).put("description", "Invalid IFSC format").toString())
        val bank = banks.firstOrNull { it.ifsc == upper.take(4) }
        val branch = branches.firstOrNull { it.ifsc == upper }
        if (bank == null || branch == null) return Answer(400, JSONObject().put("status", 0).put("description", "IFSC not found").toString())
        return ok(JSONObject().put("response", JSONObject().put("result", JSONObject()
            .put("bank", bank.name).put("ifsc", upper).put("branch", branch.branch).put("office", branch.branch)
            .put("city", branch.city).put("district", branch.district).put("state", branch.state)
            .put("micr", branch.micr).put("address", branch.address).put("contact", branch.contact))))
    }

    /** One EMI plan for a principal, the monthly instalment P·r·(1+r)^n / ((1+r)^n − 1). */
    private fun emi(plan: Plan, principal: Double): JSONObject {
        val r = plan.rate / 1200
        val monthly = principal * r * (1 + r).pow(plan.months) / ((1 + r).pow(plan.months) - 1)
        val total = monthly * plan.months
        return JSONObject().put("transactionAmount", principal).put("amount", principal).put("loanAmount", money(principal).toString())
            .put("emiAmount", money(monthly)).put("emi_value", money(monthly)).put("bankRate", plan.rate).put("bankCharge", 0.0)
            .put("additionalCost", money(total - principal)).put("emi_interest_paid", money(total - principal))
            .put("totalPayableAmount", money(total)).put("revisedPrincipal", principal).put("subventionAmount", 0.0)
            .put("tenure", plan.months.toString()).put("cardType", "CC")
            .put("offerDiscount", JSONObject().put("total", 0.0)).put("nceDiscount", JSONObject().put("total", 0.0))
    }

    private fun strings(json: Any?, vararg names: String): List<String> = when (val v = find(json, *names)) {
        is JSONArray -> (0 until v.length()).map { v.optString(it) }
        null -> emptyList()
        else -> v.toString().split(',').map { it.trim() }.filter { it.isNotEmpty() }
    }

    private fun calculateEmi(body: JSONObject): JSONObject {
        val amount = amount(body)
        val bankCodes = strings(body, "bankCodes", "bankCode")
        val emiCodes = strings(body, "emiCodes", "emiCode")
        val binBank = binOf(text(body, "cardBin", "bin"))?.bank
        val chosen = plans.filter { (bankCodes.isEmpty() || it.bank in bankCodes) && (emiCodes.isEmpty() || it.code in emiCodes) &&
            (binBank == null || it.bank == binBank) && amount >= it.min }
        val data = JSONObject()
        chosen.groupBy { it.bank }.forEach { (bank, list) -> data.put(bank, JSONObject().apply { list.forEach { put(it.code, emi(it, amount)) } }) }
        val answer = JSONObject().put("emi_sdk_data", data)
        body.optJSONObject("validateOfferRequest")?.let { answer.put("validate_offer_data", JSONObject().put("result", validate(it))) }
        return JSONObject().put("status", 1).put("data", answer)
    }

    /** Fee for a mode (the request's mode, else the combination's key): cards 1.5% (credit) / 0.4% (debit), net banking 10 flat, others none; GST 18%. */
    private fun fee(combination: String, amount: Double, mode: String): JSONObject {
        val key = combination.uppercase()
        val base = when {
            mode.uppercase() == "NETBANKING" -> 10.0
            key.startsWith("CC") || key.contains("CREDIT") -> amount * 0.015
            key.startsWith("DC") || key.contains("DEBIT") -> amount * 0.004
            key.startsWith("NB") || key.contains("NET") -> 10.0
            else -> 0.0
        }
        val id = UUID.nameUUIDFromBytes("$key|$amount".toByteArray()).toString()
        return JSONObject().put("combinationUUID", id).put("charges", JSONArray().put(JSONObject()
            .put("chargeUUID", "$id-cf").put("chargeName", "convenience_fee").put("baseFee", money(base))
            .put("taxAmount", money(base * 0.18)).put("ruleId", "cf-${key.take(2)}")))
    }

    private fun convenienceFee(body: JSONObject): JSONObject {
        val amount = body.optDouble("amount", 0.0)
        val keys = body.optJSONArray("variableDynamicAttributes")?.let { a -> (0 until a.length()).mapNotNull { a.optJSONObject(it)?.optString("combinationKey") } }
            ?.filter { it.isNotEmpty() }.orEmpty().ifEmpty { listOf("CC", "DC", "NB") }
        val mode = body.optJSONObject("commonDynamicAttributes")?.optString("mode").orEmpty()
        val combinations = JSONObject().apply { keys.forEach { put(it, fee(it, amount, mode)) } }
        val requestId = body.optString("requestId").ifEmpty { UUID.randomUUID().toString() }
        val answer = JSONObject().put("status", 1)
            .put("pricing_cf_data", JSONObject().put("data", JSONObject().put("requestUUID", requestId).put("combinations", combinations)))
        if (body.optBoolean("isSITxn") || body.optInt("si") == 1 || body.optBoolean("si"))
            answer.put("pricing_si_cf_data", JSONObject().put("data", JSONObject().put("requestUUID", requestId).put("combinations", combinations)))
        body.optJSONObject("validateOfferRequest")?.let { answer.put("validate_offer_data", JSONObject().put("result", validate(it))) }
        return answer
    }

    // --- saved options, quick pay, sign-in ------------------------------------------------------

    private fun phone(json: Any?) = text(json, "phoneNumber", "mobileNumber", "phone", "phoneNo", "loggedInPhoneNumber", "customerMobile")?.takeLast(10)

    private fun quickPay(body: JSONObject): Answer {
        // the customer: the signed-in phone number, else the one of the merchant's user credentials (key:phone)
        val phone = phone(body) ?: text(body, "userCredentials")?.substringAfter(':')?.takeLast(10) ?: return ok(JSONObject().put("status", 0).put("msg", "phone number missing")
            .put("result", JSONObject().put("savedPaymentOptions", JSONObject())))
        val options = JSONObject()
        saved[phone].orEmpty().forEach { o ->
            val entry = JSONObject(o.toString()).apply { remove("type"); put("userCredentials", "${text(body, "merchantKey", "key") ?: ""}:$phone"); put("phoneNumber", phone) }
            (options.optJSONArray(o.getString("type")) ?: JSONArray().also { options.put(o.getString("type"), it) }).put(entry)
        }
        val tiles = JSONArray(saved[phone].orEmpty().map {
            JSONObject().put("paymentMode", if (it.getString("type") == "cc") "CREDITCARD" else it.getString("type").uppercase())
                .put("ibiboCode", it.getString("ibiboCode")).put("title", it.getString("pgTitle")).put("paymentInfo", it.getString("pgDetails"))
                .put("action", "pay").put("tag", "recent").put("userInfo", phone).put("eligibilityCheck", false).put("msg", "")
        })
        return ok(JSONObject().put("status", 1).put("msg", "ok").put("result", JSONObject().put("savedPaymentOptions", options).put("tiles", tiles)))
    }

    /** Consent withdrawn ("0") for one saved option of the customer, found by its details or pg id. */
    private fun deleteSaved(body: JSONObject): Answer {
        val list = phone(body)?.let { saved[it] }
        val details = text(body, "pgDetails")
        val pgId = text(body, "pgId")
        val match = list?.firstOrNull { o -> (details != null && (o.optString("pgDetails") == details || o.optString("cardToken") == details)) ||
            (details == null && pgId != null && o.optString("pgId") == pgId) }
        return when {
            body.optString("consent", "0") != "0" -> ok(JSONObject().put("status", false).put("message", "Consent ${body.optString("consent")} keeps the option"))
            list == null || match == null -> ok(JSONObject().put("status", false).put("message", "No saved option matches"))
            else -> {
                list.remove(match)
                ok(JSONObject().put("status", true).put("message", "Saved option ${match.getString("pgDetails")} deleted"))
            }
        }
    }

    private fun sendOtp(body: JSONObject, resend: Boolean): Answer {
        val phone = phone(body)?.takeIf { it.length == 10 && it.all(Char::isDigit) }
            ?: return Answer(400, JSONObject().put("httpStatusCode", 400).put("responseCode", 4001).put("responseMessage", "Invalid mobile number").toString())
        val before = signInOtps[phone]
        if (resend && before == null)
            return Answer(400, JSONObject().put("httpStatusCode", 400).put("responseCode", 4003).put("responseMessage", "No OTP to resend").toString())
        val uuid = before?.first?.takeIf { resend } ?: UUID.randomUUID().toString()
        val otp = (100000 + java.security.SecureRandom().nextInt(900000)).toString()
        signInOtps[phone] = uuid to otp
        return ok(JSONObject().put("httpStatusCode", 200).put("responseCode", 200).put("uuid", uuid)
            .put("responseMessage", "OTP ${if (resend) "resent" else "sent"} to XXXXXX${phone.takeLast(4)}"))
    }

    private fun verifyOtp(body: JSONObject): Answer {
        val phone = phone(body)
        val sent = phone?.let { signInOtps[it] }
        val uuid = text(body, "uuid")
        return when {
            sent == null -> Answer(400, JSONObject().put("httpStatusCode", 400).put("responseCode", 4003).put("responseMessage", "No OTP sent to this number").toString())
            uuid != null && uuid != sent.first -> Answer(400, JSONObject().put("httpStatusCode", 400).put("responseCode", 4004).put("responseMessage", "OTP session expired").toString())
            // a wrong OTP answers the code the checkout reads as one (106)
            text(body, "otp") != sent.second -> Answer(400, JSONObject().put("httpStatusCode", 400).put("responseCode", 106).put("responseMessage", "Invalid OTP").toString())
            else -> {
                signInOtps.remove(phone)
                ok(JSONObject().put("httpStatusCode", 200).put("responseCode", 200).put("responseMessage", "verified").put("token", token("signin", phone)))
            }
        }
    }

    private fun token(kind: String, subject: String) =
        MessageDigest.getInstance("SHA-256").digest("$kind|$subject|${System.nanoTime()}".toByteArray()).joinToString("") { "%02x".format(it) }.take(32)

    private fun deviceId(body: JSONObject): Answer {
        val id = text(body, "gaId", "gaid", "deviceId")
            ?: return Answer(400, JSONObject().put("status", 0).put("message", "Invalid GAID Request").toString())
        return ok(JSONObject().put("status", 1).put("deviceId", UUID.nameUUIDFromBytes(id.toByteArray()).toString()))
    }

    /**
     * The length of a text the app sealed for the wallet server (Base64 of a 12-byte IV, the text, a 16-byte tag). The
     * key that opens it is wrapped for the real server's RSA key, so the stand-in learns the length and never the digits.
     */
    private fun sealedLength(sealed: String) = runCatching { java.util.Base64.getDecoder().decode(sealed).size - 28 }.getOrDefault(-1)

    /**
     * Closed-loop wallet: OTP send, MPIN set/reset (needs a sent OTP; one typed of other than 6 digits is wrong), MPIN
     * verify (needs a set MPIN). An entered MPIN is judged by what the stand-in can check, its length against the one set: another length did not match, the third
     * such in a row reaches the limit; one of the same length is taken as right.
     */
    private fun wallet(command: String, body: JSONObject): Answer {
        val mobile = text(body, "customerMobile")
        fun fail(code: String, message: String) =
            Answer(400, JSONObject().put("status", 0).put("issueCode", code).put("errorMessage", message).put("data", message).toString())
        fun success(message: String) = JSONObject().put("status", 1).put("responseCode", "00").put("responseMessage", message)
            .put("messageCode", 200).put("responseDateTime", body.optString("requestDateTime")).put("clientTxnId", body.optString("clientTxnId"))
        if (mobile == null || body.optString("clientTxnId").isEmpty()) return fail("E400", "customerMobile and clientTxnId are required")
        return when (command) {
            "otp/send" -> { walletOtpSent += mobile; ok(success("OTP sent")) }
            "set-reset/mpin" -> when {
                body.optString("otp").isEmpty() || body.optString("newMpin").isEmpty() || body.optString("key").isEmpty() -> fail("E401", "otp, newMpin and key are required")
                sealedLength(body.optString("otp")) != 6 -> fail("1030", "You have entered the wrong otp, Please enter a valid otp")
                !walletOtpSent.remove(mobile) -> fail("E403", "OTP not requested or already used")
                else -> {
                    walletMpinSet += mobile
                    walletMpinLength[mobile] = sealedLength(body.optString("newMpin"))
                    walletMpinMisses.remove(mobile)
                    ok(success("MPIN set").put("token", token("wallet", mobile).also { walletTokens[it] = mobile }).put("deviceId", body.optString("deviceId"))
                        .put("tokenExpiryTime", "900").put("mpinExpiryTime", "15552000"))
                }
            }
            "verifyMpinDeviceIdToken" -> when {
                body.optString("mpin").isEmpty() || body.optString("key").isEmpty() -> fail("E401", "mpin and key are required")
                mobile !in walletMpinSet -> fail("E404", "MPIN not set for this customer")
                (walletMpinMisses[mobile] ?: 0) >= 3 -> fail("15027", "You have reached maximum number of retries please retry after 30 minute(s)")
                sealedLength(body.optString("mpin")) != walletMpinLength[mobile] ->
                    if (walletMpinMisses.merge(mobile, 1, Int::plus)!! >= 3) fail("15027", "You have reached maximum number of retries please retry after 30 minute(s)")
                    else fail("15023", "MPIN did not match")
                else -> { walletMpinMisses.remove(mobile); ok(success("MPIN verified").put("token", token("wallet", mobile).also { walletTokens[it] = mobile })) }
            }
            else -> fail("E404", "Unknown wallet command $command")
        }
    }

    // --- postservice form commands --------------------------------------------------------------

    private fun command(form: Map<String, String>, paid: Boolean): Answer {
        if (form["key"].isNullOrEmpty() || form["hash"].isNullOrEmpty())
            return ok(JSONObject().put("status", 0).put("msg", "Mandatory param key or hash is missing"))
        return when (form["command"]) {
            "get_checkout_details" -> ok(checkoutDetails(form["var1"].orEmpty(), form.getValue("key")))
            "eligibleBinsForEMI" -> ok(eligibleBins(form["var1"].orEmpty()))
            "check_balance" -> ok(checkBalance(form["var1"].orEmpty()))
            "validateVPA" -> UpiRoutes.command(form)
            "verify_payment" -> ok(verifyPayment(form["var1"].orEmpty(), paid))
            "get_sdk_configuration" -> ok(sdkConfiguration(form.getValue("key"), form["var1"].orEmpty()))
            else -> ok(JSONObject().put("status", 0).put("msg", "Invalid command ${form["command"]}"))
        }
    }

    /** The merchant whose account shows saved options in the quick-pay sheet before the checkout screen. */
    private const val QUICK_PAY_SHEET_MERCHANT = "sheetplus"

    /** The merchant whose account gives the checkout one minute (its session timer then ends it with a timeout). */
    private const val CHECKOUT_TIMER_MERCHANT = "timerplus"

    private fun checkoutDetails(var1: String, key: String): JSONObject {
        val request = runCatching { JSONObject(var1) }.getOrNull()
        val amount = amount(request)
        val down = banks.filter { it.down }.map { it.nb }
        fun titled(vararg pairs: Pair<String, String>) = JSONObject().put("all", JSONObject().apply {
            pairs.forEach { (code, title) ->
                put(code, JSONObject().put("title", title).put("additionalCharge", "0")
                    .put("offers", JSONArray(offers.filter { o -> code in o.banks }.map { JSONObject().put("id", it.key) })))
            }
        })
        // a lender that checks the customer (useCase checkCustomerEligibility): eligible only for a phone it lends to
        val phone = request?.optJSONObject("customerDetails")?.optString("phone")?.takeLast(10)
            ?.takeIf { request.optJSONObject("useCase")?.optBoolean("checkCustomerEligibility") == true }
        fun eligibility(ok: Boolean, reason: String) = JSONObject().put("status", ok).put("reason", if (ok) "" else reason)
        fun emiBanks(kind: String) = JSONObject().also { emiBanks ->
        plans.filter { it.kind == kind }.groupBy { it.bank }.forEach { (bank, list) ->
            val tenures = JSONObject()
            list.forEach { p ->
                val e = emi(p, amount)
                tenures.put(p.code, JSONObject().put("tenure", "${p.months} months").put("interestRate", p.rate.toString())
                    .put("minimumAmount", p.min.toString()).put("maximumAmount", "500000").put("monthlyEmi", e.getDouble("emiAmount").toString())
                    .put("interestCharged", e.getDouble("additionalCost").toString()).put("paybackAmount", e.getDouble("totalPayableAmount").toString())
                    .put("bankCharge", "0").put("additionalCharge", "0")
                    .put("eligibility", JSONObject().put("status", amount >= p.min).put("reason", if (amount >= p.min) "" else "Minimum amount ${p.min}")))
            }
            val min = list.minOf { it.min }
            val known = kind != "cardless" || phone == null || phone in lendsTo
            emiBanks.put(bank, JSONObject().put("title", bankName(bank)).put("shortTitle", bank).put("imageUrl", "${GatewayStandIn.baseUrl}logos/$bank.svg").put("minimumAmount", min.toString())
                .put("maximumAmount", "500000").put("tenureOptions", tenures)
                .put("eligibility", if (!known) eligibility(false, "Customer not eligible") else eligibility(amount >= min, "Minimum amount $min")))
        }
        }
        val paymentOptions = JSONObject()
            .put("cc", titled("CC" to "Credit Card"))
            .put("dc", titled("VISA" to "Visa Debit Card", "MAST" to "Mastercard Debit Card", "RUPAY" to "RuPay Debit Card"))
            .put("nb", titled(*banks.map { it.nb to it.name }.toTypedArray()).also {
                // a bank whose page the gateway wants shown in a secure web view (the checkout's OTP assist)
                it.getJSONObject("all").getJSONObject("CSBK").put("secureWebview", true)
            })
            .put("upi", titled("UPI" to "UPI", "INTENT" to "UPI Apps", "TEZ" to "Google Pay"))
            .put("cash", titled("PHONEPE" to "PhonePe", "PPINTENT" to "PhonePe App", "PPSDKLES" to "PhonePe Web"))
            .put("emi", JSONObject().put("all", JSONObject().put("cc", JSONObject().put("all", emiBanks("cc")))
                .put("dc", JSONObject().put("all", emiBanks("dc"))).put("cardless", JSONObject().put("all", emiBanks("cardless")))))
            .put("bnpl", JSONObject().put("all", JSONObject().put("PLTR", JSONObject().put("title", bankName("PLTR")).put("additionalCharge", "0")
                .put("minimumAmount", "500").put("maximumAmount", "100000")
                .put("eligibility", eligibility((phone == null || phone in lendsTo) && amount >= 500, "Customer not eligible")))))
            // a meal card and a closed-loop wallet: their balances (check_balance) are asked only when the checkout lists them
            .put("mc", titled("SODEXO" to "Sodexo"))
            .put("clw", titled("CLW" to "Closed Loop Wallet"))
        // a mandate (isSITxn) by net banking takes the payer's bank account (flow BankDetails), verified by net banking or debit card
        if (request?.optBoolean("isSITxn") == true) paymentOptions.getJSONObject("nb").getJSONObject("all").let { nb ->
            nb.keys().forEach { nb.getJSONObject(it).put("paymentState", "BankDetails").put("verificationMode", JSONArray(listOf("NB", "DC"))) }
        }
        // the merchant's own wallet (walletIdentifier), paid from its balance with an MPIN
        paymentOptions.getJSONObject("cash").getJSONObject("all").put("OLW", JSONObject().put("title", "Stand-in Wallet")
            .put("additionalCharge", "0").put("paymentState", "OLW"))
        // OlaMoney: the checkout asks for the customer's phone number and its eligibility (get_eligible_payment_options) first
        paymentOptions.getJSONObject("cash").getJSONObject("all").put("OLAM", JSONObject().put("title", "Ola Money")
            .put("additionalCharge", "0").put("paymentState", "MobileEligibility"))
        // the sections the request's useCase flags ask for (all of them without flags)
        val useCase = request?.optJSONObject("useCase")
        fun asked(flag: String) = useCase == null || useCase.optBoolean(flag)
        val details = JSONObject().put("paymentOptions", paymentOptions)
        if (asked("getOfferDetails")) details.put("offers", JSONArray(offers.map { o ->
                JSONObject().put("id", o.key).put("title", o.title).put("description", o.title).put("min_amount", o.min.toString())
                    .put("discount", (if (o.percent > 0) o.percent else o.flat).toString()).put("discount_unit", if (o.percent > 0) "PERCENTAGE" else "FLAT")
                    .put("offer_type", o.type).put("valid_on_days", "1,2,3,4,5,6,7")
            }))
        if (asked("checkDownStatus")) details.put("downInfo", JSONObject().put("nb", JSONArray(down)).put("issuingBanks", JSONArray(banks.filter { it.down }.map { it.code })))
        val config = JSONObject().put("isQuickPayEnabled", true).put("quickPayBottomSheetEnabled", key == QUICK_PAY_SHEET_MERCHANT).put("isOfferEnabled", true).put("pricingLiveMode", "CC,DC")
        if (key == CHECKOUT_TIMER_MERCHANT) config.put("checkout_timer", 1).put("checkout_timer_duration", 1)
        if (asked("getTaxSpecification")) config.put("taxSpecification", JSONObject().put("cc", "18").put("default", "18"))
        details.put("config", config)
        if (asked("getMerchantDetails")) details.put("merchant", JSONObject().put("displayName", "Stand-in Merchant").put("logo", "")
            .put("walletIdentifier", "OLW").put("retryAllowed", "2").put("merchant_param", JSONObject().put("isAdsEnabled", 0))
            // TPV: the banks of the payer's accounts (their IFSCs, customAcsWhiteListInfo) that the merchant takes payments from
            .put("beneficiaryBanks", JSONArray(strings(request?.optJSONObject("customerDetails"), "customAcsWhiteListInfo")
                .mapNotNull { ifsc -> banks.firstOrNull { it.ifsc == ifsc.take(4).uppercase() } }.distinct()
                .map { JSONObject().put("ifscCode", it.ifsc).put("bankName", it.name).put("bankCode", it.nb).put("imageBaseUrl", GatewayStandIn.baseUrl + "logos/") })))
        return JSONObject().put("status", 1).put("msg", "Checkout details fetched").put("details", details)
    }

    private fun eligibleBins(var1: String): JSONObject {
        val emiBanks = plans.filter { it.kind != "cardless" }.map { it.bank }.distinct()
        val asked = var1.takeIf { it.isNotEmpty() && it != "default" }
        if (asked != null && asked !in emiBanks) return JSONObject().put("status", 0).put("msg", "Invalid bank code $asked")
        val details = JSONObject()
        emiBanks.filter { asked == null || it == asked }.forEach { bank ->
            details.put(bank, JSONObject().put("minAmount", plans.filter { it.bank == bank }.minOf { it.min }.toInt())
                .put("cardBins", JSONArray(bins.filter { it.bank == bank }.map { it.prefix })))
        }
        return JSONObject().put("status", 1).put("msg", "Eligible bins fetched").put("details", details)
    }

    /** The outcome of each transaction id of var1 (separated by |): what the payment came to, else not found. */
    private fun verifyPayment(var1: String, paid: Boolean): JSONObject {
        val ids = var1.split('|').map { it.trim() }.filter { it.isNotEmpty() }
        if (ids.isEmpty()) return JSONObject().put("status", 0).put("msg", "Parameter var1 is missing")
        val details = JSONObject()
        ids.forEach { id ->
            val status = PaymentRoutes.status(id, paid) ?: "Not Found"
            details.put(id, JSONObject().put("txnid", id).put("status", status)
                .put("unmappedstatus", when (status) { "success" -> "captured"; "failure" -> "failed"; else -> status })
                .put("field9", if (status == "success") "Transaction completed" else "Payment not captured"))
        }
        return JSONObject().put("status", 1).put("msg", "${ids.size} transaction(s) fetched").put("transaction_details", details)
    }

    /** The checkout settings kept for a merchant key, as key/value pairs; none kept: result null. */
    private fun sdkConfiguration(key: String, var1: String): JSONObject {
        if (var1 != "GET") return JSONObject().put("status", 0).put("msg", "Invalid var1 $var1")
        val settings = merchantSettings[key] ?: return JSONObject().put("status", 1).put("msg", "No configuration").put("result", JSONObject.NULL)
        return JSONObject().put("status", 1).put("msg", "Configuration fetched")
            .put("result", JSONArray(settings.map { (k, v) -> JSONObject().put("key", k).put("value", v) }))
    }

    /** Closed-loop wallet balances by the customer's phone number. */
    private val walletBalances = mapOf("9876543210" to "740.50")

    /** The balance of the wallet a token was handed out for (the wallet payment's user_token), null for an unknown token. */
    fun walletBalance(token: String?): Double? = walletTokens[token]?.let { walletBalances[it.takeLast(10)] }?.toDouble()

    /**
     * A meal card's balance by its session token (var1 itself, or the checkout's {"sodexoSourceId":...}),
     * or a closed-loop wallet's ({"walletIdentifier","mobile","ibibo_code"}) with the customer's MPIN state.
     */
    private fun checkBalance(var1: String): JSONObject {
        val request = runCatching { JSONObject(var1) }.getOrNull()
        val wallet = request?.optString("walletIdentifier")?.takeIf { it.isNotEmpty() }
        if (wallet != null) {
            val mobile = request.optString("mobile").takeLast(10)
            val balance = walletBalances[mobile] ?: return JSONObject().put("status", 0).put("msg", "No $wallet wallet for $mobile")
            return JSONObject().put("status", 1).put("msg", "Balance fetched").put("olw", JSONObject().put(wallet, JSONObject()
                .put("balance", balance).put("customerRegistered", true).put("mpinSet", walletMpinSet.any { it.takeLast(10) == mobile })))
        }
        val token = request?.optString("sodexoSourceId") ?: var1
        val card = mealCards[token] ?: return JSONObject().put("status", 0).put("msg", "Invalid card session token")
        return JSONObject().put("status", 1).put("msg", "Balance fetched").put("cardNo", card.first)
            .put("cardName", card.second).put("cardBalance", card.third)
    }
}
