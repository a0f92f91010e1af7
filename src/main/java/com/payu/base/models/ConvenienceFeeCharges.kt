/*
 * Immutable record of a single convenience fee charge, parcelled as three strings and two doubles.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

data class ConvenienceFeeCharges(
    val chargeUuid: String,
    val chargeName: String,
    val baseFee: Double,
    val taxAmount: Double,
    val ruleId: String
) : Parcelable {
    /**
     * readString() may return null, and toString() on a null String? gives the text "null", so a
     * missing string comes back as "null".
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString().toString()
    )

    /**
     * The write order of uuid, name, baseFee, taxAmount and ruleId must match the read order in
     * the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chargeUuid)
        parcel.writeString(chargeName)
        parcel.writeDouble(baseFee)
        parcel.writeDouble(taxAmount)
        parcel.writeString(ruleId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConvenienceFeeCharges> {
        override fun createFromParcel(parcel: Parcel): ConvenienceFeeCharges {
            return ConvenienceFeeCharges(parcel)
        }

        override fun newArray(size: Int): Array<ConvenienceFeeCharges?> {
            return arrayOfNulls(size)
        }
    }
}
