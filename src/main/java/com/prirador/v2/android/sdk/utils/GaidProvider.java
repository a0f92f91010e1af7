/*
 * Looks up the Google advertising ID synchronously and returns a one-entry map, keyed "gaid" on
 * success or "gaidError" otherwise. fetchGaidMap does the lookup and reports both the
 * limited-tracking case and any exception as a "native_gaid_limited_tracking" event through
 * PriradorRepository. getGaid wraps it so that any Throwable, including a failure while sending
 * those events, still yields a "gaidError" map.
 */
package com.prirador.v2.android.sdk.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.prirador.v2.android.sdk.repository.PriradorRepository;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;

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

    private final Map<String, String> fetchGaidMap() throws JSONException {
        try {
            // This call blocks; on the main thread it throws IllegalStateException, which the
            // catch below reports and turns into a "gaidError" map.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
            // With limited ad tracking on, the ID is not returned; an event with empty params is
            // sent instead.
            if (adInfo.isLimitAdTrackingEnabled()) {
                JSONObject eventParams = new JSONObject();
                PriradorRepository.INSTANCE.sendWithParams("native_gaid_limited_tracking", eventParams, null, null);
                return MapsKt.mapOf(TuplesKt.to("gaidError", "gaid limited ad tracking enabled"));
            }
            return MapsKt.mapOf(TuplesKt.to("gaid", adInfo.getId()));
        } catch (Exception e) {
            PriradorRepository priradorRepository = PriradorRepository.INSTANCE;
            JSONObject eventParams2 = new JSONObject();
            // A null message falls back to a fixed text, both in the event and in the returned
            // map.
            String message = e.getMessage();
            if (message == null) {
                message = "failed to parse gaid exception";
            }
            // This put is the source of the declared JSONException, which getGaid catches.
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
     * This completes synchronously. Throwables from fetchGaidMap,
     * including event sending, are caught here as well.
     */
    public Map<String, String> getGaid() {
        try {
            return fetchGaidMap();
        } catch (Throwable throwable) {
            // On failure fall back to an error map
            return MapsKt.mapOf(TuplesKt.to("gaidError", "failed to fetch gaid"));
        }
    }
}
