package com.payu.paymentparamhelper.threeDS2Params;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The type Sdk device render options.
 */
public class SDKDeviceRenderOptions implements Parcelable {

    /**
     * The constant CREATOR.
     */
    public static final Creator<SDKDeviceRenderOptions> CREATOR = new SDKDeviceRenderOptionsCreator();
    public String sdkInterface;
    /**
     * Raw List type. Writing goes through writeStringList, so its elements must be strings.
     */
    public List sdkUiTypes;

    /**
     * Instantiates a new Sdk device render options.
     *
     * @param in the in
     */
    public SDKDeviceRenderOptions(Parcel in) {
        // Must mirror the order in writeToParcel. createStringArrayList rebuilds the list as an
        // ArrayList of strings.
        sdkInterface = in.readString();
        sdkUiTypes = in.createStringArrayList();
    }

    /**
     * Gets sdk interface.
     *
     * @return the sdk interface
     */
    public String getSdkInterface() {
        return sdkInterface;
    }

    /**
     * Gets sdk ui types.
     *
     * @return the sdk ui types
     */
    public List getSdkUiTypes() {
        return sdkUiTypes;
    }

    /**
     * Describe contents int.
     *
     * @return the int
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write to parcel.
     *
     * @param parcel the parcel
     * @param i      the flags
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(sdkInterface);
        // A null list is written as a null marker and comes back as null, not as an empty list.
        parcel.writeStringList(sdkUiTypes);
    }
}
