package com.payu.otpparser;

/**
 * What SmsConsentManager and SmsReceiver hand back to OtpParser.
 */
public interface OtpHandlerCallback {

    void onSmsReceived(String message);

    void lifeCycleOnDestroy();
}
