/*
 * Receives fetched offer details. It hides the loader, clears any applied coupon key and picks one
 * offer: the first regular offer, else the first reward offer, else the first SKU offer, else
 * null. The choice is stored in the shared reference and passed to updateOfferInfo.
 */
package com.payu.ui.viewmodel

import android.os.Handler
import com.payu.base.models.FetchOfferDetails
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import kotlin.jvm.internal.Ref

class OfferFetchHandler(
    private val offerRef: Ref.ObjectRef<OfferInfo?>,
    private val viewModel: CheckoutViewModel
) : (FetchOfferDetails?) -> Unit {

    companion object {
        @JvmStatic
        fun resetEventFlag(vm: CheckoutViewModel) {
            vm.showLoaderEvent.value = Event(false)
        }
    }

    override fun invoke(fetchOfferDetails: FetchOfferDetails?) {
        // The loader reset is posted on the current thread's looper, so it runs after this call
        // returns rather than during it.
        Handler().postDelayed({ resetEventFlag(viewModel) }, 0)
        InternalConfig.appliedCouponOfferKey = null
        // Example: if the regular list is empty and the reward list has offers, the first reward
        // offer is chosen even if SKU offers exist.
        offerRef.element =
            fetchOfferDetails?.payuOfferArrayList?.firstOrNull()
                ?: fetchOfferDetails?.payuRewardOfferArrayList?.firstOrNull()
                        ?: fetchOfferDetails?.payuSkuOfferList?.firstOrNull()
        viewModel.updateOfferInfo(offerRef.element)
    }
}
