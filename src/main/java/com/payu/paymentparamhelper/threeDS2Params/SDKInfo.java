package com.payu.paymentparamhelper.threeDS2Params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type Sdk info.
 */
public class SDKInfo implements Parcelable {

    /**
     * The constant CREATOR.
     */
    public static final Creator<SDKInfo> CREATOR = new SDKInfoCreator();
    /**
     * The only constructor reads from a Parcel and there are no setters. Values come from a parcel
     * or from direct field writes.
     */
    public String sdkAppId;
    public String sdkReferenceNumber;
    public String sdkTransId;
    public String sdkEncData;
    public String sdkEphemPubKey;
    public SDKEphemParams ephemParams;
    public SDKDeviceRenderOptions renderOptions;

    /**
     * Instantiates a new Sdk info.
     *
     * @param in the in
     */
    public SDKInfo(Parcel in) {
        // The read order must match writeToParcel exactly, with five strings followed by two
        // nested parcelables.
        sdkAppId = in.readString();
        sdkReferenceNumber = in.readString();
        sdkTransId = in.readString();
        sdkEncData = in.readString();
        sdkEphemPubKey = in.readString();
        // Each nested object is read with its own class's loader so that its CREATOR resolves. A
        // null written by writeParcelable is read back as null.
        ephemParams = in.readParcelable(SDKEphemParams.class.getClassLoader());
        renderOptions = in.readParcelable(SDKDeviceRenderOptions.class.getClassLoader());
    }

    /**
     * Gets sdk reference number.
     *
     * @return the sdk reference number
     */
    public String getSdkReferenceNumber() {
        return sdkReferenceNumber;
    }

    /**
     * Gets render options.
     *
     * @return the render options
     */
    public SDKDeviceRenderOptions getRenderOptions() {
        return renderOptions;
    }

    /**
     * Gets sdk app id.
     *
     * @return the sdk app id
     */
    public String getSdkAppId() {
        return sdkAppId;
    }

    /**
     * Gets ephem params.
     *
     * @return the ephem params
     */
    public SDKEphemParams getEphemParams() {
        return ephemParams;
    }

    /**
     * Gets sdk ephem pub key.
     *
     * @return the sdk ephem pub key
     */
    public String getSdkEphemPubKey() {
        return sdkEphemPubKey;
    }

    /**
     * Gets sdk trans id.
     *
     * @return the sdk trans id
     */
    public String getSdkTransId() {
        return sdkTransId;
    }

    /**
     * Gets sdk enc data.
     *
     * @return the sdk enc data
     */
    public String getSdkEncData() {
        return sdkEncData;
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
        // This order is read back in sequence by the Parcel constructor, so changes here must be
        // mirrored there.
        parcel.writeString(sdkAppId);
        parcel.writeString(sdkReferenceNumber);
        parcel.writeString(sdkTransId);
        parcel.writeString(sdkEncData);
        parcel.writeString(sdkEphemPubKey);
        // The flags passed in are forwarded unchanged to the nested parcelables.
        parcel.writeParcelable(ephemParams, i);
        parcel.writeParcelable(renderOptions, i);
    }
}
