/*
 * Holds a named discount with an absolute amount and a percentage, both stored as double, and
 * parcels them as a string followed by two doubles. DiscountDetailsofOffers extends it and calls
 * this writeToParcel and Parcel constructor first, so this order also fixes the start of the
 * subclass's parcel layout.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Discount implements Parcelable {

    /**
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * @return amount
     */
    public double getAmount() {
        return amount;
    }

    /**
     * @return percentage
     */
    public double getPercent() {
        return percent;
    }

    private String name;
    /**
     * Both doubles default to 0.0 when never set, and they are parceled even then.
     */
    private double amount;
    private double percent;

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public Discount() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeDouble(this.amount);
        dest.writeDouble(this.percent);
    }

    /**
     * Protected so that a subclass can call super(in), consuming name, amount and percent before
     * reading its own values.
     */
    protected Discount(Parcel in) {
        this.name = in.readString();
        this.amount = in.readDouble();
        this.percent = in.readDouble();
    }

    public static final Parcelable.Creator<Discount> CREATOR = new Parcelable.Creator<Discount>() {
        @Override
        public Discount createFromParcel(Parcel source) {
            return new Discount(source);
        }

        @Override
        public Discount[] newArray(int size) {
            return new Discount[size];
        }
    };
}
