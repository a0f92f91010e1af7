/*
 * Receives whether an offer validation request found the offer valid.
 */
package com.payu.ui.model.listeners

interface ValidateOfferResultListener {
    fun onValidateOfferResponse(isValid: Boolean)
}
