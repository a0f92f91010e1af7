package com.payu.base.listeners

import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.payu.base.models.PaymentModel

/** The checkout screen as the payment flow drives it: next state, loaders, and the outcome. */
interface BaseTransactionListener : BaseApiListener {
    fun loadNextState(paymentModel: PaymentModel)
    fun loadNextState(fragment: Fragment)
    fun showLoaderScreen(showLoader: Boolean)
    fun loadRetryPaymentOption()
    fun setWebViewProperties(webView: WebView?, bank: Any?)
    fun onPaymentSuccess(response: Any)
    fun onPaymentFailure(response: Any)
    fun onPaymentCancel()
}
