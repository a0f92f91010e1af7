/*
 * Receives the selected offer's info after validation; it may be null, and there is no error call.
 */
package com.payu.base.listeners

import com.payu.base.models.SelectedOfferInfo

interface OnValidateOfferListener {
    fun onValidateOfferResponse(selectedOfferInfo: SelectedOfferInfo?)
}
