package com.payu.gpay.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;

import com.payu.gpay.PaymentDetails2;
import com.payu.socketverification.widgets.PayUProgressDialog;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the Google Pay module: gateway URLs from the manifest, post data, analytics events,
 * the progress dialog, the confirm dialog and the HTTPS post.
 */
public class GPayUtils {

    public static final String GPAY_PACKAGE = "com.google.android.apps.nbu.paisa.user";
    static final String VERSION = "1.0.0";

    /** One progress dialog at a time, shared by the handler and the response activity. */
    public static PayUProgressDialog progressDialog;

    /**
     * Reads the gateway bases from the manifest meta-data payu_web_service_url and payu_post_url
     * (else the built-in ones) into GPayConfig: the web service at base/merchant/postservice.php?form=2,
     * payments at base/_payment.
     */
    public static void initialize(Activity activity) {
        try {
            Bundle metadata = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metadata == null) {
                metadata = new Bundle();
            }
            GPayConfig.SINGLETON.setWebServiceUrl(metadata.getString("payu_web_service_url", "https://webservice.gateway.example") + "/merchant/postservice.php?form=2");
            GPayConfig.SINGLETON.setPostUrl(metadata.getString("payu_post_url", "https://post.gateway.example") + "/_payment");
        } catch (PackageManager.NameNotFoundException e) {
            GPayLogger.log("NameNotFoundException " + e.getMessage());
        }
    }

    /**
     * Splits "a=1&b=2" into {a=1, b=2}; a token without '=' maps to "", null gives an empty map.
     * Values are not URL-decoded.
     */
    public static HashMap<String, String> parsePostData(String postData) {
        HashMap<String, String> map = new HashMap<>();
        if (postData != null) {
            StringTokenizer tokens = new StringTokenizer(postData, "&");
            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken();
                int eq = token.indexOf('=');
                map.put(eq < 0 ? token : token.substring(0, eq), eq < 0 ? "" : token.substring(eq + 1));
            }
        }
        return map;
    }

    public static HashMap<String, String> getQueryMap(String postData) {
        return parsePostData(postData);
    }

    /**
     * One analytics event as JSON; the value is URL-encoded. "{}" when anything fails.
     */
    public static String getLogMessage(Context context, String key, String value, String merchantKey, String txnId, String level) {
        try {
            JSONObject event = new JSONObject();
            event.put("txnid", txnId);
            event.put("merchant_key", merchantKey);
            event.put("event_key", key);
            event.put("event_value", URLEncoder.encode(value, "UTF-8"));
            event.put("log_level", level);
            event.put("package_name", context.getPackageName());
            event.put("gpay_sdk_version", VERSION);
            event.put("ts", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return event.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /**
     * Adds this module's entry to the sdk_platform JSON array of the post data.
     */
    public String preparePostData(String postData) {
        HashMap<String, String> map = parsePostData(postData);
        try {
            JSONArray platforms = TextUtils.isEmpty(map.get("sdk_platform")) ? new JSONArray() : new JSONArray(map.get("sdk_platform"));
            platforms.put(new JSONObject().put("platform", "android").put("name", "gpay").put("version", VERSION));
            map.put("sdk_platform", platforms.toString());
        } catch (JSONException e) {
            return postData;
        }
        StringBuilder data = new StringBuilder();
        for (String key : map.keySet()) {
            data.append(data.length() == 0 ? "" : "&").append(key).append('=').append(map.get(key));
        }
        return data.toString();
    }

    public static void showProgressDialog(Activity activity, View customView) {
        if (progressDialog == null || (progressDialog.getOwnerActivity() != null && progressDialog.getOwnerActivity().isDestroyed())) {
            progressDialog = new PayUProgressDialog(activity, customView);
            progressDialog.setOwnerActivity(activity);
        }
        if (customView == null) {
            progressDialog.setPayUDialogSettings(activity);
        }
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing() && !activity.isDestroyed()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Whether the gateway's payment details name Google Pay (ibiboCodes.upi.TEZ) for the merchant.
     */
    public static boolean isGPayEnabled(String response) {
        try {
            JSONObject upi = new JSONObject(response).getJSONObject("ibiboCodes").optJSONObject("upi");
            return upi != null && upi.has("TEZ");
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    public static boolean isTezAppInstalled(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(GPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isCardPaymentSupported(PaymentDetails2 paymentDetails) {
        return paymentDetails != null && paymentDetails.isCardSupported();
    }

    /**
     * "VISA, MAST" gives [VISA, MAST].
     */
    public static ArrayList<String> getCardNetworks(String networks) {
        ArrayList<String> list = new ArrayList<>();
        if (networks != null) {
            for (String network : networks.split(",")) {
                if (!network.trim().isEmpty()) list.add(network.trim().toUpperCase());
            }
        }
        return list;
    }

    public static AlertDialog.Builder getAlertDialogBuilder(Activity activity, DialogInterface.OnClickListener listener, String positive, String negative, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) builder.setTitle(title);
        if (message != null) builder.setMessage(message);
        if (positive != null) builder.setPositiveButton(positive, listener);
        if (negative != null) builder.setNegativeButton(negative, listener);
        return builder;
    }

    /**
     * An HTTPS form POST of data (none when null) with the given cookies; -1 keeps the default
     * timeout. The caller reads the answer.
     */
    public HttpsURLConnection getHttpsConnection(String url, String data, int timeout, String cookies) throws java.io.IOException {
        HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        if (timeout != -1) conn.setConnectTimeout(timeout);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (cookies != null) conn.setRequestProperty("Cookie", cookies);
        conn.setDoOutput(true);
        if (data != null) {
            try (OutputStream os = conn.getOutputStream()) {
                os.write(data.getBytes());
            }
        }
        return conn;
    }

    /**
     * The WebView cookies of url as one Cookie header, "" when there are none.
     */
    public String getCookies(Context context, String url) {
        String cookie = CookieManager.getInstance().getCookie(url);
        return cookie == null ? "" : cookie;
    }
}
