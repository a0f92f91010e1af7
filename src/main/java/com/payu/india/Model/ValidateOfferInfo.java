/*
 * Extends an offer with its validation result and amounts, and makes it Parcelable so it can be
 * written to and rebuilt from an Android Parcel. writeToParcel writes the parent's fields first
 * and then the four own fields. The Parcel constructor reads them back in that same order, and the
 * two must keep matching.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An offer as the validation answers it: valid or not, with the amount, discount and discounted amount.
 */
public class ValidateOfferInfo extends OfferInformation implements Parcelable {

    private boolean valid;
    private double amount;
    private double discount;
    private double discountedAmount;

    public ValidateOfferInfo() {
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getDiscountedAmount() {
        return discountedAmount;
    }

    public void setDiscountedAmount(double discountedAmount) {
        this.discountedAmount = discountedAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The boolean goes out as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true. Adding or reordering a write here needs the same change in the constructor below,
        // or every later value is read from the wrong place.
        dest.writeByte(valid ? (byte) 1 : (byte) 0);
        dest.writeDouble(amount);
        dest.writeDouble(discount);
        dest.writeDouble(discountedAmount);
    }

    protected ValidateOfferInfo(Parcel in) {
        super(in);
        valid = in.readByte() != 0;
        amount = in.readDouble();
        discount = in.readDouble();
        discountedAmount = in.readDouble();
    }

    /**
     * Android uses this Creator to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<ValidateOfferInfo> CREATOR = new Parcelable.Creator<ValidateOfferInfo>() {
        @Override
        public ValidateOfferInfo createFromParcel(Parcel source) {
            return new ValidateOfferInfo(source);
        }

        @Override
        public ValidateOfferInfo[] newArray(int size) {
            return new ValidateOfferInfo[size];
        }
    };
}
