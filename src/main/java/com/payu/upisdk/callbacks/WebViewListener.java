package com.payu.upisdk.callbacks;

/**
 * Told when the collect page in a hosted WebView has reported its result.
 */
public interface WebViewListener {
    void onPaymentFinished();
}
