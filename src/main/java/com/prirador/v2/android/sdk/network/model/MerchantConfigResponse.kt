package com.prirador.v2.android.sdk.network.model

import com.prirador.v2.android.sdk.dto.AuthRequest
import com.prirador.v2.android.sdk.dto.IdentityType
import com.prirador.v2.android.sdk.main.IdentityRecord

/** GET /v2/lp/merchant/config/{state}: the app's sign-in settings and the user's saved identities. */
data class MerchantConfigResponse(
    val userDetails: UserDetails? = null,
    val channelConfig: List<ChannelConfig>? = null,
    val isMFAEnabled: Boolean? = null,
    val merchant: Merchant? = null
)

data class Merchant(val config: MerchantSettings? = null)

data class MerchantSettings(val isWebauthnEnabled: Boolean? = null)

data class UserDetails(val mobile: List<Mobile>? = null, val email: List<Email>? = null) {
    fun toOneTapIdentities(): List<IdentityRecord> =
        mobile.orEmpty().map { IdentityRecord(IdentityType.PHONE, it.value, it.name, it.uiId, it.logo) } +
            email.orEmpty().map { IdentityRecord(IdentityType.EMAIL, it.value, it.name, it.uiId, it.logo) }
}

/** A saved phone number; [value] is the country code without "+" followed by the number. */
data class Mobile(val value: String? = null, val name: String? = null, val uiId: String? = null, val logo: String? = null) {
    fun toOneTapIdentity() = AuthRequest().also {
        it.identityType = IdentityType.PHONE
        it.hintValue = uiId
    }
}

data class Email(val value: String? = null, val name: String? = null, val uiId: String? = null, val logo: String? = null) {
    fun toOneTapIdentity() = AuthRequest().also {
        it.identityType = IdentityType.EMAIL
        it.hintValue = uiId
    }
}

/** The channels enabled for one identifier type (MOBILE or EMAIL). */
data class ChannelConfig(val identifierType: String? = null, val channel: List<Channel>? = null)

/** type INPUT: the channel the user types the identity into; otpLength for OTP channels. */
data class Channel(val name: String? = null, val type: String? = null, val logo: String? = null, val otpLength: Int? = null)
