/*
 * Holds process-wide payment state in a single object: user account and offer data, merchant
 * settings such as pricing modes, timer and 3DS options, and flags like paymentInProgress. Every
 * field is a public var with no synchronization, so any caller can read or overwrite it, and a
 * value stays until reassigned. Nullable fields start as null, meaning not yet set; the non-null
 * Boolean flags start false, except removeOfferIfNeeded, which starts true.
 */
package com.payu.base.models

import com.payu.base.models.calculateEmi.EmiOfferInfo

// created as singleton
object InternalConfig {
    var userAccountInfoList: List<UserAccountInfo>? = null
    /**
     * A nullable Boolean gives three states: null while consent is unknown, then an explicit true
     * or false.
     */
    var isUserConsentAvailableForPersonalisedOffers: Boolean? = null
    var isUserPersonalizedOffersAvailable: Boolean = false

    var isPricingCFCall: Boolean ?=null

    var supportedUpiSiIntentAppList: ArrayList<String>? = null
    var appliedCouponOfferKey: String? = null

    var couponsAvailable = false
    var deviceId: String? = null

    var isInsuranceMerchant: Boolean? = null
    var merchantDisplayName: String? = null
    var pricingEnabledModes: List<String>? = null
    var disableConvFeeCompounding: Boolean? = null
    var compoundingPercentage: String? = null
    var isTimerEnabled: Boolean? = null
    var timerTime: Int? = null
    var freeTrialAmounts: HashMap<String, String>? = null
    var siBufferAmount: Double? = null
    var paymentInProgress: Boolean = false
    var selectedOfferInfo: SelectedOfferInfo? = null
    var isAdsEnabled: Boolean = false
    var oneClickPayBankCodes: List<String>? = null
    var isQuickPayEnabled: Boolean = false
    var walletIdentifier: String? = null
    var logo: String? = null
    var enableInternal3DSS = false
    var internationalOn3DSS: Boolean = false
    var enable3dsSDK: Boolean = false

    var threeDSSupportedBankList: List<String>? = null
    var isDeviceIdApiEnabled = false
    var emiOfferInfo: EmiOfferInfo? = null
    var interestCharged: Double? = null
    var noCostEmi: ArrayList<String>? = null
    var offerBankListEmi: ArrayList<String>? = null
    var userSelectedOfferInfo: OfferInfo? = null
    var isPaymentOptionSelected = false
    var outletId: Int? = null
    var isOfferEnabled: Boolean = false
    var removeOfferIfNeeded: Boolean = true
    var isEnforced: Boolean = false
    var isRetryTxn: Boolean = false
    var isQuickPayBottomSheetEnabled = false
    var isNfcEnabled: Boolean = false
}
