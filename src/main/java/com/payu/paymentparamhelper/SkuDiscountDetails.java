/*
 * A Parcelable holder for three discount totals of a SKU, kept as doubles, set through setters and
 * copied across a Parcel. The protected constructor reads the three doubles back in the order
 * writeToParcel writes them. Because all three share one type, reordering one side alone silently
 * swaps the totals instead of failing.
 */
package com.payu.paymentparamhelper;

import android.os.Parcel;
import android.os.Parcelable;

/** The discount totals of one SKU. */
public class SkuDiscountDetails implements Parcelable {
    public static final Creator<SkuDiscountDetails> CREATOR = new Creator<SkuDiscountDetails>() {
        public SkuDiscountDetails createFromParcel(Parcel in) {
            return new SkuDiscountDetails(in);
        }

        public SkuDiscountDetails[] newArray(int size) {
            return new SkuDiscountDetails[size];
        }
    };

    /**
     * Each total is 0.0 until set. As doubles they cannot hold every decimal amount exactly; 0.1,
     * for example, is kept as the nearest binary fraction.
     */
    private double totalInstantDiscount;
    private double totalCashbackDiscount;
    private double totalDiscountedAmount;

    public SkuDiscountDetails() {
    }

    protected SkuDiscountDetails(Parcel in) {
        totalInstantDiscount = in.readDouble();
        totalCashbackDiscount = in.readDouble();
        totalDiscountedAmount = in.readDouble();
    }

    public double getTotalInstantDiscount() {
        return totalInstantDiscount;
    }

    public void setTotalInstantDiscount(double totalInstantDiscount) {
        this.totalInstantDiscount = totalInstantDiscount;
    }

    public double getTotalCashbackDiscount() {
        return totalCashbackDiscount;
    }

    public void setTotalCashbackDiscount(double totalCashbackDiscount) {
        this.totalCashbackDiscount = totalCashbackDiscount;
    }

    public double getTotalDiscountedAmount() {
        return totalDiscountedAmount;
    }

    public void setTotalDiscountedAmount(double totalDiscountedAmount) {
        this.totalDiscountedAmount = totalDiscountedAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeDouble keeps all 64 bits, so each total comes back from the Parcel exactly as it
        // was.
        dest.writeDouble(totalInstantDiscount);
        dest.writeDouble(totalCashbackDiscount);
        dest.writeDouble(totalDiscountedAmount);
    }
}
