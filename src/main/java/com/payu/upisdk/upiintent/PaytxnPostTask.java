/*
 * Sends a POST to the paytxn path on the payment host from a background thread, carrying the
 * browser cookies stored for the gateway. It records through the fragment's analytics whether the
 * server answered with HTTP 200. A failure while reading cookies is logged and the post goes on,
 * while a failure in building or sending the request ends in a single exception event.
 */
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
 * Background task that posts to the paytxn endpoint with the stored cookies.
 */

public final class PaytxnPostTask implements Runnable {

    public final PaymentResponseUpiSdkFragment fragment;

    public PaytxnPostTask(PaymentResponseUpiSdkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            StringBuilder sb = new StringBuilder();
            HttpURLConnection httpConn = null;
            String cookieString = null;
            try {
                // Reads the cookies the WebView CookieManager holds for the gateway origin, as one
                // string of pairs separated by semicolons.
                String cookie = CookieManager.getInstance().getCookie("https://secure.gateway.example");
                if (cookie != null) {
                    // Each "name=value" pair is rebuilt with a trailing ";". A pair without "="
                    // gets an empty value.
                    for (String node : cookie.split(";")) {
                        String[] vals = node.split("=", 2);
                        sb.append(vals[0]).append("=").append(vals.length > 1 ? vals[1] : "").append(";");
                    }
                    // Drops the final semicolon. For a stored value of a=1; b the result is a=1;
                    // b= and the space after each semicolon is kept.
                    if (sb.length() > 0) {
                        sb = new StringBuilder(sb.substring(0, sb.length() - 1));
                    }
                }
                // Empty when no cookie is stored; it stays null only if reading threw.
                cookieString = sb.toString();
            } catch (Exception e) {
                Logger.logVerbose("Class Name: " + UpiUtils.class.getCanonicalName() + "getCookieList exception " + e.getMessage());
            }

            final URL postUrl;
            try {
                // The leading slash makes the path replace the whole path of the configured post
                // URL, keeping its scheme and host.
                postUrl = new URL(new URL(UpiSdkState.SINGLETON.upiConfig.getPostUrl()), "/paytxn");
                // paytxn lives on the host of the payment post URL. Wrapped for network performance
                // tracking; the cast assumes that host is https.
                HttpsURLConnection httpsConn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(postUrl.openConnection());

                httpsConn.setRequestMethod("POST");
                httpsConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                if (cookieString != null) {
                    httpsConn.setRequestProperty("Cookie", cookieString);
                }
                httpsConn.setSSLSocketFactory(new Tls12SocketFactory());
                httpsConn.setDoOutput(true);
                httpConn = httpsConn;

            } catch (Exception e) {
                // A failed setup is passed on to the outer handler, which reports it
                throw e;
            }
            try {
                // httpConn is set here because setup either assigned it or threw. Asking for the
                // code sends the request, and nothing is written to the body, so the post carries
                // only headers.
                if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Logger.logVerbose("BackButtonClick - UnSuccessful post to Paytxn");
                    fragment.logAnalytics("post_pay_txn", "FAILURE");
                } else {
                    Logger.logVerbose("BackButtonClick - Successful post to Paytxn");
                    fragment.logAnalytics("post_pay_txn", "SUCCESS");
                }
            } finally {
                // Runs even when reading the response code throws; that exception then reaches the
                // outer handler.
                httpConn.disconnect();
            }
        } catch (Exception e) {
            Logger.logVerbose("BackButtonClick Exception - " + e.getMessage());
            fragment.logAnalytics("post_pay_txn_exception", "FAILURE");
        }
    }
}
