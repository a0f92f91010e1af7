/*
 * Extends OfferInformation with an offer reference and two flags for one-time use and active
 * state. getOfferReference overrides the parent's accessor to return the field declared here.
 * Parceling appends these three values after whatever OfferInformation writes, and the Parcel
 * constructor calls super(in) first to consume the parent's part.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class FetchOfferInfo extends OfferInformation implements Parcelable {
    private String offerReference;
    /**
     * Both flags are primitives that default to false, and each is parceled as one byte.
     */
    private boolean oneTimeUse;
    private boolean active;


    /**
     * @return offer active status
     */
    public boolean isActive() {
        return active;
    }

    /**
     * @return offer one time use status
     */
    public boolean isOneTimeUse() {
        return oneTimeUse;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setOneTimeUse(boolean oneTimeUse) {
        this.oneTimeUse = oneTimeUse;
    }

    public void setOfferReference(String offerReference) {
        this.offerReference = offerReference;
    }

    /**
     *
     * @return offer reference
     */
    @Override
    public String getOfferReference() {
        return offerReference;
    }

    public FetchOfferInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields first, then offerReference, oneTimeUse, active, in the order the
        // Parcel constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.offerReference);
        dest.writeByte(this.oneTimeUse ? (byte) 1 : (byte) 0);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<FetchOfferInfo> CREATOR = new Parcelable.Creator<FetchOfferInfo>() {
        @Override
        public FetchOfferInfo createFromParcel(Parcel source) {
            return new FetchOfferInfo(source);
        }

        @Override
        public FetchOfferInfo[] newArray(int size) {
            return new FetchOfferInfo[size];
        }
    };

    protected FetchOfferInfo(Parcel in) {
        super(in);
        this.offerReference = in.readString();
        // A byte of 1 reads as true and 0 reads as false, so an offer written with oneTimeUse true
        // comes back true.
        this.oneTimeUse = in.readByte() != 0;
        this.active = in.readByte() != 0;
    }
}
