/*
 * Stand-in (not the real library): thrown by the PhonePe intent SDK stand-in before PhonePe.init.
 */
package com.phonepe.intent.sdk.api;

public class PhonePeInitException extends Exception {

    public PhonePeInitException(String message) {
        super(message);
    }
}
