/*
 * Static and instance helpers for the PhonePe payment flow. They build JSON analytics and
 * device-info payloads, parse and rebuild '&'-separated key=value strings, show and dismiss one
 * shared progress dialog, and ask the PhonePe intent SDK whether to offer its option. They also
 * copy gateway URLs from manifest metadata into PhonePeSession.SINGLETON and open an HTTPS POST
 * carrying a form body and cookies. parseQueryString is the common parser: logDeviceAnalytics
 * takes txnid from a response with it, and addSdkPlatform parses, appends a platform entry and
 * re-serialises through toQueryString. The progress dialog is held in a static field, so
 * showProgressDialog and dismissProgressDialog must be paired.
 */
package com.payu.phonepe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.payu.payuanalytics.analytics.factory.AnalyticsFactory;
import com.payu.payuanalytics.analytics.model.AnalyticsType;
import com.payu.payuanalytics.analytics.model.PayUDeviceAnalytics;
import com.payu.phonepe.callbacks.PhonePeIntentListener;
import com.payu.socketverification.widgets.PayUProgressDialog;
import com.phonepe.intent.sdk.api.PhonePeInitException;
import com.phonepe.intent.sdk.api.ShowPhonePeCallback;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhonePeHelper {

    /**
     * Tag for every debug log line written by this class.
     */
    private final static String logTag = "e";
    /**
     * Shared by all callers: showProgressDialog reuses it while it is non-null, and
     * dismissProgressDialog always resets it to null, so only one dialog is tracked at a time.
     */
    private static PayUProgressDialog progressDialog = null;
    /**
     * Formats the current time in the device's default time zone with the pattern yyyy-MM-dd
     * HH:mm:ss; any exception gives an empty string, so createEventLog still gets a value for
     * "ts".
     */
    private static String currentTimestamp() {
        String timeStamp;
        try {
            Date date = new java.util.Date(System.currentTimeMillis());
            timeStamp = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss").format(date);
        } catch (Exception e) {
            Log.d(logTag, "Exception " + e.getMessage());
            timeStamp = "";
        }

        return timeStamp;
    }

    /**
     * Returns the display density in dots per inch as a decimal string; logDeviceAnalytics sends
     * it as the "resolution" field.
     */
    private static String getDensityDpi(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        return displayMetrics.densityDpi + "";
    }

    /**
     * Reads versionName of the host app's own package; if the package lookup fails, the result is
     * an empty string instead of an exception.
     */
    private static String getAppVersionName(Context context) {
        String appVersionName;
        try {
            appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(logTag, "Exception " + e.getMessage());
            appVersionName = "";
        }

        return appVersionName;
    }

    /**
     * Builds one analytics event as a JSON string. eventValues is URL-encoded as UTF-8 first, so
     * "failure transaction" would be stored as "failure+transaction". A null txnid or key, as
     * JavascriptBridge passes, leaves that field out, because JSONObject.put with a null value
     * stores nothing. If any step throws, for example URLEncoder.encode on a null eventValues, the
     * partial object is dropped and "{}" is returned, so callers always receive parseable JSON.
     */
    public static String createEventLog(Context context, String eventKey, String eventValues,
                                        String key, String txnid) {
        JSONObject dataevent;
        try {
            dataevent = new JSONObject();
            dataevent.put("txnid", txnid);
            dataevent.put("merchant_key", key);
            dataevent.put("event_key", eventKey);
            dataevent.put("event_value", URLEncoder.encode(eventValues, "UTF-8"));
            dataevent.put("package_name", context.getPackageName());
            dataevent.put("ts",
                    currentTimestamp());
            dataevent.put("application_version",
                    getAppVersionName(context));

            // Version strings held in static fields of PhonePe are sent only when non-empty, so
            // unset values are omitted rather than sent as blanks.
            if (!TextUtils.isEmpty(PhonePe.upi_sdk_version)) {
                dataevent.put("upi_sdk_version",
                        PhonePe.upi_sdk_version);
            }
            dataevent.put("phonepe_sdk_version",
                    "1.8.9");

            if (!TextUtils.isEmpty(PhonePe.cb_version_name)) {
                dataevent.put("cb_version_name",
                        PhonePe.cb_version_name);
            }

        } catch (Exception e) {
            Log.d(logTag, "Exception " + e.getMessage());
            // Replace the partly filled object so the result is "{}" and never a half-built event.
            dataevent = new JSONObject();
        }

        return dataevent.toString();
    }

    /**
     * Joins entries as key=value pairs separated by '&' and cuts off the trailing separator, so
     * {a=1, b=2} gives "a=1&b=2" in HashMap iteration order, not insertion order. Values are
     * appended as they are, without URL encoding, and each value must be a String or the cast
     * throws ClassCastException.
     */
    private String toQueryString(HashMap payuData) {
        Set<String> keySet;
        StringBuilder serverCallData = new StringBuilder();
        keySet = payuData.keySet();

        for (String key : keySet) {
            serverCallData.append(key).append("=")
                    .append((String) payuData.get(key)).append("&");
        }

        return serverCallData
                .substring(0, serverCallData.lastIndexOf("&"));
    }

    /**
     * Shows nothing unless a click listener is given; a null title, message or button text just
     * leaves that part out. Both buttons share the one listener, which tells them apart by the
     * which argument it receives.
     */
    static void showAlertDialog(Activity activity,
                                DialogInterface.OnClickListener onClickListener, String positiveButtonText, String negativeButtonText,
                                String title, String message) {
        if (onClickListener != null) {
            AlertDialog.Builder networkDialog = new AlertDialog.Builder(activity, ResourceStyles.payu_network_dialog);
            if (title != null) {
                networkDialog.setTitle(title);
            }
            if (message != null) {
                networkDialog.setMessage(message);
            }
            if (positiveButtonText != null) {
                networkDialog.setPositiveButton(positiveButtonText, onClickListener);
            }
            if (negativeButtonText != null) {
                networkDialog.setNegativeButton(negativeButtonText, onClickListener);
            }

            networkDialog.show();
        }
    }

    /**
     * Reuses the stored dialog when one exists, even if it was built for another Activity, so call
     * dismissProgressDialog before showing for a new screen. Without a custom progress view, the
     * dialog gets its default settings from the activity. It is not cancelable, so it stays up
     * until dismissProgressDialog runs.
     */
    static void showProgressDialog(Activity activity, View progressDrawable) {
        progressDialog = progressDialog == null ? new PayUProgressDialog(activity, progressDrawable) : progressDialog;
        if (progressDrawable == null) {
            progressDialog.setPayUDialogSettings(activity);
        }
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Sends one device-profile record to the device-analytics logger. txnid is read from response
     * as a '&'-separated string; if no txnid entry exists, get returns null and the field is left
     * out. Any failure, including a wrong type from the analytics factory, is caught and only
     * logged.
     */
    static void logDeviceAnalytics(String merchantKey, Activity activity, String response) {

        JSONObject jsonObject = new JSONObject();
        PayUDeviceAnalytics payUDeviceAnalytics;
        try {
            jsonObject.put("txnid", parseQueryString(response).get("txnid"));
            jsonObject.put("merchant_key", merchantKey);
            jsonObject.put("os_version", Build.VERSION.SDK_INT + "");
            jsonObject.put("resolution", getDensityDpi(activity));
            jsonObject.put("device_manufacturer", Build.MANUFACTURER);
            jsonObject.put("device_model", Build.MODEL);
            jsonObject.put("SDK_Name", "PHONEPE");

            if (!TextUtils.isEmpty(PhonePe.upi_sdk_version)) {
                jsonObject.put("upi_sdk_version",
                        PhonePe.upi_sdk_version);
            }
            jsonObject.put("phonepe_sdk_version",
                    "1.8.9");

            if (!TextUtils.isEmpty(PhonePe.cb_version_name)) {
                jsonObject.put("cb_version_name",
                        PhonePe.cb_version_name);
            }


            jsonObject.put("package_name",
                    activity.getPackageName());
            payUDeviceAnalytics = (PayUDeviceAnalytics) new AnalyticsFactory(activity.getApplicationContext())
                    .getAnalyticsClass(AnalyticsType.PAYU_DEVICE_ANALYTICS);
            payUDeviceAnalytics.log(jsonObject.toString());
        } catch (Exception exception) {
            Log.d(logTag, "Exception " + exception.getMessage());
        }
    }

    /**
     * Reports through listener whether the PhonePe option should be offered. The normal answer
     * comes from the SDK's ShowPhonePeCallback. If shouldShow throws PhonePeInitException, the
     * listener is told false at once, on the calling thread.
     */
    static void checkPhonePeAvailability(WeakReference<Activity> activityWeakReference, final PhonePeIntentListener listener) {

        try {
            com.phonepe.intent.sdk.api.PhonePe.shouldShow(new ShowPhonePeCallback() {
                @Override
                public void onResponse(boolean result) {
                    listener.onResult(result);
                }
            });
        } catch (PhonePeInitException e) {
            listener.onResult(false);
            Log.d(logTag, "PhonePeInitException " + e.getMessage());
        }
    }

    /**
     * Splits on '&' and then on '=', so "txnid=42&status=ok" gives {txnid=42, status=ok}. A token
     * without '=' maps to an empty string, a repeated key keeps its last value, empty tokens from
     * "&&" are skipped, and null input gives an empty map. Only the text between the first and
     * second '=' is kept, so "k=a=b" maps k to "a". Values are not URL-decoded.
     */
    static HashMap parseQueryString(String queryData) {
        HashMap queryMap = new HashMap<>();
        if (queryData != null) {
            StringTokenizer st = new StringTokenizer(queryData, "&");

            while (st.hasMoreTokens()) {
                String key = "", value = "";
                String[] splitKeyValue = st.nextToken().split("=");
                if (splitKeyValue != null && splitKeyValue.length > 0) {
                    key = splitKeyValue[0];
                    if (key != null) {
                        value = splitKeyValue.length > 1 ? splitKeyValue[1] : "";
                        queryMap.put(key, value);
                    }
                }
            }
        }
        return queryMap;
    }

    /**
     * Dismisses only while the dialog is showing and the Activity is neither finishing nor
     * destroyed, since dismissing a window of a dead Activity can throw. The field is cleared in
     * every case, so the next showProgressDialog creates a fresh dialog.
     */
    static void dismissProgressDialog(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing() && !activity.isDestroyed()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Reads optional base URLs from the app's manifest meta-data, appends fixed endpoint paths,
     * and stores the results on PhonePeSession.SINGLETON; missing keys fall back to the built-in
     * bases. A base B becomes B + "/_payment" for payments, so a base that already ends in '/'
     * produces a double slash.
     */
    static void loadConfigFromManifest(Activity activity) {
        String checkUrl;
        String paymentUrl;

        try {
            BaseBundle metadata = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metadata == null) {
                metadata = Bundle.EMPTY;
            }

            checkUrl = metadata.getString("payu_web_service_url", "https://webservice.gateway.example");
            checkUrl = checkUrl + "/merchant/postservice.php?form=2";
            paymentUrl = metadata.getString("payu_post_url", "https://post.gateway.example");
            paymentUrl = paymentUrl + "/_payment";

            PhonePeSession.SINGLETON.setCheckUrl(checkUrl);
            PhonePeSession.SINGLETON.setPaymentUrl(paymentUrl);

        } catch (PackageManager.NameNotFoundException e) {
            Log.d(logTag, "NameNotFoundException " + e.getMessage());
        }
    }

    /**
     * Rebuilds the Cookie header for url from WebView's CookieManager one pair at a time, then
     * removes the trailing ';'. Leading spaces after ';' are kept, so "a=1; b=2" comes back
     * unchanged, and a value that holds '=' is kept whole. Returns an empty string when no
     * cookies exist or on any exception.
     */
    public String getCookies(Context context, String url) {
        String cookies = "";
        try {
            String cookie = CookieManager.getInstance().getCookie(url);

            if (cookie != null) {
                String[] keyValuePair = cookie.split(";");
                for (final String keyvalue : keyValuePair) {
                    String[] valPair = keyvalue.split("=", 2);
                    cookies = cookies + valPair[0] + "=" + (valPair.length > 1 ? valPair[1] : "") + ";";
                }
            }
            if (cookies.length() > 0) {
                cookies = cookies.substring(0, cookies.length() - 1);
            }
        } catch (Exception e) {
            Log.d(logTag, "Exception " + e.getMessage());
        }
        return cookies;
    }

    /**
     * Appends a {platform, name, version} entry to the JSON array held in the sdk_platform
     * parameter, creating the array when the parameter is absent or empty, and returns the rebuilt
     * string. For example, "txnid=1" becomes txnid=1 plus
     * sdk_platform=[{"platform":"android",...}] in HashMap order, with the JSON inserted
     * unencoded. If the existing value is not a valid JSON array, the parameters come back
     * unchanged apart from their order.
     */
    public String addSdkPlatform(String payuData) {
        HashMap map = parseQueryString(payuData);
        String platform = "";
        JSONArray value;
        if (map.containsKey("sdk_platform")) {
            platform = (String) map.get("sdk_platform");
        }
        try {
            if (!TextUtils.isEmpty(platform)) {
                value = new JSONArray(platform);
            } else {
                value = new JSONArray();
            }
            JSONObject platformObject = new JSONObject();
            platformObject.put("platform", "android");
            platformObject.put("name", "phonepe");
            platformObject.put("version", "1.8.9");
            value.put(platformObject);
        } catch (JSONException e) {
            return toQueryString(map);
        }
        map.put("sdk_platform", value.toString());

        return toQueryString(map);
    }

    /**
     * Opens an HTTPS POST to url, wrapped by Firebase Performance monitoring, and writes
     * payuJsonData as the body before returning. The caller reads the response and owns the
     * connection. A timeout of -1 keeps the default connect timeout, and a null body or null
     * cookies skip those headers. Any failure is logged and gives null, including a non-HTTPS url
     * that fails the cast.
     */
    public HttpsURLConnection openPostConnection(String url, String payuJsonData, int timeout, String cookies) {
        HttpsURLConnection
                conn = null;
        try {

            URL mUrl = new URL(url);
            conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(mUrl
                    .openConnection());
            conn.setRequestMethod("POST");
            if (timeout != -1) {
                conn.setConnectTimeout(timeout);
            }

            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            if (payuJsonData != null) {
                conn.setRequestProperty("Content-Length",
                        String.valueOf(payuJsonData.getBytes().length));
            }

            if (cookies != null) {
                conn.setRequestProperty("Cookie",
                        cookies);
            }

            conn.setDoOutput(true);
            if (payuJsonData != null) {
                byte[] outputInBytes = payuJsonData.getBytes();
                OutputStream os = conn.getOutputStream();
                os.write(outputInBytes);
                os.close();
            }

            return conn;

        } catch (Exception exception) {
            Log.d(logTag, "Exception " + exception.getMessage());
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }


}
