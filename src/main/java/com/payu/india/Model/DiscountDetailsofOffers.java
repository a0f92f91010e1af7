/*
 * Extends Discount with offer-specific values: a code, a type, an offer amount, a discount, a
 * discounted amount, a percentage kept as text, and an optional cap. Parceling runs in two stages.
 * Discount writes its name, amount and percent first, then this class writes its seven fields. The
 * Parcel constructor calls super(in) to consume the first stage before reading the rest.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscountDetailsofOffers extends Discount implements Parcelable {
    private String offerCode;
    private double offerAmount;

    /**
     * @return offer code
     */
    public String getOfferCode() {
        return offerCode;
    }

    /**
     * @return offer amount
     */
    public double getOfferAmount() {
        return offerAmount;
    }

    public void setOfferCode(String offerCode) {
        this.offerCode = offerCode;
    }

    public void setOfferAmount(double offerAmount) {
        this.offerAmount = offerAmount;
    }

    public DiscountDetailsofOffers() {

    }

    private double discount;

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    private String offerType;

    public String getOfferType() {
        return offerType;
    }

    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }

    private double discountedAmount;

    public double getDiscountedAmount() {
        return discountedAmount;
    }

    public void setDiscountedAmount(double discountedAmount) {
        this.discountedAmount = discountedAmount;
    }

    /**
     * This percentage is a String, unlike Discount's percent, which is a double; the two are
     * stored and parceled separately.
     */
    private String discountPercentage;

    public String getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(String discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    /**
     * Stored as a Double wrapper so the cap can be absent (null), which double fields here cannot
     * express.
     */
    private Double maxDiscount;

    public Double getMaxDiscount() {
        return maxDiscount;
    }

    public void setMaxDiscount(Double maxDiscount) {
        this.maxDiscount = maxDiscount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This call must come first, because the constructor's super(in) reads Discount's three
        // values before any of the values below.
        super.writeToParcel(dest, flags);
        dest.writeString(this.offerCode);
        dest.writeDouble(this.offerAmount);
        dest.writeDouble(this.discount);
        dest.writeString(this.offerType);
        dest.writeDouble(this.discountedAmount);
        dest.writeString(this.discountPercentage);
        // writeValue keeps null: an unset maxDiscount is written as null and read back as null,
        // while 500.0 comes back as a Double equal to 500.0.
        dest.writeValue(this.maxDiscount);
    }

    public static final Parcelable.Creator<DiscountDetailsofOffers> CREATOR = new Parcelable.Creator<DiscountDetailsofOffers>() {
        @Override
        public DiscountDetailsofOffers createFromParcel(Parcel source) {
            return new DiscountDetailsofOffers(source);
        }

        @Override
        public DiscountDetailsofOffers[] newArray(int size) {
            return new DiscountDetailsofOffers[size];
        }
    };

    /**
     * After super(in) consumes name, amount and percent, the reads follow the write order:
     * offerCode, offerAmount, discount, offerType, discountedAmount, discountPercentage,
     * maxDiscount.
     */
    protected DiscountDetailsofOffers(Parcel in) {
        super(in);
        this.offerCode = in.readString();
        this.offerAmount = in.readDouble();
        this.discount = in.readDouble();
        this.offerType = in.readString();
        this.discountedAmount = in.readDouble();
        this.discountPercentage = in.readString();
        // readValue returns either a Double or null, so the cast never has to unbox.
        this.maxDiscount = (Double) in.readValue(Double.class.getClassLoader());
    }
}
