/*
 * Sets up capture of OTP text messages for an activity along one of two routes. If RECEIVE_SMS is
 * granted, it registers an SmsReceiver for incoming SMS broadcasts. Otherwise it requests the
 * permission, or starts the Play services SMS user consent flow when the permission is not
 * declared in the manifest or looks permanently denied. Success of that flow registers the same
 * receiver type for retrieved-SMS broadcasts. Both routes share the smsReceiver field, and as a
 * lifecycle observer onDestroy unregisters the receiver, detaches the manager and notifies the
 * handler callback.
 */
package com.payu.otpparser;

import android.Manifest;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Telephony;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;

import org.jetbrains.annotations.NotNull;

import kotlin.collections.ArraysKt;

public final class SmsConsentManager implements DefaultLifecycleObserver, SmsConsentCallback {

    @NotNull
    public final ComponentActivity activity;

    @NotNull
    public final OtpHandlerCallback handlerCallback;

    /**
     * Fixed at 1003 and passed to requestPermissions so the permission result can be matched to
     * this request.
     */
    public final int smsPermissionRequestCode;

    /**
     * Null whenever no receiver is registered; both registration paths check it first, so at most
     * one receiver is held.
     */
    public SmsReceiver smsReceiver;

    public FragCallback fragCallback;

    public SmsConsentManager(@NotNull ComponentActivity activity, @NotNull OtpHandlerCallback otpHandlerCallback) {
        this.activity = activity;
        this.handlerCallback = otpHandlerCallback;
        this.smsPermissionRequestCode = 1003;
    }

    public void registerSmsReceiver() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {
            if (OtpLog.debugEnabled) {
                Log.v("PAYU-OTP", "registerSMSReceiver");
            }
            // Repeated calls after a successful registration find the field set and register
            // nothing new.
            if (smsReceiver == null) {
                smsReceiver = new SmsReceiver(this);

                IntentFilter intentFilter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
                // Priority 999 puts this receiver ahead of lower-priority receivers of the ordered
                // SMS broadcast.
                intentFilter.setPriority(999);
                // Requiring BROADCAST_SMS limits senders to holders of that system permission,
                // even though the receiver is exported.
                ContextCompat.registerReceiver(activity, smsReceiver, intentFilter, Manifest.permission.BROADCAST_SMS, null, ContextCompat.RECEIVER_EXPORTED);
            }
        } else {
            PackageManager pm = activity.getPackageManager();
            String[] permissions = null;
            boolean isReceiveSmsPermissionDeclared = false;
            // If the package lookup fails, the flag stays false and the consent flow is used.
            try {
                PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
                permissions = packageInfo.requestedPermissions;

                // A null or empty requested-permission list counts as not declared.
                if (permissions == null || permissions.length == 0) {
                    isReceiveSmsPermissionDeclared = false;
                } else {
                    isReceiveSmsPermissionDeclared = ArraysKt.contains(permissions, Manifest.permission.RECEIVE_SMS);
                }
            } catch (PackageManager.NameNotFoundException e) {
                ((Exception) e).printStackTrace();
            }

            // Without RECEIVE_SMS in the manifest, fall back to the SMS user consent flow
            if (!isReceiveSmsPermissionDeclared) {
                if (OtpLog.debugEnabled) {
                    Log.v("PAYU-OTP", "startSmsUserConsent");
                }
                startSmsUserConsent();
            } else {
                // A reported denial with no rationale to show is treated as don't ask again, per
                // the log below, so consent is used instead of another request.
                if (PermissionStateChecker.isPermissionDenied(activity) &&
                        !PermissionUtils.shouldShowSmsPermissionRationale(activity)) {
                    startSmsUserConsent();
                    if (OtpLog.debugEnabled) {
                        Log.v("PAYU-OTP", "startSmsUserConsent after dont ask again");
                    }
                } else {
                    if (OtpLog.debugEnabled) {
                        Log.v("PAYU-OTP", "requestPermissions");
                    }
                    // Nothing is registered here; registerSmsReceiver has to run again after the
                    // permission is granted for the receiver to be set up.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECEIVE_SMS}, smsPermissionRequestCode);
                }
            }
        }
    }

    public void startSmsUserConsent() {
        // Skipped for a finishing or destroyed activity, so no task or receiver is tied to a dead
        // context.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            try {
                SmsRetrieverClient client = SmsRetriever.getClient(activity);
                // A null sender number lets the consent prompt appear for a message from any
                // sender.
                Task<Void> task = client == null ? null : client.startSmsUserConsent(null);
                if (task != null) {
                    // The success listener captures this manager so the static handler can
                    // register the receiver on it.
                    Task<Void> succes = task.addOnSuccessListener(result -> onConsentSuccess(this, result));
                    if (succes != null) succes.addOnFailureListener(SmsConsentManager::onConsentFailure);
                }
            } catch (NoSuchMethodError e) {
                if (OtpLog.debugEnabled) Log.v("PAYU-OTP", "Runtime Exception: NoSuchMethodError ");
            } catch (Exception e) {
                if (OtpLog.debugEnabled) Log.v("PAYU-OTP", "Default Exception ");
            }
        }
    }

    /**
     * After one call the field is null, so a second call does nothing.
     */
    public void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            // Unregisters from the activity, the same context that both registration paths used.
            activity.unregisterReceiver(smsReceiver);
            smsReceiver = null;
            if (OtpLog.debugEnabled) {
                Log.v("PAYU-OTP", "unregisterReceiver");
            }
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        if (OtpLog.debugEnabled) Log.v("PAYU-OTP", "onDestroy");

        unregisterSmsReceiver();
        // Removing the observer stops further lifecycle callbacks to this manager after
        // destruction.
        activity.getLifecycle().removeObserver(this);
        handlerCallback.lifeCycleOnDestroy();
    }

    /**
     * Static handler for consent success; the null check avoids a second receiver when the
     * permission route already registered one.
     */
    public static void onConsentSuccess(SmsConsentManager smsConsentManager, Void unused) {
        if (OtpLog.debugEnabled) {
            Log.v("PAYU-OTP", "Consent SmsRetriever success");
        }
        if (smsConsentManager.smsReceiver == null) {
            smsConsentManager.smsReceiver = new SmsReceiver(smsConsentManager);

            IntentFilter intentFilter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
            // SEND_PERMISSION restricts this exported receiver to senders holding the Play
            // services SMS retriever permission.
            ContextCompat.registerReceiver(smsConsentManager.activity, smsConsentManager.smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED);
        }
    }

    public static void onConsentFailure(@NotNull Exception it) {
        // The failure is only logged, and only when debug is on, so the OTP callbacks get no
        // signal of it.
        String message = "Consent SmsRetriever failure" + it.getMessage();
        if (OtpLog.debugEnabled) {
            Log.v("PAYU-OTP", message);
        }
    }
}
