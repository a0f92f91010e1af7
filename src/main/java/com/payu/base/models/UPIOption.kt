/*
 * A UPI payment option with a package name, VPA, handle list and app name that it can write to and
 * read from a Parcel. The Creator has to read back exactly the values writeToParcel wrote, in the
 * same order.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

class UPIOption : PaymentOption {
    var packageName = ""
    var vpa = ""
    var upiHandles = ArrayList<String>()
    var appName = ""

    constructor() : super()

    // A marker is written, followed by the UPI fields
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
        parcel.writeString(packageName)
        parcel.writeString(vpa)
        // Written as a string list so that createStringArrayList can rebuild it on the reading
        // side.
        parcel.writeStringList(upiHandles)
        parcel.writeString(appName)
    }

    class Creator : Parcelable.Creator<UPIOption> {
        override fun createFromParcel(parcel: Parcel): UPIOption {
            // Consuming the marker keeps the parcel aligned before the UPI fields are read.
            parcel.readInt()
            val option = UPIOption()
            // Null strings read from the parcel become empty strings, so the fields never end up
            // null.
            option.packageName = parcel.readString() ?: ""
            option.vpa = parcel.readString() ?: ""
            // A null list is replaced with an empty ArrayList, keeping upiHandles non-null.
            option.upiHandles = parcel.createStringArrayList() ?: ArrayList()
            option.appName = parcel.readString() ?: ""
            return option
        }

        override fun newArray(size: Int): Array<UPIOption?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UPIOption> = UPIOption.Creator()
    }
}
