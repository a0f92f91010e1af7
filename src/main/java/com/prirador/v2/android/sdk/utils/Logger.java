package com.prirador.v2.android.sdk.utils;

import android.util.Log;

import com.prirador.v2.android.sdk.main.PriradorSession;

/**
 * Lightweight logger. Only logs when headless mode is enabled.
 */
public final class Logger {
    public static final Logger instance = new Logger();

    private Logger() {
    }

    public final void debug(String message) {
        if (PriradorSession.instance.isHeadless()) {
            Log.d("PriradorV2", message);
        }
    }

    /**
     * A null throwable message logs as "PRIRADOR EXCEPTION: null", and the stack trace is always
     * attached.
     */
    public final void error(Throwable throwable) {
        if (PriradorSession.instance.isHeadless()) {
            Log.e("PriradorV2", "PRIRADOR EXCEPTION: " + throwable.getMessage(), throwable);
        }
    }

    /**
     * This logs the same text as error, but at debug level.
     */
    public final void debugException(Throwable throwable) {
        if (PriradorSession.instance.isHeadless()) {
            Log.d("PriradorV2", "PRIRADOR EXCEPTION: " + throwable.getMessage(), throwable);
        }
    }
}
