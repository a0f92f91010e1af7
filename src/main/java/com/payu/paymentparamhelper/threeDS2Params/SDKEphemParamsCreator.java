package com.payu.paymentparamhelper.threeDS2Params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type Sdk ephem params creator.
 */
public final class SDKEphemParamsCreator implements Parcelable.Creator<SDKEphemParams> {
    /**
     * Create from parcel object.
     *
     * @param parcel the parcel
     * @return the object
     */
    @Override
    public SDKEphemParams createFromParcel(Parcel parcel) {
        // All field reading is delegated to the SDKEphemParams Parcel constructor. This class
        // holds no state of its own.
        return new SDKEphemParams(parcel);
    }

    /**
     * New array object [ ].
     *
     * @param i the size
     * @return the object [ ]
     */
    @Override
    public SDKEphemParams[] newArray(int i) {
        // The entries start as null, and the caller fills each slot.
        return new SDKEphemParams[i];
    }
}
