package com.prirador.v2.android.sdk.dto

import org.json.JSONObject

/**
 * A sign-in request from the app. Without an "otp" in [extras] it starts a sign-in (the server sends
 * the OTP or a link); with one it verifies that OTP.
 */
class AuthRequest {
    var countryCode: String? = null
    var phoneNumber: String? = null
    var emailAddress: String? = null
    /** The uiId of a saved identity that the user picked. */
    var hintValue: String? = null
    var socialProvider: SocialProvider? = null
    var identityType: IdentityType = IdentityType.PHONE
    /** -1: no length given, it comes from the channel config. */
    var otpLength: Int = -1
    var extras: Map<String, String> = emptyMap()
    /** Sent with the timeout event when the request times out. */
    var timeoutData: JSONObject? = null
    private var sessionToken: String? = null

    fun setSession(token: String?) {
        sessionToken = token
    }

    fun getSessionToken(): String? = sessionToken

    fun isPhoneFlow() = identityType == IdentityType.PHONE

    fun hasCountryCode() = !countryCode.isNullOrBlank()

    fun hasEmailHint() = !emailAddress.isNullOrBlank()

    /** A verification, or a sign-in through a provider's own SDK: no account to choose. */
    fun isNativeFlow() = !isDirectPrompt() ||
        socialProvider == SocialProvider.TRUECALLER || socialProvider == SocialProvider.FACEBOOK_SDK || socialProvider == SocialProvider.GOOGLE_SDK

    fun isDirectPrompt() = extras["otp"].isNullOrBlank()

    /** An OTP sent to a phone is read from the SMS or WhatsApp by itself. */
    fun requiresAutoRead() = isPhoneFlow() && socialProvider == null

    fun toJsonObject(): JSONObject = JSONObject().apply {
        put("identityType", identityType.name)
        put("countryCode", countryCode)
        put("phoneNumber", phoneNumber)
        put("email", emailAddress)
        put("hint", hintValue)
        put("channel", socialProvider?.channelTypeName)
        if (otpLength != -1) put("otpLength", otpLength)
    }

    fun toJson(): JSONObject? = toJsonObject()
}
