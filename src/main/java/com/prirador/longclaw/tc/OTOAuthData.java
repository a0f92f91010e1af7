package com.prirador.longclaw.tc;

/**
 * The caller-ID app's consent: the authorization code and the state it was asked with.
 */
public final class OTOAuthData {
    private final String authorizationCode;
    private final String state;

    public OTOAuthData(String authorizationCode, String state) {
        this.authorizationCode = authorizationCode;
        this.state = state;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getState() {
        return state;
    }
}
