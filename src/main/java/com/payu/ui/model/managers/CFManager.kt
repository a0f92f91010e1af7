/*
 * Caches fee combinations per payment-mode key in a process-wide object, with plain and SI maps
 * plus offer maps whose entries remember the offer key they were stored under. Writes and reads
 * both branch on InternalConfig.userSelectedOfferInfo, so an entry is found only while the same
 * offer state holds. Helper functions turn payment types into these keys.
 */
package com.payu.ui.model.managers

import com.payu.base.models.FeeCombinations
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.SdkUiInitializer

object CFManager {
    /**
     * A stored null still counts as present for checkIfCFPresent, which tests keys.
     */
    private var cfMap = HashMap<String, FeeCombinations?>()
    /**
     * Pairs the offer key active at storage time with the fees; after an offer switch the entry no
     * longer matches.
     */
    private var offerCFMap = HashMap<String, Pair<String, FeeCombinations?>>()

    private var cfMapForSI = HashMap<String, FeeCombinations?>()
    private var offerCFMapForSI = HashMap<String, Pair<String, FeeCombinations?>>()


    /**
     * With an offer selected, the entry is tagged with its offerKey, or an empty string if that is
     * null; a repeated key overwrites.
     */
    fun addCFData(key: String, feeCombinations: FeeCombinations?, isForSI: Boolean = false) {
        if(InternalConfig.userSelectedOfferInfo == null) {
            if(!isForSI)
                cfMap[key] = feeCombinations
            else
                cfMapForSI[key] = feeCombinations

        }
        else {
            if(!isForSI)
                offerCFMap[key] = Pair(InternalConfig.userSelectedOfferInfo?.offerKey ?: "", feeCombinations)
            else
                offerCFMapForSI[key] = Pair(InternalConfig.userSelectedOfferInfo?.offerKey ?: "", feeCombinations)

        }
    }

    /**
     * Example: an entry stored under offer A yields null while offer B is selected. Only
     * offerCFMap is searched.
     */
    private fun getOfferCF(offerKey:String?, paymentModeKey: String): FeeCombinations? {
        val paymentModeCFPair = offerCFMap[paymentModeKey]
        if(paymentModeCFPair != null && paymentModeCFPair.first == offerKey)
            return paymentModeCFPair.second
        return null
    }

    /**
     * An active offer overrides isForSI; a null isForSI reads the plain map.
     */
    fun getCFData(key: String, isForSI: Boolean? = false): FeeCombinations? {
        return if(InternalConfig.userSelectedOfferInfo != null)
            getOfferCF(InternalConfig.userSelectedOfferInfo?.offerKey, key)
        else
            if(isForSI == true)
                cfMapForSI[key]
            else cfMap[key]
    }

    fun invalidateCFData() {
        cfMap.clear()
        cfMapForSI.clear()
        clearOfferCFData()
    }
    /**
     * Keeps fees fetched without an offer.
     */
    fun clearOfferCFData() {
        offerCFMap.clear()
        offerCFMapForSI.clear()
    }

    /**
     * Outside offers a stored null counts as present, inside offers it does not; SI presence needs
     * the key in both the SI and plain maps.
     */
    fun checkIfCFPresent(key: String, isForSI: Boolean? = false): Boolean {
        return if(InternalConfig.userSelectedOfferInfo != null) {
            val cf = getOfferCF(InternalConfig.userSelectedOfferInfo?.offerKey, key)
            cf != null
        }
        else
            when(isForSI) {
                false -> cfMap.containsKey(key)
                true -> (cfMapForSI.containsKey(key) && cfMap.containsKey(key))
                else -> cfMap.containsKey(key)
            }
    }

