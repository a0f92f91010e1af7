package com.prirador.v2.android.sdk.usecase;

import com.prirador.v2.android.sdk.main.PasskeyAuthenticator;

import kotlin.coroutines.Continuation;

import org.json.JSONObject;

/**
 * Routes auth request bodies to passkey or credential authentication.
 */
public abstract class AuthResponseRouter {

    /**
     * Route authentication request to passkey or credential authenticator.
     *
     * @param authJson the authentication request JSON
     * @param passkeyAuthenticator the passkey authenticator
     */
    public static final Object routeAuthRequest(String authJson, PasskeyAuthenticator passkeyAuthenticator, Continuation continuation)  {

        // A missing or non-boolean isRegistration reads as false and routes to credentials. A
        // missing data field is passed on as an empty string.
        try {
            JSONObject json = new JSONObject(authJson);
            boolean isRegistration = json.optBoolean("isRegistration");
            // The authenticator's return value, including any suspension marker, is passed back
            // unchanged.
            if (isRegistration) return passkeyAuthenticator.authenticateWithPasskey(json.optString("data"), continuation);
            return passkeyAuthenticator.authenticateWithCredentials(json.optString("data"), continuation);
        } catch (org.json.JSONException e) {
            // Malformed authJson reaches the caller as an unchecked JSONException.
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
