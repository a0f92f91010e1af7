package com.prirador.autoread.main

import android.content.Context
import com.prirador.autoread.utils.AutoReadLogger
import com.prirador.autoread.utils.OtpResult
import com.whatsapp.otp.android.sdk.enums.b
import java.lang.ref.WeakReference

internal class WhatsAppOtpHandler {
    private val sdkHelper = com.whatsapp.otp.android.sdk.a_2()
    private val clientLazy = lazy {
        com.whatsapp.otp.android.sdk.d()
    }
    /**
     * The support result is computed once per handler, and later calls reuse it even if the device
     * state changes.
     */
    private var supportCache: Boolean? = null
    /**
     * Only the callback from the latest start call is kept; starting again replaces an earlier
     * pending one.
     */
    private var callback: ((OtpResult) -> Unit)? = null
    fun getClient(): com.whatsapp.otp.android.sdk.d {
        return clientLazy.value
    }

    fun startOneTap(context: Context, callback: (OtpResult) -> Unit) {
        AutoReadLogger.log("handshaking with whatsapp for onetap otp read")
        this.callback = callback
        sdkHelper.d(context)
    }

    fun startZeroTap(context: Context, callback: (OtpResult) -> Unit): Boolean {
        AutoReadLogger.log("handshaking with whatsapp for zerotap otp read")
        this.callback = callback
        sdkHelper.d(context)
        PriradorAutoReadZeroTapReceiver.setCallbackRef(WeakReference(this))
        return true
    }

    fun isSupported(context: Context): Boolean {
        if (supportCache == null) {
            supportCache = sdkHelper.a(context)
        }
        return supportCache == true
    }

    /**
     * Joins the status name and the exception message with a newline. Either may be missing, and
     * the message is empty when both are null.
     */
    fun onError(errorType: b?, error: Exception?) {
        val errorMessage = buildString {
            errorType?.let { type ->
                append(type.name)
                append('\n')
            }
            error?.let {
                error.message?.let { message ->
                    append(message)
                }
            }
        }
        AutoReadLogger.log("whatsapp otp error: $errorMessage")
        callback?.invoke(OtpResult(false, null, errorMessage).setStatus(0))
    }

    fun onOtpReceived(otp: String) {
        AutoReadLogger.log("whatsapp otp received: $otp")
        callback?.invoke(OtpResult(true, otp, null))
    }
}
