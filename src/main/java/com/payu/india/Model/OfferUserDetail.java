/*
 * Holds a first name, phone number and email as plain mutable strings and carries them across
 * Android Parcels. writeToParcel and the Parcel constructor must handle the three strings in the
 * same order, and CREATOR is what the platform uses to rebuild instances.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user an offer is personalised for.
 */
public class OfferUserDetail implements Parcelable {

    private String firstName;
    private String phoneNo;
    private String email;

    public OfferUserDetail() {
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (first name, then phone, then email) is the layout the Parcel constructor
        // below reads. Reordering one side without the other swaps values on read. A null string
        // is written and read back as null.
        dest.writeString(firstName);
        dest.writeString(phoneNo);
        dest.writeString(email);
    }

    protected OfferUserDetail(Parcel in) {
        firstName = in.readString();
        phoneNo = in.readString();
        email = in.readString();
    }

    public static final Parcelable.Creator<OfferUserDetail> CREATOR = new Parcelable.Creator<OfferUserDetail>() {
        @Override
        public OfferUserDetail createFromParcel(Parcel source) {
            return new OfferUserDetail(source);
        }

        @Override
        public OfferUserDetail[] newArray(int size) {
            return new OfferUserDetail[size];
        }
    };
}
