/*
 * Enumeration of two message kinds, SECURE and INFO, carrying no behaviour.
 */
package com.payu.otpassist.models;

public enum MessageType {
    SECURE,
    INFO
}
