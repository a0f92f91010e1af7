/*
 * Holds the settings of a recurring payment. The nested Builder assembles these settings, and
 * convertToJson turns them into a JSONObject. Callers set values on a Builder and then call build,
 * whose init block copies each builder field once into the new instance. Setter calls made
 * afterwards on the same builder do not reach instances already built. beneficiaryDetail,
 * ccCardType and ccCategory have no builder setters and stay null until assigned on the built
 * object, so they must be set before convertToJson to appear in its output.
 */
package com.payu.base.models

import org.json.JSONException
import org.json.JSONObject

class PayUSIParams(builder: Builder) {
    /**
     * @return a boolean whether AutoPay is free or paid
     */
    val isFreeTrial: Boolean
    /**
     * @return the billing cycle options for the recursive payments.
     */
    val billingCycle: PayUBillingCycle?
    /**
     * @return interval value for billing
     */
    val billingInterval: Int
    /**
     * @return billing amount
     */
    val billingAmount: String?
    /**
     * @return billing currency
     */
    var billingCurrency: String = "INR"
        /**
         * Private setter: after construction only init writes this, and it stays "INR" unless
         * setBillingCurrency was called on the builder.
         */
        private set
    /**
     * @return payment start date
     */
    val paymentStartDate: String?
    /**
     * @return payment end date
     */
    val paymentEndDate: String?

    /**
     * @return AutoPay transactions meta data
     */
    val remarks: String?
    var beneficiaryDetail: PayUBeneficiaryDetail? = null

    /**
     * These three stay null unless the matching builder setter was called.
     */
    val billingLimit: PayuBillingLimit?
    val billingRule: PayuBillingRule?
    val billingDate: String?

    var enachEnableFeedback: Boolean? = false
        /**
         * Declared nullable, but init always assigns a non-null Boolean from the builder, so both
         * flags end up true or false and never null.
         */
        private set
    var enachEnableFeedbackHandler: Boolean? = false
        private set

    /**
     * Holds the builder's default text unless enableEnachFeedback received another value, which
     * may be null.
     */
    val enachFeedbackHandlerMessage: String?
    val enachFeedbackHandlerTitle: String?

    val isPreAuthTxn: Boolean

    /**
     * Not set by the builder: these start null, are written directly on the built instance and are
     * then serialized by convertToJson.
     */
    var ccCardType: String? = null
    var ccCategory: String? = null

    init {
        isFreeTrial = builder.isFreeTrial
        billingCycle = builder.billingCycle
        billingInterval = builder.billingInterval
        billingAmount = builder.billingAmount
        billingCurrency = builder.billingCurrency
        paymentStartDate = builder.paymentStartDate
        paymentEndDate = builder.paymentEndDate
        remarks = builder.remarks
        billingLimit = builder.billingLimit
        billingRule = builder.billingRule
        billingDate = builder.billingDate
        enachFeedbackHandlerMessage = builder.enachFeedbackHandlerMessage
        enachFeedbackHandlerTitle = builder.enachFeedbackHandlerTitle
        // Name mapping: builder.enachFeedbackHandler feeds enachEnableFeedbackHandler, and
        // builder.enachEnableFeedback feeds enachEnableFeedback.
        enachEnableFeedbackHandler = builder.enachFeedbackHandler
        enachEnableFeedback = builder.enachEnableFeedback
        isPreAuthTxn = builder.isPreAuthTxn
    }

    /**
     * The Builder class provides a fluid interface for constructing an instance of [PayUSIParams].
     */
    class Builder {
        internal var isFreeTrial = false
        internal var billingCycle: PayUBillingCycle? = null
        internal var billingInterval = 0
        internal var billingAmount: String? = null
        internal var paymentStartDate: String? = null
        internal var paymentEndDate: String? = null
        internal var remarks: String? = null
        internal var billingCurrency: String = "INR"


        internal var billingLimit: PayuBillingLimit? = null

        internal var billingRule: PayuBillingRule? = null

        internal var billingDate: String? = null
        /**
         * These default texts persist unless enableEnachFeedback is called with other values.
         */
        internal var enachFeedbackHandlerMessage: String? = "We Appreciate Your Input! Share Your Feedback and Help Us Enhance Your Experience."
        internal var enachFeedbackHandlerTitle: String? = "Share Your Feedback"
        internal var enachFeedbackHandler: Boolean = false
        /**
         * Both flags stay false until enableEnachFeedback is called. That call always sets
         * enachEnableFeedback to true, while enachFeedbackHandler takes the call's argument.
         */
        internal var enachEnableFeedback: Boolean = false


