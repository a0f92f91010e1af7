/*
 * Card payment option that keeps card details as plain strings. It overrides additionalCharge and
 * gstPercentageValue to read and write private backing fields. writeToParcel writes only the int
 * 1, and createFromParcel reads that int and returns a new CardOption with default fields.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

open class CardOption() : PaymentOption() {
    var cardNumber: String = ""
    var expiryYear: String = ""
    var expiryMonth: String = ""
    var nameOnCard: String = ""
    var cvv: String = ""
    var cardAlias: String = ""
    var lookupId: String = ""
    var convertedAmount: String = ""
    var convertedCurrency: String = ""
    /**
     * Seeded once from cardBinInfo when the object is built, or null if cardBinInfo is null at
     * that moment. Later changes to cardBinInfo do not update it.
     */
    private var additionalCharge2: Double? = cardBinInfo?.additionalCharge
    private var gstPercentageValue2: Double? = cardBinInfo?.gstPercentageValue

    override var additionalCharge: Double?
        get() =  additionalCharge2
        set(value) { additionalCharge2 = value }

    override var gstPercentageValue: Double?
        get() =  gstPercentageValue2
        set(value) { gstPercentageValue2 = value }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<CardOption> {
        override fun createFromParcel(parcel: Parcel): CardOption {
            // Consumes the marker int so the parcel position stays in step with writeToParcel.
            parcel.readInt()
            return CardOption()
        }

        override fun newArray(size: Int): Array<CardOption?> {
            return arrayOfNulls(size)
        }
    }
}
