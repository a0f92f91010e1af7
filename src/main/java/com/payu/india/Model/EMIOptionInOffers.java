/*
 * Holds one bank's name, a label and a list of offers, and parcels them as two strings followed by
 * a typed list. On reading, the list is rebuilt with PaymentOptionOfferinfo.CREATOR, and
 * EmiOfferInfo uses this class's CREATOR to rebuild its own three lists.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EMIOptionInOffers implements Parcelable {
    private String bankName;
    private String emiLabel;
    private ArrayList emiOffers;

    public EMIOptionInOffers() {

    }
    /**
     *
     * @return bank name
     */
    public String getBankName() {
        return bankName;
    }
    /**
     *
     * @return emi offers list
     */
    public ArrayList getEmiOffers() {
        return emiOffers;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setEmiLabel(String emiLabel) {
        this.emiLabel = emiLabel;
    }

    public void setEmiOffers(ArrayList emiOffers) {
        this.emiOffers = emiOffers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bankName);
        dest.writeString(this.emiLabel);
        // writeTypedList requires each element to be Parcelable; a null list is written so that it
        // reads back as null.
        dest.writeTypedList(emiOffers);

    }

    public static final Parcelable.Creator<EMIOptionInOffers> CREATOR = new Parcelable.Creator<EMIOptionInOffers>() {
        @Override
        public EMIOptionInOffers createFromParcel(Parcel source) {
            return new EMIOptionInOffers(source);
        }

        @Override
        public EMIOptionInOffers[] newArray(int size) {
            return new EMIOptionInOffers[size];
        }
    };

    protected EMIOptionInOffers(Parcel in) {
        this.bankName = in.readString();
        this.emiLabel = in.readString();
        // Each element is created through PaymentOptionOfferinfo.CREATOR, so only elements of that
        // type survive a round trip intact.
        this.emiOffers = in.createTypedArrayList(PaymentOptionOfferinfo.CREATOR);

    }
}
