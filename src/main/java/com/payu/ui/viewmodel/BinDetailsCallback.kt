/*
 * Consumes a bin-details result for a checkout view model, hiding its progress, storing fee
 * combinations and card type, then passing the bin info and selected offer on.
 */
package com.payu.ui.viewmodel

import com.payu.base.models.BinBaseDetails

class BinDetailsCallback(private val checkoutViewModel: CheckoutViewModel) :
    (BinBaseDetails?) -> Unit {

    override fun invoke(binBaseDetails: BinBaseDetails?) {
        checkoutViewModel.progressLive.value = Event(false)
        // A null paymentOption skips both fee copies, while the later steps still run.
        checkoutViewModel.paymentOption?.feeCombinations = binBaseDetails?.feeCombinations
        checkoutViewModel.paymentOption?.feeCombinationsSI = binBaseDetails?.feeCombinationsSi
        checkoutViewModel.cardType = binBaseDetails?.cardBinInfo?.cardType
        checkoutViewModel.onCardBinInfo(binBaseDetails?.cardBinInfo)
        checkoutViewModel.applySelectedOffer(binBaseDetails?.selectedOfferInfo)
    }
}
