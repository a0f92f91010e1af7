package com.payu.otpassist.apis

import android.os.Handler
import android.os.Looper
import com.payu.otpassist.OtpAssistHolder
import com.payu.otpassist.listeners.OtpListener
import com.payu.otpassist.listeners.PayUHashGenerationListener
import com.payu.otpassist.viewmodel.OtpAssistViewModel
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Date
import java.util.HashMap
import java.util.StringTokenizer
import java.util.TimeZone
import java.util.Timer

/**
 * Transaction Status Checker Class
 * This class is responsible for
 * - prepare the request
 * - request the hash
 * - response handling
 */
class TxnStatusChecker : OtpListener, PayUHashGenerationListener {

    /**
     * Method to Prepare the Request Body
     */
    fun prepareRequest() {
        // Builds the body from the post data and sets the username used in the authorization
        // header. For example, "key=abc&txnid=T1" gives username "abc" and body {"txnId":["T1"]}.
        requestBody = if ("check_secure_txn_status" == "check_secure_txn_status") {
            // Split the post data into its key/value pairs
            val payMap: MutableMap<String, String> = HashMap()
            val tokenizer = StringTokenizer(OtpAssistHolder.config?.postData ?: "", "&")
            while (tokenizer.hasMoreTokens()) {
                val pair = tokenizer.nextToken().split("=").toTypedArray()
                if (pair.isNotEmpty()) {
                    payMap[pair[0]] = if (pair.size > 1) pair[1] else ""
                }
            }

            username = if (payMap.containsKey("key")) payMap["key"].toString() else ""

            "{\"txnId\":[\"${
                if (payMap.containsKey("txnid")) payMap["txnid"].toString() else ""
            }\"]}"
        } else {
            null
        }

        // A new transaction polls from the start again.
        pollCount = 0
        retryCount = 0
        hashValue = null
        // Polling cannot send a request until this hash comes back through onHashGenerated.
        requestHash(requestBody)
    }

    /**
     * Method for Cancel the Timer & Notify the Error to Application
     */
   fun fail(code:Int, message:String?) {
        // The status result is cleared even when the timer is already gone. onError is raised only
        // once, because the timer is nulled before the post.
        viewModel?.onTxnStatusResult("")

        timer?.let {
            it.cancel()
            timer = null
            Handler(Looper.getMainLooper()).post {
                notifyError(code,message )
            }
        }
        viewModel?.logEvent("otp_assist_event","error")
    }

    /**
     * Method to raise a Request for Hash
     * @param body - Body needed to calculate Hash
     */
    fun requestHash(body: String?) {
        val data = body ?: ""
        val hashMap = HashMap<String, String?>()
        val date = java.util.Date()

        // The current instant in GMT, with English day and month names, as the 'GMT' suffix says.
        val sdf = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH)
        sdf.timeZone = TimeZone.getTimeZone("GMT")

        hashDate = sdf.format(date)

        // The string to sign is "body|date|". The same date string is later sent as the "date"
        // header.
        hashMap["hashString"] = "${data}|$hashDate|"
        hashMap["hashName"] = "check_secure_txn_status"

        OtpAssistHolder.callback?.generateHash(hashMap, this)
    }

    /**
     * Hash Response Callback
     * @param hashResponse - Response of Hash
     */
    override fun onHashGenerated(hashResponse: HashMap<String, String>) {
        // The hash is read under the same key that was sent as hashName.
        val hash = hashResponse["check_secure_txn_status"]

        // The stored hash is what StatusPollTask checks and uses as the signature.
        if (!hash.isNullOrEmpty()) {
            hashValue = hash
        } else {
            fail(1001,"Hash is null or empty, please verify." )
        }
    }

    companion object {
        @JvmField
        var viewModel: OtpAssistViewModel? = null

        @JvmField
        val instance: TxnStatusChecker = TxnStatusChecker()

        /**
         * The timer is created once; after fail or a final status it stays null.
         */
        @JvmField
        var timer: Timer? = Timer()

        @JvmField
        var retryCount = 0

        @JvmField
        var pollCount = 0

        @JvmField
        var hashValue: String? = null

        @JvmField
        var username: String? = null

        @JvmField
        var hashDate: String? = null

        @JvmField
        var requestBody: String? = null

        private fun notifyError(code: Int, message :String?) {
            OtpAssistHolder.callback?.onError(
                code.toString(),
                message
            )
        }
    }
}
