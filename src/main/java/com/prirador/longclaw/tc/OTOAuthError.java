package com.prirador.longclaw.tc;

/**
 * Why the caller-ID sign-in did not give a code.
 */
public final class OTOAuthError {
    private final int errorCode;
    private final String errorMessage;

    public OTOAuthError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
