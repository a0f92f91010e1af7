package com.payu.ui.viewmodel

import android.os.Handler
import android.os.Looper
import com.payu.base.models.CFandAdditionalCharges
import com.payu.base.models.SelectedOfferInfo
import kotlin.jvm.internal.Ref

/**
 * Applies the convenience fee and fee combinations of the selected offer to the payment option.
 *
 * All side-effects are posted to the main thread via [Handler], where the
 * LiveData values are set.
 */
internal class OfferChargesUpdater(
    private val selectedKey: Ref.ObjectRef<String?>,
    private val paymentViewModel: PaymentVerificationViewModel,
    private val notifyOnSelect: Boolean,
) : Function2<CFandAdditionalCharges?, SelectedOfferInfo?, Unit> {

    /**
     * May be called off the main thread. Posting moves every LiveData value assignment onto the
     * main thread, where setValue is allowed.
     */
    override fun invoke(cf: CFandAdditionalCharges?, selectedOfferInfo: SelectedOfferInfo?) {
        // A failed fee call brings no charges: the amounts stay as they are
        Handler(Looper.getMainLooper()).post {
            // Update CF on the payment option
            cf?.additionalCharge?.let { charge ->
                paymentViewModel.paymentOption?.additionalCharge = charge.convenienceFee?.toDoubleOrNull()
                // A concrete GST value replaces any percentage, so the percentage is cleared.
                paymentViewModel.paymentOption?.gstValue = charge.gst?.toDoubleOrNull()
                paymentViewModel.paymentOption?.gstPercentageValue = null
            }
            // Update CF combination on the payment option
            if (cf != null && cf.additionalCharge == null) {
                // Combinations apply only when there is no flat additional charge.
                // selectedKey.element is read when the post runs, not at construction. If the key
                // is absent, the existing combinations are kept.
                cf.feeCombinations?.takeIf { selectedKey.element in it }?.let { feeCombinations ->
                    paymentViewModel.paymentOption?.feeCombinations = feeCombinations[selectedKey.element]
                }
            }
            // Update CF-SI combination on the payment option
            if (cf != null && cf.additionalCharge == null) {
                cf.feeCombinationsSi?.takeIf { selectedKey.element in it }?.let { feeCombinationsSi ->
                    paymentViewModel.paymentOption?.feeCombinationsSI = feeCombinationsSi[selectedKey.element]
                }
            }
            // Progress is cleared before the offer is applied.
            paymentViewModel.progressLive.value = Event(false)
            // Apply the offer only when requested
            if (notifyOnSelect) {
                paymentViewModel.applySelectedOffer(selectedOfferInfo)
            }
            // Published last, so observers see the charges and the applied offer together.
            paymentViewModel.updatedOption.value = paymentViewModel.paymentOption
        }
    }
}
