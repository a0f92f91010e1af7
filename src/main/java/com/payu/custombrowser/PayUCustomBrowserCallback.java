package com.payu.custombrowser;

import android.app.AlertDialog;
import android.webkit.WebView;

/**
 * What the custom browser reports to its host. Every method does nothing unless overridden.
 */
public abstract class PayUCustomBrowserCallback {

    /** The gateway reported success; merchantResponse is what the success page handed back. */
    public void onPaymentSuccess(String payuResponse, String merchantResponse) {
    }

    public void onPaymentFailure(String payuResponse, String merchantResponse) {
    }

    /** The browser closed with no result from the gateway. */
    public void onPaymentTerminate() {
    }

    /** The user confirmed leaving the payment. */
    public void onBackApprove() {
    }

    /** Back was pressed; dialog is the confirmation being shown, or null when none is. */
    public void onBackButton(AlertDialog.Builder dialog) {
    }

    public void onCBErrorReceived(int errorCode, String errorMessage) {
    }

    /** Hands the host the browser's WebView and Bank once they exist. */
    public void setCBProperties(WebView webview, Bank bank) {
    }
}
