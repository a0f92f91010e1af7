/*
 * Carries the result of starting a UPI payment between components as a Parcel. It holds
 * identifiers, status, the list of installed apps, the VPA, the payload, a result code and the
 * socket details used for polling. Reading and writing go field by field in one fixed order.
 */
package com.payu.upisdk.upiintent;

import android.os.Parcel;
import android.os.Parcelable;

import com.payu.socketverification.socket.SocketPaymentResponse;

import java.util.List;

/**
 * Response model for UPI payment operations.
 *
 * <p>Parcelable class holding the payment identifiers, status, installed app list,
 * VPA, payload, result code and socket payment response.
 */

public final class UpiPaymentResponse implements Parcelable {

    public static final Parcelable.Creator<UpiPaymentResponse> CREATOR =
            new UpiPaymentResponseCreator();

    /**
     * Reads must follow the exact order of writeToParcel; a field added or moved on one side only
     * shifts every later value.
     */
    public UpiPaymentResponse(Parcel in) {
        this.paymentId = in.readString();
        this.merchant = in.readString();
        this.merchantKey = in.readString();
        this.referenceId = in.readString();
        this.requestId = in.readString();
        this.productInfo = in.readString();
        this.payuId = in.readString();
        // Overwrites the field default of 0, which is set before this constructor body runs.
        this.status = in.readString();
        this.returnUrl = in.readString();
        this.errorMessage = in.readString();
        this.appList = in.createTypedArrayList(InstalledApp.CREATOR);
        this.vpa = in.readString();
        this.upiPayload = in.readString();
        this.resultCode = in.readInt();
        // The class loader of SocketPaymentResponse is needed to unparcel that type.
        this.socketResponse = in.readParcelable(SocketPaymentResponse.class.getClassLoader());
    }

    public UpiPaymentResponse() {
    }

    public String paymentId;
    public String merchant;
    public String merchantKey;
    public String referenceId;
    public String requestId;
    public String productInfo;
    public String payuId;
    /**
     * Starts as the string 0 for objects built with the no-argument constructor.
     */
    public String status = "0";
    public String returnUrl;
    public String errorMessage;
    /**
     * Raw list expected to hold InstalledApp items, since it is written as a typed list and read
     * back with the InstalledApp creator.
     */
    public List appList;
    public String vpa;
    public String upiPayload;
    public int resultCode;
    public SocketPaymentResponse socketResponse;
    /**
     * Read from the initiate response for the session only; not parcelled.
     */
    public String amount, vpaRegex, intentSdkCombineVerifyAndPayButton, disableIntentSeamlessFailure;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentId);
        dest.writeString(merchant);
        dest.writeString(merchantKey);
        dest.writeString(referenceId);
        dest.writeString(requestId);
        dest.writeString(productInfo);
        dest.writeString(payuId);
        dest.writeString(status);
        dest.writeString(returnUrl);
        dest.writeString(errorMessage);
        // Writes -1 when the list is null, which the reading side turns back into null.
        dest.writeTypedList(appList);
        dest.writeString(vpa);
        dest.writeString(upiPayload);
        dest.writeInt(resultCode);
        dest.writeParcelable(socketResponse, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
