package com.payu.socketverification.util;

import android.util.Log;

/**
 * Verbose log of the socket verification, under the tag PAYU.
 */
public final class SocketLogger {
    private SocketLogger() {
    }

    public static void log(String message) {
        Log.v("PAYU", "" + message);
    }
}
