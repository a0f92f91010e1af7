package com.prirador.v2.android.sdk.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.prirador.v2.android.sdk.repository.PriradorRepository;

import java.util.Map;

import kotlin.ResultKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides access to the Google Advertising ID.
 */
final class GaidProvider {
    private final Context context;

    public GaidProvider(Context context) {
        this.context = context;
    }

    /**
     * getAdvertisingIdInfo blocks and throws when called on the main thread; that failure is
     * reported as a gaidError.
     */
    private final Map fetchGaidMap() throws JSONException {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
            // With limited ad tracking the ID is withheld and only an error entry is returned.
            if (adInfo.isLimitAdTrackingEnabled()) {
                JSONObject eventParams = new JSONObject();
                PriradorRepository.instance.sendWithParams("native_gaid_limited_tracking", eventParams, null, null);
                return MapsKt.mapOf(TuplesKt.to("gaidError", "gaid limited ad tracking enabled"));
            }
            return MapsKt.mapOf(TuplesKt.to("gaid", adInfo.getId()));
        } catch (Exception e) {
            // This sends the same event name as the limited-tracking case, but with the exception
            // message as gaidError.
            PriradorRepository priradorRepository = PriradorRepository.instance;
            JSONObject eventParams2 = new JSONObject();
            String message = e.getMessage();
            if (message == null) {
                message = "failed to parse gaid exception";
            }
            eventParams2.put("gaidError", message);
            Unit unit = Unit.INSTANCE;
            priradorRepository.sendWithParams("native_gaid_limited_tracking", eventParams2, null, null);
            String errorMessage = e.getMessage();
            if (errorMessage == null) {
                errorMessage = "failed to parse gaid exception";
            }
            return MapsKt.mapOf(TuplesKt.to("gaidError", errorMessage));
        }
    }

    /**
     * This completes synchronously and never uses the continuation. Throwables from fetchGaidMap,
     * including event sending, are caught here as well.
     */
    public Object getGaid(Continuation continuation) {
        Object result;
        try {
            kotlin.o.a_2 companion = kotlin.o.b;
            result = kotlin.o.b(fetchGaidMap());
        } catch (Throwable throwable) {
            kotlin.o.a_2 companion = kotlin.o.b;
            result = kotlin.o.b(ResultKt.createFailure(throwable));
        }
        // On failure fall back to an error map
        Map map = MapsKt.mapOf(TuplesKt.to("gaidError", "failed to fetch gaid"));
        if (kotlin.o.f(result)) {
            result = map;
        }
        return result;
    }
}
