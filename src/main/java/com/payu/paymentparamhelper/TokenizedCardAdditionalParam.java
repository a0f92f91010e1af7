package com.payu.paymentparamhelper;

import android.os.Parcel;
import android.os.Parcelable;

/** Extra data of a tokenized card payment; nothing in the code fills it yet. */
public class TokenizedCardAdditionalParam implements Parcelable {
    public static final Creator CREATOR = new TokenizedCardAdditionalParamCreator();

    public TokenizedCardAdditionalParam(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
