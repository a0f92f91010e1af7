package com.payu.custombrowser.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.Browser;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageView;

import com.payu.custombrowser.Bank;
import com.payu.custombrowser.bean.CustomBrowserConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Helpers of the custom browser: page urls, errors, bank-page option flags, small view work. */
public class BrowserUtils {
    /** The browser's own preferences (values the gateway hands over, such as "surepay_s2s"). */
    public static final String SHARED_PREF_NAME = "com.payu.custombrowser.payucustombrowser";

    /** True while an OTP bottom sheet is attached; Bank opens a new one only when none is. */
    public static boolean isBottomSheetAttached;

    private CustomBrowserConfig config;

    public void setConfig(CustomBrowserConfig config) {
        this.config = config;
    }

    /** The value under key in a JSON response, or null when the key is absent. */
    public String getVerificationStatus(String response, String key) throws JSONException {
        return new JSONObject(response).optString(key, null);
    }

    /** A value kept in the browser's preferences, or "" when there is none. */
    public String getStringValue(Context context, String key) {
        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean isNoInternetError(String description) {
        return description != null && (description.contains("ERR_INTERNET_DISCONNECTED")
                || description.contains("ERR_NAME_NOT_RESOLVED")
                || description.contains("ERR_ADDRESS_UNREACHABLE")
                || description.contains("ERR_NETWORK_CHANGED"));
    }

    public static String getSslErrorMessage(int primaryError) {
        switch (primaryError) {
            case SslError.SSL_NOTYETVALID:
                return "The certificate is not yet valid.";
            case SslError.SSL_EXPIRED:
                return "The certificate has expired.";
            case SslError.SSL_IDMISMATCH:
                return "The certificate hostname mismatch.";
            case SslError.SSL_UNTRUSTED:
                return "The certificate authority is not trusted.";
            case SslError.SSL_DATE_INVALID:
                return "The date of the certificate is invalid.";
            default:
                return "A generic error occurred.";
        }
    }

    /** Links of other apps (upi:, tel:, mailto:, market: ...) leave the browser. */
    public static boolean shouldOpenExternally(String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        if (scheme == null) return false;
        switch (scheme.toLowerCase(Locale.ROOT)) {
            case "http":
            case "https":
            case "about":
            case "data":
            case "javascript":
            case "file":
            case "intent":
                return false;
            default:
                return true;
        }
    }

    public static void openExternally(Context context, String url, String userAgent) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Bundle headers = new Bundle();
        headers.putString("User-Agent", userAgent);
        intent.putExtra(Browser.EXTRA_HEADERS, headers);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app takes the link: the page stays as it is
        }
    }

    public static String getUserAgent(WebView view) {
        return view.getSettings().getUserAgentString();
    }

    public static String getDomain(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    /** The boolean flag under key in the bank page's info JSON; false when absent or unreadable. */
    public static boolean isOptionAvailable(String info, String key) {
        try {
            return new JSONObject(info).optBoolean(key, false);
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    /** The analytics initiator for a vendor name, e.g. "com.payu.custombrowserPAYU_ANALYTICS". */
    public static String normalizeName(String vendorName) {
        return "com.payu.custombrowser" + vendorName;
    }

    public static void logEvent(Bank bank, String key, String value) {
        if (bank != null) bank.addEventAnalytics(key, value);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** "#1a73e8" at 0.68 gives "#AD1a73e8": the opacity as an alpha byte before the RGB digits. */
    public static String getColorWithOpacity(String colorHex, double opacity) {
        int alpha = (int) Math.round(Math.max(0, Math.min(1, opacity)) * 255);
        return String.format(Locale.ROOT, "#%02X%s", alpha, colorHex.substring(1));
    }

    public static void startProgressAnimation(AppCompatImageView view, Activity activity) {
        if (view == null || activity == null || activity.isFinishing()) return;
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }

    public static void onBottomSheetDetached() {
        isBottomSheetAttached = false;
    }

    /**
     * The parts of the analytics account id and pass code. Their values are hidden in the SDK and
     * not in this repo: empty parts here.
     */
    public static List<String> getCtAccountIdParts() {
        return Arrays.asList("", "", "");
    }

    public static List<String> getCtPassCodeParts() {
        return Arrays.asList("", "", "");
    }
}
