/*
 * Interprets each status API reply and turns it into a single final callback, sharing
 * TxnStatusChecker's timer and view model. Replies with code 0 or 504, or with a body that is not
 * JSON, are dropped, so the next poll simply tries again. Otherwise the top-level status and
 * message and the first "result" element are read. A status of 0 reports an error, "pending" only
 * flags the view model, and any other result status ends polling as a success or a failure.
 * Whichever path first sets the shared timer to null is the only one that calls back.
 */
package com.payu.otpassist.apis

import com.payu.otpassist.OtpAssistHolder
import com.payu.otpassist.listeners.OtpListener
import com.payu.otpassist.models.BankInfo
import com.payu.otpassist.network.PayUAsyncTaskResponse
import okhttp3.Headers
import org.json.JSONException
import org.json.JSONObject

class TxnStatusListener : PayUAsyncTaskResponse {
    val listener: OtpListener = TxnStatusChecker.instance

    override fun onPayUAsyncTaskResponse(
        tag: String,
        result: String,
        response: Headers?,
        responseCode: Int
    ) {
        TxnStatusChecker.viewModel?.logEvent("api", "Response: $result")

        if (responseCode == 0 || responseCode == 504) {
            return
        }

        val jsonObject = try {
            JSONObject(result)
        } catch (e: JSONException) {
            return
        }
        val bankInfo = BankInfo().apply {
            // optInt returns 0 when "status" is missing or not a number, so such a reply is
            // treated as an error by handleError.
            code = jsonObject.optInt("status")
            name = jsonObject.optString("message")
        }

        // If the array is missing or empty, value becomes "", and nothing after the error check
        // acts on the reply.
        bankInfo.value =
            jsonObject.optJSONArray("result")?.opt(0)?.toString() ?: ""

        if (handleError(bankInfo)) return

        if (!bankInfo.value.isNullOrEmpty()) {
            val resultObject = JSONObject(bankInfo.value)

            TxnStatusChecker.viewModel?.isStatusLoading?.setValue(false)

            when (resultObject.getString("status")) {
                "pending" -> {
                    TxnStatusChecker.viewModel?.let {
                        // A pending result leaves the timer running, so polling continues.
                        if (it.isPendingHandlingEnabled) {
                            it.isTxnPending.setValue(true)
                        }
                    }
                }

                "success" -> {
                    TxnStatusChecker.viewModel?.onTxnStatusResult(bankInfo.value ?: "")
                    // onTxnStatusResult runs on every terminal reply, but onPaymentSuccess runs
                    // only if the timer had not already been cleared.
                    TxnStatusChecker.timer?.let {
                        it.cancel()
                        TxnStatusChecker.timer = null
                        OtpAssistHolder.callback?.onPaymentSuccess(bankInfo.value, bankInfo.value)
                    }
                }

                else -> {
                    TxnStatusChecker.viewModel?.onTxnStatusResult(bankInfo.value ?: "")
                    TxnStatusChecker.timer?.let {
                        it.cancel()
                        TxnStatusChecker.timer = null
                        OtpAssistHolder.callback?.onPaymentFailure(bankInfo.value, bankInfo.value)
                    }
                }
            }
        }
    }

    /**
     * A status of 0 means the API call failed; stops polling and reports the error.
     */
    private fun handleError(bankInfo: BankInfo): Boolean {
        return (listener as TxnStatusChecker).run {
            // Returns true for code 0 even when the timer is already null; in that case no second
            // onError is sent.
            bankInfo.code?.let { code ->
                if (code == 0) {
                    TxnStatusChecker.timer?.let {
                        it.cancel()
                        TxnStatusChecker.timer = null
                        OtpAssistHolder.callback?.onError(code.toString(), bankInfo.name)
                    }
                    return true
                }
            }
            false
        }
    }
}
