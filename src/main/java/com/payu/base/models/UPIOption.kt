package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

class UPIOption : PaymentOption {
    var packageName = ""
    var vpa = ""
    /**
     * Each new instance starts with its own empty list.
     */
    var upiHandles = ArrayList<String>()
    var appName = ""

    constructor() : super()

    // Only a marker is written; no fields are carried through the parcel
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<UPIOption> {
        override fun createFromParcel(parcel: Parcel): UPIOption {
            // Consuming the marker keeps the parcel aligned, but vpa, packageName, appName and
            // upiHandles come back empty.
            parcel.readInt()
            return UPIOption()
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
