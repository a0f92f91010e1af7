/*
 * Holds ten strings such as bank, branch and address, and moves them through an Android Parcel.
 * writeToParcel writes each field in declaration order and createFromParcel reads them back in
 * that same order, so reordering either side, or adding a field to only one, shifts every later
 * value into the wrong property.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

data class IFSCDetails(
    val bank: String,
    val city: String,
    val ifsc: String,
    val micr: String,
    val state: String,
    val branch: String,
    val office: String,
    val address: String,
    val contact: String,
    val district: String
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<IFSCDetails> {
        override fun createFromParcel(parcel: Parcel): IFSCDetails {
            // Any field read as null becomes an empty string, so the object never holds null even
            // if the parcel did.
            return IFSCDetails(
                bank = parcel.readString() ?: "",
                city =  parcel.readString() ?: "",
                ifsc =  parcel.readString() ?: "",
                micr =  parcel.readString() ?: "",
                state =  parcel.readString() ?: "",
                branch =  parcel.readString() ?: "",
                office =  parcel.readString() ?: "",
                address =  parcel.readString() ?: "",
                contact =  parcel.readString() ?: "",
                district =  parcel.readString() ?: "",
            )
        }

        override fun newArray(size: Int): Array<IFSCDetails?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bank)
        parcel.writeString(city)
        parcel.writeString(ifsc)
        parcel.writeString(micr)
        parcel.writeString(state)
        parcel.writeString(branch)
        parcel.writeString(office)
        parcel.writeString(address)
        parcel.writeString(contact)
        parcel.writeString(district)
    }
}
