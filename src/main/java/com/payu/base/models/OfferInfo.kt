/*
 * Holds the details of one payment offer and copies them to and from an Android Parcel so an
 * instance can be passed between components. writeToParcel and the Parcel constructor use one
 * shared field order. Each nullable nested object or Double is preceded by an int flag, 0 for null
 * and 1 for present. Each nullable list gets a flag, then its size, then its items. Booleans
 * travel as 1 or 0, and strings go through writeString and readString, which carry null
 * themselves, so they get no flag. CREATOR rebuilds an instance by handing the Parcel to the
 * secondary constructor.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

/**
 * userDetail defaults to null, so callers can leave it out.
 */
data class OfferInfo(val sku: SKU?,
                     val type: String?,
                     val offerKey: String?,
                     val title: String?,
                     val description: String?,
                     val tnc: String?,
                     val tncLink: String?,
                     val minTxnAmount: Double?,
                     val maxTxnAmount: Double?,
                     val offerType: String?,
                     val validFrom: String?,
                     val validTo: String?,
                     val isNoCostEmi: Boolean,
                     val isSkuOffer: Boolean,
                     val isAllPaymentMethodsAvailable: Boolean,
                     val discountDetailsOfOffers: DiscountDetailsofOffers?,
                     val nbOptionOfferInfoList: ArrayList<PaymentOptionOfferinfo>?,
                     val walletOptionOfferInfoList: ArrayList<PaymentOptionOfferinfo>?,
                     val upiOptionOfferInfoList: ArrayList<PaymentOptionOfferinfo>?,
                     val bnplOptionOfferInfoList: ArrayList<PaymentOptionOfferinfo>?,
                     val cardsOfferInfo: CardsOfferInfo?,
                     val emiOfferInfo: EmiOfferInfo?,
                     val clwOptionOfferInfoList: ArrayList<PaymentOptionOfferinfo>?,
                     val toDisplay: Boolean,
                     val isUserVerificationRequired: Boolean,
                     val userDetail: PayUUserDetail? = null
) :Parcelable {
    /**
     * Kotlin evaluates these arguments left to right, so each read consumes the next value in the
     * order writeToParcel wrote it. Adding, removing or reordering a field needs the same change
     * in writeToParcel, or every later read lands on the wrong bytes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it == 0) null else SKU.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
        parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt().let { if (it == 0) null else DiscountDetailsofOffers.CREATOR.createFromParcel(parcel) },
        // presence flag, then list size, then the items
        parcel.readInt().let{ if(it == 0) null else parcel.readInt().let { size -> ArrayList<PaymentOptionOfferinfo>(size).apply {
            // For a size of 0 the range 0..-1 is empty, so a list written as flag 1 and size 0
            // comes back as an empty list, not null. The flag keeps empty and null distinct.
            for (i in 0..(size-1)){
                add(PaymentOptionOfferinfo.CREATOR.createFromParcel(parcel))
            }
        } } },
        parcel.readInt().let{ if(it == 0) null else parcel.readInt().let { size -> ArrayList<PaymentOptionOfferinfo>(size).apply {
            // The wallet list uses the same flag, size and items layout as the net banking list
            // above.
            for (i in 0..(size-1)){
                add(PaymentOptionOfferinfo.CREATOR.createFromParcel(parcel))
            }
        } } },
        parcel.readInt().let{ if(it == 0) null else parcel.readInt().let { size -> ArrayList<PaymentOptionOfferinfo>(size).apply {
            // The UPI list follows the same layout, read in the position it holds in
            // writeToParcel.
            for (i in 0..(size-1)){
                add(PaymentOptionOfferinfo.CREATOR.createFromParcel(parcel))
            }
        } } },
        parcel.readInt().let{ if(it == 0) null else parcel.readInt().let { size -> ArrayList<PaymentOptionOfferinfo>(size).apply {
            // The BNPL list follows the same layout.
            for (i in 0..(size-1)){
                add(PaymentOptionOfferinfo.CREATOR.createFromParcel(parcel))
            }
        } } },
        parcel.readInt().let { if (it == 0) null else CardsOfferInfo.CREATOR.createFromParcel(parcel) },
        parcel.readInt().let { if (it == 0) null else EmiOfferInfo.CREATOR.createFromParcel(parcel) },
        parcel.readInt().let{ if(it == 0) null else parcel.readInt().let { size -> ArrayList<PaymentOptionOfferinfo>(size).apply {
            // The CLW list comes after cardsOfferInfo and emiOfferInfo, matching where
            // writeToParcel puts it.
            for (i in 0..(size-1)){
                add(PaymentOptionOfferinfo.CREATOR.createFromParcel(parcel))
            }
        } } },
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt().let { if (it == 0) null else PayUUserDetail.CREATOR.createFromParcel(parcel) }
    ) {
    }

    /**
     * The write order here must mirror the reads in the Parcel constructor one for one.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (sku == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested SKU writes its own fields right after the flag, and SKU.CREATOR reads
            // them back at the same point.
            sku!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(type)
        parcel.writeString(offerKey)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(tnc)
        parcel.writeString(tncLink)
        // For example, 500.0 is written as 1 followed by 500.0, while null is written as a single
        // 0 with no double after it.
        if (minTxnAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(minTxnAmount!!)
        }
        if (maxTxnAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(maxTxnAmount!!)
        }
        parcel.writeString(offerType)
        parcel.writeString(validFrom)
        parcel.writeString(validTo)
        // The constructor turns these ints back into Booleans with != 0, so 1 gives true and 0
        // gives false.
        parcel.writeInt(if (isNoCostEmi) 1 else 0)
        parcel.writeInt(if (isSkuOffer) 1 else 0)
        parcel.writeInt(if (isAllPaymentMethodsAvailable) 1 else 0)
        if (discountDetailsOfOffers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            discountDetailsOfOffers!!.writeToParcel(parcel, flags)
        }
        if (nbOptionOfferInfoList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes before the items so the reader knows how many PaymentOptionOfferinfo
            // entries to rebuild.
            parcel.writeInt(nbOptionOfferInfoList!!.size)
            for (offerinfo in nbOptionOfferInfoList!!){
                offerinfo.writeToParcel(parcel, flags)
            }
        }
        if (walletOptionOfferInfoList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(walletOptionOfferInfoList!!.size)
            for (offerinfo in walletOptionOfferInfoList!!){
                offerinfo.writeToParcel(parcel, flags)
            }
        }
        if (upiOptionOfferInfoList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(upiOptionOfferInfoList!!.size)
            for (offerinfo in upiOptionOfferInfoList!!){
                offerinfo.writeToParcel(parcel, flags)
            }
        }
        if (bnplOptionOfferInfoList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(bnplOptionOfferInfoList!!.size)
            for (offerinfo in bnplOptionOfferInfoList!!) {
                offerinfo.writeToParcel(parcel, flags)
            }
        }
        // The card and EMI objects sit between the BNPL and CLW lists, and the reader expects them
        // there.
        if (cardsOfferInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            cardsOfferInfo!!.writeToParcel(parcel, flags)
        }
        if (emiOfferInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            emiOfferInfo!!.writeToParcel(parcel, flags)
        }
        if (clwOptionOfferInfoList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(clwOptionOfferInfoList!!.size)
            for (offerinfo in clwOptionOfferInfoList!!){
                offerinfo.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(if (toDisplay) 1 else 0)
        parcel.writeInt(if (isUserVerificationRequired) 1 else 0)
        // userDetail is written last, matching the final argument read by the constructor.
        if (userDetail == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            userDetail!!.writeToParcel(parcel, flags)
        }
    }

    /**
     * Returning 0 reports no special contents, such as file descriptors, in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static CREATOR field on Parcelable classes, and a companion object named
     * CREATOR supplies it.
     */
    companion object CREATOR : Parcelable.Creator<OfferInfo> {
        override fun createFromParcel(parcel: Parcel): OfferInfo {
            return OfferInfo(parcel)
        }

        /**
         * Returns an array of nulls of the requested size, for the caller to fill in.
         */
        override fun newArray(size: Int): Array<OfferInfo?> {
            return arrayOfNulls(size)
        }
    }
}
