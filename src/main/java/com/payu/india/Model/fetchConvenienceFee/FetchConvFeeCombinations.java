/*
 * Groups the Charges that apply to one bank, mode and card type, tagged with combination and
 * request UUIDs. FetchConvFeeResponse keeps these in maps keyed by string and writes them with
 * Parcel.writeValue, which calls this class's writeToParcel. The Parcel constructor reads the same
 * six values back in the same order.
 */
package com.payu.india.Model.fetchConvenienceFee;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FetchConvFeeCombinations implements Parcelable {
    private String bankName;

    private String mode;

    private String cardType;

    /**
     * This is a raw list. writeTypedList and Charges.CREATOR in the Parcel constructor need every
     * element to be a Charges, or the round trip fails.
     */
    private ArrayList charges;

    public FetchConvFeeCombinations() {
    }

    public String getMode() {
        return mode;
    }

    public ArrayList getCharges() {
        return charges;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCharges(ArrayList charges) {
        this.charges = charges;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    private String combinationUUID;

    public String getCombinationUUID() {
        return combinationUUID;
    }

    public void setCombinationUUID(String combinationUUID) {
        this.combinationUUID = combinationUUID;
    }

    private String requestUUID;

    public String getRequestUUID() {
        return requestUUID;
    }

    public void setRequestUUID(String requestUUID) {
        this.requestUUID = requestUUID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (mode, bankName, cardType, charges, combinationUUID, requestUUID) must
        // match the constructor's read order.
        dest.writeString(this.mode);
        dest.writeString(this.bankName);
        dest.writeString(this.cardType);
        dest.writeTypedList(this.charges);
        dest.writeString(this.combinationUUID);
        dest.writeString(this.requestUUID);
    }

    protected FetchConvFeeCombinations(Parcel in) {
        this.mode = in.readString();
        this.bankName = in.readString();
        this.cardType = in.readString();
        // A null list is written as a marker and comes back null rather than empty. An empty list
        // comes back as an empty ArrayList.
        this.charges = in.createTypedArrayList(Charges.CREATOR);
        this.combinationUUID = in.readString();
        this.requestUUID = in.readString();
    }

    /**
     * Lets Parcel.readValue rebuild the map values in FetchConvFeeResponse when it is given this
     * class's class loader.
     */
    public static final Parcelable.Creator<FetchConvFeeCombinations> CREATOR = new Parcelable.Creator<FetchConvFeeCombinations>() {
        @Override
        public FetchConvFeeCombinations createFromParcel(Parcel source) {
            return new FetchConvFeeCombinations(source);
        }

        @Override
        public FetchConvFeeCombinations[] newArray(int size) {
            return new FetchConvFeeCombinations[size];
        }
    };
}
