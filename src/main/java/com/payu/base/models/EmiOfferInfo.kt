/*
 * Bundles three optional offer lists, for credit-card, debit-card and cardless EMI, and carries
 * them across a Parcel. Each list is written as its own block: a flag (0 for null, 1 for present),
 * then the size, then each item through PaymentOptionOfferinfo's writeToParcel. createFromParcel
 * reads the three blocks in the same fixed order and rebuilds each list with
 * PaymentOptionOfferinfo.CREATOR.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

data class EmiOfferInfo(val emiCCOfferList : ArrayList<PaymentOptionOfferinfo>?,
                        val emiDCOfferList : ArrayList<PaymentOptionOfferinfo>?,
                        val emiCardLessOfferList : ArrayList<PaymentOptionOfferinfo>?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        // Example: a credit-card list of two offers writes 1, 2, and then two item bodies. A null
        // list writes only 0, and an empty list writes 1 then 0. Null and empty therefore stay
        // distinct after a round trip.
        emiCCOfferList.let { paymentEmiOptionOffers ->
            if (paymentEmiOptionOffers == null) writeInt(0) else {
                writeInt(1)
                writeInt(paymentEmiOptionOffers.size)
                for (itr in paymentEmiOptionOffers) {
                    itr.writeToParcel(dest, flags)
                }
            }
        }

        emiDCOfferList.let { paymentEmiOptionOffers ->
            if (paymentEmiOptionOffers == null) writeInt(0) else {
                writeInt(1)
                writeInt(paymentEmiOptionOffers.size)
                for (itr in paymentEmiOptionOffers) {
                    itr.writeToParcel(dest, flags)
                }
            }
        }
        emiCardLessOfferList.let { paymentEmiOptionOffers ->
            if (paymentEmiOptionOffers == null) writeInt(0) else {
                writeInt(1)
                writeInt(paymentEmiOptionOffers.size)
                for (itr in paymentEmiOptionOffers) {
                    itr.writeToParcel(dest, flags)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<EmiOfferInfo> {
        /**
         * The flag read first decides whether a size and items follow. Skipping it, or reading the
         * blocks as debit before credit, would misalign every later read.
         */
        override fun createFromParcel(source: Parcel): EmiOfferInfo = source.run {
            val emiCCOfferList = if (readInt() == 0) null else {
                // The size bounds the loop, and each createFromParcel call consumes one item's
                // data. The parcel must be left at the next block's flag when the loop ends.
                val size = readInt()
                val emiCCOfferList = ArrayList<PaymentOptionOfferinfo>(size)
                for (itr in 0 until size) {
                    emiCCOfferList.add(PaymentOptionOfferinfo.CREATOR
                        .createFromParcel(source))
                }
                emiCCOfferList
            }

            val emiDCOfferList = if (readInt() == 0) null else {
                val size = readInt()
                val emiDCOfferList = ArrayList<PaymentOptionOfferinfo>(size)
                for (itr in 0 until size) {
                    emiDCOfferList.add(PaymentOptionOfferinfo.CREATOR
                        .createFromParcel(source))
                }
                emiDCOfferList
            }

            val emiCardLessOfferList = if (readInt() == 0) null else {
                val size = readInt()
                val emiCardLessOfferList = ArrayList<PaymentOptionOfferinfo>(size)
                for (itr in 0 until size) {
                    emiCardLessOfferList.add(PaymentOptionOfferinfo.CREATOR
                        .createFromParcel(source))
                }
                emiCardLessOfferList
            }

            // Lists whose flag was 0 come back as null, not empty.
            EmiOfferInfo(emiCCOfferList, emiDCOfferList, emiCardLessOfferList)
        }

        override fun newArray(size: Int): Array<EmiOfferInfo?> = arrayOfNulls(size)
    }
}
