package com.payu.checkoutpro.utils

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.PayuToolbar
import com.payu.base.models.UPIOption
import com.payu.checkoutpro.R
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import com.payu.checkoutpro.models.UiThreadListener
import com.payu.custombrowser.Bank
import com.payu.custombrowser.CustomBrowser
import com.payu.custombrowser.bean.CustomBrowserConfig
import com.payu.india.Model.PayuConfig
import com.payu.otpassist.models.PayUAcsRequest
import com.payu.paymentparamhelper.PaymentParams
import com.payu.ui.model.utils.AnalyticsHandler
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.SensitiveMasker

class PaymentFlowHelper {
    /**
     * On back press with exit confirmation enabled, this shows the dialog; if it is null, the back
     * press does nothing.
     */
    var bank: Bank? = null
    var acsRequest: PayUAcsRequest? = null

    companion object {

        fun handlePaymentSuccess(
            flowHelper: PaymentFlowHelper,
            payuResponse: String?,
            merchantResponse: String?,
            listener: BaseTransactionListener?
        ) {
            // Offer selections are cleared so the next payment does not reuse them.
            if (InternalConfig.selectedOfferInfo != null) InternalConfig.selectedOfferInfo = null
            if (InternalConfig.userSelectedOfferInfo != null) InternalConfig.userSelectedOfferInfo =
                null

            val response = hashMapOf<String, String?>(
                "payuResponse" to payuResponse,
                "merchantResponse" to merchantResponse
            )
            // The progress dialog is hidden before the success callback fires.
            listener?.showProgressDialog(false)

            listener?.onPaymentSuccess(response)
        }

        fun cancelPayment(listener: BaseTransactionListener?) {
            listener?.showProgressDialog(false)
            listener?.onPaymentCancel()
            // The listener is told first, then offer selections are cleared.
            if (InternalConfig.selectedOfferInfo != null) InternalConfig.selectedOfferInfo = null
            if (InternalConfig.userSelectedOfferInfo != null) InternalConfig.userSelectedOfferInfo =
                null
        }

        fun handleFailureOrRetry(
            flowHelper: PaymentFlowHelper,
            payuResponse: String?,
            merchantResponse: String?,
            listener: BaseTransactionListener?
        ) {
            val response = hashMapOf<String, String?>(
                "payuResponse" to payuResponse,
                "merchantResponse" to merchantResponse
            )
            listener?.showProgressDialog(false)
            if (InternalConfig.selectedOfferInfo != null) InternalConfig.selectedOfferInfo = null
            if (InternalConfig.userSelectedOfferInfo != null) InternalConfig.userSelectedOfferInfo =
                null
            // selectedIndex counts the remaining retries, and each failure while it is above zero
            // reloads retry options instead of reporting. For example, a value of 2 allows two
            // retries, and the third failure reaches onPaymentFailure.
            if (PaymentModeBuilder.selectedIndex > 0) {
                PaymentModeBuilder.skipFilter = true
                // The cached offer response is replayed with enforcedIbiboList cleared, and it is
                // cleared again afterwards for the retry.
                PaymentModeBuilder.apiLayer?.fetchOfferDetailsApiObject?.let { offerDetails ->
                    offerDetails.response?.let {
                        PaymentModeBuilder.enforcedIbiboList = null
                        offerDetails.onResponse(it)
                    }
                }
                InternalConfig.isRetryTxn = true
                PaymentModeBuilder.enforcedIbiboList = null
                listener?.loadRetryPaymentOption()
                PaymentModeBuilder.selectedIndex--
            } else {
                listener?.onPaymentFailure(response)
            }
        }

        fun runAction(action: () -> Unit) {
            action()
        }

        fun onBackButtonClicked(
            currentCheckoutProConfig: PayUCheckoutProConfig,
            handler: PaymentFlowHelper,
            callBack: BaseTransactionListener?,
            view: View?
        ) {
            if (currentCheckoutProConfig.showExitConfirmationOnPaymentScreen) handler.bank?.showBackButtonDialog()
            else cancelPayment(callBack)
        }
    }

