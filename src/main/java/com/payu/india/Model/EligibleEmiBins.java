/*
 * Holds a bank code, a list of bin strings, and minimum and maximum amounts stored as int, and
 * parcels them in the order code, minimum, bins, maximum. The amount setters take Integer and
 * unbox the value into the int fields.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EligibleEmiBins implements Parcelable {
    private String bankCode;
    /**
     * Both amount fields default to 0 when their setters are never called.
     */
    private int minimumAmount;
    private ArrayList bins;
    private int maximumAmount;

    /**
     * @return bank code
     */
    public String getBankCode() {
        return bankCode;
    }

    /**
     * @return bins
     */
    public ArrayList getBins() {
        return bins;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBins(ArrayList bins) {
        this.bins = bins;
    }

    /**
     * Unboxing means a null argument throws NullPointerException here and in setMinimumAmount.
     */
    public void setMaximumAmount(Integer maximumAmount) {
        this.maximumAmount = maximumAmount;
    }

    public void setMinimumAmount(Integer minimumAmount) {
        this.minimumAmount = minimumAmount;
    }

    public EligibleEmiBins() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bankCode);
        dest.writeInt(this.minimumAmount);
        // writeStringList requires String elements; createStringArrayList rebuilds the list as
        // strings, or as null where a null list was written.
        dest.writeStringList(bins);
        dest.writeInt(this.maximumAmount);
    }

    public static final Parcelable.Creator<EligibleEmiBins> CREATOR = new Parcelable.Creator<EligibleEmiBins>() {
        @Override
        public EligibleEmiBins createFromParcel(Parcel source) {
            return new EligibleEmiBins(source);
        }

        @Override
        public EligibleEmiBins[] newArray(int size) {
            return new EligibleEmiBins[size];
        }
    };

    /**
     * Reads in the write order: bankCode, minimumAmount, bins, maximumAmount. Swapping the two
     * ints would silently exchange the minimum and maximum.
     */
    private EligibleEmiBins(Parcel in) {
        this.bankCode = in.readString();
        this.minimumAmount = in.readInt();
        this.bins = in.createStringArrayList();
        this.maximumAmount = in.readInt();
    }
}
