/*
 * Holds the string keys, grouped into nested objects, that name checkout configuration, payment
 * parameters and other values, along with payment mode names, plan names and callback method
 * names. Every member is a compile-time constant except enableNativeOTP.
 * CheckoutProCallbackToJSONParser reads the error and cancel keys from Others to build the maps it
 * returns from onError and onPaymentCancel.
 */
package com.payu.checkoutpro.parser.constants

/**
 * Constant Keys for all the config sent to the SDK
 */
object PayUHybridKeys {

    /**
     * Constant Keys for CheckoutProConfig sent to the SDK
     */
    object CheckoutProConfig {
        /**
         * Each value is the exact key string, and the Kotlin name is only a handle, so any lookup
         * matches on the string on the right.
         */
        const val merchantLogo: String = "merchantLogo"
        const val cartDetails: String = "cartDetails"
        const val enableREOptions: String = "enableREOptions"
        const val enableSavedCard: String = "enableSavedCard"
        const val enforcePaymentList: String = "enforcePaymentList"
        const val isProtectedScreen: String = "isProtectedScreen"
        const val autoSelectOtp: String = "autoSelectOtp"
        const val merchantResponseTimeout: String = "merchantResponseTimeout"
        const val merchantSMSPermission: String = "merchantSMSPermission"
        const val showExitConfirmationOnCheckoutScreen: String =
            "showExitConfirmationOnCheckoutScreen"
        const val showExitConfirmationOnPaymentScreen: String = "showExitConfirmationOnPaymentScreen"
        const val primaryColor: String = "primaryColor"
        const val baseTextColor: String = "baseTextColor"
        const val autoApprove: String = "autoApprove"
        const val merchantName: String = "merchantName"
        const val waitingTime: String = "waitingTime"
        const val paymentModesOrder: String = "paymentModesOrder"
        const val showMerchantLogo: String = "showMerchantLogo"
        const val customNotes: String = "customNotes"
        const val showCbToolbar: String = "showCbToolbar"
        const val enableSslDialog: String = "enableSslDialog"
        const val upiAppsOrder: String = "upiAppsOrder"
    }

    /**
     * Constant Keys for PayUPaymentParams sent to the SDK
     */
    object PaymentParam {

        /**
         * Several values here differ from their Kotlin names, so check the string before matching
         * against incoming data.
         */
        const val key: String = "key"
        const val amount: String = "amount"
        const val transactionId: String = "transactionId"
        const val email: String = "email"
        const val phone: String = "phone"
        const val productInfo: String = "productInfo"
        const val firstName: String = "firstName"
        /**
         * The key is android_surl, not surl, and furl below likewise maps to android_furl.
         */
        const val surl: String = "android_surl"
        const val furl: String = "android_furl"
        const val payUBeneficiaryDetail: String = "beneficiaryDetails"
        /**
         * The beneficiary names carry a payu prefix in Kotlin, but their values do not:
         * payuBeneficiaryName is beneficiaryName, and payuBeneficiaryVerificationMode is
         * verificationMode.
         */
        const val payuBeneficiaryName = "beneficiaryName"
        const val payuBeneficiaryAccountType = "beneficiaryAccountType"
        const val payuBeneficiaryAccount = "beneficiaryAccount"
        const val payuBeneficiaryIfsc = "beneficiaryIfsc"
        const val payuBeneficiaryVerificationMode = "verificationMode"
        const val splitPaymentDetails: String = "splitPaymentDetails"
        const val environment: String = "environment"
        const val userCredential: String = "userCredential"
        const val userToken: String = "userToken"
        const val payUSIParams: String = "payUSIParams"
        /**
         * offerKey and offerKeys are separate keys that differ only by the trailing s, so each is
         * matched on its own.
         */
        const val offerKey: String = "offerKey"
        const val offerKeys: String = "offerKeys"
        const val enforcementOfferKeys: String = "enforcementOfferKeys"
        /**
         * These two use snake case, unlike the camel case keys around them.
         */
        const val partnerWebhookSuccess = "partner_webhook_success"
        const val partnerWebhookFailure = "partner_webhook_failure"
        /**
         * Declared var rather than const val, so the key can be reassigned at runtime and reads
         * are not inlined at compile time.
         */
        var enableNativeOTP: String = "enableNativeOTP"
        /**
         * The key is address, while the Kotlin name is addressDetails, and the fields inside it
         * are named in AddressDetails below.
         */
        const val addressDetails = "address"
        const val additionalParam = "additionalParam"
        const val skuDetails = "skuDetails"
        const val skus = "skus"
        const val skuId = "skuId"
        const val skuAmount = "skuAmount"
        const val skuName = "skuName"
        const val quantity = "quantity"
        const val additionalCharges = "additionalCharges"
        const val percentageAdditionalCharges = "percentageAdditionalCharges"



