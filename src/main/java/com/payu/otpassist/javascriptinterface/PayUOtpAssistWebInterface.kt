/*
 * Exposes methods to JavaScript in a WebView and turns its calls into ways of ending the hosting
 * activity. A cancel finishes the activity with RESULT_CANCELED. onSuccess and onFailure store the
 * merchant result and run PaymentResultNotifier on the UI thread. onPayuSuccess and onPayuFailure
 * record the gateway response and the outcome, then start a DelayedFinishTimer for the configured
 * merchantResponseTimeout. A later onSuccess or onFailure cancels that timer.
 */
package com.payu.otpassist.javascriptinterface

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.widget.Toast
import com.payu.otpassist.OtpAssistHolder
import com.payu.otpassist.utils.OtpAssistUtils
import com.payu.otpassist.viewmodel.OtpAssistViewModel

class PayUOtpAssistWebInterface {


    /**
     * Holds the DelayedFinishTimer last started by onPayuSuccess or onPayuFailure, so notifyFinish
     * can cancel it.
     */
    var timer: CountDownTimer? = null

    /**
     * The raw gateway response passed to onPayuSuccess or onPayuFailure.
     */
    var payuReponse: String? = null

    /**
     * Set true by onPayuSuccess; onPayuFailure sets it false only when an activity is attached.
     */
    var isSuccessTransaction = false

    @JvmField
    var result: String? = null
    @JvmField
    var activity: Activity? = null
    var viewModel: OtpAssistViewModel? = null

    @JavascriptInterface
    fun onCancel() {
        OtpAssistUtils.logVerbose("Class Name: ${this.javaClass.canonicalName}" + "onCancel ")
        // Both JavaScript signatures lead to the same path; the no-argument form passes an empty
        // result.
        onCancel("")
    }

    @JavascriptInterface
    fun onCancel(result: String) {
        OtpAssistUtils.logVerbose("Class Name: ${this.javaClass.canonicalName}" + "onCancel $result")
        // JavaScript interface calls arrive off the main thread, so finishing the activity is
        // posted to the UI thread. finishOnCancel checks the activity state again because it may
        // change before the post runs.
        if (activity != null && activity?.isFinishing != true && activity?.isDestroyed != true) {
            activity?.runOnUiThread { finishOnCancel(this) }
        }
    }

    @JavascriptInterface
    fun onFailure(message: String?) {
        result = message
        notifyFinish()
    }

    @JavascriptInterface
    fun onPayuFailure(response: String) {
        OtpAssistUtils.logVerbose("Class Name: ${this.javaClass.canonicalName}" + "onPayuFailure $response")
        try {
            if (!TextUtils.isEmpty("failure")) {
                viewModel?.logEvent("trxn_status_otp_assist_sdk", "failure")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The response is recorded only with an attached activity, but the timer below starts
        // either way.
        if (activity != null) {
            isSuccessTransaction = false
            payuReponse = response
        }

        timer = DelayedFinishTimer(this, OtpAssistHolder.config?.merchantResponseTimeout!!).start()
    }

    @JavascriptInterface
    fun onPayuSuccess(response: String) {
        isSuccessTransaction = true
        try {
            if (!TextUtils.isEmpty("success")) {
                viewModel?.logEvent("trxn_status_otp_assist_sdk", "success")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        payuReponse = response
        OtpAssistUtils.logVerbose("Class Name: ${this.javaClass.canonicalName}" + "onPayUSucess $response")

        // DelayedFinishTimer receives this object and the configured merchantResponseTimeout.
        timer = DelayedFinishTimer(this, OtpAssistHolder.config?.merchantResponseTimeout!!)
            .start()
    }


    @JavascriptInterface
    fun onSuccess() {
        onSuccess("")
    }

    @JavascriptInterface
    fun onSuccess(result: String) {
        OtpAssistUtils.logVerbose("Class Name: ${this.javaClass.canonicalName}" + "onSuccess $result")
        this.result = result
        notifyFinish()
    }


    fun notifyFinish() {
        // Stops any timer started by onPayuSuccess or onPayuFailure, so it cannot fire after this
        // explicit result.
        timer?.cancel()
        if (activity != null && activity?.isFinishing != true && activity?.isDestroyed != true) {
            activity?.runOnUiThread(PaymentResultNotifier(this))
        }
    }

    companion object {
        /**
         * Shows a short "OnCancel" toast, sets RESULT_CANCELED with an empty Intent and finishes
         * the activity.
         */
        private fun finishOnCancel(puoawi: PayUOtpAssistWebInterface) {
            if (puoawi.activity != null && puoawi.activity?.isFinishing != true && puoawi.activity?.isDestroyed != true) {
                val theIntent = Intent()
                Toast.makeText(puoawi.activity?.applicationContext, "OnCancel", Toast.LENGTH_SHORT)
                    .show()
                puoawi.activity?.setResult(Activity.RESULT_CANCELED, theIntent)
                puoawi.activity?.finish()
            }
        }
    }
}
