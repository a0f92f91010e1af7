package com.payu.gpay.utils;

import android.util.Log;

public abstract class GPayLogger {

    private static final String TAG = "PAYU";

    /**
     * Written only when the PAYU tag is loggable at verbose level.
     */
    public static synchronized void log(String msg) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, msg);
        }
    }
}
