/*
 * Holds two optional string-keyed maps of FeeCombinations and an optional AdditionalCharge, and
 * moves them through an Android Parcel. writeToParcel goes through the fields in declaration
 * order, writing a presence flag of 1 or 0 for each. A present map is followed by its size and
 * then each key and value. The Parcel constructor reads these back in exactly that order, so any
 * change to one side must be matched on the other.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class CFandAdditionalCharges(
    var feeCombinations: HashMap<String, FeeCombinations>? = null,
    var feeCombinationsSi: HashMap<String, FeeCombinations>? = null,
    var additionalCharge: AdditionalCharge? = null
) : Parcelable {

    // Keys are taken as read, a null key included
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.let {
            // A 0 flag means the map was null and nothing else follows it. An empty map is written
            // as 1 then 0, so it comes back as an empty map rather than null.
            if (it.readInt() == 0) null else {
                val size = it.readInt()
                val dataMap: HashMap<String?, FeeCombinations> = hashMapOf()
                // For example, {"A": x} is written as 1, 1, "A" and then x's own body. Each pass
                // reads one key and then one value body.
                repeat(size) { _ ->
                    dataMap[it.readString()] = FeeCombinations.CREATOR.createFromParcel(it)
                }
                dataMap as HashMap<String, FeeCombinations>
            }
        },
        parcel.let {
            if (it.readInt() == 0) null else {
                val size = it.readInt()
                val dataMap: HashMap<String?, FeeCombinations> = hashMapOf()
                repeat(size) { _ ->
                    dataMap[it.readString()] = FeeCombinations.CREATOR.createFromParcel(it)
                }
                dataMap as HashMap<String, FeeCombinations>
            }
        },
        if (parcel.readInt() != 0) AdditionalCharge.CREATOR.createFromParcel(parcel) else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag comes before the size so the reader can tell a null map from an empty one.
        feeCombinations?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for ((key, value) in it) {
                parcel.writeString(key)
                value.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)

        feeCombinationsSi?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for ((key, value) in it) {
                parcel.writeString(key)
                value.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)

        // The nested charge writes its own body after the 1 flag. AdditionalCharge.CREATOR must
        // read it back with the same layout.
        additionalCharge?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable creator that hands each parcel to the Parcel constructor above.
     */
    companion object CREATOR : Parcelable.Creator<CFandAdditionalCharges> {
        override fun createFromParcel(parcel: Parcel): CFandAdditionalCharges {
            return CFandAdditionalCharges(parcel)
        }

        override fun newArray(size: Int): Array<CFandAdditionalCharges?> {
            return arrayOfNulls(size)
        }
    }
}
