package com.prirador.v2.android.sdk.utils;

import kotlin.text.StringsKt;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Parses HTTP responses and normalizes errors into SdkResult payloads.
 */
public abstract class ResponseParser {

    /**
     * Both keys are stripped from the error body after their text has been copied into
     * errorMessage.
     */
    private static final String[] ERROR_MESSAGE_KEYS;
    static {
        String[] keys = new String[2];
        keys[0] = "description";
        keys[1] = "message";
        ERROR_MESSAGE_KEYS = keys;
    }

    /**
     * Parse a Response into an SdkResult. A 200 response with a JSON content type
     * yields SdkResult.Failure holding the body; every other response yields
     * SdkResult.Success holding a normalized error payload.
     */
    public static final SdkResult parseErrorResponse(Response<?> response) throws java.io.IOException {
        int statusCode = response.code();
        // 200 with a JSON content type: pass the body through
        if (statusCode == 200) {
            String contentType = response.headers().get("Content-Type");
            // A 200 without a JSON content type falls through and is handled like an error
            // response.
            if (contentType != null && StringsKt.startsWith(contentType, "application/json", false)) {
                return new SdkResult.Failure(response.body());
            }
        }
        ResponseBody errorBody = response.errorBody();
        if (errorBody == null) {
            JSONObject errorJson = new ApiException("error with no error body", statusCode, null).toJson();
            return new SdkResult.Success(errorJson);
        }
        String bodyStr = errorBody.string();
        // Parse as JSON if possible
        JSONObject error;
        try {
            String message;
            error = new JSONObject(bodyStr);
            // description wins over message. For example, {description: a, message: b} gives
            // errorMessage a, and both keys are then dropped. If neither key is present, no
            // errorMessage is added.
            message = error.optString("description");
            if (message.length() == 0) {
                message = error.optString("message");
            }
            if (message.length() > 0) {
                error.put("errorMessage", message);
            }
            for (String fieldName : ERROR_MESSAGE_KEYS) {
                error.remove(fieldName);
            }
            JSONObject errorJson2 = new ApiException(message, statusCode, error).toJson();
            return new SdkResult.Success(errorJson2);
        } catch (Exception e) {
            // Non-JSON body — wrap it
            JSONObject errorJson3 = new ApiException(bodyStr, statusCode, null).toJson();
            return new SdkResult.Success(errorJson3);
        }
    }
}
