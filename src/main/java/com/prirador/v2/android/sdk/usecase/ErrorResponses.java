/*
 * Builds error payloads in two shapes. One is a bare JSONObject with code "9201" built from any
 * exception. The other is an AuthResult of event type VERIFY and status 400 whose JSON carries
 * code "9200", built from an OTOAuthError. Each public method hands off to a private builder, and
 * the exception path rethrows JSON failures unchecked, so its signature declares none. The OTP
 * payload also reads the session token from PriradorSession.instance at call time.
 */
package com.prirador.v2.android.sdk.usecase;

import com.prirador.longclaw.tc.OTOAuthError;
import com.prirador.v2.android.sdk.dto.AuthResult;
import com.prirador.v2.android.sdk.dto.EventType;
import com.prirador.v2.android.sdk.main.PriradorSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Factory for building common error responses.
 */
public abstract class ErrorResponses {

    /**
     * Build a generic exception error response.
     */
    public static final JSONObject fromException(Exception ex) {

        return buildExceptionJson(ex);
    }

    /**
     * Build an AuthResult from a truecaller OTOAuthError.
     */
    public static final AuthResult fromOtpError(OTOAuthError error) throws JSONException {

        return buildOtpErrorResponse(error);
    }

    private static final JSONObject buildExceptionJson(Exception ex) {
        try {
            JSONObject json = new JSONObject();
            String message = ex.getMessage();
            // A null exception message is stored as an empty string rather than left out, so
            // "errorMessage" is always present.
            json.put("errorMessage", message != null ? message : "");
            json.put("errorCode", "9201");
            return json;
        } catch (org.json.JSONException e) {
            // sneakyThrow never returns; the throw keyword only lets the compiler treat this
            // branch as ending the method.
            throw sneakyThrow(e);
        }
    }

    private static final AuthResult buildOtpErrorResponse(OTOAuthError error) throws JSONException {

        // Status 400 is fixed whatever the error holds.
        return new AuthResult(EventType.VERIFY, buildOtpErrorJson(error), 400);
    }

    private static final JSONObject buildOtpErrorJson(OTOAuthError errorObj) throws JSONException {

        JSONObject json = new JSONObject();
        // A null error still gives a full payload with the same code "9200" and a fixed message,
        // instead of throwing.
        if (errorObj != null) {
            // Prefixes the SDK's own message, e.g. "Invalid otp" becomes "truecaller: Invalid
            // otp"; a null message becomes "truecaller: null" through string concatenation.
            String errorMessage = "truecaller: " + errorObj.getErrorMessage();
            json.put("errorMessage", errorMessage);
            json.put("errorCode", "9200");
        } else {
            json.put("errorMessage", "truecaller sdk null error");
            json.put("errorCode", "9200");
        }
        // Read from PriradorSession.instance when the payload is built, so it reflects the session
        // current at that moment.
        json.put("authType", PriradorSession.instance.getSessionToken());
        return json;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception propagates
        // unchanged; the RuntimeException return type only lets callers write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }
}
