/*
 * Groups a bank code and an EMI type with their list of offer infos, and parcels them.
 * writeToParcel writes both strings, the list size, and then each item through the item's own
 * writeToParcel.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

data class EMiOptionInOffers(
    val bankCode: String,
    val emiType: String,
    val paymentOptionOfferinfoArrayList: ArrayList<PaymentOptionOfferinfo>) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(bankCode)
        writeString(emiType)
        writeInt(paymentOptionOfferinfoArrayList.size)
        for (itr in paymentOptionOfferinfoArrayList) {
            itr.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<EMiOptionInOffers> {
        /**
         * createFromParcel reads in the same order and calls PaymentOptionOfferinfo.CREATOR once
         * per counted item. Each item must read back exactly what it wrote, or the next item
         * starts at the wrong position.
         */
        override fun createFromParcel(source: Parcel): EMiOptionInOffers = source.run {
            val bankCode = readString()

            val emiType = readString()

            val size = readInt()
            val paymentOptionalOfferinfoArrayList = ArrayList<PaymentOptionOfferinfo>(size)
            for (itr in 0 until size) {
                paymentOptionalOfferinfoArrayList.add(PaymentOptionOfferinfo.CREATOR
                    .createFromParcel(source))
            }

            // The !! throws NullPointerException if either string was read back as null.
            EMiOptionInOffers(bankCode!!, emiType!!, paymentOptionalOfferinfoArrayList)
        }

        override fun newArray(size: Int): Array<EMiOptionInOffers?> = arrayOfNulls(size)
    }

}
