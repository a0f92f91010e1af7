/*
 * Drives the main payment WebView by forwarding page, resource, override and error callbacks to
 * Bank, using ready and redirect flags with lastUrl to tell a settled page from a redirect chain.
 * Each finished page also gets two sessionStorage entries written into it, and the analytics
 * merchant key is kept in a static Bank field.
 */
package com.payu.custombrowser;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.payu.custombrowser.util.BrowserUtils;

public class PayUWebViewClient extends WebViewClient {
    //check the state webview page
    private boolean isPageReady = true;
    private boolean isRedirecting = false;
    private String lastUrl = "";
    private Bank bank;

    public PayUWebViewClient( @NonNull final Bank bank,
                              @NonNull final String merchantKey) {
        this.bank = bank;
        // Only the first client created while keyAnalytics is null sets the shared key.
        if (Bank.keyAnalytics == null)
            Bank.keyAnalytics = merchantKey;
    }
    @Override
    public void onLoadResource(WebView view, String url) {
        if (bank != null)
            bank.onLoadResourse(view, url);
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // A finish arriving mid-redirect leaves the page not ready unless its URL is the last
        // overridden one; either way the redirect flag is cleared.
        if (!isRedirecting) {
            isPageReady = true;
        }
        // a page finishing at the last overridden url ends the redirect
        if (url.equals(lastUrl)) {
            isPageReady = true;
            isRedirecting = false;
        } else {
            isRedirecting = false;
        }
        if (bank != null) {
            bank.onPageFinishWebclient(url);
        }

        // The flags are written on every finished page after Bank is notified, so page scripts in
        // the same session can read them; the callback only logs the script's result.
        String script = "sessionStorage.setItem(\"payuHandleIntent\", true);"+
                "sessionStorage.setItem(\"payuCBVersion\", \"1.0.0\");";
        view.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        final String TAG = "LogName";
                        Log.d(TAG, s);
                    }
                });
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        isPageReady = false;
        if (bank != null) {
            bank.onPageStartedWebclient(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (failingUrl != null && bank != null) {
            BrowserUtils.isNoInternetError(description);
        }
    }



    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        // When the SSL dialog is off, Bank answers through the handler with a message for the
        // primary error; otherwise the default WebViewClient handling cancels the load. Bank is
        // told of the error either way.
        if (!bank.customBrowserConfig.getEnableSslDialog())
            bank.handleSslError(handler, BrowserUtils.getSslErrorMessage(error.getPrimaryError()));
        else {
            super.onReceivedSslError(view, handler, error);
        }
        bank.onReceivedSslError(view, handler, error);
    }


    //checking this method for the url redirecting
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        lastUrl = url;
        if (BrowserUtils.shouldOpenExternally(url)) {
            BrowserUtils.openExternally(bank.getContext(), url, BrowserUtils.
                    getUserAgent(view));
            return true;
        }
        if (url.startsWith("intent://")) {
            return true;
        }
        // Overriding while a page is still loading marks a redirect; returning false lets the
        // WebView load the URL after Bank has seen it.
        if (!isPageReady) isRedirecting = true;
        isPageReady = false;
        if (bank != null)
            bank.onOverrideURL(url);
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        String stringError = error.getDescription().toString();
        // Ordinary failures go to analytics as webview_error; no-internet failures are logged and
        // their code and description handed to Bank's internet error handler.
        if (bank != null && !BrowserUtils.isNoInternetError(stringError)) {
            bank.addEventAnalytics("webview_error", " " +
                    request.getUrl() + " " + error.getDescription().toString());
        } else {
            if (bank != null) {
                bank.addEventAnalytics("no_internet_found", " " +
                        request.getUrl() + "");
                bank.internetErrorHandler(error.getErrorCode(), error.getDescription().toString());
            }
        }
    }

}
