/*
 * Observer that accepts fetched offer details and ignores them.
 */
package com.payu.ui.viewmodel

import com.payu.base.models.FetchOfferDetails

object NoOpOfferDetailsObserver : (FetchOfferDetails?) -> Unit {
    override fun invoke(offerDetails: FetchOfferDetails?) {
        //No-op
    }
}
