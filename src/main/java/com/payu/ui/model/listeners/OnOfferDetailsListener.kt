/*
 * Host actions an offer-details view triggers to change, update or hide offers.
 */
package com.payu.ui.model.listeners

interface OnOfferDetailsListener {
    fun showChangeOfferView(updatePaymentStrip: Boolean, alwaysRemove: Boolean)
    fun hideBottomSheet()
    fun updateOffer()
    fun updateSelectedOfferForUserSelected()
}
