/*
 * Carries the four JWK members of an ephemeral public key across a Parcel as public, mutable
 * strings. The constructor reads kty, crv, x and y in the order writeToParcel writes them, so a
 * change to one side's order needs the same change on the other.
 */
package com.payu.paymentparamhelper.threeDS2Params;

import android.os.Parcel;
import android.os.Parcelable;

/** The 3DS2 SDK's ephemeral public key as a JWK (kty, crv, x, y). */
public class SDKEphemParams implements Parcelable {
    public static final Creator<SDKEphemParams> CREATOR = new SDKEphemParamsCreator();

    public String kty;
    public String crv;
    public String x;
    public String y;

    public SDKEphemParams(Parcel in) {
        kty = in.readString();
        crv = in.readString();
        x = in.readString();
        y = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kty);
        dest.writeString(crv);
        dest.writeString(x);
        dest.writeString(y);
    }
}
