/*
 * IOException with a fixed message, signalling a request cancelled because a newer request
 * started.
 */
package com.prirador.v2.android.sdk.network.api;

import java.io.IOException;

public final class RequestCancelledException extends IOException {
    public RequestCancelledException() {
        super("Request cancelled because a new request has been made while current request was under progress.");
    }
}
