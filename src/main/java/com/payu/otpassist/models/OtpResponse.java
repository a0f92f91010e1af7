/*
 * Aggregate of header, transaction, status and bank-info parts, each left null until assigned.
 */
package com.payu.otpassist.models;

public final class OtpResponse {
    public ResultData header;
    public Transaction transaction;
    public SdkLessResponse status;
    public ResponseInfo bankInfo;
}
