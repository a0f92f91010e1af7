/*
 * Holds the title, payment code and payment option name of one option an offer covers, and carries
 * these three strings across Android Parcels. The writer and the Parcel constructor handle title,
 * payment code and option name in that same order, and CREATOR is how the platform rebuilds an
 * instance.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment option (bank, card network, wallet ...) that an offer applies to.
 */
public class PaymentOptionOfferinfo implements Parcelable {

    private String title;
    private String paymentCode;
    private String paymentOptionName;

    public PaymentOptionOfferinfo() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public String getPaymentOptionName() {
        return paymentOptionName;
    }

    public void setPaymentOptionName(String paymentOptionName) {
        this.paymentOptionName = paymentOptionName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null value is written and read back as null, so an unset field stays unset after the
        // round trip. Changing this order requires the same change in the constructor below.
        dest.writeString(title);
        dest.writeString(paymentCode);
        dest.writeString(paymentOptionName);
    }

    protected PaymentOptionOfferinfo(Parcel in) {
        title = in.readString();
        paymentCode = in.readString();
        paymentOptionName = in.readString();
    }

    public static final Parcelable.Creator<PaymentOptionOfferinfo> CREATOR = new Parcelable.Creator<PaymentOptionOfferinfo>() {
        @Override
        public PaymentOptionOfferinfo createFromParcel(Parcel source) {
            return new PaymentOptionOfferinfo(source);
        }

        @Override
        public PaymentOptionOfferinfo[] newArray(int size) {
            return new PaymentOptionOfferinfo[size];
        }
    };
}
