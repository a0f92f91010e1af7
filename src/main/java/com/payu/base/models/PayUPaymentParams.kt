/*
 * Holds the inputs for one payment, filled through a fluent Builder and frozen into mostly
 * read-only properties when build() hands the builder to the constructor. Each setter stores its
 * argument and returns the same builder, so calls chain in any order. The constructor copies
 * builder fields one by one, and convertToJson() then flattens the result into a JSONObject whose
 * nested parts are stored as strings. Only additionalParams and splitPaymentDetails stay var, so
 * they can change after building.
 */
package com.payu.base.models

import java.util.regex.Pattern
import org.json.JSONObject

/**
 * Values are read from the builder once, at construction; later setter calls on the same builder
 * do not reassign this instance's properties.
 */
class PayUPaymentParams(builder: Builder) {
    val amount: String?
    val isProduction: Boolean
    val key: String?
    val transactionId: String?
    val productInfo: String?
    val firstName: String?
    val email: String?
    val phone: String
    val surl: String?
    val furl: String?
    val userCredential: String?
    val payUSIParams: PayUSIParams?
    var additionalParams: HashMap<String, Any?>?
    var splitPaymentDetails: String?
    val category: String?
    val userToken: String?
    val skuDetails: SkuDetails?
    val enableNativeOTP: Boolean
    val beneficiaryDetailList: List<PayUBeneficiaryDetail>?
    val additionalCharges: String?
    val percentageAdditionalCharges: String?
    val enforcementOfferKeys: List<String>?
    val payUWealthProducts: List<PayUWealthProducts>?
    val addressDetails: PayUAddressDetails?
    val partnerWebhookSuccess: String?
    val partnerWebhookFailure: String?

    init {
        // Plain copy with no checks or conversion, so any validation happens only in setters such
        // as setPhone.
        amount = builder.amount
        isProduction = builder.isProduction
        key = builder.key
        transactionId = builder.transactionId
        productInfo = builder.productInfo
        firstName = builder.firstName
        email = builder.email
        phone = builder.phone
        surl = builder.surl
        furl = builder.furl
        userCredential = builder.userCredential
        payUSIParams = builder.payUSIParams
        additionalParams = builder.additionalParams
        splitPaymentDetails = builder.splitPaymentDetails
        category = builder.category
        userToken = builder.userToken
        skuDetails = builder.skuDetails
        enableNativeOTP = builder.enableNativeOTP
        beneficiaryDetailList = builder.beneficiaryDetailList
        additionalCharges = builder.additionalCharges
        percentageAdditionalCharges = builder.percentageAdditionalCharges
        enforcementOfferKeys = builder.enforcementOfferKeys
        payUWealthProducts = builder.payUWealthProducts
        addressDetails = builder.addressDetails
        partnerWebhookSuccess = builder.partnerWebhookSuccess
        partnerWebhookFailure = builder.partnerWebhookFailure
    }

    /**
     * Builds a fresh JSONObject on each call. Scalars go in as they are, while nested values are
     * written as strings: payUSIParams as its own JSON text, additionalParams as object text built
     * from the map, and skuDetails through toString().
     */
    fun convertToJson(): JSONObject {
        return JSONObject().apply {
            put("amount", amount)
            put("isProduction", isProduction)
            put("key", key)
            put("transactionId", transactionId)
            put("productInfo", productInfo)
            put("firstName", firstName)
            put("email", email)
            put("phone", phone)
            put("surl", surl)
            put("furl", furl)
            put("userCredential", userCredential)
            // Skipped when null, so the key is then absent instead of holding a null.
            payUSIParams?.let { put("payUSIParams", it.convertToJson().toString()) }
            // With the builder's default empty map this writes the string "{}".
            additionalParams?.let { put("additionalParams", JSONObject(it).toString()) }
            put("splitPaymentDetails", splitPaymentDetails)
            put("category", category)
            put("userToken", userToken)
            skuDetails?.let { put("skuDetails", it.toString()) }
            put("enableNativeOTP", enableNativeOTP)
            put("additionalCharges", additionalCharges)
            put("percentageAdditionalCharges", percentageAdditionalCharges)
            // Each beneficiary becomes JSON text, and joinToString() uses its default ", "
            // separator, so two entries give "{...}, {...}" with no surrounding brackets; an empty
            // list gives an empty string.
            beneficiaryDetailList?.let {
                val list = it.map { beneficiary -> beneficiary.convertToJson().toString() }
                put("beneficiaryDetail", list.joinToString())
            }
        }
    }

