/*
 * Carries an outcome as an int code and two strings between Android components as a Parcelable. A
 * fresh instance is filled through setters. CREATOR rebuilds an instance from a Parcel through the
 * protected constructor.
 */
package com.payu.paymentparamhelper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The outcome of building or sending a request: code 0 with status "SUCCESS" and the result text,
 * or an error code with status "ERROR" and its message.
 */
public class PostData implements Parcelable {
    public static final Creator<PostData> CREATOR = new Creator<PostData>() {
        public PostData createFromParcel(Parcel in) {
            return new PostData(in);
        }

        public PostData[] newArray(int size) {
            return new PostData[size];
        }
    };

    private int code;
    private String status;
    private String result;

    public PostData() {
    }

    /**
     * Reads an int, then two strings, in the same order writeToParcel writes them. Reordering
     * either side alone puts the status text into result and the other way round.
     */
    protected PostData(Parcel in) {
        code = in.readInt();
        status = in.readString();
        result = in.readString();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(status);
        dest.writeString(result);
    }
}
