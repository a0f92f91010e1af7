package com.payu.custombrowser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.payu.custombrowser.analytics.EventLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PayUWebChromeClient extends WebChromeClient {
    private boolean isLoading = false;
    private Bank bank;

    public PayUWebChromeClient( @NonNull final Bank bank) {
        this.bank = bank;
    }

    @Override
    public boolean onCreateWindow(final WebView parentView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView newWebView = new WebView(parentView.getContext());
        newWebView.getSettings().setJavaScriptEnabled(true);
        newWebView.getSettings().setSupportZoom(true);
        newWebView.getSettings().setBuiltInZoomControls(true);
        newWebView.getSettings().setSupportMultipleWindows(true);
        parentView.addView(newWebView);
        // The transport must receive the new view and the message must be sent for WebView to show
        // the pop-up; returning true at the end confirms the window was created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        newWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (url.startsWith("intent://")) {
                        Context context = view.getContext();
                        // The parsed intent loses any explicit component and selector and is
                        // marked browsable, so it resolves only as an implicit browsable intent;
                        // with no matching activity, the browser_fallback_url extra is loaded in
                        // the parent, else the miss is logged.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                        if (intent != null) {
                            view.stopLoading();
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            PackageManager packageManager = context.getPackageManager();
                            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (info != null) {
                                context.startActivity(intent);
                            } else {
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                if (fallbackUrl != null && !fallbackUrl.isEmpty()) {
                                    parentView.loadUrl(fallbackUrl);
                                } else {
                                    logIntentError("Fallback URL not found", view.getContext());
                                }
                            }
                            return true;
                        }
                    } else if(url.startsWith("upi://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    logIntentError(e.getLocalizedMessage(), view.getContext());
                    Log.e("intent", "Can't resolve url " + e.getLocalizedMessage(), e);
                }
                return false;
            }

        });

        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (bank != null) {
            // isLoading makes the start call fire once per load: progress 10 starts, 50 does
            // nothing, and 100 calls onPageStarted and onPageFinished and resets the flag for the
            // next load. Every value also reaches Bank.
            if (!isLoading && newProgress < 100) {
                isLoading = true;
                bank.onPageStarted();
            } else if (newProgress == 100) {
                bank.onPageStarted();
                isLoading = false;
                bank.onPageFinished();
            }
            bank.onProgressChanged(newProgress);
        }
    }

    /**
     * Builds an event holding the merchant name, the current epoch seconds as text under Time and
     * divided by 1000 under the other time key, and the error message, then logs it as CB Intent
     * Initiated with no amount.
     */
    private void logIntentError(String errorMessage, Context context) {
        Map<String, Object> eventData = new HashMap<>();
        eventData.put("Merchant Name",bank.customBrowserConfig.getMerchantName());
        eventData.put("evtName",bank.customBrowserConfig.getMerchantName());
        String seconds = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
        Double millis = Double.parseDouble(seconds);
        eventData.put("Time milliseconds",millis/1000);
        eventData.put("Time", seconds);
        eventData.put("error",errorMessage);
        new EventLogger().logEvent(context,"CB Intent Initiated",eventData,null);
    }

}
