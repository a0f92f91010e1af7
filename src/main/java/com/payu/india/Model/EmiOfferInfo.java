/*
 * Holds three lists of EMIOptionInOffers and parcels them as typed lists in the order emiOffers,
 * bankEmiOffers, cardEmiOffers. The Parcel constructor rebuilds each list with
 * EMIOptionInOffers.CREATOR in that same order.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EmiOfferInfo implements Parcelable {
    private ArrayList emiOffers;

    /**
     *
     * @return emi offers list
     */
    public ArrayList getEmiOffers() {
        return emiOffers;
    }
    /**
     *
     * @return bank emi offer list
     */
    public ArrayList getBankEmiOffers() {
        return bankEmiOffers;
    }

    /**
     *
     * @return card emi offers list
     */
    public ArrayList getCardEmiOffers() {
        return cardEmiOffers;
    }

    public void setEmiOffers(ArrayList emiOffers) {
        this.emiOffers = emiOffers;
    }

    public void setBankEmiOffers(ArrayList bankEmiOffers) {
        this.bankEmiOffers = bankEmiOffers;
    }

    private ArrayList bankEmiOffers;
    private ArrayList cardEmiOffers;


    public EmiOfferInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each list is written with its own length, and a null list is marked so that it reads
        // back as null rather than empty.
        dest.writeTypedList(emiOffers);
        dest.writeTypedList(bankEmiOffers);
        dest.writeTypedList(cardEmiOffers);
    }

    public static final Parcelable.Creator<EmiOfferInfo> CREATOR = new Parcelable.Creator<EmiOfferInfo>() {
        @Override
        public EmiOfferInfo createFromParcel(Parcel source) {
            return new EmiOfferInfo(source);
        }

        @Override
        public EmiOfferInfo[] newArray(int size) {
            return new EmiOfferInfo[size];
        }
    };

    protected EmiOfferInfo(Parcel in) {
        // The reads follow the write order; if the order changed, bank and card offers would be
        // swapped without any error.
        this.emiOffers = in.createTypedArrayList(EMIOptionInOffers.CREATOR);
        this.bankEmiOffers = in.createTypedArrayList(EMIOptionInOffers.CREATOR);
        this.cardEmiOffers = in.createTypedArrayList(EMIOptionInOffers.CREATOR);
    }
}
