/*
 * Splits a fetched offer set into per-payment-type lists and narrows payment modes and options to
 * those matching the offer picked by the user, all held in shared object state.
 * filterOffersForPaymentType fills filteredOfferMap under keys built from PaymentType and EmiType
 * names, plus "ALL". As the user moves between screens, the handle... methods push the matching
 * key onto paymentTypeFlowStack and notify an OfferFilterListener, back press pops it, and
 * getCurrentOfferList reads the entry for the top key. The filter... methods compare modes and
 * options with the bank, app and EMI codes in InternalConfig.userSelectedOfferInfo. Lookups return
 * null until filterOffersForPaymentType has run.
 */
package com.payu.ui.model.managers

import com.payu.base.models.EMIOption
import com.payu.base.models.EmiType
import com.payu.base.models.FetchOfferDetails
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentOptionOfferinfo
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import java.util.Stack

object OfferFilterManager {

    /**
     * Holds one offer set per key: NB, CARD, BNPL, WALLET, EMI, EMIDC, EMICC, UPI and UPI_INTENT,
     * and "ALL", plus tenure keys such as "EMICC" followed by an emiCode, added by
     * handleOfferListForEMITenures. A new map replaces it on each filter run and on reset.
     */
    private var filteredOfferMap: HashMap<String, FetchOfferDetails?> = HashMap()
    /**
     * Keys of the screens the user has passed through, with the current one on top; last() on this
     * Vector-based stack returns the top element. "ALL" is kept at the bottom so
     * getCurrentOfferList always has a key to read.
     */
    private val paymentTypeFlowStack: java.util.Stack<String?> = Stack()
    /**
     * Coupon code to offer, filled by addCouponToCache and checked first by findCouponInCache. A
     * null value counts as a miss there.
     */
    private var couponMap: HashMap<String, OfferInfo?> = HashMap()

    init {
        // Seeds the base key; last() would throw NoSuchElementException on an empty stack.
        paymentTypeFlowStack.add("ALL")
    }

    internal fun addCouponToCache(couponCode: String, offerInfo: OfferInfo?) {
        // A second call with the same code overwrites the earlier entry.
        couponMap[couponCode] = offerInfo
    }

    fun clearCouponCache() {
        // Replaces the map rather than clearing it; resetOfferFilterData does not touch this
        // cache.
        couponMap = HashMap()
    }

    /**
     * Returns the modes to show for the given offer. Null input yields an empty list. For an offer
     * open to all methods, it drops NEFTRTGS and OPEN_LOOP_WALLET and keeps every other mode. For
     * a restricted offer, it keeps a mode only when the offer lists something for that type. Only
     * in the all-methods branch, and for L1_OPTION, does it set isOfferValid on the caller's own
     * PaymentMode objects.
     */
    internal fun filterPaymentMode(
        offerInfo: OfferInfo,
        availiablePaymentMode: ArrayList<PaymentMode>?
    ): ArrayList<PaymentMode> {

        val filteredPaymentMode = ArrayList<PaymentMode>()
        if (offerInfo.isAllPaymentMethodsAvailable) {
            // Marks every mode except NEFTRTGS and OPEN_LOOP_WALLET, and leaves those two
            // untouched. The returned list is a new ArrayList without those two types.
            availiablePaymentMode?.forEach { paymentMode ->
                if (!(paymentMode.type == PaymentType.NEFTRTGS || paymentMode.type == PaymentType.OPEN_LOOP_WALLET))
                    paymentMode.isOfferValid = true
            }
            return ArrayList(availiablePaymentMode?.filterNot { paymentMode ->
                (paymentMode.type == PaymentType.NEFTRTGS || paymentMode.type == PaymentType.OPEN_LOOP_WALLET)
            } ?: ArrayList())
        } else {
            availiablePaymentMode?.forEach { paymentMode ->
                when (paymentMode.type) {
                    // L1_OPTION is the one case here that is not judged from offerInfo. It goes
                    // through filterPaymentOption, which reads
                    // InternalConfig.userSelectedOfferInfo, so the outcome depends on the globally
                    // selected offer.
                    PaymentType.L1_OPTION -> {
                        val data = filterPaymentOption(
                            paymentMode.type,
                            paymentMode.optionDetail,
                        )
                        if (data != null) {
                            paymentMode.isOfferValid = true
                            filteredPaymentMode.add(paymentMode)
                        }
                    }

                    PaymentType.UPI -> {
                        if (offerInfo.upiOptionOfferInfoList?.isNotEmpty() == true) {
                            filteredPaymentMode.add(paymentMode)
                        }
                    }

                    PaymentType.UPI_INTENT -> {
                        if (offerInfo.upiOptionOfferInfoList?.isNotEmpty() == true) {
                            filteredPaymentMode.add(paymentMode)
                        }
                    }

                    PaymentType.NB -> {
                        if (offerInfo.nbOptionOfferInfoList?.isNotEmpty() == true) {
                            filteredPaymentMode.add(paymentMode)
                        }
                    }

                    PaymentType.WALLET -> {
                        if (offerInfo.walletOptionOfferInfoList?.isNotEmpty() == true) {
                            filteredPaymentMode.add(paymentMode)
                        }
                    }

                    PaymentType.BNPL -> {
                        if (offerInfo.bnplOptionOfferInfoList?.isNotEmpty() == true) {
                            filteredPaymentMode.add(paymentMode)
                        }
                    }

                    // A card mode is kept when any of the four bank or network lists for credit or
                    // debit cards is non-empty.
                    PaymentType.CARD -> {
                        if (offerInfo.cardsOfferInfo?.bankOfferInfoCards?.banksListForCCCards?.isNotEmpty() == true ||
                            offerInfo.cardsOfferInfo?.bankOfferInfoCards?.banksListForDCCards?.isNotEmpty() == true ||
                            offerInfo.cardsOfferInfo?.networkOfferInfoCards?.networkListForCCCards?.isNotEmpty() == true ||
                            offerInfo.cardsOfferInfo?.networkOfferInfoCards?.networkListForDCCards?.isNotEmpty() == true
                        )
                            filteredPaymentMode.add(paymentMode)
                    }

                    // An EMI mode is kept when either the debit or the credit EMI list is
                    // non-empty. Types with no branch, such as CLOSED_LOOP_WALLET or NEFTRTGS, are
                    // never added in this branch.
                    PaymentType.EMI -> {
                        if (offerInfo.emiOfferInfo?.emiDCOfferList?.isNotEmpty() == true ||
                            offerInfo.emiOfferInfo?.emiCCOfferList?.isNotEmpty() == true
                        )
                            filteredPaymentMode.add(paymentMode)
                    }
                    else -> {}
                }
            }

            return filteredPaymentMode
        }
    }

