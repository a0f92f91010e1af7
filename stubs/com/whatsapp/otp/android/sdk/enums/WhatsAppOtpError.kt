// Stand-in for the WhatsApp OTP SDK (not served): why an incoming OTP intent was refused.
package com.whatsapp.otp.android.sdk.enums

enum class WhatsAppOtpError {
    OTP_CODE_MISSING,
    INVALID_INTENT
}
