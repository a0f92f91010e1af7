/*
 * Carries one fee entry: string identifiers (mode, ibiboCode, chargeUUID, chargeName, ruleId,
 * description) and double amounts (fixedCharge, percentCharge, baseFee, taxAmount). It is filled
 * through setters after the no-argument constructor. It is Parcelable so it can travel inside
 * FetchConvFeeCombinations, which writes its charges list with writeTypedList and rebuilds it
 * through this class's CREATOR. writeToParcel and the Parcel constructor must agree field by field
 * on both order and type.
 */
package com.payu.india.Model.fetchConvenienceFee;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class contains the charges which will be applied in transaction.
 */
public class Charges implements Parcelable {

    /**
     * The doubles default to 0.0, so an unset charge and an explicit zero look the same to readers
     * and in the parcel.
     */
    private double fixedCharge;

    private String ibiboCode;

    private String mode;

    private String description;

    private double percentCharge;

    /**
     * Left empty so callers can populate the object through setters; the Parcel constructor is the
     * only other way to build one.
     */
    public Charges() {
    }

    public double getFixedCharge() {
        return fixedCharge;
    }

    public String getIbiboCode() {
        return ibiboCode;
    }

    public String getMode() {
        return mode;
    }

    public String getDescription() {
        return description;
    }

    public double getPercentCharge() {
        return percentCharge;
    }

    public void setFixedCharge(double fixedCharge) {
        this.fixedCharge = fixedCharge;
    }

    public void setIbiboCode(String ibiboCode) {
        this.ibiboCode = ibiboCode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPercentCharge(double percentCharge) {
        this.percentCharge = percentCharge;
    }

    /**
     * The later fields, chargeUUID through ruleId, are also in the parcel. writeString accepts
     * null and readString gives null back, so unset strings survive the round trip.
     */
    private String chargeUUID;

    public String getChargeUUID() {
        return chargeUUID;
    }

    public void setChargeUUID(String chargeUUID) {
        this.chargeUUID = chargeUUID;
    }

    private String chargeName;

    public String getChargeName() {
        return chargeName;
    }

    public void setChargeName(String chargeName) {
        this.chargeName = chargeName;
    }

    private double baseFee;

    public double getBaseFee() {
        return baseFee;
    }

    public void setBaseFee(double baseFee) {
        this.baseFee = baseFee;
    }

    private double taxAmount;

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    private String ruleId;

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (mode, ibiboCode, fixedCharge, percentCharge, description, chargeUUID,
        // chargeName, baseFee, taxAmount, ruleId) must match
        // the read order in Charges(Parcel). Reordering only one side shifts every later value
        // into the wrong field.
        dest.writeString(this.mode);
        dest.writeString(this.ibiboCode);
        dest.writeDouble(this.fixedCharge);
        dest.writeDouble(this.percentCharge);
        dest.writeString(this.description);
        dest.writeString(this.chargeUUID);
        dest.writeString(this.chargeName);
        dest.writeDouble(this.baseFee);
        dest.writeDouble(this.taxAmount);
        dest.writeString(this.ruleId);
    }

    /**
     * Reads in exactly the write order: two strings, two doubles, three strings, two doubles, then
     * one string. Reading a double where a string was written misaligns every later field.
     */
    protected Charges(Parcel in) {
        this.mode = in.readString();
        this.ibiboCode = in.readString();
        this.fixedCharge = in.readDouble();
        this.percentCharge = in.readDouble();
        this.description = in.readString();
        this.chargeUUID = in.readString();
        this.chargeName = in.readString();
        this.baseFee = in.readDouble();
        this.taxAmount = in.readDouble();
        this.ruleId = in.readString();
    }

    /**
     * Used by Parcel.createTypedArrayList in FetchConvFeeCombinations to rebuild each element of
     * its charges list.
     */
    public static final Parcelable.Creator<Charges> CREATOR = new Parcelable.Creator<Charges>() {
        @Override
        public Charges createFromParcel(Parcel source) {
            return new Charges(source);
        }

        @Override
        public Charges[] newArray(int size) {
            return new Charges[size];
        }
    };
}
