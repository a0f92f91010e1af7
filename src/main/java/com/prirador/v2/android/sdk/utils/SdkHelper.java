/*
 * Shared helpers for the SDK. They turn an AuthResult into the JSON, token and user id passed to a
 * callback, build error JSON, assemble analytics event maps from PriradorSession state, and
 * provide small map and string utilities. Every caller of the single instance shares the static
 * date format and Gson instance. buildEventParams reads many session values at call time and
 * changes the JSONObject it is given.
 */
package com.prirador.v2.android.sdk.utils;

import com.google.gson.Gson;
import com.prirador.v2.android.sdk.dto.AuthRequest;
import com.prirador.v2.android.sdk.dto.AuthResult;
import com.prirador.v2.android.sdk.dto.EventType;
import com.prirador.v2.android.sdk.main.PriradorSession;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper for response handling, error building and analytics event parameters.
 */
public final class SdkHelper {

    public static final SdkHelper instance = new SdkHelper();

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

    static {
        // Timestamps are rendered in UTC, matching the literal 'Z' in the pattern.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    private static final Gson gson = new Gson();

    private SdkHelper() {
    }

    /**
     * The callback receives an outer object whose "response" is the string form of an inner
     * object, plus a token and a user id. The inner object holds statusCode, responseType and,
     * depending on the case, response. For example, status 200 with
     * {"data":{"token":"t1","userId":"u1"}} yields token "t1", user id "u1" and no inner
     * "response" key.
     */
    public final void handleResponse(AuthResult authResult, Function3<? super JSONObject, ? super String, ? super String, Unit> callback) {
        String requestId;
        JSONObject json = new JSONObject();
        String token = "";
        String userId = "";
        try {
            JSONObject json2 = new JSONObject();
            requestId = null;
            // A null result passes the inner object itself, not the wrapped one, with null token
            // and user id, and the method returns early.
            if (authResult == null) {
                json2.put("statusCode", -1);
                json2.put("responseType", "null");
                json2.put("response", "{}");
                callback.invoke(json2, null, null);
                return;
            }
            json2.put("statusCode", authResult.getStatusCode());
            json2.put("responseType", authResult.getEventType());
            Integer statusCode = authResult.getStatusCode();
            // A null or non-200 status passes the raw response object, or "{}" when it is absent,
            // with empty token and user id.
            if (statusCode == null || statusCode.intValue() != 200) {
                if (authResult.getResponse() != null) {
                    json2.put("response", authResult.getResponse());
                } else {
                    json2.put("response", "{}");
                }
            } else {
                JSONObject response = authResult.getResponse();
                JSONObject data = response != null ? response.optJSONObject("data") : null;
                // A 200 result without a "data" object uses the response's "requestId" as the
                // token, falling back to "" when it is missing or blank; the user id stays "".
                if (authResult.getResponse() == null || data == null) {
                    JSONObject response2 = authResult.getResponse();
                    String optString = response2 != null ? response2.optString("requestId") : null;
                    if (optString == null || StringsKt.isBlank(optString)) {
                        requestId = "";
                    } else {
                        JSONObject response3 = authResult.getResponse();
                        if (response3 != null) {
                            requestId = response3.optString("requestId");
                        }
                        if (requestId == null) {
                            requestId = "";
                        }
                    }
                    // Without a data object the request id is passed in place of the token
                    token = requestId;
                    // ONETAP results omit the inner "response"; for other types a null response is
                    // written as the string "null".
                    if (authResult.getEventType() != EventType.ONETAP) {
                        json2.put("response", String.valueOf(authResult.getResponse()));
                    }
                } else {
                    // optString returns "" for a missing key, so the token and user id are never
                    // null here.
                    token = data.optString("token");
                    userId = data.optString("userId");
                }
            }
            json.put("response", json2.toString());
        } catch (org.json.JSONException e) {
            // On a JSON failure the callback still runs with whatever was built, possibly without
            // the outer "response" key.
            callback.invoke(json, token, userId);
            return;
        }
        callback.invoke(json, token, userId);
    }

    /**
     * Returns the single shared Gson; the lock covers only the read of the reference.
     */
    public final synchronized Gson getGson() {
        return gson;
    }

    /**
     * JSON errors are rethrown unchecked, so callers handle no checked exception.
     */
    public final JSONObject buildErrorJson(String errorCode, String errorMessage) {
        try {
            JSONObject json = new JSONObject();
            json.put("errorCode", errorCode);
            json.put("errorMessage", errorMessage);
            return json;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The given eventParams is changed in place: "request" and every device-info key are added to
     * it before it is serialized into "event_params". Device-info values are copied as strings and
     * overwrite any keys of the same name already present.
     */
    public final HashMap<String, Object> buildEventParams(String eventName, JSONObject eventParams) {
        JSONObject json;
        HashMap<String, Object> hashMap = new HashMap<>();
        try {
            hashMap.put("event_name", eventName);
            hashMap.put("platform", "android-headless");
            hashMap.put("sdk_version", "0.3.8");
            hashMap.put("inid", PriradorSession.instance.getInstanceId());
            hashMap.put("tsid", PriradorSession.instance.getSessionId());
            hashMap.put("mid", PriradorSession.instance.getAppId());
            // Takes the session's next request id and stores it as a string.
            hashMap.put("event_id", String.valueOf(PriradorSession.instance.nextRequestId()));
            AuthRequest headlessRequestData = PriradorSession.instance.getHeadlessRequestData();
            if (headlessRequestData != null) {
                json = headlessRequestData.toJsonObject();
            } else {
                json = null;
            }
            if (json != null) {
                eventParams.put("request", json.toString());
            }
            // Current epoch millis, formatted with the UTC pattern above.
            hashMap.put("event_timestamp", DATE_FORMAT.format(Long.valueOf(System.currentTimeMillis())));
            hashMap.put("device_info", PriradorSession.instance.getAppInfo().toString());
            // "mtid" is added only when the session input value is not blank.
            if (!StringsKt.isBlank(PriradorSession.instance.getInputValue())) {
                hashMap.put("mtid", PriradorSession.instance.getInputValue());
            }
            JSONObject deviceInfo = PriradorSession.instance.getDeviceInfo();
            Iterator<String> deviceKeys = deviceInfo.keys();
            while (deviceKeys.hasNext()) {
                String key = deviceKeys.next();
                if (key != null) {
                    eventParams.put(key, deviceInfo.optString(key, ""));
                }
            }
            hashMap.put("event_params", eventParams.toString());
        } catch (JSONException e) {
            // On a JSON failure the map is returned with the keys already put, which may not
            // include "event_params".
            Logger.instance.error(e);
        }
        return hashMap;
    }

    public final Map<String, Object> toLinkedMap(Map<String, Object> map) {
        // Copies into a new LinkedHashMap that keeps the source map's iteration order; later
        // changes to either map do not affect the other.
        return new LinkedHashMap<>(map);
    }

    /**
     * Removes "_SDK" and then "_SSO", once each, so "X_SSO_SDK" becomes "X" but "X_SDK_SSO"
     * becomes "X_SDK".
     */
    public final String stripSuffixes(String value) {
        String stripped = StringsKt.removeSuffix(value, "_SDK");
        return StringsKt.removeSuffix(stripped, "_SSO");
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the checked exception propagates as it is.
        throw (T) thrown;
    }
}
