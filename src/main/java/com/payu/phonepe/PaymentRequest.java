/*
 * Carries the encodedData, checksum, callback URL and return URL parsed from a payment response,
 * plus a user-cache flag, through plain getters and setters with no validation.
 */
package com.payu.phonepe;

import java.io.Serializable;

/**
 * Implements Serializable so the whole object can be put into an Intent extra and rebuilt in the
 * receiving activity.
 */
public class PaymentRequest implements Serializable {

    private String encodedData, checksum, callbackUrl;

    private String returnUrl;

    /**
     * Defaults to false until setUserCacheEnabled runs.
     */
    private boolean isUserCacheEnabled;

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }


    public void setUserCacheEnabled(boolean isUserCacheEnabled) {
        this.isUserCacheEnabled = isUserCacheEnabled;
    }



    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getEncodedData() {
        return encodedData;
    }

    public void setEncodedData(String encodedData) {
        this.encodedData = encodedData;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public boolean isUserCacheEnabled() {
        return isUserCacheEnabled;
    }

    @Override
    public String toString() {
        // Each label follows the previous value with no separator, e.g. encodedData E and checksum
        // C give encodedData=Echecksum=C.
        return "encodedData=" + encodedData +
                "checksum=" + checksum +
                "callbackUrl=" + callbackUrl +
                "returnUrl=" + returnUrl +
                "isUserCacheEnabled=" + isUserCacheEnabled;
    }
}
