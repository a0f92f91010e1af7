package com.payu.upisdk.upiintent;

import android.view.KeyEvent;
import android.view.View;

/**
 * Hardware-back key listener installed on the payment WebView. On
 * {@link android.view.KeyEvent#ACTION_UP} with {@link android.view.KeyEvent#KEYCODE_BACK},
 * calls {@link PaymentResponseUpiSdkFragment#onBackButtonClicked()} on the client's fragment
 * and consumes the event.
 */
public final class WebViewBackKeyListener implements View.OnKeyListener {

    public final PaymentWebViewClient webViewClient;

    public WebViewBackKeyListener(PaymentWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            // Goes through the client's fragment field, so WebView back presses reach the same
            // handler as FragmentBackKeyListener. Key-down and other keys return false.
            webViewClient.fragment.onBackButtonClicked();
            return true;
        }
        return false;
    }
}