        internal var isPreAuthTxn = false

        @JvmOverloads
        fun enableEnachFeedback(enachFeedbackHandler: Boolean = true, enachFeedbackHandlerTitle: String? = this.enachFeedbackHandlerTitle, enachFeedbackHandlerMessage: String? = this.enachFeedbackHandlerMessage): Builder {
            this.enachFeedbackHandler = enachFeedbackHandler
            this.enachEnableFeedback = true
            this.enachFeedbackHandlerMessage = enachFeedbackHandlerMessage
            this.enachFeedbackHandlerTitle = enachFeedbackHandlerTitle
            return this
        }

        /**
         * @param freeTrial boolean whether AutoPay is free or paid
         * @return [Builder]
         */
        fun setIsFreeTrial(freeTrial: Boolean): Builder {
            this.isFreeTrial = freeTrial
            return this
        }

        /**
         * @param billingCycle
         * @return [Builder]
         */
        fun setBillingCycle(billingCycle: PayUBillingCycle): Builder {
            this.billingCycle = billingCycle
            return this
        }

        /**
         * @param interval
         * @return [Builder]
         */
        fun setBillingInterval(interval: Int): Builder {
            // No range check is done: any Int, including zero or a negative value, is stored, and
            // the default is 0.
            this.billingInterval = interval
            return this
        }

        /**
         * @param amount
         * @return [Builder]
         */
        fun setBillingAmount(amount: String): Builder {
            // The amount is kept as the given text; nothing here parses or validates it.
            this.billingAmount = amount
            return this
        }

        /**
         * @param startDate
         * @return [Builder]
         */
        fun setPaymentStartDate(startDate: String): Builder {
            this.paymentStartDate = startDate
            return this
        }

        /**
         * @param endDate
         * @return [Builder]
         */
        fun setPaymentEndDate(endDate: String): Builder {
            this.paymentEndDate = endDate
            return this
        }

        /**
         * @param remarks
         * @return [Builder]
         */
        fun setRemarks(remarks: String): Builder {
            this.remarks = remarks
            return this
        }

        fun setBillingCurrency(currency: String): Builder {
            this.billingCurrency = currency
            return this
        }


        fun setBillingLimit(billingLimit: PayuBillingLimit): Builder {
            this.billingLimit = billingLimit
            return this
        }

        fun setBillingRule(billingRule: PayuBillingRule): Builder {
            this.billingRule = billingRule
            return this
        }

        fun setBillingDate(billingDate: String): Builder {
            this.billingDate = billingDate
            return this
        }


        /**
         * Constructs a [PayUSIParams] instance with, settings from this [Builder].
         * @return PayUSIParams the instance of [PayUSIParams]
         */
        fun build(): PayUSIParams {
            // Each call creates a new instance from the builder's current values, so one builder
            // can produce several instances.
            return PayUSIParams(this)
        }

        fun setPreAuthTxn(preAuthTxn: Boolean): Builder {
            this.isPreAuthTxn = preAuthTxn
            return this
        }
    }

    /**
     * Android's JSONObject.put removes the key when the value is null, so unset nullable fields
     * such as remarks or billingDate are absent from the output rather than written as null.
     */
    @Throws(JSONException::class)
    fun convertToJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("isFreeTrial", isFreeTrial)
        jsonObject.put("billingCycle", billingCycle)
        jsonObject.put("billingInterval", billingInterval)
        jsonObject.put("billingAmount", billingAmount)
        jsonObject.put("billingCurrency", billingCurrency)
        jsonObject.put("paymentStartDate", paymentStartDate)
        jsonObject.put("paymentEndDate", paymentEndDate)
        jsonObject.put("remarks", remarks)
        jsonObject.put("billingLimit", billingLimit)
        jsonObject.put("billingRule", billingRule)
        jsonObject.put("billingDate", billingDate)
        jsonObject.put("enachFeedbackHandlerMessage", enachFeedbackHandlerMessage)
        jsonObject.put("enachFeedbackHandlerTitle", enachFeedbackHandlerTitle)
        jsonObject.put("enachEnableFeedback", enachEnableFeedback)
        jsonObject.put("enachEnableFeedbackHandler", enachEnableFeedbackHandler)
        jsonObject.put("ccCardType", ccCardType)
        jsonObject.put("ccCategory", ccCategory)
        // Stored as a string, not a nested object. When beneficiaryDetail is null, Kotlin's
        // toString on null yields the text "null", so this key is always present.
        jsonObject.put("beneficiaryDetail", beneficiaryDetail?.convertToJson().toString())
        return jsonObject
    }
}
