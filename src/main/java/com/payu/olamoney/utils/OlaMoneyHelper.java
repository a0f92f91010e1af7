/*
 * Static helpers that build JSON payloads for analytics and request data, and resolve the payment
 * web service URL from the app manifest. buildEventData and logDeviceAnalytics gather transaction,
 * app and device details into a JSONObject. appendPlatformData adds this SDK's entry to a JSON
 * array string. Failures never propagate: each public path prints the stack trace and returns a
 * fallback ("{}", "", the array built so far) or skips logging. The class is abstract and holds
 * only static members, so it is used without instances.
 */
package com.payu.olamoney.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.payu.payuanalytics.analytics.factory.AnalyticsFactory;
import com.payu.payuanalytics.analytics.model.AnalyticsType;
import com.payu.payuanalytics.analytics.model.PayUDeviceAnalytics;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OlaMoneyHelper {
    /**
     * The date uses the default time zone and locale. On any exception it returns "", which
     * buildEventData then stores as "ts".
     */
    private static String getTimestamp(){
        try {
            Date date = new Date(System.currentTimeMillis());
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads densityDpi from the default display's metrics and returns it as a decimal string, for
     * example "480".
     */
    private static String getScreenDensity(Activity activity){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.densityDpi + "";
    }

    /**
     * Returns the versionName of the calling app's own package, or "" if the package manager
     * cannot find it.
     */
    private static String getAppVersion(Context context){
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The key argument lands in "event_key" and merchantKey in "merchant_key". Any exception while
     * building the object, including one from URL encoding, makes the whole result "{}".
     */
    public static String buildEventData(Context context, String key, String event, String merchantKey, String txnId){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("txnid", txnId);
            jsonObject.put("merchant_key", merchantKey);
            jsonObject.put("event_key", key);
            // The event is form-URL-encoded as UTF-8, so "a b" is stored as "a+b".
            jsonObject.put("event_value", URLEncoder.encode(event, "UTF-8"));
            jsonObject.put("package_name", context.getPackageName());
            // This version string also appears in appendPlatformData; keep both the same.
            jsonObject.put("ola_money_sdk_version", "1.3.16");
            jsonObject.put("ts", getTimestamp());
            jsonObject.put("application_version", getAppVersion(context));

            return jsonObject.toString();
        }catch (Exception e) {
            e.printStackTrace();
            return "{}";
        }
    }

    // Appends this SDK's platform entry to the existing sdk platform data array
    static String appendPlatformData(String currentSdkPlatformData) {
        JSONArray platformDataArray = new JSONArray();
        JSONObject platformDataObject = new JSONObject();
        try {
            // A null input is treated as an empty array, so the result is a one-element array.
            if (currentSdkPlatformData == null) {
                platformDataArray = new JSONArray();
            } else {
                // Malformed input throws here and is caught. The empty array from the declaration
                // is then returned as "[]", and the existing data is dropped.
                platformDataArray = new JSONArray(currentSdkPlatformData);
            }
            platformDataObject.put("platform", "android");
            platformDataObject.put("name", "olamoney");
            platformDataObject.put("version", "1.3.16");
            // The new entry goes last, for example [{"name":"x"}] becomes
            // [{"name":"x"},{"platform":"android","name":"olamoney","version":"1.3.16"}]. Calling
            // this twice adds the entry twice.
            platformDataArray.put(platformDataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return platformDataArray.toString();
    }

    public static void logDeviceAnalytics(String key, WeakReference<? extends Activity> activityWeakReference, String txnId){
        // Logging is skipped silently when the activity has been collected, is finishing, or is
        // destroyed.
        if (activityWeakReference.get() == null)
            return;
        if (activityWeakReference.get().isFinishing() || activityWeakReference.get().isDestroyed())
            return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("txnid", txnId);
            // The key parameter is sent as the merchant key.
            jsonObject.put("merchant_key", key);
            jsonObject.put("os_version", Build.VERSION.SDK_INT+"");
            jsonObject.put("resolution", getScreenDensity(activityWeakReference.get()));
            jsonObject.put("device_manufacturer", Build.MANUFACTURER);
            jsonObject.put("device_model", Build.MODEL);
            jsonObject.put("package_name", activityWeakReference.get().getPackageName());
            // The factory receives the application context, not the activity itself.
            AnalyticsFactory analyticsFactory = new AnalyticsFactory(activityWeakReference.get().getApplicationContext());
            // If the factory returns another type, the cast throws. The catch below swallows this,
            // and nothing is logged.
            PayUDeviceAnalytics payUDeviceAnalytics = (PayUDeviceAnalytics) analyticsFactory.getAnalyticsClass(AnalyticsType.PAYU_DEVICE_ANALYTICS);
            payUDeviceAnalytics.log(jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getWebServiceUrl(Activity activity) {
        try {
            // Meta-data comes from the manifest's application element for the app's own package.
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data entries, so the built-in
            // base URL is used in that case.
            Bundle aBundle = info.metaData;
            String metadata_url = aBundle != null
                    ? aBundle.getString("payu_web_service_url", "https://info.payu.in")
                    : "https://info.payu.in";
            // The fixed postservice path is appended to the configured or default base. A
            // configured base ending in "/" therefore yields a double slash.
            return metadata_url + "/merchant/postservice.php?form=2";
        } catch (PackageManager.NameNotFoundException e) {
            PayULogger.log("Exception metadata " + e.getMessage());
            e.printStackTrace();
            return "";
        }
    }

}
