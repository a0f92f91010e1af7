package com.payu.otpparser;

/**
 * Receives what OtpParser reads: the OTP found in an SMS, or the user's refusal to share the SMS.
 */
public interface OtpCallback {

    void onOtpReceived(String otp);

    void onUserDenied();
}
