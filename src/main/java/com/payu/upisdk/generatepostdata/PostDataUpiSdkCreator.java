/*
 * Rebuilds PostDataUpiSdk objects from a Parcel and allocates typed arrays of them for Android's
 * Parcelable unmarshalling.
 */
package com.payu.upisdk.generatepostdata;

import android.os.Parcel;
import android.os.Parcelable;

public final class PostDataUpiSdkCreator implements Parcelable.Creator {

        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new PostDataUpiSdk(parcel);
        }

        @Override
        public final Object[] newArray(int i) {
            return new PostDataUpiSdk[i];
        }
    }
