/*
 * Singleton, used through INSTANCE, that writes each message to the Android debug log under the
 * tag AutoReadSDK.
 */
package com.prirador.autoread.utils;

import android.util.Log;

public final class AutoReadLogger {
    public static final AutoReadLogger INSTANCE = new AutoReadLogger();

    private AutoReadLogger() {
    }

    public final void log(String message) {
        Log.d("AutoReadSDK", message);
    }

}
