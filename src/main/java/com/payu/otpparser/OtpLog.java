/*
 * Debug switch read once at class load: true when tag PAYU-OTP is loggable at VERBOSE, level 2.
 */
package com.payu.otpparser;

import android.util.Log;

public abstract class OtpLog {

    public static final boolean debugEnabled = Log.isLoggable("PAYU-OTP", 2);

}
