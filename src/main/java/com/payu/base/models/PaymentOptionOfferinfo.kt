/*
 * Holds an offer-related description of one payment option (optional EMI bank code, title, payment
 * code and optional option name) as a Parcelable. It can then be passed between Android
 * components. writeToParcel and the CREATOR must handle the four strings in the same order.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

data class PaymentOptionOfferinfo(
    val emiBankCode: String? = null,
    val title: String,
    val paymentCode: String,
    val paymentOptionName: String?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(emiBankCode)
            writeString(title)
            writeString(paymentCode)
            writeString(paymentOptionName)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentOptionOfferinfo> =
            object : Parcelable.Creator<PaymentOptionOfferinfo> {
                override fun createFromParcel(source: Parcel): PaymentOptionOfferinfo {
                    // Strings are read back in the order they were written. The !! on title and
                    // paymentCode throws if a parcel holds null in those slots.
                    return PaymentOptionOfferinfo(
                        source.readString(),
                        source.readString()!!,
                        source.readString()!!,
                        source.readString(),
                    )
                }

                override fun newArray(size: Int): Array<PaymentOptionOfferinfo?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
