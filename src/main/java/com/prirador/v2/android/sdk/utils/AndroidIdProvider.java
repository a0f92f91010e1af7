package com.prirador.v2.android.sdk.utils;

import android.content.ContentResolver;
import android.provider.Settings;

import java.util.Map;

import kotlin.ResultKt;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;

final class AndroidIdProvider {
    private final ContentResolver resolver;

    public AndroidIdProvider(ContentResolver contentResolver) {
        this.resolver = contentResolver;
    }

    /**
     * This completes synchronously and never uses the continuation.
     */
    public Object fetchAndroidId(Continuation continuation) {
        Object failure;
        try {
            kotlin.o.a_2 companion = kotlin.o.b;
            // Settings.Secure can return null here; the map then holds a null androidId.
            String androidId = Settings.Secure.getString(this.resolver, "android_id");
            return MapsKt.mapOf(TuplesKt.to("androidId", androidId));
        } catch (Throwable throwable) {
            // Wrap the failure as a Result and fall back to an error map
            kotlin.o.a_2 companion = kotlin.o.b;
            failure = ResultKt.createFailure(throwable);
            Object result = kotlin.o.b(failure);
            Map map = MapsKt.mapOf(TuplesKt.to("androidIdError", "Failed to fetch android id"));
            if (kotlin.o.f(result)) {
                result = map;
            }
            return result;
        }

    }
}
