/*
 * Requests removal of an offer, optionally clearing its stored detail too.
 */
package com.payu.ui.model.listeners

interface OfferApplyListener {
    fun removeOffer(clearOfferDetail: Boolean)
}
