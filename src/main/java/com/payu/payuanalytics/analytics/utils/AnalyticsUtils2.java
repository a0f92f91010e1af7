/*
 * Reads a stored event string from encrypted shared preferences and returns null when no context
 * is given. Note that storageKey is passed before fileName.
 */
package com.payu.payuanalytics.analytics.utils;

import android.content.Context;

public abstract class AnalyticsUtils2 {

    public static final int DEFAULT_COUNT = 0;

    public static String loadEvents(Context context, String fileName, String storageKey) {
        if (context != null) {
            return SharedPrefUtils.readEncryptedPref(context, storageKey, fileName);
        }
        return null;
    }
}
