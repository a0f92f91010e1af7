/*
 * Rebuilds UpiPaymentResponse objects from a Parcel through its parcel constructor, and makes
 * empty arrays of the given size for the Parcelable machinery.
 */
package com.payu.upisdk.upiintent;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for UpiPaymentResponse.
 */

public final class UpiPaymentResponseCreator implements Parcelable.Creator<UpiPaymentResponse> {

    @Override
    public UpiPaymentResponse createFromParcel(Parcel parcel) {
        return new UpiPaymentResponse(parcel);
    }

    @Override
    public UpiPaymentResponse[] newArray(int i) {
        return new UpiPaymentResponse[i];
    }
}
