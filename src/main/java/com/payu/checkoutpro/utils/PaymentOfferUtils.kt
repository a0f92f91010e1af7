package com.payu.checkoutpro.utils

import com.payu.base.models.ConvenienceFeeCharges
import com.payu.base.models.DiscountDetailsofOffers
import com.payu.base.models.FeeCombinations
import com.payu.base.models.OfferInfo
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PayUUserDetail
import com.payu.base.models.SKU
import com.payu.base.models.SelectedOfferInfo
import com.payu.india.Model.fetchConvenienceFee.FetchConvFeeCombinations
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
                // Only offers where d0() is true are kept. They are keyed by m(), so a later offer
                // with the same m() replaces an earlier one.
                offerDetails.h()?.forEach { offer ->
                    offer?.let { offerValue ->
                        if (offerValue.d0()) {
                            val details = DiscountDetailsofOffers(
                                offerValue.a0(), null, offerValue.f()?.c(), offerValue.f()?.b(), offerValue.f()?.d()
                            )
                            val user = offerValue.t()?.let {
                                PayUUserDetail(it.c(), it.d(), it.b())
                            }
                            val offerInfoValue = OfferInfo(
                                null,
                                offerValue.r(),
                                offerValue.m(),
                                offerValue.o(),
                                offerValue.e(),
                                offerValue.p(),
                                offerValue.q(),
                                offerValue.j(),
                                offerValue.i(),
                                offerValue.n(),
                                offerValue.u(),
                                offerValue.v(),
                                offerValue.h(),
                                offerValue.c0(),
                                offerValue.b0(),
                                details,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                offerValue.x(),
                                offerValue.y(),
                                user
                            )
                            // This flag only ever goes from false to true, so one applied offer is
                            // enough to set it.
                            if (offerValue.h()) {
                                isPaymentOfferApplied = offerValue.h()
                            }
                            offerInfo[offerValue.m()] = offerInfoValue
                        }
                    }
                }
                offerDetails.d()?.apply {
                    forEach { skuOffer ->
                        skuOffer?.let { skuOfferValue ->
                            if (skuOfferValue.d()) {
                                val skuDetails = skuOfferValue.b()
                                // Copies the merchant's SKU name onto the returned SKU details by
                                // matching skuId.
                                payUPaymentParams.skuDetails?.skus?.let {
                                    it.forEach { sku ->
                                        when {
                                            skuDetails.e() == sku?.skuId -> {
                                                skuDetails.h(sku.skuName)
                                            }
                                        }
                                    }

                                }
                                // This flag is overwritten by each valid SKU entry, so the last
                                // one processed decides it.
                                isSkuOfferApplied = skuDetails.f()

                                val sku = SKU(
                                    skuDetails.c(),
                                    skuDetails.d(),
                                    skuDetails.e(),
                                    skuDetails.b(), null,
                                    skuDetails.f()
                                )

                                skuOfferValue.c().forEach { skuOffer ->
                                    val details = DiscountDetailsofOffers(
                                        skuOffer.a0(), null, skuOffer.f()?.c(), skuOffer.f()?.b(), skuOffer.f()?.d()
                                    )
                                    val user = skuOffer.t()?.let { PayUUserDetail(it.c(), it.d(), it.b()) }

                                    val offerInfoValue = OfferInfo(
                                        sku,
                                        skuOffer.r(),
                                        skuOffer.m(),
                                        skuOffer.o(),
                                        skuOffer.e(),
                                        skuOffer.p(),
                                        skuOffer.q(),
                                        skuOffer.j(),
                                        skuOffer.i(),
                                        skuOffer.n(),
                                        skuOffer.u(),
                                        skuOffer.v(),
                                        skuOffer.h(),
                                        skuOffer.c0(),
                                        skuOffer.b0(),
                                        details,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        skuOffer.x(),
                                        skuOffer.y(),
                                        user
                                    )
                                    if (skuOffer.h()) {
                                        isPaymentOfferApplied = skuOffer.h()
                                    }
                                    // The key joins the offer key and skuId, so the same offer on
                                    // two SKUs gives two entries. For example, "OFF1" and "12"
                                    // give "OFF1" + "12".
                                    offerInfo[skuOffer.m() + sku.skuId] = offerInfoValue
                                }
                            }
                        }
                    }
                }
                // With no valid offers, paymentParams.offerKey is left unchanged.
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
                            offerDetails.b(),
                            offerDetails.e(),
                            offerDetails.g(),
                            offerDetails.f(),
                            offerDetails.d() != null,
                            offerDetails.i() || isSkuOfferApplied,
                            isPaymentOfferApplied,
                            true,
                            true,
                            offerInfo,
                            offerDetails.c()
                        )
                    }
                } else {
                    return SelectedOfferInfo(
                        offerDetails.b(),
                        offerDetails.e(),
                        offerDetails.g(),
                        offerDetails.f(),
                        false,
                        false,
                        false,
                        true,
                        offerDetails.j(),
                        null,
                        offerDetails.c()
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
                        fetchConvFeeCombinations.c()?.forEach { charge ->
                            charges.add(
                                ConvenienceFeeCharges(
                                    charge.d(),
                                    charge.c(),
                                    charge.b(),
                                    charge.f(),
                                    charge.e()
                                )
                            )
                        }
                        val feeCombinations = FeeCombinations(
                            combinationUUID = fetchConvFeeCombinations.b(),
                            requestUuid = fetchConvFeeCombinations.d(),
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

        internal fun prepareFeeCombinations(key: String?, data: HashMap<String, FetchConvFeeCombinations?>?) {
            val charges = mutableListOf<ConvenienceFeeCharges>()
            data?.let {
                val value = data[key]
                value?.apply {
                    value.c()?.forEach { charge ->
                        charges.add(
                            ConvenienceFeeCharges(
                                charge.d(),
                                charge.c(),
                                charge.b(),
                                charge.f(),
                                charge.e()
                            )
                        )
                    }
                    FeeCombinations(
                        combinationUUID = value.b(),
                        requestUuid = value.d(),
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
                        fetchConvFeeCombinations.c()?.forEach { charge ->
                            charges.add(
                                ConvenienceFeeCharges(
                                    charge.d(),
                                    charge.c(),
                                    charge.b(),
                                    charge.f(),
                                    charge.e()
                                )
                            )
                        }
                    }
                    // only the first entry is used
                    return FeeCombinations(
                        combinationUUID = fetchConvFeeCombinations?.b().toString(),
                        requestUuid = fetchConvFeeCombinations?.d().toString(),
                        convenienceFeeCharges = ArrayList(charges)
                    )
                }
            }
            return null
        }
    }
}
