package com.payu.upisdk.util;

import android.util.Log;

/**
 * Writes VERBOSE log messages under a fixed tag, only when that level is loggable for the tag.
 */
public abstract class Logger {

    /**
     * Synchronized on the Logger class, so concurrent callers log one at a time.
     */
    public static synchronized void logVerbose(String message) {
        if (Log.isLoggable("PAYU", Log.VERBOSE)) {
            Log.v("PAYU", message);
        }
    }
}
