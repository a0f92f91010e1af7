/*
 * Carries one EMI tenure's figures as strings, its down and eligibility flags with an optional
 * reason, and the offers attached to it, and moves them across Android Parcels. It does not extend
 * PaymentProductDetails but keeps its own copies of the amount range, eligibility, reason and
 * additional charge. Values come in through setters and are read back unchanged. No parsing or
 * arithmetic happens here, so amounts such as monthlyEmi stay in whatever text form the setter
 * received.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * One EMI plan of a bank: tenure, rates, amounts and its eligibility.
 */
public class PayUEmiTenures implements Parcelable {

    private String emiCode;
    private String additionalCharge;
    private boolean isDown;
    /**
     * Offers for this tenure only. The list may be null, and the parcel round trip keeps it null.
     */
    private ArrayList<PayuOffer> offers;
    private String minimumAmount;
    private String maximumAmount;
    private String tenure;
    private String interestRate;
    private String monthlyEmi;
    private String interestCharged;
    private String paybackAmount;
    private String bankCharge;
    /**
     * The eligibility flag and reason are separate fields, and nothing here ties one to the other;
     * each is set and read on its own.
     */
    private boolean eligible;
    private String reason;

    public PayUEmiTenures() {
    }

    public String getEmiCode() {
        return emiCode;
    }

    public void setEmiCode(String emiCode) {
        this.emiCode = emiCode;
    }

    public String getAdditionalCharge() {
        return additionalCharge;
    }

    public void setAdditionalCharge(String additionalCharge) {
        this.additionalCharge = additionalCharge;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setIsDown(boolean isDown) {
        this.isDown = isDown;
    }

    public ArrayList<PayuOffer> getOffers() {
        return offers;
    }

    public void setOffers(ArrayList<PayuOffer> offers) {
        this.offers = offers;
    }

    public String getMinimumAmount() {
        return minimumAmount;
    }

    public void setMinimumAmount(String minimumAmount) {
        this.minimumAmount = minimumAmount;
    }

    public String getMaximumAmount() {
        return maximumAmount;
    }

    public void setMaximumAmount(String maximumAmount) {
        this.maximumAmount = maximumAmount;
    }

    public String getTenure() {
        return tenure;
    }

    public void setTenure(String tenure) {
        this.tenure = tenure;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    public String getMonthlyEmi() {
        return monthlyEmi;
    }

    public void setMonthlyEmi(String monthlyEmi) {
        this.monthlyEmi = monthlyEmi;
    }

    public String getInterestCharged() {
        return interestCharged;
    }

    public void setInterestCharged(String interestCharged) {
        this.interestCharged = interestCharged;
    }

    public String getPaybackAmount() {
        return paybackAmount;
    }

    public void setPaybackAmount(String paybackAmount) {
        this.paybackAmount = paybackAmount;
    }

    public String getBankCharge() {
        return bankCharge;
    }

    public void setBankCharge(String bankCharge) {
        this.bankCharge = bankCharge;
    }

    public boolean isEligible() {
        return eligible;
    }

    public void setEligible(boolean eligible) {
        this.eligible = eligible;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire layout read back by the Parcel constructor: eleven strings,
        // two flags and one typed list, interleaved exactly as listed. Any change must be mirrored
        // there.
        dest.writeString(emiCode);
        dest.writeString(additionalCharge);
        // Each flag is stored as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(isDown ? (byte) 1 : (byte) 0);
        // writeTypedList flattens each PayuOffer through its own writeToParcel. A null list is
        // recorded as such, so createTypedArrayList gives null back rather than an empty list.
        dest.writeTypedList(offers);
        dest.writeString(minimumAmount);
        dest.writeString(maximumAmount);
        dest.writeString(tenure);
        dest.writeString(interestRate);
        dest.writeString(monthlyEmi);
        dest.writeString(interestCharged);
        dest.writeString(paybackAmount);
        dest.writeString(bankCharge);
        dest.writeByte(eligible ? (byte) 1 : (byte) 0);
        dest.writeString(reason);
    }

    protected PayUEmiTenures(Parcel in) {
        emiCode = in.readString();
        additionalCharge = in.readString();
        isDown = in.readByte() != 0;
        // The offers must be read at the same point where writeTypedList wrote them, right after
        // isDown. Reading them anywhere else shifts every later field.
        offers = in.createTypedArrayList(PayuOffer.CREATOR);
        minimumAmount = in.readString();
        maximumAmount = in.readString();
        tenure = in.readString();
        interestRate = in.readString();
        monthlyEmi = in.readString();
        interestCharged = in.readString();
        paybackAmount = in.readString();
        bankCharge = in.readString();
        eligible = in.readByte() != 0;
        reason = in.readString();
    }

    /**
     * The platform looks this field up by name to unparcel instances, and newArray lets it
     * allocate arrays of them with null slots.
     */
    public static final Parcelable.Creator<PayUEmiTenures> CREATOR = new Parcelable.Creator<PayUEmiTenures>() {
        @Override
        public PayUEmiTenures createFromParcel(Parcel source) {
            return new PayUEmiTenures(source);
        }

        @Override
        public PayUEmiTenures[] newArray(int size) {
            return new PayUEmiTenures[size];
        }
    };
}
