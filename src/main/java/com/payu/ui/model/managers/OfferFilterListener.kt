/*
 * Callback for fetched offer details and for toggling the change-offer view.
 */
package com.payu.ui.model.managers

import com.payu.base.models.FetchOfferDetails

interface OfferFilterListener {

    fun offerDetails(offerDetails: FetchOfferDetails?)
    fun showChangeOfferView(isVisible: Boolean, isAll: Boolean = true, fromReset: Boolean = false)
}
