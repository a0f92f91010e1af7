package com.prirador.v2.android.sdk.dto

/**
 * The channels a sign-in can go through besides an OTP; [channelTypeName] is the channel name in the
 * merchant config.
 */
enum class SocialProvider(val channelTypeName: String) {
    WHATSAPP("WHATSAPP"),
    TRUECALLER("TRUE_CALLER"),
    FACEBOOK("FACEBOOK"),
    FACEBOOK_SDK("FACEBOOK_SDK"),
    GMAIL("GMAIL"),
    GOOGLE_SDK("GOOGLE_SDK")
}
