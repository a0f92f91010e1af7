/*
 * Carries the session values the payment server returns for socket and polling verification, as a
 * Parcelable so it can pass between Android components. Every value, numeric ones included, is
 * held as a string. SocketHandler.startSocketEvents parses the timing values with Long.parseLong,
 * and createSocket builds the socket URL from pushServiceUrl and referenceId.
 */
package com.payu.socketverification.socket;

import android.os.Parcel;
import android.os.Parcelable;

public class SocketPaymentResponse implements Parcelable {

    public String referenceId; //Payuid
    public String txnId;
    public String upiPushDisabled;
    public String pushServiceUrl;
    public String upiServicePollInterval ;/*Polling Interval, if Socket is not connecting (in Seconds)*/
    /**
     * Once parsed into PayUSocketInfo, this is the number of seconds until the FINISH request;
     * PollingVerify multiplies it by 1000 for the delay.
     */
    public String sdkUpiPushExpiry;
    /**
     * Divided by the poll interval with integer division to give how many VERIFY requests pass
     * between forced ones; for example, 30 and 5 give every sixth request.
     */
    public String sdkUpiVerificationInterval;

    /**
     * Reads the seven strings in exactly the order writeToParcel writes them. Changing one order
     * without the other shifts every later field.
     */
    public SocketPaymentResponse(Parcel parcel) {
        this.referenceId = parcel.readString();
        this.txnId = parcel.readString();
        this.upiPushDisabled = parcel.readString();
        this.pushServiceUrl = parcel.readString();
        this.upiServicePollInterval = parcel.readString();
        this.sdkUpiPushExpiry = parcel.readString();
        this.sdkUpiVerificationInterval = parcel.readString();
    }

    /**
     * Empty instance, to be filled through the setters.
     */
    public SocketPaymentResponse() {

    }

    public String getPushServiceUrl() {
        return pushServiceUrl;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getSdkUpiPushExpiry() {
        return sdkUpiPushExpiry;
    }

    public String getSdkUpiVerificationInterval() {
        return sdkUpiVerificationInterval;
    }

    public String getTxnId() {
        return txnId;
    }

    public String getUpiPushDisabled() {
        return upiPushDisabled;
    }

    public String getUpiServicePollInterval() {
        return upiServicePollInterval;
    }

    public void setPushServiceUrl(String pushServiceUrl) {
        this.pushServiceUrl = pushServiceUrl;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setSdkUpiPushExpiry(String sdkUpiPushExpiry) {
        this.sdkUpiPushExpiry = sdkUpiPushExpiry;
    }

    public void setSdkUpiVerificationInterval(String sdkUpiVerificationInterval) {
        this.sdkUpiVerificationInterval = sdkUpiVerificationInterval;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public void setUpiPushDisabled(String upiPushDisabled) {
        this.upiPushDisabled = upiPushDisabled;
    }

    public void setUpiServicePollInterval(String upiServicePollInterval) {
        this.upiServicePollInterval = upiServicePollInterval;
    }

    /**
     * Required by Parcelable to recreate instances; it delegates to the Parcel constructor.
     */
    public static final Creator<SocketPaymentResponse> CREATOR = new Creator<SocketPaymentResponse>() {
        @Override
        public SocketPaymentResponse createFromParcel(Parcel in) {
            return new SocketPaymentResponse(in);
        }

        @Override
        public SocketPaymentResponse[] newArray(int size) {
            return new SocketPaymentResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(referenceId);
        dest.writeString(txnId);
        dest.writeString(upiPushDisabled);
        dest.writeString(pushServiceUrl);
        dest.writeString(upiServicePollInterval);
        dest.writeString(sdkUpiPushExpiry);
        dest.writeString(sdkUpiVerificationInterval);
    }
}
