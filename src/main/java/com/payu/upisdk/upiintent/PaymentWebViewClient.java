/*
 * Relays the payment WebView's callbacks to the held fragment. Page start, page finish and each of
 * the three error callbacks log an analytics event named after the callback, together with the
 * affected URL. Page finish also dismisses and clears the fragment's progressDialog, a field this
 * client reads and writes directly. Every visited-history update gives the WebView focus and
 * installs the back-key listener again.
 */
package com.payu.upisdk.upiintent;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient for the payment page.
 *
 * Reports page lifecycle and error events to {@link PaymentResponseUpiSdkFragment}, dismisses
 * the fragment's progress dialog once a page finishes loading, and installs a hardware-back
 * key listener on every visited-history update.
 */
public final class PaymentWebViewClient extends WebViewClient {

    public final PaymentResponseUpiSdkFragment fragment;

    public PaymentWebViewClient(PaymentResponseUpiSdkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        // Touch-mode focus is taken first because key events go to the focused view, so without it
        // the listener set below would not see the back press. setOnKeyListener replaces any
        // earlier listener, so repeated history updates still leave just one listener.
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        webView.setOnKeyListener(new WebViewBackKeyListener(this));
        super.doUpdateVisitedHistory(webView, url, isReload);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        fragment.logAnalytics("upiCollect_onPageFinished", url);
        // Setting the field to null after dismissing makes later page finishes skip this block. A
        // dialog that exists but is not showing is left in place.
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
            fragment.progressDialog = null;
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        fragment.logAnalytics("upiCollect_onPageStarted", url);
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request != null && request.getUrl() != null) {
            fragment.logAnalytics("upiCollect_onReceivedError", request.getUrl().toString());
        }
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (request != null && request.getUrl() != null) {
            fragment.logAnalytics("upiCollect_onReceivedHttpError", request.getUrl().toString());
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The superclass call keeps the default handling, which cancels the load; this method only
        // logs the failing URL.
        super.onReceivedSslError(view, handler, error);
        if (error != null && error.getUrl() != null) {
            fragment.logAnalytics("upiCollect_onReceivedSslError", error.getUrl());
        }
    }
}
