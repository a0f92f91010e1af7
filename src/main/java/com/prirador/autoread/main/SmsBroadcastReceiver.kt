/*
 * Turns an SMS Retriever broadcast into one AutoReadResponse for the callback. On success it
 * carries the OTP found in the message; otherwise it carries a reason naming a timeout or the
 * status code. Register the receiver with the filter from SmsRetrieverFilters.
 */
package com.prirador.autoread.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.prirador.autoread.model.AutoReadResponse

/**
 * Receives the SMS Retriever's broadcast and hands the OTP in the message (its first run of 4 to 8
 * digits) to the callback, or the reason there is none.
 */
internal class SmsBroadcastReceiver(private val callback: (AutoReadResponse) -> Unit) : BroadcastReceiver() {

    object SmsRetrieverFilters {
        fun getIntentFilter() = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
    }

    override fun onReceive(context: Context?, intent: Intent) {
        // A broadcast with another action, or with no extras, is dropped and the callback is not
        // called.
        if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        val extras = intent.extras ?: return
        // If the status is missing or is not a Status, it reads as null and goes to the failure
        // branch, which reports status null.
        @Suppress("DEPRECATION")
        val status = extras.get(SmsRetriever.EXTRA_STATUS) as? Status
        when (status?.statusCode) {
            CommonStatusCodes.SUCCESS -> {
                val message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE).orEmpty()
                val otp = OTP.find(message)?.value
                callback(AutoReadResponse(otp, if (otp == null) "No OTP in the message" else null))
            }
            CommonStatusCodes.TIMEOUT -> callback(AutoReadResponse(null, "SMS retriever timed out"))
            else -> callback(AutoReadResponse(null, "SMS retriever failed with status ${status?.statusCode}"))
        }
    }

    private companion object {
        /**
         * The lookarounds keep a longer digit run from matching in part. In "ref 123456789" there
         * is no OTP, because all nine digits form one run. In "OTP 4821, id 99" the match is 4821.
         */
        val OTP = Regex("(?<!\\d)\\d{4,8}(?!\\d)")
    }
}
