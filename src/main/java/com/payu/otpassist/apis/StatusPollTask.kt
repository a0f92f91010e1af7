/*
 * Polls the transaction status API on each timer run, using state kept in TxnStatusChecker's
 * companion fields: the request body, the hash, the date, the merchant key and two counters. While
 * a hash is present, each run reads the merchant key and txnid from the configured post data. It
 * signs a POST with the hash in an HMAC authorization header and hands it to PayUNetworkHandler,
 * and TxnStatusListener handles the reply. If the hash is missing, the run only counts a retry.
 * Every 23rd run asks for a fresh hash, and more than 90 runs ends in a timeout error.
 */
package com.payu.otpassist.apis

import android.os.Handler
import android.os.Looper
import com.payu.otpassist.OtpAssistHolder
import com.payu.otpassist.models.ErrorDetails
import com.payu.otpassist.models.MessageType
import com.payu.otpassist.network.PayUNetworkData
import com.payu.otpassist.network.PayUNetworkHandler
import java.util.HashMap
import java.util.StringTokenizer
import java.util.TimerTask

class StatusPollTask : TimerTask() {

    override fun run() {
        TxnStatusChecker.apply {
            // The check reads pollCount before it is incremented, so values 23, 46 and 69 trigger
            // a reset on runs 24, 47 and 70. That run still sends with the current hash, because
            // the reset is posted 500 ms later on the main thread.
            if (pollCount != 0 && pollCount % 23 == 0 && !hashValue.isNullOrEmpty()) {
                Handler(Looper.getMainLooper()).postDelayed({ reset() }, 500)
            }

            // Runs 1 to 90 go on; on run 91 the count becomes 91 and the poll fails with code
            // 1005.
            if (++pollCount > 90) {
                instance.fail(1005, "Api is timed-out")
                return
            }

            if (!hashValue.isNullOrEmpty()) {
                // Split the post data into its key/value pairs
                val payMap = HashMap<String, String>()
                val tokenizer = StringTokenizer(OtpAssistHolder.config?.postData ?: "", "&")
                while (tokenizer.hasMoreTokens()) {
                    // A value that contains "=" keeps only its text up to the next "=". A token
                    // with no "=" maps to an empty string, and a repeated key keeps its last
                    // value.
                    val pair = tokenizer.nextToken().split("=").toTypedArray()
                    if (pair.isNotEmpty()) {
                        payMap[pair[0]] = if (pair.size > 1) pair[1] else ""
                    }
                }

                val errorDetails = when {
                    // The key is checked first, so if both fields are missing the error is 1002.
                    payMap["key"].isNullOrEmpty() -> ErrorDetails().apply {
                        code = 1002
                        message = "Merchant key is null or empty, please verify."
                    }
                    payMap["txnid"].isNullOrEmpty() -> ErrorDetails().apply {
                        code = 1003
                        message = "TxnId is null or empty, please verify."
                    }
                    else -> null
                }

                errorDetails?.let {
                    instance.fail(it.code, it.message)
                    return
                }


                OtpAssistHolder.config?.let {
                    val asyncTaskPostData = PayUNetworkData()

                    val messageType = MessageType.SECURE
                    // messageType is fixed to SECURE, so production always uses the secure host.
                    val baseUrl = if (OtpAssistHolder.config?.isProduction == true) {
                        when (messageType) {
                            MessageType.SECURE -> "https://secure.gateway.example/"
                            else -> "https://info.gateway.example/"
                        }
                    } else {
                        "https://test.gateway.example/"
                    }

                    // A transactionStatusUrl in the config takes precedence over the built base
                    // URL plus "sdk/transaction".
                    asyncTaskPostData.url = it.transactionStatusUrl ?: (baseUrl + "sdk/transaction")

                    asyncTaskPostData.request = requestBody ?: ""
                    asyncTaskPostData.timeOut = 5
                    asyncTaskPostData.contentType = "application/json"
                    asyncTaskPostData.requestType = "POST"

                    val headers = HashMap<String, String>()
                    // requestHash put this same hashDate into the hashed string, so the date
                    // header must stay paired with the hash; a reset regenerates both together.
                    headers["date"] = hashDate ?: ""
                    headers["authorization"] =
                        "hmac username=\"${TxnStatusChecker.username}\", algorithm=\"sha512\", headers=\"date\", signature=\"$hashValue\""

                    asyncTaskPostData.headers = headers

                    val networkExecutor = PayUNetworkHandler()

                    viewModel?.logApiRequest(asyncTaskPostData.url, asyncTaskPostData.request, asyncTaskPostData.requestType)
                    networkExecutor.executeApi(asyncTaskPostData, TxnStatusListener())
                }

            } else {
                // After a reset clears the hash, runs with no hash count up to 5 retries, and the
                // sixth such run fails with 1001.
                if (retryCount < 5) {
                    ++retryCount
                } else {
                    instance.fail(1001,"Hash is null or empty, please verify." )
                }
            }
        }
    }


    private companion object {
        /**
         * Clears the hash and retry count, then requests a new hash for the same body;
         * onHashGenerated stores it when the callback returns.
         */
        fun reset() {
            TxnStatusChecker.apply {
                retryCount = 0
                hashValue = null
                instance.requestHash(requestBody)
            }
        }
    }
}
