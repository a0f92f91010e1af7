package com.payu.checkoutpro.factory

import android.net.Uri
import com.payu.base.models.InternalConfig
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PaymentOption
import com.payu.paymentparamhelper.PaymentParams

/**
 * Builds the hash requests that checkout hands to the merchant's generateHash: the name under which
 * the merchant answers, and the string that the merchant signs with its salt (which stays with the
 * merchant).
 */
class AssetConfig(private val payUPaymentParams: PayUPaymentParams) {

    /** The string to sign, when the request already carries one (the india dispatcher's signing_string). */
    @JvmField
    var hashString: String? = null

    /** The payment's request: its fields come in through buildHashRequest's post data. */
    @Suppress("UNUSED_PARAMETER")
    constructor(payUPaymentParams: PayUPaymentParams, paymentParams: PaymentParams, paymentOption: PaymentOption?) :
            this(payUPaymentParams)

    /**
     * Hash request of a web-service command: key|command|var1| , var1 being what the API layer left in
     * additionalParams under "<command>_var1", or under the command itself (the wallet's eligibility JSON, the VPA of
     * validateVPA) (get_sdk_configuration always sends "GET").
     */
    fun buildCommandHashRequest(apiName: String): HashMap<String, String> {
        val var1 = if (apiName == "get_sdk_configuration") "GET"
        else (payUPaymentParams.additionalParams?.get("${apiName}_var1") ?: payUPaymentParams.additionalParams?.get(apiName))?.toString() ?: ""
        return hashMapOf(
            "hashName" to apiName,
            "hashString" to "${payUPaymentParams.key}|$apiName|$var1|"
        )
    }

    /**
     * Hash request of the payment itself, from its post data:
     * key|txnid|amount|productinfo|firstname|email|udf1|udf2|udf3|udf4|udf5||||||
     * It is answered under the payment source name that PaymentOptionProcessor reads.
     */
    fun buildHashRequest(postData: String?): HashMap<String, String> {
        val fields = HashMap<String, String>()
        postData?.split("&")?.forEach {
            val pair = it.split("=", limit = 2)
            if (pair.size == 2) fields[pair[0]] = Uri.decode(pair[1])
        }
        val hashString = listOf("key", "txnid", "amount", "productinfo", "firstname", "email",
            "udf1", "udf2", "udf3", "udf4", "udf5").joinToString("|") { fields[it] ?: "" } + "||||||"
        return hashMapOf(
            "hashName" to paymentSource(),
            "hashString" to hashString,
            "postData" to (postData ?: "")
        )
    }

    private fun paymentSource(): String = when {
        !payUPaymentParams.payUWealthProducts.isNullOrEmpty() -> "wealth_tech_payment_source"
        payUPaymentParams.payUSIParams != null -> "si_payment_source"
        !InternalConfig.userAccountInfoList.isNullOrEmpty() -> "tpv_payment_source"
        else -> "payment_source"
    }
}
