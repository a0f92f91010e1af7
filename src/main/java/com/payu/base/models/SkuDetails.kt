/*
 * Wraps a list of SKU entries so it can travel in an Android Parcel. The writer puts the list size
 * first and then each SKU in order. The Creator reads that count back and rebuilds the list, so
 * both sides must keep the same order.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

data class SkuDetails(
    val skus: List<SKU>
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size must come first, because the reader has no other way to know how many SKU
        // records follow.
        parcel.writeInt(skus.size)
        skus.forEach { sku -> sku.writeToParcel(parcel, flags) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SkuDetails> = Creator()
    }

    class Creator : Parcelable.Creator<SkuDetails> {
        override fun createFromParcel(parcel: Parcel): SkuDetails {
            val size = parcel.readInt()
            // A zero size gives an empty list, and the SKU reader is never called.
            val skusList = ArrayList<SKU>(size)
            repeat(size) {
                skusList.add(SKU.CREATOR.createFromParcel(parcel))
            }
            return SkuDetails(skusList)
        }

        override fun newArray(size: Int): Array<SkuDetails?> {
            return arrayOfNulls(size)
        }
    }
}
