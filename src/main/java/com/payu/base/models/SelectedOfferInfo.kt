/*
 * Carries an offer selection: an amount, cashback, instant and discounted totals, five flags, a
 * map of OfferInfo keyed by string, and an optional failure reason. Its parcel layout is written
 * by hand. Each nullable Double gets a 1/0 presence marker, each Boolean becomes a 1/0 int, and
 * the map is written as a marker, a size, then key and value pairs. createFromParcel reads exactly
 * this sequence, so any field that is added or reordered must change on both sides.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

data class SelectedOfferInfo(
        val amount: Double?,
        val totalCashbackDiscount: Double? = 0.0,
        val totalInstantDiscount: Double? = 0.0,
        val totalDiscountedAmount: Double? = 0.0,
        val isSkuOffer: Boolean = false,
        val isAutoApply: Boolean = true,
        val isNoCostEmi: Boolean = false,
        val isValidated: Boolean = false,
        val isValid: Boolean = false,
        val offerMap: HashMap<String,OfferInfo>?,
        val failureReason: String? = null


):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // A null value writes only 0, and a present value writes 1 and then the double. For
            // example, amount 250.0 becomes 1, 250.0, while null becomes just 0.
            if (amount==null){
                writeInt(0)
            }
            else{
                writeInt(1)
                writeDouble(amount)
            }
            if (totalCashbackDiscount == null){
                writeInt(0)
            }
            else{
                writeInt(1)
                writeDouble(totalCashbackDiscount)
            }
            if (totalInstantDiscount == null){
                writeInt(0)
            }
            else{
                writeInt(1)
                writeDouble(totalInstantDiscount)
            }
            if (totalDiscountedAmount == null){
                writeInt(0)
            }
            else{
                writeInt(1)
                writeDouble(totalDiscountedAmount)
            }
            writeInt(if (isSkuOffer) 1 else 0)
            writeInt(if (isAutoApply) 1 else 0)
            writeInt(if (isNoCostEmi) 1 else 0)
            writeInt(if (isValidated) 1 else 0)
            writeInt(if (isValid) 1 else 0)
            // A null map is a single 0. Otherwise the writer puts 1, the entry count, then each
            // key followed directly by its OfferInfo fields inline.
            if (offerMap == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(offerMap.size)
                for (entry in offerMap) {
                    writeString(entry.key)
                    // Because the value is written inline, with no class header, the reader must
                    // call OfferInfo.CREATOR directly at this position.
                    entry.value.writeToParcel(this, flags)
                }
            }
            writeString(failureReason)
        }
    }

    companion object CREATOR : Parcelable.Creator<SelectedOfferInfo> {
        override fun createFromParcel(source: Parcel): SelectedOfferInfo {
            // Each read takes the marker int first. The double is read only when the marker is
            // non-zero.
            val amount = if (source.readInt() == 0) null else source.readDouble()
            val totalCashbackDiscount = if (source.readInt() == 0) null else source.readDouble()
            val totalInstantDiscount = if (source.readInt() == 0) null else source.readDouble()
            val totalDiscountedAmount = if (source.readInt() == 0) null else source.readDouble()
            val isSkuOffer = source.readInt() != 0
            val isAutoApply = source.readInt() != 0
            val isNoCostEmi = source.readInt() != 0
            val isValidated = source.readInt() != 0
            val isValid = source.readInt() != 0
            // Input written as 1, 2 and two pairs is rebuilt into a HashMap sized for 2 entries.
            // The key !! holds because map keys are non-null Strings.
            val offerMap = if (source.readInt() == 0) null
            else {
                val offerMapSize = source.readInt()
                val readOfferMap = HashMap<String,OfferInfo>(offerMapSize)
                repeat(offerMapSize) {
                    val key = source.readString()!!
                    val value = OfferInfo.CREATOR.createFromParcel(source)
                    readOfferMap[key] = value
                }
                readOfferMap
            }
            // Read last, so it lines up only if the map entries consumed exactly what they wrote.
            val failureReason = source.readString()
            return SelectedOfferInfo(
                    amount,
                    totalCashbackDiscount,
                    totalInstantDiscount,
                    totalDiscountedAmount,
                    isSkuOffer,
                    isAutoApply,
                    isNoCostEmi,
                    isValidated,
                    isValid,
                    offerMap,
                    failureReason
            )
        }
        override fun newArray(size: Int): Array<SelectedOfferInfo?> {
            return arrayOfNulls(size)
        }
    }

}
