/*
 * Carries a user's name, phone number and email between Android components as a Parcelable.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

/**
 * [PayUUserDetail] has required data points for a user details.
 */
data class PayUUserDetail(
    val firstName: String? = null,
    val phoneNo: String? = null,
    val email: String? = null
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The write order must match the read order in createFromParcel (firstName, phoneNo, email);
     * otherwise fields get swapped. Null values round-trip as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(phoneNo)
        parcel.writeString(email)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PayUUserDetail> {
            override fun createFromParcel(parcel: Parcel) = PayUUserDetail(parcel.readString(), parcel.readString(), parcel.readString())
            override fun newArray(size: Int): Array<PayUUserDetail?> = arrayOfNulls(size)
        }
    }
}
