// Stand-in for the WhatsApp OTP SDK (not served): reads the OTP out of WhatsApp's OTP_RETRIEVED
// intent ("code" extra).
package com.whatsapp.otp.android.sdk

import android.content.Intent
import com.whatsapp.otp.android.sdk.enums.WhatsAppOtpError

class WhatsAppOtpIncomingIntentHandler {
    fun processOtpCode(intent: Intent, onOtp: (String) -> Unit, onError: (WhatsAppOtpError, Exception) -> Unit) {
        if (intent.action != ACTION_OTP_RETRIEVED) {
            onError(WhatsAppOtpError.INVALID_INTENT, IllegalArgumentException("Unexpected action ${intent.action}"))
            return
        }
        val code = intent.getStringExtra("code")
        if (code.isNullOrBlank()) {
            onError(WhatsAppOtpError.OTP_CODE_MISSING, IllegalArgumentException("The intent carries no code"))
            return
        }
        onOtp(code)
    }

    companion object {
        const val ACTION_OTP_RETRIEVED = "com.whatsapp.otp.OTP_RETRIEVED"
    }
}