    /**
     * Keeps the modes whose options still match the selected offer. Modes with a null type are
     * skipped. When no restricted offer is selected, filterPaymentOption passes optionDetail
     * through as it is. A mode is then dropped only if its optionDetail is null.
     */
    internal fun filterRecommendedMode(availiablePaymentMode: ArrayList<PaymentMode>?): ArrayList<PaymentMode> {

        val filteredPaymentMode = ArrayList<PaymentMode>()
        availiablePaymentMode?.forEach { paymentMode ->
            if (paymentMode.type != null) {
                val data = filterPaymentOption(
                    paymentMode.type,
                    paymentMode.optionDetail,
                )
                if (data != null) {
                    filteredPaymentMode.add(paymentMode)
                }
            }
        }

        return filteredPaymentMode
    }

    /**
     * Same test as filterRecommendedMode, but a null type is passed on. With a restricted offer
     * selected, a null type reaches the else branch of filterPaymentOption, gets null back and is
     * dropped.
     */
    internal fun filterSavedPaymentMode(paymentModes: ArrayList<PaymentMode>?): ArrayList<PaymentMode> {

        val filteredPaymentMode = ArrayList<PaymentMode>()
        paymentModes?.forEach { paymentMode ->
            val data = filterPaymentOption(
                paymentMode.type,
                paymentMode.optionDetail,
            )
            if (data != null) {
                filteredPaymentMode.add(paymentMode)
            }
        }

        return filteredPaymentMode
    }

