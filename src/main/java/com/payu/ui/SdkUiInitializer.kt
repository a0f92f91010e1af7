/*
 * Holds the API layer and checkout listener in a process-wide singleton that other UI code reads,
 * such as QuickPayController. It also decides how a payment starts. startPayment stores both
 * references and logs initialisation. It then opens the QR scanner, runs the quick-pay flow, or
 * launches CheckoutActivity with request code 102. clearReferences sets both references back to
 * null.
 */
package com.payu.ui

import android.app.Activity
import android.content.Intent
import com.payu.base.models.BaseApiLayer
import com.payu.ppiscanner.PayUQRScanner
import com.payu.ppiscanner.PayUScannerConfig
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.view.activities.CheckoutActivity
import androidx.fragment.app.FragmentActivity

object SdkUiInitializer {

    /**
     * While null, every call made through it with ?. is skipped.
     */
    var apiLayer: BaseApiLayer? = null

    var checkoutProListener: PayUCheckoutProListener? = null


    fun startPayment(activity: Activity, baseApiLayer: BaseApiLayer, loudspeakerListener: PayUCheckoutProListener) {

        // Store references
        apiLayer = baseApiLayer
        checkoutProListener = loudspeakerListener

        // Init log for Cp
        AnalyticsUtils.logInitCpForKibana(activity, "PayuCheckoutPro Initialised")

        // QR scanner SDK launch
        if (apiLayer?.config?.isQrScan == true) {
            val payUScannerConfig = PayUScannerConfig(
                apiLayer?.payUPaymentParams?.key,
                apiLayer?.payUPaymentParams?.isProduction ?: false,
                apiLayer?.payUPaymentParams?.amount?.toDouble(),
                apiLayer?.config?.primaryColor,
                apiLayer?.config?.baseTextColor,
                apiLayer?.config?.merchantLogoUrl,
                apiLayer?.config?.merchantLogo,
                apiLayer?.payUPaymentParams?.transactionId
            )
            PayUQRScanner.openScannerActivity(
                activity,
                payUScannerConfig,
                ScannerActivityListener(activity)
            )
            // Returning here means no checkout screen opens alongside the scanner.
            return
        }


        // Checkout initialization
        if (activity is FragmentActivity &&
            !Utils.isSiTxn() &&
            apiLayer?.payUPaymentParams?.beneficiaryDetailList.isNullOrEmpty()
        ) {
            // Quick pay needs a FragmentActivity, a non-SI transaction and no beneficiary details;
            // the constructor itself starts all requests.
            QuickPayController(activity)
        } else {
            // Any other case goes straight to the checkout screen.
            activity.startActivityForResult(
                Intent(activity, CheckoutActivity::class.java),
                102
            )
        }
    }

    /**
     * Internal, so only this module can drop the shared references.
     */
    internal fun clearReferences() {
        apiLayer = null
        checkoutProListener = null
    }
}
