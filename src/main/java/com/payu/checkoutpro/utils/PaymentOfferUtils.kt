package com.payu.checkoutpro.utils

import com.payu.base.models.ConvenienceFeeCharges
import com.payu.base.models.DiscountDetailsofOffers
import com.payu.base.models.FeeCombinations
import com.payu.base.models.OfferInfo
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PayUUserDetail
import com.payu.base.models.SKU
import com.payu.base.models.SelectedOfferInfo
import com.payu.india.Model.ValidateOfferInfo
import com.payu.india.Model.fetchConvenienceFee.Charges
import com.payu.india.Model.fetchConvenienceFee.FetchConvFeeCombinations
import com.payu.india.Model.validateOffer.SKUOfferDetails
import com.payu.india.Model.validateOffer.ValidateOfferDetails
import com.payu.paymentparamhelper.PaymentParams
import com.payu.ui.model.managers.CFManager

class PaymentOfferUtils {
    companion object {
        /**
         * There are three outcomes. Null details fall back to the merchant amount; details with no
         * valid offers return empty flags; otherwise the valid offers are collected and their keys
         * are written into paymentParams.offerKey.
         */
        fun buildSelectedOfferInfo(
            validateOfferDetails: ValidateOfferDetails?,
            payUPaymentParams: PayUPaymentParams,
            paymentParams: PaymentParams
        ): SelectedOfferInfo {
            validateOfferDetails?.let { offerDetails ->
                val offerInfo: HashMap<String, OfferInfo> = hashMapOf()
                var isPaymentOfferApplied = false
                var isSkuOfferApplied = false
                // Only valid offers are kept. They are keyed by offerKey, so a later offer
                // with the same key replaces an earlier one.
                (offerDetails.validateOfferInfos as List<ValidateOfferInfo?>?)?.forEach { offer ->
                    offer?.let { offerValue ->
                        if (offerValue.isValid) {
                            val details = DiscountDetailsofOffers(
                                offerValue.offerPercentage, null, offerValue.discountDetailsOfOffers?.offerType, offerValue.discountDetailsOfOffers?.discount, offerValue.discountDetailsOfOffers?.discountedAmount
                            )
                            val user = offerValue.userDetail?.let {
                                PayUUserDetail(it.firstName, it.phoneNo, it.email)
                            }
                            val offerInfoValue = OfferInfo(
                                null,
                                offerValue.offerCategory,
                                offerValue.offerKey,
                                offerValue.title,
                                offerValue.description,
                                offerValue.tnc,
                                offerValue.tncLink,
                                offerValue.minTxnAmount,
                                offerValue.maxTxnAmount,
                                offerValue.offerType,
                                offerValue.validFrom,
                                offerValue.validTo,
                                offerValue.isNce,
                                offerValue.isSkuOffer,
                                offerValue.isAllPaymentMethodsAvailable,
                                details,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                offerValue.isToDisplay,
                                offerValue.isUserVerificationRequired,
                                user
                            )
                            // This flag only ever goes from false to true, so one applied offer is
                            // enough to set it.
                            if (offerValue.isNce) {
                                isPaymentOfferApplied = offerValue.isNce
                            }
                            offerInfo[offerValue.offerKey] = offerInfoValue
                        }
                    }
                }
                (offerDetails.skuOfferDetails as List<SKUOfferDetails?>?)?.apply {
                    forEach { skuOffer ->
                        skuOffer?.let { skuOfferValue ->
                            if (skuOfferValue.isApplied) {
                                val skuDetails = skuOfferValue.sku
                                // Copies the merchant's SKU name onto the returned SKU details by
                                // matching skuId.
                                payUPaymentParams.skuDetails?.skus?.let {
                                    it.forEach { sku ->
                                        when {
                                            skuDetails.skuId == sku?.skuId -> {
                                                skuDetails.name = sku.skuName
                                            }
                                        }
                                    }

                                }
                                // This flag is overwritten by each valid SKU entry, so the last
                                // one processed decides it.
                                isSkuOfferApplied = skuDetails.isAutoApply

                                val sku = SKU(
                                    skuDetails.quantity,
                                    skuDetails.skuAmount,
                                    skuDetails.skuId,
                                    skuDetails.name, null,
                                    skuDetails.isAutoApply
                                )

                                (skuOfferValue.offerInfos as List<ValidateOfferInfo>).forEach { skuOffer ->
                                    val details = DiscountDetailsofOffers(
                                        skuOffer.offerPercentage, null, skuOffer.discountDetailsOfOffers?.offerType, skuOffer.discountDetailsOfOffers?.discount, skuOffer.discountDetailsOfOffers?.discountedAmount
                                    )
                                    val user = skuOffer.userDetail?.let { PayUUserDetail(it.firstName, it.phoneNo, it.email) }

                                    val offerInfoValue = OfferInfo(
                                        sku,
                                        skuOffer.offerCategory,
                                        skuOffer.offerKey,
                                        skuOffer.title,
                                        skuOffer.description,
                                        skuOffer.tnc,
                                        skuOffer.tncLink,
                                        skuOffer.minTxnAmount,
                                        skuOffer.maxTxnAmount,
                                        skuOffer.offerType,
                                        skuOffer.validFrom,
                                        skuOffer.validTo,
                                        skuOffer.isNce,
                                        skuOffer.isSkuOffer,
                                        skuOffer.isAllPaymentMethodsAvailable,
                                        details,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        skuOffer.isToDisplay,
                                        skuOffer.isUserVerificationRequired,
                                        user
                                    )
                                    if (skuOffer.isNce) {
                                        isPaymentOfferApplied = skuOffer.isNce
                                    }
                                    // The key joins the offer key and skuId, so the same offer on
                                    // two SKUs gives two entries. For example, "OFF1" and "12"
                                    // give "OFF1" + "12".
                                    offerInfo[skuOffer.offerKey + sku.skuId] = offerInfoValue
                                }
                            }
                        }
                    }
                }
                // With no valid offers, paymentParams.offerKey is cleared.
                if (offerInfo.isNotEmpty()) {
                    paymentParams.let {
                        // Reset first so keys from an earlier call do not carry over. The result
                        // is a comma-joined list such as "A,B", in HashMap iteration order, which
                        // is unspecified.
                        it.offerKey = null
                        offerInfo.keys.forEach { offerKey ->
                            if (it.offerKey.isNullOrEmpty())
                                it.offerKey = offerKey
                            else
                                it.offerKey = it.offerKey + "," + offerKey
                        }
                        return SelectedOfferInfo(
                            offerDetails.amount,
                            offerDetails.totalCashbackDiscount,
                            offerDetails.totalInstantDiscount,
                            offerDetails.totalDiscountedAmount,
                            offerDetails.skuOfferDetails != null,
                            offerDetails.isAutoApplied || isSkuOfferApplied,
                            isPaymentOfferApplied,
                            true,
                            true,
                            offerInfo,
                            offerDetails.offerMessage
                        )
                    }
                } else {
                    paymentParams.offerKey = null
                    return SelectedOfferInfo(
                        offerDetails.amount,
                        offerDetails.totalCashbackDiscount,
                        offerDetails.totalInstantDiscount,
                        offerDetails.totalDiscountedAmount,
                        false,
                        false,
                        false,
                        true,
                        offerDetails.isOfferApplied,
                        null,
                        offerDetails.offerMessage
                    )
                }
            }
            // A non-numeric or null amount becomes null here.
            return SelectedOfferInfo(
                payUPaymentParams.amount?.toDoubleOrNull(),
                null,
                null,
                null,
                false,
                false,
                false,
                true,
                false,
                null
            )
        }

        /**
         * Null values are skipped. A null key is left out of the returned map but is still passed
         * to CFManager under "".
         */
        fun cacheFeeCombinations(
            data: HashMap<String?, FetchConvFeeCombinations?>?,
            useCache: Boolean
        ): HashMap<String, FeeCombinations?> {
            val card: HashMap<String, FeeCombinations?> = HashMap()

            data?.let {
                data.forEach { (key, fetchConvFeeCombinations) ->
                    fetchConvFeeCombinations?.apply {
                        val charges = mutableListOf<ConvenienceFeeCharges>()
                        (fetchConvFeeCombinations.charges as List<Charges>?)?.forEach { charge ->
                            charges.add(
                                ConvenienceFeeCharges(
                                    charge.chargeUUID,
                                    charge.chargeName,
                                    charge.baseFee,
                                    charge.taxAmount,
                                    charge.ruleId
                                )
                            )
                        }
                        val feeCombinations = FeeCombinations(
                            combinationUUID = fetchConvFeeCombinations.combinationUUID,
                            requestUuid = fetchConvFeeCombinations.requestUUID,
                            convenienceFeeCharges = ArrayList(charges)
                        )
                        key?.let {
                            card.put(key, feeCombinations)
                        }
                        CFManager.addCFData(key ?: "", feeCombinations, useCache)
                    }
                }
            }
            return card
        }

        fun prepareFeeCombinations(key: String?, data: HashMap<String, FetchConvFeeCombinations?>?) {
            val charges = mutableListOf<ConvenienceFeeCharges>()
            data?.let {
                val value = data[key]
                value?.apply {
                    (value.charges as List<Charges>?)?.forEach { charge ->
                        charges.add(
                            ConvenienceFeeCharges(
                                charge.chargeUUID,
                                charge.chargeName,
                                charge.baseFee,
                                charge.taxAmount,
                                charge.ruleId
                            )
                        )
                    }
                    FeeCombinations(
                        combinationUUID = value.combinationUUID,
                        requestUuid = value.requestUUID,
                        convenienceFeeCharges = ArrayList(charges)
                    )
                }
            }
        }

        /**
         * Returns null for a null or empty map. The map is HashMap, so which entry comes first is
         * not defined. If that entry's value is null, mode and cardType become the text "null".
         */
        fun toFeeCombinations(data: HashMap<String?, FetchConvFeeCombinations?>?): FeeCombinations? {
            val charges = mutableListOf<ConvenienceFeeCharges>()

            data?.let {
                data.forEach { (_, fetchConvFeeCombinations) ->
                    fetchConvFeeCombinations?.apply {
                        (fetchConvFeeCombinations.charges as List<Charges>?)?.forEach { charge ->
                            charges.add(
                                ConvenienceFeeCharges(
                                    charge.chargeUUID,
                                    charge.chargeName,
                                    charge.baseFee,
                                    charge.taxAmount,
                                    charge.ruleId
                                )
                            )
                        }
                    }
                    // only the first entry is used
                    return FeeCombinations(
                        combinationUUID = fetchConvFeeCombinations?.combinationUUID.toString(),
                        requestUuid = fetchConvFeeCombinations?.requestUUID.toString(),
                        convenienceFeeCharges = ArrayList(charges)
                    )
                }
            }
            return null
        }
    }
}
