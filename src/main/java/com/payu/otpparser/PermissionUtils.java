/*
 * Asks the activity whether a rationale should be shown for RECEIVE_SMS; this is usually false
 * before the first request and after the user picks don't ask again.
 */
package com.payu.otpparser;

import android.Manifest;

import androidx.activity.ComponentActivity;

import org.jetbrains.annotations.NotNull;

public abstract class PermissionUtils {

    public static boolean shouldShowSmsPermissionRationale(@NotNull ComponentActivity activity) {
        return activity.shouldShowRequestPermissionRationale(Manifest.permission.RECEIVE_SMS);
    }
}
