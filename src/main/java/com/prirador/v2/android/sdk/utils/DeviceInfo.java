/*
 * Collects device, app and browser-style attributes into JSONObjects for the SDK. getDeviceInfo is
 * the main path: it reads Build fields, the app signature hash, which of a fixed list of messenger
 * packages are installed, session ids from PriradorSession, the cellular data state, and SIM
 * details from NetworkInfoProvider. It also stores the signature and the data-enabled flag in
 * static fields, which getAppSignaturePrefix and isCellularDataEnabled read. Until getDeviceInfo
 * has run, those two return "" and false. Most values are written as strings, booleans included,
 * e.g. "true".
 */
package com.prirador.v2.android.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.prirador.v2.android.sdk.main.PriradorSession;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {
    public static final DeviceInfo instance = new DeviceInfo();
    /**
     * Set only by getDeviceInfo on API 26 and above; on older devices it stays false.
     */
    private static boolean cellularDataEnabled = false;
    /**
     * Overwritten on every getDeviceInfo call and empty until the first one.
     */
    private static String appSignature = "";

    /**
     * Pairs of display name and package name; each name becomes a key "has" + name, e.g.
     * "hasTelegram".
     */
    private static final List KNOWN_MESSENGER_APPS = CollectionsKt.listOf(new Pair[]{new Pair("Telegram", "org.telegram.messenger"), new Pair("MiChat", "com.michatapp.im"), new Pair("Line", "jp.naver.line.android"), new Pair("Discord", "com.discord"), new Pair("Slack", "com.Slack"), new Pair("Viber", "com.viber.voip"), new Pair("Signal", "org.thoughtcrime.securesms"), new Pair("Botim", "im.thebot.messenger"), new Pair("TrueCaller", "com.obromex"), new Pair("Whatsapp", "com.whatsapp")});

    private DeviceInfo() {
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is absent or not visible to
     * this app, and that maps to false.
     */
    private final boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public final JSONObject getDeviceInfo(Context context) throws JSONException {
        NetworkInfoProvider networkInfoProvider = new NetworkInfoProvider(context);
        JSONObject json = new JSONObject();
        json.put("platform", "android");
        json.put("manufacturer", Build.MANUFACTURER);
        json.put("androidVersion", String.valueOf(Build.VERSION.SDK_INT));
        json.put("packageName", context.getPackageName());
        json.put("model", Build.MODEL);
        appSignature = PackageSignatureHelper.INSTANCE.getAppSignatureHash(context);
        json.put("appSignature", appSignature);
        // Adds one "true"/"false" string per listed app, e.g. "hasWhatsapp": "true" when
        // com.whatsapp resolves.
        for (Pair pair : (List<Pair>) KNOWN_MESSENGER_APPS) {
            String key = "has" + ((String) pair.getFirst());
            String installed = String.valueOf(isPackageInstalled((String) pair.getSecond(), context));
            json.put(key, installed);
        }
        json.put("sdkVersion", "0.3.8");
        json.put("inId", PriradorSession.instance.getInstanceId());
        json.put("tsId", PriradorSession.instance.getSessionId());
        json.put("isSilentAuthSupported", "true");
        json.put("isWebAuthnSupported", "true");

        Object systemService = context.getSystemService("phone");
        TelephonyManager telephonyManager = (TelephonyManager) systemService;
        // isDataEnabled needs API 26; below that, "isCellularDataEnabled" is left out and the
        // static flag keeps its previous value.
        if (Build.VERSION.SDK_INT >= 26) {
            cellularDataEnabled = telephonyManager.isDataEnabled();
            String enabled = String.valueOf(cellularDataEnabled);
            json.put("isCellularDataEnabled", enabled);
        }
        // Only JSONException is caught here, so other exceptions from getSimDetail still reach the
        // caller.
        try {
            JSONObject json2 = new JSONObject();
            json2.put("simDetail", networkInfoProvider.getSimDetail());
            json.put("secureDetail", json2);
        } catch (JSONException e) {
            // SIM details are left out on failure
        }
        return json;
    }

    public final JSONObject getBrowserInfo(Context context) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("platform", "android");
        json.put("vendor", Build.MANUFACTURER);
        // Fields with no Android value are sent as empty strings, so the keys are still present.
        json.put("browser", "");
        json.put("connection", "");
        json.put("language", Locale.getDefault().toLanguageTag());
        json.put("cookieEnabled", "");
        Object systemService = context.getSystemService("window");
        WindowManager windowManager = (WindowManager) systemService;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        json.put("screenWidth", displayMetrics.widthPixels);
        json.put("screenHeight", displayMetrics.heightPixels);
        // When http.agent is unset, string concatenation yields "null otplesssdk".
        json.put("userAgent", System.getProperty("http.agent") + " otplesssdk");
        TimeZone timeZone = TimeZone.getDefault();
        // The raw offset in milliseconds divided by 60000 gives minutes, e.g. 19800000 ms for
        // UTC+05:30 becomes 330; daylight saving is not included.
        json.put("timezoneOffset", timeZone.getRawOffset() / 60000);
        String property = System.getProperty("os.arch");
        if (property == null) {
            property = "";
        }
        json.put("cpuArchitecture", property);
        return json;
    }

    public final String getAppSignaturePrefix() {
        // Keeps the first 11 characters, e.g. a 44-character hash yields its first 11. Shorter
        // values, including the empty initial value, come back whole.
        if (appSignature.length() >= 11) {
            return appSignature.substring(0, 11);
        }
        return appSignature;
    }

    public final boolean isCellularDataEnabled() {
        return cellularDataEnabled;
    }
}
