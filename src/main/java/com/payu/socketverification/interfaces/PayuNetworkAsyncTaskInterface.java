package com.payu.socketverification.interfaces;

/**
 * Receives the body of a finished {@link com.payu.socketverification.core.PayUNetworkAsyncTask}
 * (null when the request failed) with the case name the task was started with.
 */
public interface PayuNetworkAsyncTaskInterface {
    void onPayuNetworkAsyncTaskResponse(String response, String caseName);
}
