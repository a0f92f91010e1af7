package com.prirador.v2.android.sdk.network.cellular;

import android.net.Uri;

import kotlin.coroutines.Continuation;

import org.json.JSONException;

/**
 * Implementations follow the Kotlin suspend convention, so the returned value may be a suspension
 * marker rather than a result.
 */
public interface UriProcessor {
    /**
     * Processes the given URI. Suspending call; the continuation is passed last.
     */
    Object process(Uri uri, Continuation continuation) throws JSONException;
}
