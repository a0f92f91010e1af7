/*
 * Static helpers around installed UPI apps that share one mutable static, upiPackageName.
 * setUpiPackageName writes it, and getNameFromPackageName reads it back through a freshly built
 * package-to-name map. The installed-app list comes from a package-manager query, with each match
 * turned into a JSON entry.
 */
package com.payu.upisdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for the UPI module:
 *
 * <ul>
 *   <li>{@link #getUpiAppPackageMap()} -- map from Android package id to short app name.
 *   <li>{@link #getInstalledUpiAppsList(Context)} -- enumerate installed apps that handle
 *       {@code upi://pay?} and shape them as {@link JSONObject}s with title/image/value keys;
 *       returns an empty list if a package or JSON lookup fails.
 *   <li>{@link #getNameFromPackageName()} -- resolve the currently-stored
 *       {@link #upiPackageName} via the package map.
 *   <li>{@link #setUpiPackageName(String)} -- setter for the static.
 *   <li>{@link #updateLayoutSecurity(Activity, Boolean)} -- FLAG_SECURE toggle.
 * </ul>
 */
public class RalneRoUtil {

    /**
     * Process-wide and null until set; reads and writes are not synchronized.
     */
    public static String upiPackageName;

    /**
     * A new map is built on each call, so a caller that changes the result affects no one else.
     * Its keys repeat the PACKAGE_ID_ constants and its values repeat the UPI_APPNAME_ ones.
     */
    public static HashMap getUpiAppPackageMap() {

        HashMap hashMap = new HashMap();
        hashMap.put("com.phonepe.app", "phonepe");
        hashMap.put("net.one97.paytm", "paytm");
        hashMap.put("in.org.npci.upiapp", "bhim");
        hashMap.put("in.amazon.mShop.android.shopping", "amazonpay");
        hashMap.put("com.google.android.apps.nbu.paisa.user", "googlepay");
        hashMap.put("com.whatsapp", "whatsapp");
        hashMap.put("com.epifi.paisa", "fimoney");
        hashMap.put("money.jupiter", "jupiter");
        hashMap.put("indwin.c3.shareapp", "slice");
        hashMap.put("com.mobikwik_new", "mobikwik");
        hashMap.put("in.gokiwi.kiwitpap", "gokiwi");
        hashMap.put("com.dreamplug.androidapp", "cred");
        hashMap.put("org.altruist", "bajajpay");
        hashMap.put("com.flipkart.android", "flipkart");
        return hashMap;
    }

    public static ArrayList<JSONObject> getInstalledUpiAppsList(Context context) {

        // A null context gives null rather than an empty list, so callers can see two different
        // empty outcomes.
        if (context == null) {
            return null;
        }
        ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
        Intent intent = new Intent();
        intent.setData(Uri.parse("upi://pay?"));
        // The intent carries data but no action. MATCH_DEFAULT_ONLY keeps only activities that
        // accept the default category.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        try {
            for (ResolveInfo resolveInfo : list) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(resolveInfo.activityInfo.packageName, 0);
                Drawable applicationIcon = context.getPackageManager().getApplicationIcon(packageInfo.applicationInfo);
                CharSequence applicationLabel = context.getPackageManager().getApplicationLabel(packageInfo.applicationInfo);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(UpiConstant.VALUE, packageInfo.packageName);
                jsonObject.put(UpiConstant.TITLE, (String) applicationLabel);
                jsonObject.put(UpiConstant.IMAGE, applicationIcon);
                arrayList.add(jsonObject);
            }
            return arrayList;
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            // Entries already built are dropped: one failed package or JSON step empties the whole
            // result.
            return new ArrayList<JSONObject>();
        }
    }

    public static String getNameFromPackageName() {
        // An unknown or null package name falls through and is returned as is. A package "x.y"
        // that is not in the map yields "x.y", and null yields null.
        if (getUpiAppPackageMap().containsKey(upiPackageName)) {
            return (String) getUpiAppPackageMap().get(upiPackageName);
        } else {
            return upiPackageName;
        }
    }

    public static void setUpiPackageName(String str) {
        upiPackageName = str;
    }

    public static void updateLayoutSecurity(Activity activity, Boolean bool) {
        // Unboxing means a null Boolean throws NullPointerException. FLAG_SECURE blocks
        // screenshots of the window and its display on non-secure displays.
        if (bool) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

}
