package com.payu.socketverification.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    /**
     * One analytics event as JSON: the event key and value, the merchant key and transaction id,
     * the optional card bin and page, the app package and the time.
     */
    public static String getLogMessage(Context context, String eventKey, String eventValue, String bin,
                                       String merchantKey, String txnId, String page) {
        JSONObject event = new JSONObject();
        try {
            event.put("txnid", txnId);
            event.put("merchant_key", merchantKey);
            event.put("event_key", eventKey);
            event.put("event_value", eventValue);
            if (bin != null) event.put("bin", bin);
            if (page != null) event.put("page_type", page);
            if (context != null) event.put("package_name", context.getPackageName());
            event.put("ts", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        } catch (JSONException e) {
            SocketLogger.log(e.getMessage());
        }
        return event.toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The server sends payment results Base64-encoded; this gives the UTF-8 text.
     */
    public static String getBase64DecodedString(String encoded) throws IOException {
        try {
            return new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IOException(e);
        }
    }

    /**
     * The status of a payment response, read from its "result" object when it has one, else from
     * the top level; null when it is not JSON or has none.
     */
    public static String getTransactionStatus(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject result = json.optJSONObject("result");
            String status = (result != null ? result : json).optString("status", null);
            return status;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
