/*
 * Reads and writes string values in a single private SharedPreferences file named
 * "prirador_longclaw_plain_storage".
 */
package com.prirador.v2.android.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {
    private SharedPreferences preferences;

    public PreferenceStore(Context context) {
        // Mode 0 is MODE_PRIVATE.
        this.preferences = context.getSharedPreferences("prirador_longclaw_plain_storage", 0);
    }

    /**
     * Default-argument bridge: bit 2 of mask marks defaultValue as omitted, so it becomes null;
     * marker is not read.
     */
    public static String getValue$default(PreferenceStore preferenceStore, String key, String defaultValue, int mask, Object marker) {
        if ((mask & 2) != 0) {
            defaultValue = null;
        }
        return preferenceStore.getValue(key, defaultValue);
    }

    public final String getValue(String key, String defaultValue) {
        return this.preferences.getString(key, defaultValue);
    }

    public final void putValue(String key, String value) {
        // apply updates the in-memory values at once and writes to disk asynchronously, reporting
        // no failure.
        this.preferences.edit().putString(key, value).apply();
    }
}
