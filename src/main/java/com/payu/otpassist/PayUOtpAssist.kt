package com.payu.otpassist

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.payu.otpassist.listeners.PayUOtpAssistCallback
import com.payu.otpassist.models.MessageType
import com.payu.otpassist.utils.OtpAssistUtils

/**
 * The PayUOtpAssist class provides the entry points to open the OTP assist feature.
 */
object PayUOtpAssist {

    /**
     * Opens the OTP assist feature.
     * @param context The Context in which the OTP assist feature is launched.
     * @param callback The PayUOtpAssistCallback that will receive callbacks.
     * @param config The PayUOtpAssistConfig that contains the configuration parameters.
     * @throws Exception If mandatory parameters are missing.
     */
    @JvmStatic
    @Throws(Exception::class)
    fun open(
        context: Context,
        callback: PayUOtpAssistCallback,
        config: PayUOtpAssistConfig
    ) {
        //check if postdata mandatory param is passed
        if (config.postData.isNullOrEmpty()) {
            // A blank string is rejected as well as null. The throw happens before the holder is
            // touched, so a failed call leaves the previous callback and config in place.
            throw Exception("Postdata mandatory param missing.")
        }

        // This is a single shared slot, so each call replaces the callback of any earlier one.
        OtpAssistHolder.callback = callback

        // initialize baseurl according to env
        val baseUrl = if(config.isProduction) {
            when (MessageType.SECURE) {
                MessageType.SECURE -> "https://secure.payu.in/"
                else -> "https://info.payu.in/"
            }
        } else {
            "https://test.payu.in/"
        }
        config.paymentUrl = baseUrl + "_payment"
        // The app's manifest meta-data payu_post_url names the gateway's payment host, as for the other payment SDKs.
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("payu_post_url")?.let {
                config.paymentUrl = it.trimEnd('/') + "/_payment"
                if (config.transactionStatusUrl == null) config.transactionStatusUrl = it.trimEnd('/') + "/sdk/transaction"
            }
        // The holder keeps this same instance, so the logo assigned below is also visible through
        // OtpAssistHolder.config.
        OtpAssistHolder.config = config

        if (config.merchantLogo == null) {
            // The app icon is used only when the caller left merchantLogo unset.
            config.merchantLogo = OtpAssistUtils.getAppIcon(context)
        }

        //launch activity
        Intent(context, PayUOtpAssistActivity::class.java).run {
            // Only postData travels in the intent. The activity reads everything else from
            // OtpAssistHolder.
            putExtra("post_data", config.postData)
            context.startActivity(this)
        }
    }

    /**
     * Opens the OTP assist feature as a Fragment.
     * @param context The Context in which the OTP assist feature is launched.
     * @param callback The PayUOtpAssistCallback that will receive callbacks.
     * @param config The PayUOtpAssistConfig that contains the configuration parameters.
     * @return The Fragment that contains the OTP assist feature's UI.
     * @throws Exception If mandatory parameters are missing.
     */
    @Throws(Exception::class)
    fun openSeamless(
        context: Context,
        callback: PayUOtpAssistCallback,
        config: PayUOtpAssistConfig
    ): Fragment {

        if (config.postData.isNullOrEmpty()) {
            throw Exception("Postdata mandatory param missing.")
        }

        OtpAssistHolder.callback = callback

        val baseUrl = if (config.isProduction) {
            when (MessageType.SECURE) {
                MessageType.SECURE -> "https://secure.payu.in/"
                else -> "https://info.payu.in/"
            }
        } else {
            "https://test.payu.in/"
        }
        config.paymentUrl = baseUrl + "_payment"
        // The app's manifest meta-data payu_post_url names the gateway's payment host, as for the other payment SDKs.
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("payu_post_url")?.let {
                config.paymentUrl = it.trimEnd('/') + "/_payment"
                if (config.transactionStatusUrl == null) config.transactionStatusUrl = it.trimEnd('/') + "/sdk/transaction"
            }
        OtpAssistHolder.config = config

        if (config.merchantLogo == null) {
            config.merchantLogo = OtpAssistUtils.getAppIcon(context)
        }

        val bundle = Bundle().apply {
            // This uses the same "post_data" key the activity reads, here passed as fragment
            // arguments instead of an intent extra.
            putString("post_data", config.postData)
        }
        return OtpAssistFragment().apply {
            arguments = bundle
        }
    }
}
