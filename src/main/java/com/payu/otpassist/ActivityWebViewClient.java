/*
 * Hides the soft keyboard of the activity it holds each time a page loaded in a WebView starts and
 * again when it finishes. The base WebViewClient handles each event first.
 */
package com.payu.otpassist;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.payu.otpassist.utils.OtpAssistUtils;

public final class ActivityWebViewClient extends WebViewClient {

    /**
     * Set once in the constructor and passed unchanged to hideKeyboard on both page events.
     */
    public final PayUOtpAssistActivity activity;

    public ActivityWebViewClient(PayUOtpAssistActivity payUOtpAssistActivity) {
        this.activity = payUOtpAssistActivity;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        OtpAssistUtils.hideKeyboard(this.activity);
    }

    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        // Hiding again at page start means the keyboard goes away as soon as a new load begins,
        // not only once the page completes.
        OtpAssistUtils.hideKeyboard(this.activity);
    }
}
