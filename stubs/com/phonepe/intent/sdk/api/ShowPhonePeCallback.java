/*
 * Stand-in (not the real library): the PhonePe intent SDK's answer to PhonePe.shouldShow.
 */
package com.phonepe.intent.sdk.api;

public interface ShowPhonePeCallback {

    void onResponse(boolean show);
}
