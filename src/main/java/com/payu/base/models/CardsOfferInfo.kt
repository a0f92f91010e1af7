/*
 * Pairs optional bank and network card offer info and carries both through a Parcel. Each field is
 * written as 1 followed by its own parcel body, or as a lone 0 when null. CREATOR reads the flags
 * and bodies back in the same order.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

data class CardsOfferInfo(
    val bankOfferInfoCards: BankOfferInfoCards?,
    val networkOfferInfoCards: NetworkOfferInfoCards?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        bankOfferInfoCards?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)

        networkOfferInfoCards?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<CardsOfferInfo> {
        override fun createFromParcel(parcel: Parcel) = CardsOfferInfo(
            parcel.let {
                // Reading the flag before the body keeps the second field aligned. After a 0,
                // nothing else was written for this field.
                if (it.readInt() == 0) null else BankOfferInfoCards.CREATOR.createFromParcel(
                    it
                )
            },
            parcel.let {
                if (it.readInt() == 0) null else NetworkOfferInfoCards.CREATOR.createFromParcel(
                    it
                )
            }
        )

        override fun newArray(size: Int): Array<CardsOfferInfo?> =
            arrayOfNulls(size)
    }
}
