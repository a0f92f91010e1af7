/*
 * Watches the WebView used for the UPI collect flow inside the payment response activity, logging
 * each page start, page finish and load error through the activity with the URL involved. Every
 * callback runs the default WebViewClient behaviour first. Finishing a page also closes the
 * activity's progress dialog.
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
 * Web view client for UPI collect flow inside the activity.
 *
 * <p>Handles page lifecycle events and logs analytics.
 * Hides progress dialog when page finishes loading.
 */

public final class UpiCollectWebViewClient extends WebViewClient {
    public final PaymentResponseUpiSdkActivity activity;

    public UpiCollectWebViewClient(PaymentResponseUpiSdkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.logEvent("upiCollect_onPageFinished", url);
        // Runs for each finished page, so the dialog closes as soon as the first page loads.
        PaymentResponseUpiSdkActivity.dismissProgressDialog(activity);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.logEvent("upiCollect_onPageStarted", url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // This overload is called for any failed resource, such as images or frames, not only the
        // main page, so one page can log several events.
        activity.logEvent("upiCollect_onReceivedError", request.getUrl().toString());
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        activity.logEvent("upiCollect_onReceivedHttpError", request.getUrl().toString());
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default handling cancels the load, so a page with a bad certificate is not shown;
        // the event only adds its URL.
        super.onReceivedSslError(view, handler, error);
        activity.logEvent("upiCollect_onReceivedSslError", error.getUrl());
    }
}
