package com.payu.upisdk.upiintent;

import android.webkit.CookieManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.payu.upisdk.UpiSdkState;
import com.payu.upisdk.util.Logger;
import com.payu.upisdk.util.Tls12SocketFactory;
import com.payu.upisdk.util.UpiUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sends a POST to the "/paytxn" path of the configured post URL, carrying the WebView cookies
 * stored for the payment host. It reports the outcome to the activity as a "post_pay_txn" SUCCESS
 * or FAILURE event. Any exception, including NetworkOnMainThreadException if this runs on the main
 * thread, ends in a "post_pay_txn_exception" FAILURE event instead.
 */
public final class PaytxnPostTask2 implements Runnable {
    public final PaymentResponseUpiSdkActivity activity;

    public PaytxnPostTask2(PaymentResponseUpiSdkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            StringBuilder cookie = new StringBuilder();
            String cookieHeader;
            try {
                String rawCookies = CookieManager.getInstance().getCookie("https://secure.payments.example");
                if (rawCookies != null) {
                    for (String pair : rawCookies.split(";")) {
                        // The split limit of 2 keeps any '=' inside a value, and a pair without
                        // '=' gets an empty value. For example, "a=1; b=x=y; c" becomes "a=1;
                        // b=x=y; c=;" with the space after each ';' kept, and then the trailing
                        // ';' is dropped.
                        String[] parts = pair.split("=", 2);
                        cookie.append(parts[0]);
                        cookie.append("=");
                        cookie.append(parts.length > 1 ? parts[1] : "");
                        cookie.append(";");
                    }
                }
                if (cookie.length() > 0) {
                    // drop the trailing ';'
                    cookie = new StringBuilder(cookie.substring(0, cookie.length() - 1));
                }
                cookieHeader = cookie.toString();
            } catch (Exception e) {
                Logger.logVerbose("Class Name: " + UpiUtils.class.getCanonicalName() + "getCookieList exception " + e.getMessage());
                // A failed cookie read leaves the Cookie header off rather than stopping the post.
                cookieHeader = null;
            }
            // Resolving "/paytxn" against the configured URL keeps its scheme and host but
            // replaces its whole path. If no config is set on UpiSdkState, this chain throws and
            // the outer catch reports failure.
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(new URL(UpiSdkState.SINGLETON.upiConfig.getPostUrl()), "/paytxn").openConnection());
            try {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                if (cookieHeader != null) {
                    connection.setRequestProperty("Cookie", cookieHeader);
                }
                ((HttpsURLConnection) connection).setSSLSocketFactory(new Tls12SocketFactory());
                connection.setDoOutput(true);

                // getResponseCode sends the request. Any status other than 200, including other
                // 2xx codes, counts as FAILURE.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    Logger.logVerbose("BackButtonClick - Successful post to Paytxn");
                    this.activity.logEvent("post_pay_txn", "SUCCESS");
                } else {
                    Logger.logVerbose("BackButtonClick - UnSuccessful post to Paytxn");
                    this.activity.logEvent("post_pay_txn", "FAILURE");
                }
            } finally {
                // Runs whether or not reading the status threw.
                connection.disconnect();
            }
        } catch (Exception e) {
            Logger.logVerbose("BackButtonClick Exception - " + e.getMessage());
            this.activity.logEvent("post_pay_txn_exception", "FAILURE");
        }
    }
}