    fun runPaymentOnMainThread(
        activity: Activity,
        listener: UiThreadListener,
        referenceId: String
    ) {
        val action: () -> Unit =
            PhonePePaymentTask(activity, referenceId, this, listener)
        // On the main thread the task runs immediately; otherwise it is posted to the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            activity.runOnUiThread { runAction(action) }
        }
    }

    fun launchCustomBrowser(
        activity: Activity,
        option: PaymentOption,
        listener: BaseTransactionListener?,
        payUConfig: PayuConfig,
        payUToolbar: PayuToolbar?,
        currentCheckoutProConfig: PayUCheckoutProConfig,
        payUPaymentParams: PaymentParams
    ): Fragment? {
        // A value of 0 from c() selects the production endpoint; any other value selects the test
        // one.
        var url = if (payUConfig.environment == 0) "https://secure.payu.in/_payment"
        else "https://test.payu.in/_payment"
        // The app's manifest meta-data payu_post_url names the gateway's payment host, as for the
        // other payment SDKs.
        activity.packageManager.getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("payu_post_url")?.let { url = it.trimEnd('/') + "/_payment" }
        // b() is read as "&"-separated key=value pairs, and pairs without a value are ignored. For
        // example, "key=k1&txnid=t1&pg=NB" gives merchantKey k1, txnId t1 and a wide viewport. The
        // "NB" match is case-sensitive.
        val paramList = payUConfig.data?.split("&")?.toTypedArray()
        var merchantKey: String? = ""
        var txnId: String? = ""
        var hasNB = false
        if (paramList != null) {
            for (param in paramList) {
                val keyValue = param.split("=").toTypedArray()
                if (keyValue.size >= 2) {
                    when (keyValue[0]) {
                        "key" -> merchantKey = keyValue[1]
                        "txnid" -> txnId = keyValue[1]
                        "pg" -> if (keyValue[1].equals("NB")) hasNB = true
                    }
                }
            }
        }

        val customBrowserConfig = CustomBrowserConfig(merchantKey, txnId)
        customBrowserConfig.merchantCheckoutActivityPath =
            "com.payu.ui.view.activities.CheckoutActivity"
        customBrowserConfig.viewPortWideEnable = hasNB
        customBrowserConfig.isAutoApprove = currentCheckoutProConfig.autoApprove
        customBrowserConfig.isAutoSelectOTP = currentCheckoutProConfig.autoSelectOtp
        customBrowserConfig.merchantName = currentCheckoutProConfig.merchantName
        customBrowserConfig.userCredential = payUPaymentParams.userCredentials
        customBrowserConfig.firstName = payUPaymentParams.firstName
        customBrowserConfig.phoneNumber = payUPaymentParams.phone
        // This replaces the key parsed from the post data.
        customBrowserConfig.merchantKey = payUPaymentParams.key
        customBrowserConfig.oneClickPayBankCodes = InternalConfig.oneClickPayBankCodes
        customBrowserConfig.email = payUPaymentParams.email
        customBrowserConfig.primaryColor = currentCheckoutProConfig.primaryColor
        customBrowserConfig.baseTextColor = currentCheckoutProConfig.baseTextColor
        customBrowserConfig.isProduction = PaymentModeBuilder.enabled
        customBrowserConfig.setDisableBackButtonDialog(
            !currentCheckoutProConfig.showExitConfirmationOnPaymentScreen
        )
        customBrowserConfig.merchantSMSPermission =
            currentCheckoutProConfig.merchantSmsPermission
        customBrowserConfig.enableSurePay = currentCheckoutProConfig.surePayCount
        customBrowserConfig.merchantResponseTimeout =
            currentCheckoutProConfig.merchantResponseTimeout
        // Issuer URL and data are posted when both are present; otherwise the ACS template HTML is
        // used if there is one; otherwise the PayU URL is posted with the original data.
        if (acsRequest?.issuerUrl.isNullOrEmpty() ||
            acsRequest?.issuerPostData.isNullOrEmpty()
        ) {
            if (acsRequest?.acsTemplate.isNullOrEmpty()) {
                customBrowserConfig.postURL = url
                customBrowserConfig.payuPostData = payUConfig.data
            } else {
                customBrowserConfig.htmlData = acsRequest?.acsTemplate
                customBrowserConfig.payuPostData = acsRequest?.issuerPostData
            }
        } else {
            customBrowserConfig.postURL = acsRequest?.issuerUrl
            customBrowserConfig.payuPostData = acsRequest?.issuerPostData
        }
        customBrowserConfig.isProtectedScreen = currentCheckoutProConfig.isProtectedScreen

        // The custom toolbar is built only when one is supplied, and its arrow follows the same
        // back-press rules.
        if (payUToolbar != null) {
            customBrowserConfig.toolbarTitle = payUToolbar.title
            val mToolbar = activity.layoutInflater.inflate(R.layout.payu_layout_toolbar, null)
            customBrowserConfig.toolBarView = mToolbar
            val tvPayText = mToolbar.findViewById<TextView>(R.id.tvPayText)
            tvPayText.text = payUToolbar.title
            tvPayText.setTextColor(payUToolbar.textColor)
            tvPayText.alpha = 0.80f
            mToolbar.setBackgroundColor(payUToolbar.bgColor)
            val leftArrow = mToolbar.findViewById<ImageView>(R.id.ivLeftArrow)
            leftArrow.setColorFilter(payUToolbar.textColor)
            leftArrow.setOnClickListener { view: View? ->
                onBackButtonClicked(
                    currentCheckoutProConfig, this, listener, view
                )
            }
        }

        val checkoutBrowserCallback = CheckoutBrowserCallback(activity, this, listener)

        // genericIntent is set when no package name is given, so the intent is not tied to one
        // app.
        if (option is UPIOption && (option as? UPIOption)?.paymentType == PaymentType.UPI_INTENT) {
            customBrowserConfig.packageNameForSpecificApp = option.packageName
            customBrowserConfig.genericIntent = option.packageName.isNullOrEmpty()
            customBrowserConfig.disableIntentSeamlessFailure = 0
        }

        // Quick-pay transactions hide the action bar.
        customBrowserConfig.isActionBarPresent = !option.isQuickPayTxn
        customBrowserConfig.enableSslDialog = currentCheckoutProConfig.enableSslDialog

        // While a payment is in progress, a repeat launch is logged and returns null instead of
        // opening a second browser.
        if (InternalConfig.paymentInProgress) {
            val errorMap = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(
                activity,
                "checkout_pro_sdk_transaction",
                "com.payu.checkoutpro",
                "PayUCheckoutProUI",
                "3.3.13"
            )
            errorMap.put(
                "event_value", SensitiveMasker.maskSensitiveData(
                    "Custom browser is already triggered"
                )
            )
            errorMap.put("event_type", LogLevel.Info)
            errorMap.put("event_severity", Priority.Low)
            AnalyticsHandler.logKibanaData(activity, errorMap)
            return null
        }

        // The flag is set before launch, so every later call returns null until it is reset.
        InternalConfig.paymentInProgress = true
        val errorMap = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(
            activity,
            "checkout_pro_sdk_transaction",
            "com.payu.checkoutpro",
            "PayUCheckoutProUI",
            "3.3.13"
        )
        errorMap.put(
            "event_value", SensitiveMasker.maskSensitiveData(
                "Custom browser - triggered"
            )
        )
        errorMap.put("event_type", LogLevel.Info)
        errorMap.put("event_severity", Priority.Low)
        AnalyticsHandler.logKibanaData(activity, errorMap)

        return CustomBrowser().addSeamlessCustomBrowser(
            customBrowserConfig, checkoutBrowserCallback, activity
        )
    }
}
