/*
 * Holds the credit-card and debit-card network offer lists and carries them across Android
 * components as a Parcelable, writing and reading the two lists in the same fixed order.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * Card networks an offer applies to, for credit and debit cards.
 */
public class NetworkOfferInfoCards implements Parcelable {

    private ArrayList<PaymentOptionOfferinfo> ccNetworkOffers;
    private ArrayList<PaymentOptionOfferinfo> dcNetworkOffers;

    public NetworkOfferInfoCards() {
    }

    public ArrayList<PaymentOptionOfferinfo> getCcNetworkOffers() {
        return ccNetworkOffers;
    }

    public void setCcNetworkOffers(ArrayList<PaymentOptionOfferinfo> ccNetworkOffers) {
        this.ccNetworkOffers = ccNetworkOffers;
    }

    public ArrayList<PaymentOptionOfferinfo> getDcNetworkOffers() {
        return dcNetworkOffers;
    }

    public void setDcNetworkOffers(ArrayList<PaymentOptionOfferinfo> dcNetworkOffers) {
        this.dcNetworkOffers = dcNetworkOffers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Credit comes before debit; the Parcel constructor reads in this order, so reordering one
        // side alone swaps or corrupts the lists. A null list is written as a marker and comes
        // back null, not empty.
        dest.writeTypedList(ccNetworkOffers);
        dest.writeTypedList(dcNetworkOffers);
    }

    protected NetworkOfferInfoCards(Parcel in) {
        ccNetworkOffers = in.createTypedArrayList(PaymentOptionOfferinfo.CREATOR);
        dcNetworkOffers = in.createTypedArrayList(PaymentOptionOfferinfo.CREATOR);
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild objects, so it must stay
     * public, static and so named.
     */
    public static final Parcelable.Creator<NetworkOfferInfoCards> CREATOR = new Parcelable.Creator<NetworkOfferInfoCards>() {
        @Override
        public NetworkOfferInfoCards createFromParcel(Parcel source) {
            return new NetworkOfferInfoCards(source);
        }

        @Override
        public NetworkOfferInfoCards[] newArray(int size) {
            return new NetworkOfferInfoCards[size];
        }
    };
}
