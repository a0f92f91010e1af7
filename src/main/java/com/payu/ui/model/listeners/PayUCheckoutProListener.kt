/*
 * Besides reporting outcomes, the checkout asks its host to configure the payment WebView and to
 * compute hashes, which the host hands back by calling the given PayUHashGenerationListener with
 * the filled map.
 */
package com.payu.ui.model.listeners

import android.webkit.WebView
import com.payu.base.models.ErrorResponse

/**
 * A listener interface to notify of the payment's status in real time.
 */
interface PayUCheckoutProListener {
    fun onPaymentSuccess(response: Any)
    fun onPaymentFailure(response: Any)
    fun onPaymentCancel(isTxnInitiated: Boolean)
    fun onError(errorResponse: ErrorResponse)
    fun setWebViewProperties(webView: WebView?, bank: Any?)
    fun generateHash(response: HashMap<String, String>, hashGenerationListener: PayUHashGenerationListener)
}
