/*
 * Helpers around a payment request's query string and the device it runs on. parseQueryString
 * splits the string into a map that appendSdkPlatform and logDeviceAnalytics read, while
 * findPaymentOptionByCode uses getQueryParam instead. buildAnalyticsPayload and logDeviceAnalytics
 * build JSON from device, network, memory and package details. The static sdkClassName is filled
 * by the first buildAnalyticsPayload call that finds a com.payu frame, and is reused afterwards.
 * initConfigUrls reads and writes the UpiConfig held in the UpiSdkState singleton, creating one
 * when it is absent.
 */
package com.payu.upisdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import androidx.annotation.Nullable;

import com.payu.payuanalytics.analytics.factory.AnalyticsFactory;
import com.payu.payuanalytics.analytics.model.AnalyticsConfig;
import com.payu.payuanalytics.analytics.model.AnalyticsType;
import com.payu.payuanalytics.analytics.model.PayUDeviceAnalytics;
import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.Upi;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.UpiResources;
import com.payu.upisdk.UpiSdkState;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public final class UpiUtils {

    /**
     * Holds the class name of the outermost com.payu caller, cached for the whole process by
     * buildAnalyticsPayload. Once it is non-null it is never recomputed; while it is null, each
     * call searches again.
     */
    public static String sdkClassName = null;

    /**
     * Returns a raw HashMap of name to value with no URL decoding. StringTokenizer skips empty
     * segments, so "a=1&&b=2" gives two entries, and a later duplicate name overwrites an earlier
     * one. A name with no '=', or with an empty value, maps to "". Only the text between the first
     * and second '=' is kept, so "a=b=c" maps a to b. A null string gives an empty map.
     */
    public static HashMap parseQueryString(String queryString) {
        HashMap nameValueMap = new HashMap();

        if (queryString != null) {
            StringTokenizer seperatedToken = new StringTokenizer(queryString, "&");
            String nameValueSeparated = "";
            String[] name = null;

            //Split each "name=value" pair and put it into the map
            while (seperatedToken.hasMoreTokens()) {
                nameValueSeparated = seperatedToken.nextToken();

                name = nameValueSeparated.split("=");
                if (name != null && name.length > 0) {

                    String key = name[0];
                    if (key != null) {
                        if (name.length > 1) {
                            nameValueMap.put(key, name[1]);
                        } else {
                            nameValueMap.put(key, "");
                        }
                    }
                }
            }
        }
        return nameValueMap;
    }

    /**
     * Builds a device snapshot tagged with the txnid from the query string and passes it to the
     * device analytics logger. A JSONException while filling the payload ends the method before
     * anything is logged.
     */
    public static void logDeviceAnalytics(Activity activity, String mKey, String queryString) {
        JSONObject analyticsPayload = new JSONObject();
        try {

            // Without a txnid parameter the value is null, and JSONObject.put with null removes
            // the key, so the field is simply absent.
            analyticsPayload.put("txnid", parseQueryString(queryString).get("txnid"));
            analyticsPayload.put("merchant_key", mKey);
            analyticsPayload.put("os_version", "" + Build.VERSION.SDK_INT);
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);
            // Only the screen density in dpi is sent as resolution, not pixel width or height.
            int densityDpi = metrics.densityDpi;
            analyticsPayload.put("resolution", "" + densityDpi);
            analyticsPayload.put("device_manufacturer", Build.MANUFACTURER);
            analyticsPayload.put("device_model", Build.MODEL);
            Context context = activity.getApplicationContext();
            String network_type = getNetworkType(context);
            analyticsPayload.put("network_info", network_type);
            analyticsPayload.put("upi_sdk_version", "1.8.20");
            analyticsPayload.put("cb_version_name", Upi.cbVersion);
            analyticsPayload.put("package_name", activity.getPackageName());
            analyticsPayload.put("network_strength", getNetworkType(activity));

            AnalyticsConfig analyticsConfig = new AnalyticsConfig();
            // The identifier is the package prefix joined directly to the enum name, with no
            // separator.
            analyticsConfig.setInitiatorIdentifier("com.payu.upisdk".concat(AnalyticsType.PAYU_ANALYTICS.name()));
            AnalyticsFactory analyticsFactory = new AnalyticsFactory(context, analyticsConfig);
            // The cast relies on the factory returning a PayUDeviceAnalytics for
            // PAYU_DEVICE_ANALYTICS; the catch below only covers JSONException.
            PayUDeviceAnalytics deviceAnalytics = (PayUDeviceAnalytics) analyticsFactory.getAnalyticsClass(AnalyticsType.PAYU_DEVICE_ANALYTICS);
            deviceAnalytics.log(analyticsPayload.toString());

        } catch (JSONException e) {
        }
    }

    /**
     * Returns the event as a JSON string with transaction, merchant, package, version,
     * caller-class and device-memory fields. Any exception while building returns "{}" instead,
     * for example a null event_value reaching URLEncoder.
     */
    public static String buildAnalyticsPayload(Context context, String event_key,
                                               String event_value, String key, String txnid) {
        try {
            JSONObject analyticsPayload = new JSONObject();
            analyticsPayload.put("txnid", txnid);
            analyticsPayload.put("merchant_key", key);
            analyticsPayload.put("event_key", event_key);
            // The value is percent-encoded as UTF-8, so "a b&c" is stored as "a+b%26c".
            analyticsPayload.put("event_value", URLEncoder.encode(event_value, "UTF-8"));
            analyticsPayload.put("package_name", context.getPackageName());
            String ts = "";
            try {
                Date currDate = new Date(System.currentTimeMillis());
                // Formats the timestamp in the default time zone; if formatting fails, ts stays
                // empty rather than aborting the payload.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                ts = dateFormat.format(currDate);
            } catch (Exception ignore) {
            }
            analyticsPayload.put("ts", ts);
            // cb_version_name is left out entirely when Upi.cbVersion is null or empty.
            if (!TextUtils.isEmpty(com.payu.upisdk.Upi.cbVersion))
                analyticsPayload.put("cb_version_name", com.payu.upisdk.Upi.cbVersion);
            analyticsPayload.put("upi_sdk_version", "1.8.20");
            analyticsPayload.put("application_version", UpiUtils.getAppVersionName(context));

            //Merchant integrating class: the last com.payu frame on the stack
            if (sdkClassName == null) {
                // Stack frames run from the innermost call outward, so keeping the last match
                // finds the outermost com.payu class on the current thread.
                StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                StackTraceElement sdkCalledClass = null;
                for (int i = 0; i < stackTrace.length; i++) {
                    StackTraceElement stackTraceElement = stackTrace[i];
                    if (stackTraceElement.getClassName().startsWith("com.payu")) {
                        sdkCalledClass = stackTraceElement;
                    }
                }
                sdkClassName = sdkCalledClass == null ? null : sdkCalledClass.getClassName();
            }
            analyticsPayload.put("sdkIntegration", sdkClassName);

            //Origin Class of SDK: the first com.payu frame on the stack
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            StackTraceElement sdkCalledClass = null;
            for (int i = 0; i < stackTrace.length; i++) {
                StackTraceElement stackTraceElement = stackTrace[i];
                if (stackTraceElement.getClassName().startsWith("com.payu")) {
                    sdkCalledClass = stackTraceElement;
                    break;
                }
            }
            // A null class name removes originSDK from the payload rather than storing a null
            // value.
            analyticsPayload.put("originSDK", sdkCalledClass == null ? null : sdkCalledClass.getClassName());

            //Device details
            final String deviceInfo = Build.MANUFACTURER.toUpperCase() + "(" + Build.MODEL + ")";
            int sdkVersion = Build.VERSION.SDK_INT;

            ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            // Memory figures are truncated to whole MiB before the ratio is taken.
            long totalMemory = memInfo.totalMem / (1024 * 1024);

            ActivityManager actManager1 = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo1 = new ActivityManager.MemoryInfo();
            actManager1.getMemoryInfo(memInfo1);
            long availableMemory = memInfo1.availMem / (1024 * 1024);
            // Integer percentage, truncated: 1536 MiB free of 3840 MiB total gives 153600 / 3840 =
            // 40. A total under 1 MiB divides by zero, which lands in the catch and returns "{}".
            long memoryPercentage = (availableMemory * 100) / totalMemory;
            // Example: "MAKER(M1)_Android(33)_Memory(40% Free)", with the manufacturer
            // upper-cased.
            String memoryDetails = deviceInfo + "_Android(" + sdkVersion + ")_Memory(" + memoryPercentage + "% Free)";
            analyticsPayload.put("device_details", memoryDetails);

            Logger.logVerbose(analyticsPayload.toString());
            return analyticsPayload.toString();

        } catch (Exception e) {
            return "{}";
        }
    }

    /*
     * adds this SDK's entry to the sdk_platform json array of the query string
     * */
    public static String appendSdkPlatform(String queryString) {

        // Rebuilds the whole query string from the parsed map. Parameter order therefore follows
        // HashMap iteration rather than the input, and values are written back exactly as parsed.
        // For example, "key=k&sdk_platform=[{\"name\":\"x\"}]" comes back with the array extended
        // by the upisdk entry. Without sdk_platform, a one-element array is added.
        HashMap paramsMap = parseQueryString(queryString);

        String finalQueryString = "";
        JSONArray queryJsonObject;
        JSONObject sdkPlatformJsonObject;

        if (paramsMap.containsKey("sdk_platform"))
            finalQueryString = (String) paramsMap.get("sdk_platform");

        try {
            // An absent or empty sdk_platform starts a fresh array. A value that is not a JSON
            // array throws JSONException and goes to the fallback below.
            if (!TextUtils.isEmpty(finalQueryString)) {
                queryJsonObject = new JSONArray(finalQueryString);
            } else {
                queryJsonObject = new JSONArray();
            }

            sdkPlatformJsonObject = new JSONObject();
            sdkPlatformJsonObject.put("platform", "android");
            sdkPlatformJsonObject.put("name", "upisdk");
            sdkPlatformJsonObject.put("version", "1.8.20");

            queryJsonObject.put(sdkPlatformJsonObject);

        } catch (JSONException e) {

            // Fallback: the parameters are re-joined as parsed, without the SDK entry.
            StringBuilder builder = new StringBuilder();
            for (Object paramName : paramsMap.keySet()) {
                builder.append(paramName).append("=").append(paramsMap.get((String) paramName)).append("&");
            }
            // Cuts off the '&' appended after the last pair.
            return (builder.toString()).substring(0, builder.lastIndexOf("&"));
        }

        // Replaces the earlier sdk_platform value with the extended array's JSON text.
        paramsMap.put("sdk_platform", queryJsonObject.toString());
        StringBuilder builder = new StringBuilder();
        for (Object paramName : paramsMap.keySet()) {
            builder.append(paramName).append("=").append(paramsMap.get((String) paramName)).append("&");
        }
        return (builder.toString()).substring(0, builder.lastIndexOf("&"));
    }

    /**
     * Returns the host app's own versionName, or "" when the lookup fails or throws a
     * RuntimeException. The versionName itself can still be null if the app declares none.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            String versionName = info.versionName;
            Logger.logVerbose("Version name " + versionName);

            return versionName;
        } catch (NameNotFoundException e) {
            Logger.logVerbose("UpiUtil:getVersionCode: NameNotFoundException: " +
                    e.getMessage());
            return "";
        } catch (RuntimeException e1) {
            String msg = "UpiUtil- RuntimeException " + e1.getMessage();
            // Logs under the Logger class lock, and only when the PAYU tag is loggable at DEBUG.
            synchronized (Logger.class) {
                if (Log.isLoggable("PAYU", Log.DEBUG)) {
                    Log.d("PAYU", msg);
                }
            }
            return "";
        }
    }

    /**
     * True when the package manager finds the package; GET_ACTIVITIES only widens what is fetched,
     * and the result is not used. Either kind of lookup failure gives false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (NameNotFoundException e) {
            Logger.logVerbose("UpiUtil: isAppInstalled: NameNotFoundException: " +
                    e.getMessage());
            return false;
        } catch (RuntimeException e1) {
            String msg = "UpiUtil- RuntimeException " + e1.getMessage();
            synchronized (Logger.class) {
                if (Log.isLoggable("PAYU", Log.DEBUG)) {
                    Log.d("PAYU", msg);
                }
            }
            return false;
        }
    }

    public static boolean isUpiAppAvailable(Context context, String packageName) {
        final Intent upiIntent = new Intent();
        upiIntent.setAction(Intent.ACTION_VIEW);
        upiIntent.setPackage(packageName);
        Uri uri = Uri.parse("upi://pay?pa=");
        upiIntent.setData(uri);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(upiIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo == null ? false : true;
    }

    /**
     * Case-insensitive lookup that returns the value of the first matching pair, so
     * ("BankCode=ABC&x=1", "bankcode") gives "ABC". Pairs with no value, such as "bankcode=", are
     * skipped. A missing name gives "", and a null queryString throws NullPointerException.
     */
    public static String getQueryParam(String queryString, String name) {
        String[] params = queryString.split("&");
        for (String param : params) {
            String[] paramPair = param.split("=");
            if (paramPair.length >= 2) {
                if (paramPair[0].equalsIgnoreCase(name)) {
                    return paramPair[1];
                }
            }
        }
        return "";
    }

    /**
     * Treats the option as available when its class name loads through this class's loader. A
     * missing class logs an import hint at ERROR and returns false.
     */
    public static boolean isPaymentOptionAvailable(PaymentOption paymentOption) {
        String className = paymentOption.getClassName();
        try {
            UpiUtils.class.getClassLoader().loadClass(className);
            return true;
        } catch (ClassNotFoundException e) {
            String msg = "Please import " + paymentOption.getPackageName() + " to make Payment by " + paymentOption.toString();
            synchronized (Logger.class) {
                if (Log.isLoggable("PAYU", Log.ERROR)) {
                    Log.e("PAYU", "" + msg);
                }
            }
            return false;
        }
    }

    @Nullable
    public static PaymentOption findPaymentOptionByCode(final String queryString) {
        if (queryString != null) {
            String bankCode = getQueryParam(queryString, "bankcode");
            for (PaymentOption paymentOption : PaymentOption.values()) {
                if (paymentOption.getPaymentName().equalsIgnoreCase(bankCode)) {
                    return paymentOption;
                }
            }
        }
        return null;
    }

    /**
     * Maps the active network to a label: "WIFI", a mobile technology or generation such as "HSPA"
     * or "4G", or "Not connected" when there is no connected active network. "?" covers a null
     * context, other transports, unknown subtypes and any exception.
     */
    public static String getNetworkType(Context activity) {
        String networkType;
        String type;
        try {
            if (null != activity) {
                ConnectivityManager cm =
                        (ConnectivityManager) activity
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (null != activeNetwork) {
                    if (activeNetwork.isConnected()) {
                        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                            type = "WIFI";
                        else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                            // Subtypes are grouped as written: EVDO_0, EVDO_A and the
                            // HSDPA/HSUPA/HSPA family report "HSPA", while EVDO_B, EHRPD and HSPAP
                            // report "3G".
                            switch (activeNetwork.getSubtype()) {
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                    type = "GPRS";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                    type = "EDGE";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                    type = "HSPA";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                    type = "CDMA";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    type = "2G";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    type = "3G";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    type = "4G";
                                    break;
                                default:
                                    type = "?";
                                    break;
                            }
                        } else {
                            type = "?";
                        }
                    } else {
                        type = "Not connected";
                    }
                } else {
                    type = "Not connected";
                }
            } else type = "?";
            networkType = type;
        } catch (Exception e) {
            networkType = "?";
        }
        return networkType;
    }

    /**
     * Does the same lookup as getAppVersionName for any package, such as a UPI app; failures give
     * "" rather than an exception.
     */
    public static String getVersionNameForPackage(Context context, String packageName) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            String versionName = info.versionName;
            Logger.logVerbose("PackageName: " + packageName + " App version: " + versionName);
            return versionName;
        } catch (NameNotFoundException e) {
            Logger.logVerbose("UpiUtil: getVersionName: NameNotFoundException: " +
                    e.getMessage());
            return "";
        } catch (RuntimeException e1) {
            String msg = "UpiUtil- RuntimeException " + e1.getMessage();
            synchronized (Logger.class) {
                if (Log.isLoggable("PAYU", Log.DEBUG)) {
                    Log.d("PAYU", msg);
                }
            }
            return "";
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by its which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE). The builder is returned unshown, so callers can add to
     * it before showing it.
     */
    public static AlertDialog.Builder buildConfirmDialog(Activity activity, DialogInterface.OnClickListener passWordDialogListener, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, UpiResources.upi_sdk_dialog);

        if (message != null) {
            builder.setMessage(message);
        }

        builder.setPositiveButton("Ok", passWordDialogListener);
        builder.setNegativeButton("Cancel", passWordDialogListener);

        return builder;
    }

    // fill in the post and web service urls of the current config
    public static void initConfigUrls() {
        String postUrl;
        String webUrl;
        String serviceUrl = "/merchant/postservice.php?form=2";
        // Each URL is chosen in this order: an explicit value on the config, then the test host
        // when the config exists and is not production, else the production host. A null config is
        // treated as production.
        UpiConfig config = UpiSdkState.SINGLETON.upiConfig;

        // A custom post URL is used even when the config is not in production mode.
        if (config != null && config.getPostUrl() != null) {
            postUrl = config.getPostUrl();
        } else if (config != null && !config.isProduction()) {
            postUrl = "https://test.payments.example" + "/_payment";
        } else {
            postUrl = "https://secure.payments.example" + "/_payment";
        }

        if (config != null && config.getWebServiceUrl() != null) {
            // The service path is appended to a custom web service URL once, while a custom post
            // URL is used as given.
            webUrl = config.getWebServiceUrl().endsWith(serviceUrl) ? config.getWebServiceUrl() : config.getWebServiceUrl() + serviceUrl;
        } else if (config != null && !config.isProduction()) {
            webUrl = "https://test.payments.example" + serviceUrl;
        } else {
            webUrl = "https://info.payments.example" + serviceUrl;
        }

        // Both URLs are written back, so a later call sees them as explicit values and keeps them
        // even if the production flag has changed since. A new UpiConfig is created only to hold
        // them.
        if (config == null) {
            config = new UpiConfig();
        }
        config.setWebServiceUrl(webUrl);
        config.setPostUrl(postUrl);
        UpiSdkState.SINGLETON.upiConfig = config;

    }
}