    /**
     * Returns (summed baseFee, summed taxAmount); e.g. charges with baseFee 10, taxAmount 1.8 and
     * baseFee 5, taxAmount 0.9 give (15.0, 2.7). No fee combination or charge list gives null, an
     * empty list (0.0, 0.0).
     */
    fun getCFandTaxAmount(key: String, isForSI:Boolean? = null): Pair<Double?, Double?>? {
        val feeCom = if(InternalConfig.userSelectedOfferInfo != null)
            getOfferCF(InternalConfig.userSelectedOfferInfo?.offerKey, key)
        else
            if(isForSI == true)
                cfMapForSI[key]
            else cfMap[key]
        val cfList = feeCom?.convenienceFeeCharges
        var totalCF = 0.0;
        var totalTaxAmount = 0.0;
        cfList?.forEach {
            cf -> totalCF+=cf.taxAmount
        totalTaxAmount+=cf.baseFee
        } ?: return null
        return Pair(totalTaxAmount, totalCF)
    }

    /**
     * Same sums, over a fee combination the caller already holds.
     */
    fun getCFandTaxAmountFromFeeComb(feeCombinations: FeeCombinations?): Pair<Double?, Double?>? {
        val cfList = feeCombinations?.convenienceFeeCharges
        var totalCF = 0.0;
        var totalTaxAmount = 0.0;
        cfList?.forEach {
                cf -> totalCF+=cf.taxAmount
            totalTaxAmount+=cf.baseFee
        } ?: return null
        return Pair(totalTaxAmount, totalCF)
    }

    fun getConvFeeComb(key: String, isForSI:Boolean? = null): FeeCombinations? {
        val feeCom = if(InternalConfig.userSelectedOfferInfo != null)
            getOfferCF(InternalConfig.userSelectedOfferInfo?.offerKey, key)
        else
              if(isForSI == true)
                  cfMapForSI[key]
              else cfMap[key]
        val cfList = feeCom?.convenienceFeeCharges
        // No fee combination is returned when it carries no charge list
        cfList?.forEach { cf ->
            cf.taxAmount
            cf.baseFee
        } ?: return null
        return feeCom
    }

    /**
     * With SI params, only exact "NB" becomes ENACH; other matches ignore case, e.g. "wallet"
     * gives CASHCARD and "emi" gives EMI, and unmatched types pass through unchanged.
     */
    fun getModeForCF(paymentType: String?): String? {
        return if (SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams != null && paymentType == PaymentType.NB.name)
            "ENACH"
        else if (paymentType?.uppercase() == "NB")
            "NETBANKING"
        else if (paymentType?.uppercase() == "Wallet".uppercase() || paymentType?.uppercase() == "CASH"
                || paymentType?.uppercase() == "CASHCARD"
        )
            "CASHCARD"
        else if (paymentType?.uppercase() == "UPI"
                || paymentType?.uppercase() == "EMI"
                || paymentType?.uppercase() == "BNPL")
            paymentType?.uppercase()
        else if(paymentType?.uppercase() == "UPI_INTENT")
            "UPI"
        else
            paymentType
    }

    /**
     * Renames only wallet kinds and UPI_INTENT, plus NB under SI; everything else, NB without SI
     * included, passes through as given.
     */
    fun getPaymentModeNameForCF(paymentType: String?): String? {
        return if (SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams != null && paymentType == PaymentType.NB.name)
                "ENACH"
        else if(paymentType?.uppercase() == PaymentType.WALLET.name)
            "CASHCARD"
        else if(paymentType?.uppercase() == PaymentType.CLOSED_LOOP_WALLET.name)
            "CASHCARD"
        else if(paymentType?.uppercase() == PaymentType.OPEN_LOOP_WALLET.name)
            "CASHCARD"
        else if(paymentType?.uppercase() == PaymentType.UPI_INTENT.name)
            "UPI"
        else
            paymentType
    }
    /**
     * Cards key by bankCode instead of type; a null option yields null.
     */
    fun getPaymentModeNameForCF(paymentOption: PaymentOption?): String? {
        return if (SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams != null && paymentOption?.paymentType?.name == PaymentType.NB.name)
            "ENACH"
        else when (paymentOption?.paymentType) {
            PaymentType.CARD -> paymentOption?.bankCode
            PaymentType.WALLET, PaymentType.CLOSED_LOOP_WALLET, PaymentType.OPEN_LOOP_WALLET -> "CASHCARD"
            PaymentType.UPI_INTENT -> "UPI"
            else -> {
                paymentOption?.paymentType?.name
            }

        }

    }
}
