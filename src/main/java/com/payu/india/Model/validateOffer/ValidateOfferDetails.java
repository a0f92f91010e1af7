/*
 * Holds the result of validating an offer: discount totals and limits, the order amount, applied
 * and auto-applied flags, a message, and two lists. One list holds ValidateOfferInfo and the other
 * holds SKUOfferDetails. The object is filled through setters and carried between Android
 * components as a Parcelable, for example nested in FetchConvFeeResponse through writeParcelable.
 * Both lists nest other Parcelables, so those classes' own parcel code runs inside this one.
 */
package com.payu.india.Model.validateOffer;

import android.os.Parcel;
import android.os.Parcelable;

import com.payu.india.Model.ValidateOfferInfo;

import java.util.List;

/**
 * This class holds the offer details
 */

public class ValidateOfferDetails implements Parcelable {

    /**
     * All the amount fields are doubles defaulting to 0.0. A value never set is sent and read back
     * as 0.0 and cannot be told apart from a real zero.
     */
    private double discountAmount;

    private double totalDiscount;


    private double maxDiscount;

    private double minAmount;

    private boolean offerApplied;

    private boolean autoApplied;

    private String offerMessage;

    /**
     * These are raw lists. validateOfferInfos must hold ValidateOfferInfo and skuOfferDetails must
     * hold SKUOfferDetails, matching the CREATORs the constructor reads them with.
     */
    private List validateOfferInfos;

    private List skuOfferDetails;

    public ValidateOfferDetails() {
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public String getOfferMessage() {
        return offerMessage;
    }

    public List getSkuOfferDetails() {
        return skuOfferDetails;
    }

    public double getTotalDiscount() {
        return totalDiscount;
    }

    public double getMinAmount() {
        return minAmount;
    }

    public double getMaxDiscount() {
        return maxDiscount;
    }

    public List getValidateOfferInfos() {
        return validateOfferInfos;
    }

    public boolean isOfferApplied() {
        return offerApplied;
    }

    public boolean isAutoApplied() {
        return autoApplied;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setOfferApplied(boolean offerApplied) {
        this.offerApplied = offerApplied;
    }

    public void setOfferMessage(String offerMessage) {
        this.offerMessage = offerMessage;
    }

    public void setSkuOfferDetails(List skuOfferDetails) {
        this.skuOfferDetails = skuOfferDetails;
    }

    public void setTotalDiscount(double totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public void setMinAmount(double minAmount) {
        this.minAmount = minAmount;
    }

    public void setMaxDiscount(double maxDiscount) {
        this.maxDiscount = maxDiscount;
    }

    public void setAutoApplied(boolean autoApplied) {
        this.autoApplied = autoApplied;
    }

    public void setValidateOfferInfos(List validateOfferInfos) {
        this.validateOfferInfos = validateOfferInfos;
    }

    private double amount;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * totalCashbackDiscount, totalInstantDiscount and totalDiscountedAmount are stored
     * independently, and nothing here checks that they add up to totalDiscount.
     */
    private double totalCashbackDiscount;

    public double getTotalCashbackDiscount() {
        return totalCashbackDiscount;
    }

    public void setTotalCashbackDiscount(double totalCashbackDiscount) {
        this.totalCashbackDiscount = totalCashbackDiscount;
    }

    private double totalInstantDiscount;

    public double getTotalInstantDiscount() {
        return totalInstantDiscount;
    }

    public void setTotalInstantDiscount(double totalInstantDiscount) {
        this.totalInstantDiscount = totalInstantDiscount;
    }

    private double totalDiscountedAmount;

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
        // The write order is discountAmount, validateOfferInfos, totalDiscount, maxDiscount,
        // minAmount, skuOfferDetails, offerMessage, offerApplied, autoApplied, amount,
        // totalCashbackDiscount, totalInstantDiscount, totalDiscountedAmount. The constructor
        // reads the same order, so any field added or moved must change on both sides.
        dest.writeDouble(this.discountAmount);
        // writeTypedList writes a count and then each element. A null list writes a marker and is
        // read back as null, not as an empty list.
        dest.writeTypedList(this.validateOfferInfos);
        dest.writeDouble(this.totalDiscount);
        dest.writeDouble(this.maxDiscount);
        dest.writeDouble(this.minAmount);
        dest.writeTypedList(this.skuOfferDetails);
        dest.writeString(this.offerMessage);
        // The booleans go out as one byte each, 1 for true and 0 for false.
        dest.writeByte(this.offerApplied ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoApplied ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.amount);
        dest.writeDouble(this.totalCashbackDiscount);
        dest.writeDouble(this.totalInstantDiscount);
        dest.writeDouble(this.totalDiscountedAmount);
    }

    /**
     * The doubles here must be read in the same order they were written, e.g. totalDiscount, then
     * maxDiscount, then minAmount. Swapping two of them gives no error but puts wrong values in
     * the fields.
     */
    protected ValidateOfferDetails(Parcel in) {
        this.discountAmount = in.readDouble();
        this.validateOfferInfos = in.createTypedArrayList(ValidateOfferInfo.CREATOR);
        this.totalDiscount = in.readDouble();
        this.maxDiscount = in.readDouble();
        this.minAmount = in.readDouble();
        // SKUOfferDetails.CREATOR rebuilds each element by reading that class's own offer info
        // list and Sku. A read/write mismatch inside that class would misalign every field read
        // after this one.
        this.skuOfferDetails = in.createTypedArrayList(SKUOfferDetails.CREATOR);
        this.offerMessage = in.readString();
        // offerApplied is read before autoApplied, in the order they were written; swapping these
        // reads gives silently swapped flags.
        this.offerApplied = in.readByte() != 0;
        this.autoApplied = in.readByte() != 0;
        this.amount = in.readDouble();
        this.totalCashbackDiscount = in.readDouble();
        this.totalInstantDiscount = in.readDouble();
        this.totalDiscountedAmount = in.readDouble();
    }

    /**
     * Used by writeParcelable and readParcelable in FetchConvFeeResponse, which passes this
     * class's loader so the Parcel can find this CREATOR.
     */
    public static final Parcelable.Creator<ValidateOfferDetails> CREATOR = new Parcelable.Creator<ValidateOfferDetails>() {
        @Override
        public ValidateOfferDetails createFromParcel(Parcel source) {
            return new ValidateOfferDetails(source);
        }

        @Override
        public ValidateOfferDetails[] newArray(int size) {
            return new ValidateOfferDetails[size];
        }
    };
}
