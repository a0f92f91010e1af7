/*
 * Enumeration of two request kinds, PAYMENT_URL and CHECK_SECURE_TXN, without behaviour.
 */
package com.payu.otpassist.models;

public enum RequestType {
    PAYMENT_URL,
    CHECK_SECURE_TXN
}
