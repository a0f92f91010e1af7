package com.payu.otpparser;

import android.content.Context;

/**
 * Remembers that the user refused RECEIVE_SMS, so that a refusal can be told apart from a
 * permission that was never asked for (both give no rationale).
 */
public abstract class PermissionStateChecker {

    private static final String PREFS = "payu_otp_parser";
    private static final String KEY_DENIED = "receive_sms_denied";

    public static boolean isPermissionDenied(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_DENIED, false);
    }

    public static void setPermissionDenied(Context context, boolean denied) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_DENIED, denied).apply();
    }
}
