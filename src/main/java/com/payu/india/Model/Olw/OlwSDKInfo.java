/*
 * Holds two boolean flags and carries them across Android Parcels. Each flag is written as one
 * byte and read back in the same order.
 */
package com.payu.india.Model.Olw;

import android.os.Parcel;
import android.os.Parcelable;

public class OlwSDKInfo implements Parcelable {

    /**
     * Reads the flags in the order writeToParcel writes them, firstFlag then secondFlag. Any
     * non-zero byte reads as true. Changing the order on either side would swap the two values.
     */
    protected OlwSDKInfo(Parcel in) {
        firstFlag = in.readByte() != 0;
        secondFlag = in.readByte() != 0;
    }

    public static final Creator<OlwSDKInfo> CREATOR = new Creator<OlwSDKInfo>() {
        @Override
        public OlwSDKInfo createFromParcel(Parcel in) {
            return new OlwSDKInfo(in);
        }

        @Override
        public OlwSDKInfo[] newArray(int size) {
            return new OlwSDKInfo[size];
        }
    };

    public boolean getSecondFlag() {
        return secondFlag;
    }

    public boolean getFirstFlag() {
        return firstFlag;
    }

    public void setSecondFlag(boolean secondFlag) {
        this.secondFlag = secondFlag;
    }

    public void setFirstFlag(boolean firstFlag) {
        this.firstFlag = firstFlag;
    }

    private boolean firstFlag;
    private boolean secondFlag;

    /**
     * No file descriptors are written, so there are no content flags to report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (firstFlag ? 1 : 0));
        dest.writeByte((byte) (secondFlag ? 1 : 0));
    }

    public OlwSDKInfo() {
    }
}
