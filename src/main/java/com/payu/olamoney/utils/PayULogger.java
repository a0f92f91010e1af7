package com.payu.olamoney.utils;

import android.util.Log;

public abstract class PayULogger {
    private static final String TAG = "PAYU";

    /**
     * The message is dropped unless the PAYU tag is enabled at verbose level. The method is
     * synchronized on the class.
     */
    public static synchronized void log(String msg) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(TAG, msg);
        }
    }

    /**
     * Checks whether the PAYU tag is loggable at the given level.
     */
    private static boolean isLoggable(int logLevel) {
        return Log.isLoggable(TAG, logLevel);
    }

}
