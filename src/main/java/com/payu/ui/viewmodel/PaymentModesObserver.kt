/*
 * Handles the fetched payment mode list for the checkout screen. A null or empty list is reported
 * as an error. Otherwise the screen is initialised, the modes are stored and published, and quick
 * pay options load for non-SI transactions. A session timer may also start.
 */
package com.payu.ui.viewmodel

import com.payu.base.models.ErrorResponse
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentMode
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.CPCallbackType
import com.payu.ui.model.utils.Utils

class PaymentModesObserver(private val viewModel: CheckoutViewModel) : (ArrayList<PaymentMode>?) -> Unit {
    override fun invoke(res: ArrayList<PaymentMode>?) {
        // Null and empty lists alike count as "not allowed". Error code 19 is logged to analytics,
        // sent to the merchant listener, and shown through errorLive.
        if (res.isNullOrEmpty()) {
            val errorResponse = ErrorResponse().apply {
                errorCode = 19
                errorMessage = "Payment mode not allowed"
            }
            AnalyticsUtils.logCPCallbackEventKibana(
                viewModel.application.applicationContext,
                CPCallbackType.Error
            )
            SdkUiInitializer.checkoutProListener?.onError(
                errorResponse
            )
            viewModel.errorLive.value = true
        } else {
            viewModel.initCheckoutScreen()

            // Stored and published before handlePaymentModes runs, so the handling sees the new
            // list.
            viewModel.paymentModes = res
            // the first screen's copy of the modes, which an applied offer narrows (PaymentOptionFragment.updateOfferView)
            viewModel.selectedModesLive.value = res
            if (!Utils.isSiTxn()) {
                viewModel.loadGvQuickPayOptions()
            }
            viewModel.handlePaymentModes(res)

            // The timer starts only once per view model and only for a positive timerTime, which
            // is in seconds. For example, 120 gives 120000 ms. A null or zero value means no
            // timer.
            if(InternalConfig.isTimerEnabled == true
                && (InternalConfig.timerTime ?: 0) > 0
                && viewModel.paymentTimer == null) {
                viewModel.paymentTimer = SessionTimeoutTimer(
                    ((InternalConfig.timerTime ?: 0) * 1000).toLong(), viewModel
                ).start()
            }
        }
    }
}
