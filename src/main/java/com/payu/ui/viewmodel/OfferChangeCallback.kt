/*
 * When a pending offer exists, makes it the user-selected offer in InternalConfig and applies it.
 * It then shows the change-offer view, refreshes saved cards and re-enables continue. With no
 * pending offer, it does nothing.
 */
package com.payu.ui.viewmodel

import com.payu.base.models.InternalConfig

class OfferChangeCallback(private val viewModel: CheckoutViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.pendingOfferInfo?.let { offerInfo ->
            InternalConfig.userSelectedOfferInfo = offerInfo
            CheckoutViewModel.applyUserSelectedOffer()
            viewModel.showChangeOfferView(true, false)
            viewModel.refreshSavedCards()
            viewModel._isChangeOfferContinueClickable.value = true
        }
    }
}
