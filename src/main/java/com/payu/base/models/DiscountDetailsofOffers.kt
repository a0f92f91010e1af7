/*
 * Carries offer discount figures, made of strings and nullable doubles, across a Parcel.
 * writeToParcel writes the fields in declaration order, and createFromParcel reads them back in
 * exactly that order before calling the constructor. Any change to one order has to be mirrored in
 * the other, or every later read picks up the wrong value.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

data class DiscountDetailsofOffers(val discountPercentage: String?,
                                   val maxDiscount: Double?,
                                   val discountType: String?,
                                   val discount: Double?,
                                   val discountedAmount: Double?) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(discountPercentage)

        // A nullable Double is written as a presence flag: null writes only 0, while 50.0 writes 1
        // and then 50.0. The reader therefore calls readDouble only after it reads a nonzero flag.
        maxDiscount.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(it)
            }
        }

        writeString(discountType)

        discount.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(it)
            }
        }

        discountedAmount.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(it)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<DiscountDetailsofOffers> {
        /**
         * Strings need no flag, because readString returns null for a string written as null. Each
         * double, though, must be gated on its flag.
         */
        override fun createFromParcel(source: Parcel): DiscountDetailsofOffers = source.run {
            val discountPercentage = readString()

            val maxDiscount = if (readInt() == 0) null else readDouble()

            val discountType = readString()

            val discount = if (readInt() == 0) null else readDouble()

            val discountedAmount = if (readInt() == 0) null else readDouble()

            DiscountDetailsofOffers(discountPercentage, maxDiscount, discountType,
                discount, discountedAmount)
        }

        override fun newArray(size: Int): Array<DiscountDetailsofOffers?> = arrayOfNulls(size)
    }
}
