package com.payu.upisdk.generatepostdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.payu.paymentparamhelper.PaymentParams;

/**
 * The payment params of a UPI SDK payment, as a parcel.
 */
public class PaymentParamsUpiSdk extends PaymentParams implements Parcelable {

    public static final Parcelable.Creator CREATOR = new PaymentParamsUpiSdkCreator();

    public PaymentParamsUpiSdk() {
    }

    public PaymentParamsUpiSdk(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
