/*
 * Holds one selectable payment mode: its type, optional id, availability and offer flags, GST
 * value and child PaymentOption list. The secondary constructors run the empty one first, then set
 * the type and the id. Parceling passes gst through writeValue, and CREATOR builds an empty
 * PaymentMode and sets gst from readValue.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

class PaymentMode() : Parcelable {

    var name: String = ""
    open var isBankDown: Boolean = false
    open var gst: Double? = null
    var type: PaymentType? = null
    var paymentId: String? = null
    var isPaymentModeDown: Boolean = false
    var isOfferValid: Boolean = false
    var optionDetail: ArrayList<PaymentOption>? = null
    var l1OptionSubText: String? = null
    var isGlobalVaultPaymentMode: Boolean = false
    var unlockOptionsTile: Boolean = false

    constructor(type: PaymentType) : this() {
        this.type = type
    }

    constructor(type: PaymentType, paymentId: String?) : this() {
        this.type = type
        this.paymentId = paymentId
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeValue tags the value with its type, so a null gst is written and read back as null.
        dest.writeValue(gst)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentMode> {
            override fun createFromParcel(source: Parcel): PaymentMode {
                val paymentMode = PaymentMode()
                paymentMode.gst = source.readValue(Double::class.java.classLoader) as Double?
                return paymentMode
            }

            override fun newArray(size: Int) = arrayOfNulls<PaymentMode>(size)
        }
    }
    /**
     * A null type gives the string "null", from Kotlin's toString on a nullable receiver.
     */
    val paymentType: String
        get() = type.toString()
}
