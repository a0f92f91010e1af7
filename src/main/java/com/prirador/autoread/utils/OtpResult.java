/*
 * Holds the outcome of an OTP attempt. The success flag, the OTP and the error message are fixed
 * at construction, and a mutable status starts at 1.
 */
package com.prirador.autoread.utils;

import java.util.Locale;

public class OtpResult {
    final private boolean success;
    private final String otp;
    private final String errorMessage;
    private int status = 1;

    public OtpResult(boolean success, String otp, String errorMessage) {
        this.success = success;
        this.otp = otp;
        this.errorMessage = errorMessage;
    }

    /**
     * Returns this so the status can be chained onto construction, e.g. new OtpResult(false, null,
     * msg).setStatus(2).
     */
    public OtpResult setStatus(int status) {
        this.status = status;
        return this;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getOtp() {
        return otp;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        // Locale.US makes the %d status always format with ASCII digits, whatever the device
        // locale.
        return String.format(Locale.US, "isSuccess: %s, otp: %s, errorMessage: %s, status: %d ", success, otp, errorMessage, status);
    }
}
