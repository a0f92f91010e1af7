/*
 * Stand-in (not the real library): a PhonePe intent SDK transaction, built by TransactionRequestBuilder.
 */
package com.phonepe.intent.sdk.api;

import java.util.HashMap;

public final class TransactionRequest {

    final String data;
    final String checksum;
    final String url;
    final HashMap<String, String> headers;

    TransactionRequest(String data, String checksum, String url, HashMap<String, String> headers) {
        this.data = data;
        this.checksum = checksum;
        this.url = url;
        this.headers = headers;
    }
}
