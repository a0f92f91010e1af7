/*
 * Bridges OkHttp's asynchronous result to the uploader's listener: a network IOException becomes
 * onEventsLoggedFailed, and any received response goes to onEventsLoggedSuccessful.
 */
package com.payu.payuanalytics.analytics.network;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class EventLogCallback implements Callback {

    public final EventUploader uploader;

    public EventLogCallback(EventUploader eventUploader) {
        this.uploader = eventUploader;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d(EventLogCallback.class.getSimpleName(), "kibana log onFailure");
        this.uploader.listener.onEventsLoggedFailed();
    }

    @Override
    public void onResponse(Call call, Response response) {
        Log.d(EventLogCallback.class.getSimpleName(), "kibana log onResponse " + response.isSuccessful());
        // Every HTTP status reaches the success callback, including 4xx and 5xx. Telling a
        // rejected batch from an accepted one is left to the listener, which gets the whole
        // Response.
        this.uploader.listener.onEventsLoggedSuccessful(response);
    }
}
