package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

/** The convenience fee and the GST on it, as the server gives them. */
class AdditionalCharge(val convenienceFee: String?, val gst: String?) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(convenienceFee)
        parcel.writeString(gst)
    }

    companion object CREATOR : Parcelable.Creator<AdditionalCharge> {
        override fun createFromParcel(parcel: Parcel) = AdditionalCharge(parcel.readString(), parcel.readString())
        override fun newArray(size: Int): Array<AdditionalCharge?> = arrayOfNulls(size)
    }
}
