/*
 * Pairs a list of bank offers with a list of card offers and parcels them in that order. Both
 * lists are written as typed lists and rebuilt with PaymentOptionOfferinfo.CREATOR, so each
 * element must be a PaymentOptionOfferinfo for a round trip to work.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BankOfferInfoCards implements Parcelable {
    private ArrayList bankOffers;
    private ArrayList cardOffers;

    /**
     * @return bank offers
     */
    public ArrayList getBankOffers() {
        return bankOffers;
    }

    /**
     * @return card offers
     */
    public ArrayList getCardOffers() {
        return cardOffers;
    }

    public void setBankOffers(ArrayList bankOffers) {
        this.bankOffers = bankOffers;
    }

    public void setCardOffers(ArrayList cardOffers) {
        this.cardOffers = cardOffers;
    }

    public BankOfferInfoCards() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: bankOffers first, then cardOffers.
        dest.writeTypedList(bankOffers);
        dest.writeTypedList(cardOffers);
    }

    public static final Parcelable.Creator<BankOfferInfoCards> CREATOR = new Parcelable.Creator<BankOfferInfoCards>() {
        @Override
        public BankOfferInfoCards createFromParcel(Parcel in) {
            return new BankOfferInfoCards(in);
        }

        @Override
        public BankOfferInfoCards[] newArray(int size) {
            return new BankOfferInfoCards[size];
        }
    };

    protected BankOfferInfoCards(Parcel in) {
        // createTypedArrayList returns null where a null list was written, so an unset list comes
        // back as null rather than empty.
        bankOffers = in.createTypedArrayList(PaymentOptionOfferinfo.CREATOR);
        cardOffers = in.createTypedArrayList(PaymentOptionOfferinfo.CREATOR);
    }

}
