/*
 * Parcelable subtype of PostData whose parcel reading and writing are done entirely by the
 * PostData superclass; its CREATOR rebuilds instances through PostDataUpiSdkCreator.
 */
package com.payu.upisdk.generatepostdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.payu.paymentparamhelper.PostData;

public class PostDataUpiSdk extends PostData {

    public PostDataUpiSdk() {
    }

    public PostDataUpiSdk(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PostDataUpiSdk> CREATOR = new PostDataUpiSdkCreator();

}
