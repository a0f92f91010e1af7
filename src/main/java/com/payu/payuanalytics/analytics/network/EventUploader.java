/*
 * Posts one JSON batch of analytics events to the analytics object's URL with its headers and
 * reports the outcome asynchronously through EventLogCallback to the listener.
 */
package com.payu.payuanalytics.analytics.network;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.payu.payuanalytics.analytics.listener.OnEventsLogListener;
import com.payu.payuanalytics.analytics.model.BaseAnalytics;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class EventUploader {
    public final BaseAnalytics analytics;
    public final String body;
    public final OnEventsLogListener listener;

    /**
     * The third parameter is stored as the listener. The task that flushes events passes the same
     * analytics object for both, so it both configures the request and receives the result.
     */
    public EventUploader(BaseAnalytics baseAnalytics, String str, BaseAnalytics onEventsLogListener) {
        this.analytics = baseAnalytics;
        this.body = str;
        this.listener = onEventsLogListener;
    }

    public final void send() {
        OkHttpClient httpClient = new OkHttpClient();
        // The body is sent as given, tagged application/json, and is not checked for valid JSON
        // here.
        RequestBody body2 = RequestBody.Companion.create(this.body, MediaType.Companion.get("application/json"));
        Request.Builder m = new Request.Builder().url(this.analytics.getUrl());
        m.post(body2);
        Map<String, String> headers = this.analytics.getHeaders();
        for (Map.Entry next : headers.entrySet()) {
            m.addHeader((String) next.getKey(), (String) next.getValue());
        }
        // getRequest receives the fully built request (URL, body, headers) and the raw body, and
        // may adjust the request before it is built. enqueue returns at once, and the result
        // arrives on an OkHttp thread.
        FirebasePerfOkHttpClient.enqueue(httpClient.newCall(this.analytics.getRequest(m, this.body).build()), new EventLogCallback(this));
    }
}
