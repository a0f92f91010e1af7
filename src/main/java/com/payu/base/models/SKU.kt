/*
 * Describes one SKU line with quantity, amount, id, name, optional offer keys and an auto-apply
 * flag, and makes it Parcelable. writeToParcel and the CREATOR companion must read and write
 * fields in the same order.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Model class for SKU
 */
data class SKU(
        val quantity: Int,
        val skuAmount: String,
        val skuId: String,
        val skuName: String,
        var offerKeys : ArrayList<String>? = null,
        var autoApplyOffer : Boolean = true

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(quantity)
            writeString(skuAmount)
            writeString(skuId)
            writeString(skuName)
            // writeStringList records a null list as a null marker, and createStringArrayList
            // returns null for it, so a null offerKeys survives the round trip.
            writeStringList(offerKeys)
            // The Boolean goes out as 1 or 0 and comes back as "non-zero", e.g. true becomes 1 and
            // then true again.
            writeInt(if (autoApplyOffer) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<SKU> {
        override fun createFromParcel(source: Parcel): SKU {
            return SKU(
                    source.readInt(),
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.createStringArrayList(),
                    source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<SKU?> {
            return arrayOfNulls(size)
        }
    }
}
