/*
 * Carries two UUID strings and a list of ConvenienceFeeCharges, and moves them through an Android
 * Parcel. writeToParcel writes both strings, then the list size, then each charge in list order;
 * createFromParcel reads them back in exactly that order, so the two methods must change together.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

data class FeeCombinations(
    val combinationUUID: String,
    val requestUuid: String,
    val convenienceFeeCharges: ArrayList<ConvenienceFeeCharges>
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<FeeCombinations> {
        override fun createFromParcel(parcel: Parcel): FeeCombinations {
            return FeeCombinations(
                combinationUUID = parcel.readString() ?: "",
                requestUuid = parcel.readString() ?: "",
                convenienceFeeCharges = ArrayList<ConvenienceFeeCharges>().apply {
                    // The size written before the charges says how many to read; zero gives an
                    // empty list.
                    val listSize = parcel.readInt()
                    for (i in 0 until listSize) {
                        add(ConvenienceFeeCharges.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<FeeCombinations?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(combinationUUID)
        parcel.writeString(requestUuid)
        parcel.writeInt(convenienceFeeCharges.size)
        convenienceFeeCharges.forEach { convenienceFeeCharge ->
            convenienceFeeCharge.writeToParcel(parcel, flags)
        }
    }
}
