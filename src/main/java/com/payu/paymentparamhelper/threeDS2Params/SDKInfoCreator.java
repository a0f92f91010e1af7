package com.payu.paymentparamhelper.threeDS2Params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type Sdk info creator.
 */
public final class SDKInfoCreator implements Parcelable.Creator<SDKInfo> {
    /**
     * Create from parcel object.
     *
     * @param parcel the parcel
     * @return the object
     */
    @Override
    public SDKInfo createFromParcel(Parcel parcel) {
        // Backs SDKInfo.CREATOR. The SDKInfo Parcel constructor reads every field.
        return new SDKInfo(parcel);
    }

    /**
     * New array object [ ].
     *
     * @param i the size
     * @return the object [ ]
     */
    @Override
    public SDKInfo[] newArray(int i) {
        // The returned array holds only nulls until it is filled.
        return new SDKInfo[i];
    }
}
