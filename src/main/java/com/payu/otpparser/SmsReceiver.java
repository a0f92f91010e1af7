/*
 * Routes two broadcasts through the SmsConsentManager it is given: a received SMS has its parts
 * joined and handed at once to the manager's handler callback, and a successful consent broadcast
 * has its consent intent started through the manager's fragment callback if one is set, else
 * through its activity. Other actions and a null intent do nothing.
 */
package com.payu.otpparser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives an SMS directly (RECEIVE_SMS granted) or the SMS User Consent broadcast. A direct SMS
 * goes to the handler at once; the consent broadcast carries the consent screen, which is started
 * for request code 101 so its answer reaches OtpParser.onActivityResult.
 */
public final class SmsReceiver extends BroadcastReceiver {

    public static final int CONSENT_REQUEST_CODE = 101;

    private final SmsConsentManager manager;

    public SmsReceiver(SmsConsentManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(action)) {
            // Parts of a long SMS are joined in array order, skipping null parts and null bodies,
            // so "Your OTP is " and "123456" give "Your OTP is 123456"; with no parts the handler
            // gets an empty string.
            StringBuilder body = new StringBuilder();
            SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            if (messages != null) {
                for (SmsMessage message : messages) {
                    if (message != null && message.getMessageBody() != null) body.append(message.getMessageBody());
                }
            }
            manager.handlerCallback.onSmsReceived(body.toString());
        } else if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(action)) {
            Bundle extras = intent.getExtras();
            Status status = extras == null ? null : (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            // A missing status or any code other than SUCCESS ends here without starting a screen.
            if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS) {
                if (OtpLog.debugEnabled) Log.v("PAYU-OTP", "SMS consent status " + status);
                return;
            }
            Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
            if (consentIntent == null) return;
            try {
                // Launch errors are caught and logged only when debug is on, so onReceive never
                // throws from this step.
                if (manager.fragCallback != null) {
                    manager.fragCallback.onFragCallback(consentIntent, CONSENT_REQUEST_CODE);
                } else {
                    manager.activity.startActivityForResult(consentIntent, CONSENT_REQUEST_CODE);
                }
            } catch (Exception e) {
                if (OtpLog.debugEnabled) Log.v("PAYU-OTP", "consent screen: " + e.getMessage());
            }
        }
    }
}
