/*
 * Describes one payment option, such as a bank, with display data, availability, charges, fee data
 * and nested child options, and lets it travel through a Parcel. The primary constructor holds the
 * parcelled fields. The secondary constructor adds card, account and extra data after delegating.
 * The Parcel constructor reads fields by position in primary-constructor order, and writeToParcel
 * must write in that same order because Parcel reads carry no field names. Any added field needs a
 * matching write and read at the same position, and CREATOR builds instances through the Parcel
 * constructor.
 */
package com.payu.base.models

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

/**
 * additionalCharge -> provide additional charge details
 * optionList -> parent payment option options list
 * verificationModeList -> verification mode for linked bank account
 * priority -> priority of showing payment option
 * cardBinInfo -> card bin
 * bankCode -> bank code
 * imageURL -> image URL for display
 */

open class PaymentOption(
    var bankName: String = "",
    var isBankDown: Boolean = false,
    var drawable: Bitmap? = null,
    var subText: String = "",
    var offerKey: String? = null,
    var paymentType: PaymentType? = null,
    var paymentMode: String? = null,
    open var additionalCharge: Double? = null,
    open var gstPercentageValue: Double? = null,
    var optionList: ArrayList<PaymentOption>? = null,
    var verificationModeList: ArrayList<PayUBeneficiaryVerificationMode>? = null,
    var priority: Int = -1,
    var phoneNumber: String = "",
    var bankCode: String? = null,
    var imageURL: String? = null,
    var imageUpdatedOn: Long? = null,
    var category: String? = null,
    var userAgent: String? = null,
    var isSecureWebview: Boolean = false,
    var isOfferValid: Boolean = false,
    var shouldSaveCard: Boolean = false,
    var isQuickPayTxn: Boolean = false,
    var pgAppVersion: String? = null,
    var feeCombinations: FeeCombinations? = null,
    var feeCombinationsSI: FeeCombinations? = null,
    var error: String? = null,
    open var gstValue: Double? = null
) : Parcelable {

    /**
     * This field and the three below sit outside the primary constructor and writeToParcel does
     * not write them, so an instance rebuilt from a Parcel has all four null. They are set by the
     * secondary constructor or by assignment.
     */
    var otherParams: Any? = null
    var cardBinInfo: CardBinInfo? = null
    var accountNumber: String? = null
    var ifscCode: String? = null

    /**
     * parameterized constructor
     */
    constructor(
        bankName: String = "",
        bankDown: Boolean = false,
        drawable: Bitmap? = null,
        subText: String = "",
        offerKey: String? = null,
        paymentType: PaymentType? = null,
        paymentMode: String? = null,
        additionalCharge: Double? = null,
        gstPercentageValue: Double? = null,
        optionList: ArrayList<PaymentOption>? = null,
        verificationModeList: ArrayList<PayUBeneficiaryVerificationMode>? = null,
        priority: Int = -1,
        phoneNumber: String = "",
        cardBinInfo: CardBinInfo,
        otherParams: Any?,
        bankCode: String? = null,
        imageURL: String? = null,
        imageUpdatedOn: Long? = null,
        category: String? = null,
        userAgent: String? = null,
        accountNumber: String?,
        ifscCode: String?,
        feeCombinations: FeeCombinations? = null,
        feeCombinationsSI: FeeCombinations? = null
    ) : this(
        bankName = bankName,
        isBankDown = bankDown,
        drawable = drawable,
        subText = subText,
        offerKey = offerKey,
        paymentType = paymentType,
        paymentMode = paymentMode,
        additionalCharge = additionalCharge,
        gstPercentageValue = gstPercentageValue,
        optionList = optionList,
        verificationModeList = verificationModeList,
        priority = priority,
        phoneNumber = phoneNumber,
        bankCode = bankCode,
        imageURL = imageURL,
        imageUpdatedOn = imageUpdatedOn,
        category = category,
        userAgent = userAgent,
        error = null,
        gstValue = null,
        feeCombinations = feeCombinations,
        feeCombinationsSI = feeCombinationsSI
    ) {
        // These lines run after delegation to the primary constructor, which leaves
        // isSecureWebview, isOfferValid, shouldSaveCard, isQuickPayTxn and pgAppVersion at their
        // defaults and sets error and gstValue to null. cardBinInfo must be non-null here even
        // though the field is nullable.
        this.otherParams = otherParams
        this.cardBinInfo = cardBinInfo
        this.accountNumber = accountNumber
        this.ifscCode = ifscCode
    }

    /**
     * parcelable constructor
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readParcelable(PaymentOption::class.java.classLoader),
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() == 0) null else PaymentType.valueOf(parcel.readString()!!),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else {
            // The size follows the 1 marker. Each child is read as a full Parcelable through this
            // same constructor, so options nested at any depth are rebuilt the same way.
            val size = parcel.readInt()
            @Suppress("UNCHECKED_CAST")
            ((0 until size).mapTo(ArrayList<PaymentOption?>()) {
                parcel.readParcelable(PaymentOption::class.java.classLoader)
            } as ArrayList<PaymentOption>)
        },
        if (parcel.readInt() == 0) null else {
            // Verification modes are stored by enum name, so valueOf throws
            // IllegalArgumentException if a written name has no matching constant.
            val size = parcel.readInt()
            (0 until size).mapTo(ArrayList()) {
                PayUBeneficiaryVerificationMode.valueOf(parcel.readString()!!)
            }
        },
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) null else FeeCombinations.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else FeeCombinations.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readDouble()
    )

    /**
     * Fields are written in primary-constructor order. Nullable non-String values get an int
     * marker: 0 for null, or 1 followed by the value. For example, additionalCharge 12.5 writes 1
     * then 12.5, while null writes only 0. Strings use writeString, which handles null itself.
     * Booleans become 1 or 0 and are read back as != 0.
     */
    override fun writeToParcel(target: Parcel, flags: Int) {
        // bankName, subText and phoneNumber are non-null properties, which the Parcel constructor
        // relies on when it applies !! to readString().
        target.writeString(bankName)
        target.writeInt(if (isBankDown) 1 else 0)
        // The bitmap goes in as a Parcelable together with its class name, so it may be null, and
        // it is read back with readParcelable.
        target.writeParcelable(drawable, flags)
        target.writeString(subText)
        target.writeString(offerKey)
        if (paymentType == null) {
            target.writeInt(0)
        } else {
            target.writeInt(1)
            target.writeString(paymentType!!.name)
        }
        target.writeString(paymentMode)
        if (additionalCharge == null) {
            target.writeInt(0)
        } else {
            target.writeInt(1)
            target.writeDouble(additionalCharge!!)
        }
        if (gstPercentageValue == null) {
            target.writeInt(0)
        } else {
            target.writeInt(1)
            target.writeDouble(gstPercentageValue!!)
        }
        // Same layout as the reader: marker, size, then each child with writeParcelable. An empty
        // list writes 1 then 0 and comes back empty, not null.
        if (optionList == null) {
            target.writeInt(0)
        } else {
            target.writeInt(1)
            target.writeInt(optionList!!.size)
            optionList!!.forEach { paymentOption ->
                target.writeParcelable(paymentOption, flags)
            }
        }
        if (verificationModeList == null) {
            target.writeInt(0)
        } else {
            target.writeInt(1)
            target.writeInt(verificationModeList!!.size)
            verificationModeList!!.forEach { verificationMode ->
                target.writeString(verificationMode.name)
            }
        }
        // priority is a plain Int with no marker, so the default -1 is written as is.
        target.writeInt(priority)
        target.writeString(phoneNumber)
        target.writeString(bankCode)
        target.writeString(imageURL)
        if (imageUpdatedOn == null) {
            target.writeInt(0)
        } else {
            target.writeInt(1)
            target.writeLong(imageUpdatedOn!!)
        }
        target.writeString(category)
        target.writeString(userAgent)
        target.writeInt(if (isSecureWebview) 1 else 0)
        target.writeInt(if (isOfferValid) 1 else 0)
        target.writeInt(if (shouldSaveCard) 1 else 0)
        target.writeInt(if (isQuickPayTxn) 1 else 0)
        target.writeString(pgAppVersion)
        // FeeCombinations is written inline with its own writeToParcel rather than
        // writeParcelable, so no class name is stored. After the marker, the reader calls
        // FeeCombinations.CREATOR directly.
        if (feeCombinations == null) {
            target.writeInt(0)
        } else {
            target.writeInt(1)
            feeCombinations!!.writeToParcel(target, flags)
        }
        if (feeCombinationsSI == null) {
            target.writeInt(0)
        } else {
            target.writeInt(1)
            feeCombinationsSI!!.writeToParcel(target, flags)
        }
        // error and gstValue are the last two fields written and read, matching the tail of the
        // primary constructor.
        target.writeString(error)
        if (gstValue == null) {
            target.writeInt(0)
        } else {
            target.writeInt(1)
            target.writeDouble(gstValue!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that the Parcelable contract
     * requires. createFromParcel delegates to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<PaymentOption> {
        override fun createFromParcel(parcel: Parcel): PaymentOption = PaymentOption(parcel)
        override fun newArray(size: Int): Array<PaymentOption?> = arrayOfNulls(size)
    }
}
