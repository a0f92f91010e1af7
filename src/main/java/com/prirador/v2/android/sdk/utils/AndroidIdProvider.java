/*
 * Reads the device's Settings.Secure android_id through the injected ContentResolver. It returns a
 * one-entry map keyed "androidId", or a one-entry map keyed "androidIdError" when the lookup
 * throws.
 */
package com.prirador.v2.android.sdk.utils;

import android.content.ContentResolver;
import android.provider.Settings;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

final class AndroidIdProvider {
    private final ContentResolver resolver;

    public AndroidIdProvider(ContentResolver contentResolver) {
        this.resolver = contentResolver;
    }

    /**
     * This completes synchronously.
     */
    public Map<String, String> fetchAndroidId() {
        try {
            String androidId = Settings.Secure.getString(this.resolver, "android_id");
            // Callers tell success from failure by which key is present, not by a null value.
            return MapsKt.mapOf(TuplesKt.to("androidId", androidId));
        } catch (Throwable throwable) {
            // Any failure falls back to an error map
            return MapsKt.mapOf(TuplesKt.to("androidIdError", "Failed to fetch android id"));
        }

    }
}
