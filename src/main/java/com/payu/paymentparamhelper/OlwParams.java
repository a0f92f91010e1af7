package com.payu.paymentparamhelper;

/**
 * What an open-loop wallet payment sends besides the wallet's bank code: the OTP, the wallet's
 * user token, the MPIN and the device id.
 */
public class OlwParams {
    private String otp;
    private String token;
    private String mpin;
    private String deviceId;

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMpin() {
        return mpin;
    }

    public void setMpin(String mpin) {
        this.mpin = mpin;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
