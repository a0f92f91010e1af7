package com.payu.paymentparamhelper.threeDS2Params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type Sdk device render options creator.
 */
public final class SDKDeviceRenderOptionsCreator implements Parcelable.Creator<SDKDeviceRenderOptions> {
    /**
     * Create from parcel object.
     *
     * @param parcel the parcel
     * @return the object
     */
    @Override
    public SDKDeviceRenderOptions createFromParcel(Parcel parcel) {
        // Used as SDKDeviceRenderOptions.CREATOR, which Android needs in order to rebuild the
        // object from a parcel. All reading happens in the Parcel constructor.
        return new SDKDeviceRenderOptions(parcel);
    }

    /**
     * New array object [ ].
     *
     * @param i the size
     * @return the object [ ]
     */
    @Override
    public SDKDeviceRenderOptions[] newArray(int i) {
        // The array's entries start as null and are filled in by the caller.
        return new SDKDeviceRenderOptions[i];
    }
}
