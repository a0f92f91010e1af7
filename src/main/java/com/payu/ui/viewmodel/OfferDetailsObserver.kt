/*
 * Stores fetched offer details on CheckoutViewModel and marks the saved selection. When offers or
 * coupons are enabled, it publishes the details and rebuilds the offer filter. It then raises a
 * coupon event and republishes the recommended modes.
 */
package com.payu.ui.viewmodel

import com.payu.base.models.FetchOfferDetails
import com.payu.base.models.InternalConfig
import com.payu.ui.model.managers.OfferFilterManager
import com.payu.ui.model.utils.Utils

class OfferDetailsObserver(private val viewModel: CheckoutViewModel) : (FetchOfferDetails?) -> Unit {
    override fun invoke(offerDetails: FetchOfferDetails?) {
        viewModel.offerDetails = offerDetails

        viewModel.savedSelectionLive.value = true
        if(InternalConfig.isOfferEnabled || InternalConfig.couponsAvailable){
            viewModel.offerListLive.value = viewModel.offerDetails
            viewModel.offerDetails?.let {
                // Filter state is cleared first, so offers from an earlier fetch do not carry
                // over. The first argument is true whenever user consent is false or unknown.
                OfferFilterManager.resetOfferFilterData()
                OfferFilterManager.filterOffersForPaymentType(
                    Utils.getUserConsent(viewModel.appContext) != true,
                    it)
            }
        }
        viewModel.couponErrorLive.value = Event(true)
        viewModel.modeListLive.value = viewModel.recommendedModes
    }
}
