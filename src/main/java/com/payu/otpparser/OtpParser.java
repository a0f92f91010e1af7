package com.payu.otpparser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.ComponentActivity;

import com.google.android.gms.auth.api.phone.SmsRetriever;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Front of the SMS OTP reader: one instance per activity. startListening registers the SMS
 * receiver (or asks for the permission, or starts SMS User Consent) and hands the OTP found in the
 * message to the OtpCallback; a refused permission or consent reaches it as onUserDenied.
 */
public final class OtpParser implements OtpHandlerCallback {

    // 4 to 8 digits standing alone: not part of a longer number, a decimal amount or a masked card
    private static final Pattern OTP_PATTERN = Pattern.compile("(?<![\\w.,])\\d{4,8}(?![\\w]|[.,]\\d)");

    private static OtpParser instance;

    private final ComponentActivity activity;

    private final SmsConsentManager smsConsentManager;

    private Bundle extras;

    private OtpParser(ComponentActivity activity) {
        this.activity = activity;
        this.smsConsentManager = new SmsConsentManager(activity, this);
        activity.getLifecycle().addObserver(smsConsentManager);
    }

    public static synchronized OtpParser getInstance(ComponentActivity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new OtpParser(activity);
        }
        return instance;
    }

    public void startListening(OtpCallback otpCallback) {
        startListening(otpCallback, null);
    }

    /**
     * @param extras merchant_key and txnid of the payment, logged with the parser's events
     */
    public void startListening(OtpCallback otpCallback, Bundle extras) {
        OtpCallbackHolder.callback = otpCallback;
        this.extras = extras;
        if (OtpLog.debugEnabled) Log.v("PAYU-OTP", "startListening " + extras);
        smsConsentManager.registerSmsReceiver();
    }

    public void stopListening() {
        smsConsentManager.unregisterSmsReceiver();
        OtpCallbackHolder.callback = null;
    }

    public void setFragCallback(FragCallback fragCallback) {
        smsConsentManager.fragCallback = fragCallback;
    }

    /** The answer of the SMS User Consent screen (request code 101). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != SmsReceiver.CONSENT_REQUEST_CODE) return;
        // The consent broadcast is one-shot: the receiver goes, and the next startListening asks again
        smsConsentManager.unregisterSmsReceiver();
        if (resultCode == Activity.RESULT_OK && data != null) {
            onSmsReceived(data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE));
        } else {
            OtpCallback callback = OtpCallbackHolder.callback;
            if (callback != null) callback.onUserDenied();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != smsConsentManager.smsPermissionRequestCode) return;
        boolean granted = grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        PermissionStateChecker.setPermissionDenied(activity, !granted);
        if (granted) {
            smsConsentManager.registerSmsReceiver();
        } else {
            OtpCallback callback = OtpCallbackHolder.callback;
            if (callback != null) callback.onUserDenied();
        }
    }

    @Override
    public void onSmsReceived(String message) {
        String otp = findOtp(message);
        if (OtpLog.debugEnabled) Log.v("PAYU-OTP", "sms received, otp found: " + (otp != null));
        OtpCallback callback = OtpCallbackHolder.callback;
        if (otp != null && callback != null) callback.onOtpReceived(otp);
    }

    @Override
    public void lifeCycleOnDestroy() {
        stopListening();
        activity.getLifecycle().removeObserver(smsConsentManager);
        synchronized (OtpParser.class) {
            if (instance == this) instance = null;
        }
    }

    static String findOtp(String message) {
        if (message == null) return null;
        Matcher matcher = OTP_PATTERN.matcher(message);
        return matcher.find() ? matcher.group() : null;
    }
}