        /**
         * Has no first name key, because firstName sits in PaymentParam itself.
         */
        object AddressDetails {

            const val lastName = "lastName"
            const val address1 = "address1"
            const val address2 = "address2"
            const val city = "city"
            const val state = "state"
            const val country = "country"
            const val zipcode = "zipcode"

        }

        // Additional params
        object AdditionalParam {
            const val payment = "payment"
            /**
             * Casing is mixed here: payment_source is snake case, while sourceId is camel case.
             */
            const val paymentSource = "payment_source"
            const val sourceId = "sourceId"
        }

        object SIParams {
            const val billingAmount: String = "billingAmount"
            const val billingInterval: String = "billingInterval"
            const val paymentStartDate: String = "paymentStartDate"
            const val paymentEndDate: String = "paymentEndDate"
            const val billingCycle: String = "billingCycle"
            const val remarks: String = "remarks"
            const val billingCurrency: String = "billingCurrency"
            const val isFreeTrial: String = "isFreeTrial"
            const val billingLimit: String = "billingLimit"
            const val billingRule: String = "billingRule"
            const val billingDate: String = "billingDate"
            const val isPreAuthTxn: String = "isPreAuthTxn"

        }

        /**
         * Constant Keys for AdditionalParams sent to the SDK
         */
        const val PAYU_MF_USER_ID = "mfUserID"
        /**
         * These constants sit directly in PaymentParam, outside the AdditionalParam object.
         */
        const val PAYU_SCHEME = "scheme"
        const val PAYU_FOLIO = "folio"
        /**
         * PAYU_AMOUNT has the same value, amount, as the amount key above, so both names point to
         * one entry in any map keyed by string.
         */
        const val PAYU_AMOUNT = "amount"
        const val PAYU_TYPE = "type"
        const val PAYU_RECEIPT = "receipt"
        const val PAYU_PRODUCT = "products"
        const val PAYU_MF_PARTNER ="mfPartner"
        const val PAYU_PLAN = "plan"
        const val PAYU_OPTION = "option"
        const val PAYU_MF_INVESTMENT_TYPE = "mfInvestmentType"
        const val PAYU_MF_MEMBER_ID = "mfMemberID"
        const val PAYU_MF_AMC_CODE = "mfAMCCode"
    }

    /**
     * Constant Keys for other parameters sent to the SDK
     */
    object Others {

        // Payment Modes Name
        const val UPI: String = "UPI"
        const val Cards: String = "Cards"
        const val NetBanking: String = "NetBanking"
        const val Wallets: String = "Wallets"
        const val EMI: String = "EMI"
        const val PAYTM: String = "PAYTM"
        const val PHONEPE: String = "PHONEPE"
        const val TEZ: String = "TEZ"

        // Subvention Plans
        const val once: String = "once"
        const val adhoc: String = "adhoc"
        const val daily: String = "daily"
        const val weekly: String = "weekly"
        const val monthly: String = "monthly"
        const val yearly: String = "yearly"

        // Error Handling
        const val errorMsg: String = "errorMsg"
        const val errorCode: String = "errorCode"
        const val isTxnInitiated: String = "isTxnInitiated"

        // Cart Details
        const val custom_note_category: String = "custom_note_category"
        const val custom_note: String = "custom_note"

        // Important Methods
        const val openCheckoutScreen: String = "openCheckoutScreen"
        const val generateHash: String = "generateHash"
        const val hashGenerated: String = "hashGenerated"
        const val onPaymentSuccess: String = "onPaymentSuccess"
        const val onPaymentFailure: String = "onPaymentFailure"
        const val onError: String = "onError"
        const val onPaymentCancel: String = "onPaymentCancel"

        // Others
        const val drawable: String = "drawable"
        const val payUCheckoutProConfig: String = "payUCheckoutProConfig"
        const val payUPaymentParams: String = "payUPaymentParams"

    }
}
