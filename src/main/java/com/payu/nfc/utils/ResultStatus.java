/*
 * Lists the three states an operation can report.
 */
package com.payu.nfc.utils;

public enum ResultStatus {
    SUCCESS,
    FAILED,
    IN_PROGRESS
}