    /**
     * Every setter returns this builder via apply. Defaults are production mode on, native OTP
     * off, an empty phone and an empty additionalParams map.
     */
    class Builder {
        internal var amount: String? = null
        /**
         * Production unless setIsProduction(false) is called.
         */
        internal var isProduction = true
        internal var key: String? = null
        internal var transactionId: String? = null
        internal var productInfo: String? = null
        internal var firstName: String? = null
        internal var email: String? = null
        internal var udf1: String? = null
        internal var udf2: String? = null
        internal var udf3: String? = null
        internal var udf4: String? = null
        internal var udf5: String? = null
        internal var surl: String? = null
        internal var furl: String? = null
        internal var userCredential: String? = null
        internal var phone: String = ""
        internal var payUSIParams: PayUSIParams? = null
        /**
         * Starts as an empty map rather than null, so the JSON carries additionalParams by
         * default.
         */
        internal var additionalParams: HashMap<String, Any?>? = hashMapOf()
        internal var splitPaymentDetails: String? = null
        internal var category: String? = null
        internal var userToken: String? = null
        internal var skuDetails: SkuDetails? = null
        internal var enableNativeOTP = false
        internal var beneficiaryDetailList: List<PayUBeneficiaryDetail>? = null
        internal var additionalCharges: String? = null
        internal var percentageAdditionalCharges: String? = null
        internal var enforcementOfferKeys: List<String>? = null
        internal var payUWealthProducts: List<PayUWealthProducts>? = null
        internal var addressDetails: PayUAddressDetails? = null
        internal var partnerWebhookSuccess: String? = null
        internal var partnerWebhookFailure: String? = null

        /**
         * Can be called more than once; each call creates a new PayUPaymentParams from the
         * builder's current values.
         */
        fun build() = PayUPaymentParams(this)

        fun setAddressDetails(addressDetails: PayUAddressDetails) = apply {
            this.addressDetails = addressDetails
        }

        fun setAmount(amount: String?) = apply {
            this.amount = amount
        }

        fun setKey(key: String?) = apply {
            this.key = key
        }

        fun setProductInfo(productInfo: String?) = apply {
            this.productInfo = productInfo
        }

        fun setFirstName(firstName: String?) = apply {
            this.firstName = firstName
        }

        fun setEmail(email: String?) = apply {
            this.email = email
        }

        fun setPhone(phone: String) = apply {
            // Empty input is ignored, keeping whatever phone was set before, which on a fresh
            // builder is the empty default.
            if (phone.isEmpty()) {
                return@apply
            }
            // matches() needs the whole string to fit, meaning a first digit from 6 to 9 followed
            // by nine more digits, ten in all. For example "9876543210" is kept, while "12345" or
            // "+919876543210" is replaced by "9999999999".
            val phonePattern = Pattern.compile("[6789][0-9]{9}?")
            // defaulting the phone number
            this.phone =
                if (phonePattern.matcher(phone).matches()) phone else "9999999999"
        }

        fun setSurl(surl: String?) = apply {
            this.surl = surl
        }

        fun setFurl(furl: String?) = apply {
            this.furl = furl
        }

        fun setTransactionId(transactionId: String?) = apply {
            this.transactionId = transactionId
        }

        fun setUserCredential(userCredential: String?) = apply {
            this.userCredential = userCredential
        }

        fun setPayUSIParams(payUSIParams: PayUSIParams?) = apply {
            this.payUSIParams = payUSIParams
        }

        /**
         * Accepts null, which replaces the default empty map and makes convertToJson leave the
         * additionalParams key out.
         */
        fun setAdditionalParams(additionalParams: HashMap<String, Any?>?) = apply {
            this.additionalParams = additionalParams
        }

        fun setSplitPaymentDetails(splitPaymentDetails: String?) = apply {
            this.splitPaymentDetails = splitPaymentDetails
        }

        fun setCategory(category: String?) = apply {
            this.category = category
        }

        fun setUserToken(userToken: String?) = apply {
            this.userToken = userToken
        }

        /**
         * Takes a non-null value, so once set it cannot be cleared back to null through this
         * setter.
         */
        fun setSkuDetails(skuDetails: SkuDetails) = apply {
            this.skuDetails = skuDetails
        }

        fun setIsProduction(isProduction: Boolean) = apply {
            this.isProduction = isProduction
        }

        fun setEnableNativeOtp(enableNativeOTP: Boolean) = apply {
            this.enableNativeOTP = enableNativeOTP
        }

        /**
         * An empty list is stored as given and serializes to an empty beneficiaryDetail string.
         */
        fun setBeneficiaryDetailsList(beneficiaryDetailList: List<PayUBeneficiaryDetail>) =
            apply {
                this.beneficiaryDetailList = beneficiaryDetailList
            }

        fun setAdditionalCharges(additionalCharges: String) = apply {
            this.additionalCharges = additionalCharges
        }

        fun setPercentageAdditionalCharges(percentageAdditionalCharges: String) = apply {
            this.percentageAdditionalCharges = percentageAdditionalCharges
        }

        /**
         * Accepts null, so it can clear a list set earlier on the same builder.
         */
        fun setEnforcementOfferKeys(enforcementOfferKeys: List<String>?) = apply {
            this.enforcementOfferKeys = enforcementOfferKeys
        }

        fun setPayUWealthProducts(payUWealthProducts: List<PayUWealthProducts>) = apply {
            this.payUWealthProducts = payUWealthProducts
        }

        fun setPartnerWebhookSuccess(partnerWebhookSuccess: String?) = apply {
            this.partnerWebhookSuccess = partnerWebhookSuccess
        }

        fun setPartnerWebhookFailure(partnerWebhookFailure: String?) = apply {
            this.partnerWebhookFailure = partnerWebhookFailure
        }
    }
}
