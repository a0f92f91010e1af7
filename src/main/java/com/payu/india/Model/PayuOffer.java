/*
 * Describes one offer by id, title, description, minimum amount, discount with its unit, offer
 * type, valid days and offer key, all held as strings, and carries it across Android Parcels.
 * PayUEmiTenures and PaymentDetails keep lists of these. PayUEmiTenures rebuilds its list through
 * this class's CREATOR, so the parcel layout here is part of its layout too.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An offer from the payment options answer, referenced by the options it applies to.
 */
public class PayuOffer implements Parcelable {

    private String id;
    private String title;
    private String description;
    /**
     * The minimum amount and discount are text that nothing here parses. A caller reading them as
     * numbers must handle null or non-numeric text itself.
     */
    private String minAmount;
    private String discount;
    private String discountUnit;
    private String offerType;
    private String validOnDays;
    private String offerKey;

    public PayuOffer() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscountUnit() {
        return discountUnit;
    }

    public void setDiscountUnit(String discountUnit) {
        this.discountUnit = discountUnit;
    }

    public String getOfferType() {
        return offerType;
    }

    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }

    public String getValidOnDays() {
        return validOnDays;
    }

    public void setValidOnDays(String validOnDays) {
        this.validOnDays = validOnDays;
    }

    public String getOfferKey() {
        return offerKey;
    }

    public void setOfferKey(String offerKey) {
        this.offerKey = offerKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These nine strings, in this order, form the layout the constructor below reads. Because
        // PayUEmiTenures nests these inside its own parcel, a mismatch here also corrupts the
        // fields it writes after its offers.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(minAmount);
        dest.writeString(discount);
        dest.writeString(discountUnit);
        dest.writeString(offerType);
        dest.writeString(validOnDays);
        dest.writeString(offerKey);
    }

    protected PayuOffer(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        minAmount = in.readString();
        discount = in.readString();
        discountUnit = in.readString();
        offerType = in.readString();
        validOnDays = in.readString();
        offerKey = in.readString();
    }

    /**
     * Used by PayUEmiTenures through createTypedArrayList, as well as by the platform when a
     * PayuOffer is unparcelled on its own.
     */
    public static final Parcelable.Creator<PayuOffer> CREATOR = new Parcelable.Creator<PayuOffer>() {
        @Override
        public PayuOffer createFromParcel(Parcel source) {
            return new PayuOffer(source);
        }

        @Override
        public PayuOffer[] newArray(int size) {
            return new PayuOffer[size];
        }
    };
}
