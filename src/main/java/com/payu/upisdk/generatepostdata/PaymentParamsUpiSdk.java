/*
 * Moves the twelve PaymentParams fields across a Parcel as plain strings, so the params can travel
 * inside an Intent or Bundle. The Parcel constructor and writeToParcel must keep the same field
 * order, because a parcel holds values by position and not by name.
 */
package com.payu.upisdk.generatepostdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.payu.paymentparamhelper.PaymentParams;

/**
 * The payment params of a UPI SDK payment, as a parcel: who pays what to whom, with its hash.
 */
public class PaymentParamsUpiSdk extends PaymentParams implements Parcelable {

    public static final Parcelable.Creator CREATOR = new PaymentParamsUpiSdkCreator();

    public PaymentParamsUpiSdk() {
    }

    /**
     * Reads the strings in the order writeToParcel wrote them, from key to bankCode. If a field is
     * added or moved on only one side, every later value lands in its neighbour's setter.
     */
    public PaymentParamsUpiSdk(Parcel in) {
        setKey(in.readString());
        setTxnId(in.readString());
        setAmount(in.readString());
        setProductInfo(in.readString());
        setFirstName(in.readString());
        setEmail(in.readString());
        setPhone(in.readString());
        setSurl(in.readString());
        setFurl(in.readString());
        setHash(in.readString());
        setVpa(in.readString());
        setBankCode(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getKey());
        dest.writeString(getTxnId());
        dest.writeString(getAmount());
        dest.writeString(getProductInfo());
        dest.writeString(getFirstName());
        dest.writeString(getEmail());
        dest.writeString(getPhone());
        dest.writeString(getSurl());
        dest.writeString(getFurl());
        dest.writeString(getHash());
        dest.writeString(getVpa());
        dest.writeString(getBankCode());
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }
}
