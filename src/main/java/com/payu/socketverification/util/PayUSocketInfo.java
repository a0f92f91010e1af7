/*
 * Carries the values of one verification session behind plain getters and setters. The numeric
 * defaults stay until a setter replaces them, and the setters store any value, zero or negative
 * included, without checks.
 */
package com.payu.socketverification.util;

/**
 * Session values of one verification. Times are in seconds: poll every 5, ask the socket again
 * every 30, give up on the push after 300, unless the server says otherwise.
 */
public class PayUSocketInfo {
    /**
     * Passed as the reference id of every result the controller delivers to the session listener.
     */
    private String referenceId;
    private String pushServiceUrl;
    private long upiServicePollInterval = 5;
    /**
     * With the defaults, the push expiry of 300 s spans 60 polls at 5 s and 10 socket
     * verifications at 30 s.
     */
    private long sdkUpiPushExpiry = 300;
    private long sdkUpiVerificationInterval = 30;

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getPushServiceUrl() {
        return pushServiceUrl;
    }

    public void setPushServiceUrl(String pushServiceUrl) {
        this.pushServiceUrl = pushServiceUrl;
    }

    public long getUpiServicePollInterval() {
        return upiServicePollInterval;
    }

    public void setUpiServicePollInterval(long upiServicePollInterval) {
        this.upiServicePollInterval = upiServicePollInterval;
    }

    public long getSdkUpiPushExpiry() {
        return sdkUpiPushExpiry;
    }

    public void setSdkUpiPushExpiry(long sdkUpiPushExpiry) {
        this.sdkUpiPushExpiry = sdkUpiPushExpiry;
    }

    public long getSdkUpiVerificationInterval() {
        return sdkUpiVerificationInterval;
    }

    public void setSdkUpiVerificationInterval(long sdkUpiVerificationInterval) {
        this.sdkUpiVerificationInterval = sdkUpiVerificationInterval;
    }
}
