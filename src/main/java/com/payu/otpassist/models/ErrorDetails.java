/*
 * Mutable holder pairing an error message with an integer code, both initially null.
 */
package com.payu.otpassist.models;

public final class ErrorDetails {
    public String message;
    public Integer code;
}
