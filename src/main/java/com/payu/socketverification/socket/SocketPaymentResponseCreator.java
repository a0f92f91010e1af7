/*
 * Rebuilds a SocketPaymentResponse from a Parcel and allocates SocketPaymentResponse arrays for
 * Parcelable unmarshalling.
 */
package com.payu.socketverification.socket;

import android.os.Parcel;
import android.os.Parcelable;

public final class SocketPaymentResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new SocketPaymentResponse(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SocketPaymentResponse[size];
    }
}
