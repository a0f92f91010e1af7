package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

data class BankOfferInfoCards(val banksListForCCCards: ArrayList<PaymentOptionOfferinfo>?, val banksListForDCCards: ArrayList<PaymentOptionOfferinfo>?): Parcelable {

    override fun describeContents() = 0

    /**
     * Each list is written as an int flag (0 = null, 1 = present), then its size, then its items.
     * The credit list comes first and the debit list second. createFromParcel must read in this
     * same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (banksListForCCCards == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Write child ArrayList in same way.
            parcel.writeInt(banksListForCCCards.size)
            for(listItem in banksListForCCCards) {
                listItem.writeToParcel(parcel, flags)
            }
        }
        if (banksListForDCCards == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Write child ArrayList in same way.
            parcel.writeInt(banksListForDCCards.size)
            for(listItem in banksListForDCCards) {
                listItem.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<BankOfferInfoCards> {
        override fun createFromParcel(parcel: Parcel): BankOfferInfoCards {
            var cardsDataList: ArrayList<PaymentOptionOfferinfo>? = null
            // Any non-zero flag means the list is present. An empty list is written as flag 1 and
            // size 0, so it is read back as empty, not null.
            if (parcel.readInt() != 0) {
                val cardsDataListSize = parcel.readInt()
                cardsDataList = ArrayList<PaymentOptionOfferinfo>(
                    cardsDataListSize
                )

                for(i in 0 until cardsDataListSize) {
                    // Reads each item with PaymentOptionOfferinfo's creator, mirroring its
                    // writeToParcel.
                    cardsDataList.add(PaymentOptionOfferinfo.CREATOR.createFromParcel(parcel))
                }
            }

            var cardsDataList1: ArrayList<PaymentOptionOfferinfo>? = null
            if (parcel.readInt() != 0) {
                val cardsDataListSize1 = parcel.readInt()
                cardsDataList1 = ArrayList<PaymentOptionOfferinfo>(
                    cardsDataListSize1
                )

                for(i in 0 until cardsDataListSize1) {
                    cardsDataList1.add(PaymentOptionOfferinfo.CREATOR.createFromParcel(parcel))
                }
            }
            return BankOfferInfoCards(cardsDataList, cardsDataList1)
        }

        override fun newArray(size: Int): Array<BankOfferInfoCards?> {
            return arrayOfNulls(size)
        }
    }
}