    /**
     * Rebuilds filteredOfferMap from one fetch result. Each of the three source lists is scanned.
     * Offers open to all methods go into every bucket. Restricted offers go only into buckets
     * whose matching list is non-empty. The same OfferInfo object can sit in several buckets.
     * Example: a restricted offer with non-empty NB and EMI credit lists lands in NB, EMICC and
     * EMI.
     */
    internal fun filterOffersForPaymentType(
        shouldDiscardRewards: Boolean = false,
        fetchOfferDetails: FetchOfferDetails?
    ) {

        // Starts from an empty map, so keys from an earlier run never linger.
        filteredOfferMap = HashMap()

        val filteredOffersNb =
            FetchOfferDetails(ArrayList(), ArrayList(), ArrayList())
        val filteredOffersCard =
            FetchOfferDetails(ArrayList(), ArrayList(), ArrayList())

        val filteredOffersEmiCc =
            FetchOfferDetails(ArrayList(), ArrayList(), ArrayList())
        val filteredOffersEmiDc =
            FetchOfferDetails(ArrayList(), ArrayList(), ArrayList())
        val filteredOffersEmiAll =
            FetchOfferDetails(ArrayList(), ArrayList(), ArrayList())

        val filteredOffersWallet =
            FetchOfferDetails(ArrayList(), ArrayList(), ArrayList())
        val filteredOffersBnpl =
            FetchOfferDetails(ArrayList(), ArrayList(), ArrayList())
        // This bucket is filled from the UPI lists only and is stored under both UPI keys.
        val filteredOffersAll =
            FetchOfferDetails(ArrayList(), ArrayList(), ArrayList())


        (fetchOfferDetails?.payuSkuOfferList ?: emptyList()).forEach { offerInfo ->
            if (shouldDiscardRewards && offerInfo.offerType == "REWARD") {
                // With shouldDiscardRewards set, SKU offers of type REWARD are left out of every
                // bucket.
                return@forEach
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.nbOptionOfferInfoList?.isNotEmpty() == true) {
                    filteredOffersNb.payuSkuOfferList.add(offerInfo)
                }
            } else {
                filteredOffersNb.payuSkuOfferList.add(offerInfo)
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.walletOptionOfferInfoList?.isNotEmpty() == true) {
                    filteredOffersWallet.payuSkuOfferList.add(offerInfo)
                }
            } else {
                filteredOffersWallet.payuSkuOfferList.add(offerInfo)
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.bnplOptionOfferInfoList?.isNotEmpty() == true) {
                    filteredOffersBnpl.payuSkuOfferList.add(offerInfo)
                }
            } else {
                filteredOffersBnpl.payuSkuOfferList.add(offerInfo)
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.cardsOfferInfo?.bankOfferInfoCards?.banksListForCCCards?.isNotEmpty() == true ||
                    offerInfo.cardsOfferInfo?.bankOfferInfoCards?.banksListForDCCards?.isNotEmpty() == true ||
                    offerInfo.cardsOfferInfo?.networkOfferInfoCards?.networkListForCCCards?.isNotEmpty() == true ||
                    offerInfo.cardsOfferInfo?.networkOfferInfoCards?.networkListForDCCards?.isNotEmpty() == true
                ) {
                    filteredOffersCard.payuSkuOfferList.add(offerInfo)
                }
            } else {
                filteredOffersCard.payuSkuOfferList.add(offerInfo)
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.emiOfferInfo?.emiCCOfferList?.isNotEmpty() == true) {
                    filteredOffersEmiCc.payuSkuOfferList.add(offerInfo)
                }
            } else {
                filteredOffersEmiCc.payuSkuOfferList.add(offerInfo)
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.emiOfferInfo?.emiDCOfferList?.isNotEmpty() == true) {
                    filteredOffersEmiDc.payuSkuOfferList.add(offerInfo)
                }
            } else {
                filteredOffersEmiDc.payuSkuOfferList.add(offerInfo)
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.emiOfferInfo?.emiDCOfferList?.isNotEmpty() == true || offerInfo.emiOfferInfo?.emiCCOfferList?.isNotEmpty() == true) {
                    filteredOffersEmiAll.payuSkuOfferList.add(offerInfo)
                }
            } else {
                filteredOffersEmiAll.payuSkuOfferList.add(offerInfo)
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.upiOptionOfferInfoList?.isNotEmpty() == true) {
                    filteredOffersAll.payuSkuOfferList.add(offerInfo)
                }
            } else {
                filteredOffersAll.payuSkuOfferList.add(offerInfo)
            }
        }

        (fetchOfferDetails?.payuOfferArrayList ?: emptyList()).forEach { offerInfo ->
            if (offerInfo.offerType != "INSTANT") {
                // Only INSTANT offers from the instant list reach the buckets; others are ignored
                // here, although they stay in the "ALL" entry.
                return@forEach
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.nbOptionOfferInfoList?.isNotEmpty() == true) {
                    filteredOffersNb.payuOfferArrayList.add(offerInfo)
                }
            } else {
                filteredOffersNb.payuOfferArrayList.add(offerInfo)
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.walletOptionOfferInfoList?.isNotEmpty() == true) {
                    filteredOffersWallet.payuOfferArrayList.add(offerInfo)
                }
            } else {
                filteredOffersWallet.payuOfferArrayList.add(offerInfo)
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.bnplOptionOfferInfoList?.isNotEmpty() == true) {
                    filteredOffersBnpl.payuOfferArrayList.add(offerInfo)
                }
            } else {
                filteredOffersBnpl.payuOfferArrayList.add(offerInfo)
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.cardsOfferInfo?.bankOfferInfoCards?.banksListForCCCards?.isNotEmpty() == true ||
                    offerInfo.cardsOfferInfo?.bankOfferInfoCards?.banksListForDCCards?.isNotEmpty() == true ||
                    offerInfo.cardsOfferInfo?.networkOfferInfoCards?.networkListForCCCards?.isNotEmpty() == true ||
                    offerInfo.cardsOfferInfo?.networkOfferInfoCards?.networkListForDCCards?.isNotEmpty() == true
                ) {
                    filteredOffersCard.payuOfferArrayList.add(offerInfo)
                }
            } else {
                filteredOffersCard.payuOfferArrayList.add(offerInfo)
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.emiOfferInfo?.emiCCOfferList?.isNotEmpty() == true) {
                    filteredOffersEmiCc.payuOfferArrayList.add(offerInfo)
                }
            } else {
                filteredOffersEmiCc.payuOfferArrayList.add(offerInfo)
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.emiOfferInfo?.emiDCOfferList?.isNotEmpty() == true) {
                    filteredOffersEmiDc.payuOfferArrayList.add(offerInfo)
                }
            } else {
                filteredOffersEmiDc.payuOfferArrayList.add(offerInfo)
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.emiOfferInfo?.emiDCOfferList?.isNotEmpty() == true || offerInfo.emiOfferInfo?.emiCCOfferList?.isNotEmpty() == true) {
                    filteredOffersEmiAll.payuOfferArrayList.add(offerInfo)
                }
            } else {
                filteredOffersEmiAll.payuOfferArrayList.add(offerInfo)
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.upiOptionOfferInfoList?.isNotEmpty() == true) {
                    filteredOffersAll.payuOfferArrayList.add(offerInfo)
                }
            } else {
                filteredOffersAll.payuOfferArrayList.add(offerInfo)
            }
        }

        (fetchOfferDetails?.payuRewardOfferArrayList ?: emptyList()).forEach { offerInfo ->
            if (shouldDiscardRewards && offerInfo.offerType == "REWARD") {
                // REWARD entries are dropped first when discarding is asked for. After that, only
                // CASHBACK and REWARD types pass the check below.
                return@forEach
            }
            if (offerInfo.offerType != "CASHBACK" &&
                offerInfo.offerType != "REWARD"
            ) {
                return@forEach
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.nbOptionOfferInfoList?.isNotEmpty() == true) {
                    filteredOffersNb.payuRewardOfferArrayList.add(offerInfo)
                }
            } else {
                filteredOffersNb.payuRewardOfferArrayList.add(offerInfo)
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.walletOptionOfferInfoList?.isNotEmpty() == true) {
                    filteredOffersWallet.payuRewardOfferArrayList.add(offerInfo)
                }
            } else {
                filteredOffersWallet.payuRewardOfferArrayList.add(offerInfo)
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.bnplOptionOfferInfoList?.isNotEmpty() == true) {
                    filteredOffersBnpl.payuRewardOfferArrayList.add(offerInfo)
                }
            } else {
                filteredOffersBnpl.payuRewardOfferArrayList.add(offerInfo)
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.cardsOfferInfo?.bankOfferInfoCards?.banksListForCCCards?.isNotEmpty() == true ||
                    offerInfo.cardsOfferInfo?.bankOfferInfoCards?.banksListForDCCards?.isNotEmpty() == true ||
                    offerInfo.cardsOfferInfo?.networkOfferInfoCards?.networkListForCCCards?.isNotEmpty() == true ||
                    offerInfo.cardsOfferInfo?.networkOfferInfoCards?.networkListForDCCards?.isNotEmpty() == true
                ) {
                    filteredOffersCard.payuRewardOfferArrayList.add(offerInfo)
                }
            } else {
                filteredOffersCard.payuRewardOfferArrayList.add(offerInfo)
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.emiOfferInfo?.emiCCOfferList?.isNotEmpty() == true) {
                    filteredOffersEmiCc.payuRewardOfferArrayList.add(offerInfo)
                }
            } else {
                filteredOffersEmiCc.payuRewardOfferArrayList.add(offerInfo)
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.emiOfferInfo?.emiDCOfferList?.isNotEmpty() == true) {
                    filteredOffersEmiDc.payuRewardOfferArrayList.add(offerInfo)
                }
            } else {
                filteredOffersEmiDc.payuRewardOfferArrayList.add(offerInfo)
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.emiOfferInfo?.emiDCOfferList?.isNotEmpty() == true || offerInfo.emiOfferInfo?.emiCCOfferList?.isNotEmpty() == true) {
                    filteredOffersEmiAll.payuRewardOfferArrayList.add(offerInfo)
                }
            } else {
                filteredOffersEmiAll.payuRewardOfferArrayList.add(offerInfo)
            }

            if (!offerInfo.isAllPaymentMethodsAvailable) {
                if (offerInfo.upiOptionOfferInfoList?.isNotEmpty() == true) {
                    filteredOffersAll.payuRewardOfferArrayList.add(offerInfo)
                }
            } else {
                filteredOffersAll.payuRewardOfferArrayList.add(offerInfo)
            }
        }

        // Empty buckets are not stored, so a lookup for that type returns null rather than an
        // empty set.
        if (!isNoOfferPresent(filteredOffersNb)) {
            filteredOfferMap[PaymentType.NB.name] = filteredOffersNb
        }

        if (!isNoOfferPresent(filteredOffersCard)) {
            filteredOfferMap[PaymentType.CARD.name] = filteredOffersCard
        }

        if (!isNoOfferPresent(filteredOffersBnpl)) {
            filteredOfferMap[PaymentType.BNPL.name] = filteredOffersBnpl
        }

        if (!isNoOfferPresent(filteredOffersWallet)) {
            filteredOfferMap[PaymentType.WALLET.name] = filteredOffersWallet
        }

        // The DC and CC sub-buckets are stored only with the combined EMI bucket. Any offer in
        // either sub-bucket is also in the combined one, so this guard never hides a non-empty
        // sub-bucket.
        if (!isNoOfferPresent(filteredOffersEmiAll)) {
            filteredOfferMap[PaymentType.EMI.name] = filteredOffersEmiAll

            if (!isNoOfferPresent(filteredOffersEmiDc))
                filteredOfferMap[PaymentType.EMI.name + EmiType.DC.name] = filteredOffersEmiDc

            if (!isNoOfferPresent(filteredOffersEmiCc))
                filteredOfferMap[PaymentType.EMI.name + EmiType.CC.name] = filteredOffersEmiCc
        }

        // Both UPI keys point to the same object, so a change made through one key is seen through
        // the other.
        if (!isNoOfferPresent(filteredOffersAll)) {
            filteredOfferMap[PaymentType.UPI.name] = filteredOffersAll
            filteredOfferMap[PaymentType.UPI_INTENT.name] = filteredOffersAll
        }

        // A null input counts as having no offers, so "ALL" is stored only for a non-empty fetch
        // result. That makes the let below non-null.
        if (!isNoOfferPresent(fetchOfferDetails)) {
            // Only the reward list is rebuilt without REWARD entries. The instant and SKU lists
            // pass in as received, without the INSTANT or SKU REWARD filtering used for the
            // buckets.
            filteredOfferMap["ALL"] = if (shouldDiscardRewards) {
                fetchOfferDetails?.let {
                    FetchOfferDetails(
                        it.payuOfferArrayList,
                        it.payuSkuOfferList,
                        ArrayList(it.payuRewardOfferArrayList.filterNot { offerInfo -> offerInfo.offerType == "REWARD" }),
                    )
                }
            } else
                fetchOfferDetails
        }
    }

    /**
     * True when the input is null or all three of its lists are null or empty.
     */
    private fun isNoOfferPresent(fetchOfferDetails: FetchOfferDetails?): Boolean {
        return fetchOfferDetails?.payuSkuOfferList.isNullOrEmpty()
                && fetchOfferDetails?.payuOfferArrayList.isNullOrEmpty()
                && fetchOfferDetails?.payuRewardOfferArrayList.isNullOrEmpty()
    }

    /**
     * Narrows a mode's options to those the selected offer covers. When no offer is selected, or
     * the offer is open to all methods, it returns the options unchanged. Otherwise the type picks
     * which list of the offer to match against, and only the first option steers the choice. A
     * null result means nothing matched or the type is unsupported; callers drop such modes.
     */
    internal fun filterPaymentOption(
        paymentType: PaymentType?,
        options: ArrayList<PaymentOption>?,
    ): ArrayList<PaymentOption>? {

        val activeBanks = InternalConfig.userSelectedOfferInfo
        if (activeBanks != null && !activeBanks.isAllPaymentMethodsAvailable) {
            when (paymentType) {
                PaymentType.L1_OPTION -> {
                    // For L1_OPTION, the first option's own paymentType decides between the
                    // offer's UPI list and its wallet list.
                    val data =
                        if (options?.firstOrNull()?.paymentType == PaymentType.UPI || options?.firstOrNull()?.paymentType == PaymentType.UPI_INTENT)
                            filterPaymentOption(
                                activeBanks.upiOptionOfferInfoList,
                                options
                            )
                        else
                            filterPaymentOption(
                                activeBanks.walletOptionOfferInfoList,
                                options
                            )

                    return data

                }

                PaymentType.CLOSED_LOOP_WALLET -> {
                    val data = filterPaymentOption(
                        activeBanks.clwOptionOfferInfoList,
                        options
                    )

                    return data
                }

                PaymentType.NB -> {

                    val data = filterPaymentOption(
                        activeBanks.nbOptionOfferInfoList,
                        options
                    )

                    return data
                }


                PaymentType.BNPL -> {

                    val data = filterPaymentOption(
                        activeBanks.bnplOptionOfferInfoList,
                        options
                    )

                    return data
                }

                PaymentType.WALLET -> {

                    val data = filterPaymentOption(
                        activeBanks.walletOptionOfferInfoList,
                        options
                    )

                    return data
                }

                PaymentType.UPI, PaymentType.UPI_INTENT -> {

                    val data = filterPaymentOption(
                        activeBanks.upiOptionOfferInfoList,
                        options
                    )

                    return data
                }

                // EMI options come in two shapes. Card-level entries are named "Credit Card" or
                // "Debit Card" and are filtered by EMI type. Bank entries carry an emiType and are
                // matched by bank code against the credit or debit EMI list.
                PaymentType.EMI -> {

                    //for emi credit card and debit card
                    if (options?.firstOrNull()?.bankName == "Credit Card"
                        || options?.firstOrNull()?.bankName == "Debit Card"
                    ) {
                        val data = filterEMIOption(
                            options
                        )

                        return data
                    }

                    // When the first option is not an EMIOption or has no emiType, none of these
                    // branches returns, and control reaches the final return of the unchanged
                    // options.
                    if ((options?.firstOrNull() as? EMIOption)?.emiType == EmiType.CC) {
                        val data = filterEMIBankOption(
                            activeBanks.emiOfferInfo?.emiCCOfferList,
                            options
                        )
                        return data
                    }

                    if ((options?.firstOrNull() as? EMIOption)?.emiType == EmiType.DC) {
                        val data = filterEMIBankOption(
                            activeBanks.emiOfferInfo?.emiDCOfferList,
                            options
                        )
                        return data
                    }
                }

                else -> return null
            }
        } else {
            // Runs when no offer is selected or the selected offer applies to all methods.
            return options
        }
        return options
    }

    /**
     * Keeps the options whose bank or app code appears among the offer's paymentCode values. Later
     * entries with the same paymentCode overwrite earlier ones in the map. HashMap accepts a null
     * key, so an option without a bankCode matches an entry whose paymentCode is null. It returns
     * null instead of an empty list when nothing matches.
     */
    internal fun filterPaymentOption(
        activeBankList: ArrayList<PaymentOptionOfferinfo>?,
        options: ArrayList<PaymentOption>?
    ): ArrayList<PaymentOption>? {

        val activeBanksMap = HashMap<String?, PaymentOptionOfferinfo>()
        activeBankList?.forEach { activeBank ->
            activeBanksMap[activeBank.paymentCode] = activeBank
        }

        val optionList = ArrayList<PaymentOption>()

        options?.forEach { option ->

            if ((option.otherParams as? HashMap<*, *>)?.get("bankCode") == "INTENT") {
                // The map is keyed by paymentCode, so this is true whenever the offer has an entry
                // with paymentCode "UPI". In that case every intent option is kept.
                if (activeBanksMap["UPI"]?.paymentCode == "UPI") {
                    optionList.add(option)
                } else {
                    val subOptions = (option as? UPIOption)?.optionList

                    if (subOptions?.isNotEmpty() == true) {
                        // A grouped intent option is kept when at least one of its sub-apps is in
                        // the offer. Its sub-list is passed on unfiltered.
                        if (subOptions.any { subOption -> activeBanksMap[(subOption as? UPIOption)?.appName] != null }) {
                            optionList.add(option)
                        }
                    } else {
                        // An intent option that is not a UPIOption looks up the empty string. It
                        // matches only an entry with that paymentCode.
                        val appName = ((option as? UPIOption))?.appName ?: ""
                        if (activeBanksMap[appName] != null) {
                            optionList.add(option)
                        }
                    }
                }
            } else {

                // Options in the VPAEligibility category are always kept, whatever the offer
                // lists.
                if(option.category == "VPAEligibility"){
                    optionList.add(option)
                }
                else{
                    val bankCode = (option.otherParams as? HashMap<*, *>)?.get("bankCode")

                    if (activeBanksMap[bankCode] != null) {
                        optionList.add(option)
                    }
                }
            }
        }
        if (optionList.isNotEmpty()) {
            return optionList
        } else {
            return null
        }
    }

    /**
     * Filters card-level EMI entries by type alone. CC entries stay if the selected offer has any
     * credit EMI bank, and DC entries stay if it has any debit EMI bank. Unlike the code-matching
     * filters, it returns an empty list rather than null when nothing is kept.
     * filterRecommendedMode therefore still keeps such a mode.
     */
    private fun filterEMIOption(options: ArrayList<PaymentOption>?): ArrayList<PaymentOption>? {

        val activeBanks = InternalConfig.userSelectedOfferInfo
        if (activeBanks != null) {

            val optionList = ArrayList<PaymentOption>()

            options?.forEach { option ->

                if (activeBanks.emiOfferInfo?.emiCCOfferList?.isNotEmpty() == true && (option as? EMIOption)?.emiType == EmiType.CC) {
                    optionList.add(option)
                } else if (activeBanks.emiOfferInfo?.emiDCOfferList?.isNotEmpty() == true && (option as? EMIOption)?.emiType == EmiType.DC) {
                    optionList.add(option)
                }
            }
            return optionList
        } else {
            return options
        }
    }

    private fun filterEMIBankOption(
        activeBankList: ArrayList<PaymentOptionOfferinfo>?,
        options: ArrayList<PaymentOption>?
    ): ArrayList<PaymentOption>? {

        // Entries without emiBankCode are keyed as "". They match options whose bankCode is
        // missing, since both sides fall back to "".
        val activeBanksMap = HashMap<String, PaymentOptionOfferinfo?>()
        (activeBankList ?: emptyList()).forEach { activeBank ->
            activeBanksMap[activeBank.emiBankCode ?: ""] = activeBank
        }

        // Counts down once per matching option. When it reaches zero after at least one match, the
        // loop returns early. Example: codes {A, B} with options A1, B1, C1 adds A1 (1 left), adds
        // B1 (0 left), then returns [A1, B1] when it reaches C1.
        var activeBankSize: Int = activeBanksMap.size
        // Keeps insertion order and stores an option that equals an earlier one only once.
        val itemSet: MutableSet<PaymentOption> = LinkedHashSet()

        (options ?: emptyList()).forEach { option ->
            if (activeBankSize == 0 && itemSet.isNotEmpty()) {
                return ArrayList(itemSet)
            }
            if (activeBanksMap[(option.otherParams as? HashMap<*, *>)?.get("bankCode") ?: ""] != null) {
                activeBankSize -= 1
                itemSet.add(option)
            }
        }

        // Null, not an empty list, signals that no bank matched.
        return if (itemSet.isNotEmpty()) ArrayList(itemSet) else null
    }

    /**
     * Returns a cached coupon first. On a miss, or a cached null, it searches the fetch result by
     * offerKey: instant offers, then reward offers, then SKU offers. The first match wins.
     */
    internal fun findCouponInCache(couponCode: String, fetchOffer: FetchOfferDetails?): OfferInfo? {
        val offerInfo =
            if (couponMap.containsKey(couponCode)) couponMap[couponCode] else null

        return offerInfo ?: fetchOffer?.payuOfferArrayList?.find {
            it.offerKey == couponCode
        } ?: fetchOffer?.payuRewardOfferArrayList?.find {
            it.offerKey == couponCode
        } ?: fetchOffer?.payuSkuOfferList?.find {
            it.offerKey == couponCode
        }
    }

    internal fun getCurrentOfferList(): FetchOfferDetails? {
        // The top key selects the entry, so the result follows pushes and pops made by the
        // handle... methods and by back press.
        val offerList = filteredOfferMap[paymentTypeFlowStack.last()]

        // An entry with only empty lists, such as an EMI tenure set with no match, is reported as
        // null.
        if (offerList?.payuOfferArrayList.isNullOrEmpty()
            && offerList?.payuSkuOfferList.isNullOrEmpty()
            && offerList?.payuRewardOfferArrayList.isNullOrEmpty()
        )
            return null

        return offerList
    }

    /**
     * Returns the live stack, not a copy, so pops by callers change what getCurrentOfferList sees.
     */
    internal fun getPaymentStack(): Stack<String?> {
        return paymentTypeFlowStack
    }

    /**
     * Builds the offer list for one EMI bank's tenure screen. It keeps offers open to all methods,
     * and restricted offers whose credit or debit EMI list, chosen by the first option's emiType,
     * has an emiBankCode equal to that option's "emiCode". The result is stored and its key
     * pushed. The first option must be an EMIOption, because the hard casts below throw otherwise.
     */
    internal fun handleOfferListForEMITenures(
        options: ArrayList<PaymentOption>?,
        offerFilterListener: OfferFilterListener
    ) {
        // Card-level entries leave the stack and the map untouched and send no update to the
        // listener.
        if (options?.firstOrNull()?.bankName == "Credit Card"
            || options?.firstOrNull()?.bankName == "Debit Card"
        )
            return

        // Gives "EMICC" or "EMIDC". When the first option is not an EMIOption, it gives plain
        // "EMI".
        val offersList = filteredOfferMap[PaymentType.EMI.name + ((options?.firstOrNull() as? EMIOption)?.emiType?.name ?: "")]

        val newOfferList = FetchOfferDetails(
            ArrayList(),
            ArrayList(),
            ArrayList(),
        )

        (offersList?.payuSkuOfferList ?: emptyList()).forEach skuLoop@{ offerInfo ->
            if (offerInfo.isAllPaymentMethodsAvailable) {
                // Offers open to all methods skip the bank-code check.
                newOfferList.payuSkuOfferList.add(offerInfo)
                return@skuLoop
            }
            if ((options?.firstOrNull() as? EMIOption)?.emiType == EmiType.CC) {
                for (emiOffer in offerInfo.emiOfferInfo?.emiCCOfferList ?: emptyList()) {
                    // A missing emiCode compares as "". The break stops the same offer from being
                    // added once per matching bank.
                    if (emiOffer.emiBankCode == (options?.firstOrNull()?.otherParams as? HashMap<*, *>)?.get("emiCode") ?: "") {
                        newOfferList.payuSkuOfferList.add(offerInfo)
                        break
                    }
                }
            } else if ((options?.firstOrNull() as? EMIOption)?.emiType == EmiType.DC) {
                for (emiOffer in offerInfo.emiOfferInfo?.emiDCOfferList ?: emptyList()) {
                    if (emiOffer.emiBankCode == (options?.firstOrNull()?.otherParams as? HashMap<*, *>)?.get("emiCode") ?: "") {
                        newOfferList.payuSkuOfferList.add(offerInfo)
                        break
                    }
                }
            }
        }

        (offersList?.payuOfferArrayList ?: emptyList()).forEach instantLoop@{ offerInfo ->
            if (offerInfo.isAllPaymentMethodsAvailable) {
                newOfferList.payuOfferArrayList.add(offerInfo)
                return@instantLoop
            }
            if ((options?.firstOrNull() as? EMIOption)?.emiType == EmiType.CC) {
                for (emiOffer in offerInfo.emiOfferInfo?.emiCCOfferList ?: emptyList()) {
                    if (emiOffer.emiBankCode == (options?.firstOrNull()?.otherParams as? HashMap<*, *>)?.get("emiCode") ?: "") {
                        newOfferList.payuOfferArrayList.add(offerInfo)
                        break
                    }
                }
            } else if ((options?.firstOrNull() as? EMIOption)?.emiType == EmiType.DC) {
                for (emiOffer in offerInfo.emiOfferInfo?.emiDCOfferList ?: emptyList()) {
                    if (emiOffer.emiBankCode == (options?.firstOrNull()?.otherParams as? HashMap<*, *>)?.get("emiCode") ?: "") {
                        newOfferList.payuOfferArrayList.add(offerInfo)
                        break
                    }
                }
            }
        }

        (offersList?.payuRewardOfferArrayList ?: emptyList()).forEach rewardLoop@{ offerInfo ->
            if (offerInfo.isAllPaymentMethodsAvailable) {
                newOfferList.payuRewardOfferArrayList.add(offerInfo)
                return@rewardLoop
            }
            if ((options?.firstOrNull() as? EMIOption)?.emiType == EmiType.CC) {
                for (emiOffer in offerInfo.emiOfferInfo?.emiCCOfferList ?: emptyList()) {
                    if (emiOffer.emiBankCode == (options?.firstOrNull()?.otherParams as? HashMap<*, *>)?.get("emiCode") ?: "") {
                        newOfferList.payuRewardOfferArrayList.add(offerInfo)
                        break
                    }
                }
            } else if ((options?.firstOrNull() as? EMIOption)?.emiType == EmiType.DC) {
                for (emiOffer in offerInfo.emiOfferInfo?.emiDCOfferList ?: emptyList()) {
                    if (emiOffer.emiBankCode == (options?.firstOrNull()?.otherParams as? HashMap<*, *>)?.get("emiCode") ?: "") {
                        newOfferList.payuRewardOfferArrayList.add(offerInfo)
                        break
                    }
                }
            }
        }
        // The listener hears about the new list only when no offer is applied yet. It gets null
        // instead of an empty set.
        if (InternalConfig.selectedOfferInfo == null) {
            if (!isNoOfferPresent(newOfferList)) {
                offerFilterListener.offerDetails(newOfferList)
            } else {
                offerFilterListener.offerDetails(null)
            }
        }

        // The tenure key appends the emiCode. String concatenation writes the text null when
        // emiCode or emiType is absent. The set is stored even when empty.
        filteredOfferMap[PaymentType.EMI.name + (options?.firstOrNull() as EMIOption).emiType?.name + ((options.firstOrNull()?.otherParams as? HashMap<*, *>)?.get(
            "emiCode"
        ))] = newOfferList
        // Uses the same key as the map entry above, so getCurrentOfferList and back press find
        // this set.
        paymentTypeFlowStack.add(PaymentType.EMI.name + (options.firstOrNull() as EMIOption).emiType?.name + ((options.firstOrNull()?.otherParams as? HashMap<*, *>)?.get(
            "emiCode"
        )))
    }

    /**
     * Pushes the key for the screen just opened and, when no offer is applied, sends that key's
     * offer set to the listener. The key is pushed either way, so a later back press pops one
     * entry per call.
     */
    fun handleOfferListForSelectedPaymentMode(
        options: ArrayList<PaymentOption>? = null,
        paymentType: PaymentType?,
        offerFilterListener: OfferFilterListener
    ) {

        // Bank-level EMI screens use the type-specific key. Card-level EMI entries fall to the
        // plain "EMI" key below.
        if (paymentType == PaymentType.EMI
            && (options?.firstOrNull()?.bankName != "Credit Card"
                    && options?.firstOrNull()?.bankName != "Debit Card")
        ) {
            if (InternalConfig.selectedOfferInfo == null) {
                // When the first option is not an EMIOption, concatenation yields "EMInull". No
                // entry exists under that key, so the listener gets null.
                offerFilterListener.offerDetails(filteredOfferMap[paymentType?.name + (options?.firstOrNull() as? EMIOption)?.emiType?.name])
            }
            paymentTypeFlowStack.add(paymentType?.name + (options?.firstOrNull() as? EMIOption)?.emiType?.name)

        } else {
            if (InternalConfig.selectedOfferInfo == null) {
                offerFilterListener.offerDetails(filteredOfferMap[paymentType?.name])
            }
            // A null paymentType pushes a null key; map lookups with it return null.
            paymentTypeFlowStack.add(paymentType?.name)


        }
    }

    /**
     * Narrows EMI tenure options to the banks of the user-selected offer. This happens only when
     * that offer is restricted and the applied offer's isAutoApply is exactly false; a null
     * applied offer skips filtering. Matching goes by paymentCode against each option's bankCode.
     * A null result means no tenure matched.
     */
    internal fun handleEMITenureOnOfferSelection(options: ArrayList<PaymentOption>?): ArrayList<PaymentOption>? {
        val activeBanks = InternalConfig.userSelectedOfferInfo

        if (activeBanks != null
            && InternalConfig.selectedOfferInfo?.isAutoApply == false
            && !activeBanks.isAllPaymentMethodsAvailable
        ) {
            // Hard cast: an empty list or a first option that is not an EMIOption throws here.
            if ((options?.firstOrNull() as EMIOption).emiType == EmiType.CC) {
                val data = filterPaymentOption(
                    activeBanks.emiOfferInfo?.emiCCOfferList,
                    options
                )
                return data
            } else if ((options.firstOrNull() as? EMIOption)?.emiType == EmiType.DC) {
                val data = filterPaymentOption(
                    activeBanks.emiOfferInfo?.emiDCOfferList,
                    options
                )
                return data
            }
        }
        return options
    }

    internal fun handlePayUsingEMI(
        isBankEmiLink: Boolean,
        options: ArrayList<PaymentOption>?,
        offerFilterListener: OfferFilterListener
    ) {
        // Removes the current key so the key pushed next replaces it rather than stacking on top.
        // Stack.pop throws EmptyStackException if the stack is empty.
        getPaymentStack().pop()
        // On a card-level entry, the tenure path returns without pushing, so the net effect there
        // is a single pop.
        if (isBankEmiLink)
            handleOfferListForEMITenures(options, offerFilterListener)
        else handleOfferListForSelectedPaymentMode(
            options,
            PaymentType.CARD,
            offerFilterListener
        )
    }

    /**
     * Gives the same result as checking getCurrentOfferList for non-null, since that call already
     * turns all-empty sets into null.
     */
    internal fun isAtleastOneOfferPresentForTheCurrentPaymentType(): Boolean {
        val offersList = getCurrentOfferList()
        return !offersList?.payuOfferArrayList.isNullOrEmpty()
                || !offersList?.payuSkuOfferList.isNullOrEmpty()
                || !offersList?.payuRewardOfferArrayList.isNullOrEmpty()
    }

    /**
     * After this, getCurrentOfferList returns null until filterOffersForPaymentType runs again.
     * The coupon cache is kept.
     */
    internal fun resetOfferFilterData() {
        resetOfferPaymentTypeFlowStack()
        filteredOfferMap = HashMap()
    }

    internal fun resetOfferPaymentTypeFlowStack() {
        // Re-adding the base key right after clearing keeps last() from throwing.
        paymentTypeFlowStack.removeAllElements()
        paymentTypeFlowStack.add("ALL")
    }

    internal fun updateOfferListOnBackPress(offerFilterListener: OfferFilterListener) {
        // The base key is never popped here, so repeated back presses stop at "ALL".
        if (paymentTypeFlowStack.size > 1) {
            paymentTypeFlowStack.pop()
            if (InternalConfig.selectedOfferInfo == null) {
                // Reads the map directly, so an empty tenure set reaches the listener as an empty
                // set rather than null.
                offerFilterListener.offerDetails(filteredOfferMap[paymentTypeFlowStack.last()])
            }
        }
        // Runs on every back press, including at the base of the stack.
        offerFilterListener.showChangeOfferView(
            isVisible = false,
            isAll = true
        )
    }
}
