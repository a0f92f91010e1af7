package com.payu.ui.viewmodel

import com.payu.base.models.CFandAdditionalCharges
import com.payu.base.models.SelectedOfferInfo
import kotlin.jvm.internal.Ref

internal class AdditionalChargesCallback(
    private val viewModel: CheckoutViewModel,
    private val selectedKey: Ref.ObjectRef<String?>,
    private val notifyOnSelect: Boolean,
) : Function2<CFandAdditionalCharges?, SelectedOfferInfo?, Unit> {

    /**
     * Assigns LiveData values directly, with no Handler post, so the caller must invoke it on the
     * main thread.
     */
    override fun invoke(cf: CFandAdditionalCharges?, selectedOfferInfo: SelectedOfferInfo?) {
        viewModel.progressLive.value = Event(false)
        // A failed fee call brings no charges: the amounts stay as they are
        if (cf == null) return
        // Update CF on the payment option
        cf.additionalCharge?.let { charge ->
            viewModel.paymentOption?.additionalCharge = charge.convenienceFee?.toDoubleOrNull()
            // The GST amount replaces any percentage, so the percentage is nulled.
            viewModel.paymentOption?.gstValue = charge.gst?.toDoubleOrNull()
            viewModel.paymentOption?.gstPercentageValue = null
        }
        // Update CF combination on the payment option
        if (cf.additionalCharge == null) {
            // Used only without a flat charge, and only if selectedKey.element is a key. Otherwise
            // the previous combinations stay.
            cf.feeCombinations?.takeIf { selectedKey.element in it }?.let { feeCombinations ->
                viewModel.paymentOption?.feeCombinations = feeCombinations[selectedKey.element]
            }
        }
        // Update CF-SI combination on the payment option
        if (cf.additionalCharge == null) {
            cf.feeCombinationsSi?.takeIf { selectedKey.element in it }?.let { feeCombinationsSi ->
                viewModel.paymentOption?.feeCombinationsSI = feeCombinationsSi[selectedKey.element]
            }
        }
        // Apply the offer only when requested
        if (notifyOnSelect) {
            // The offer is applied before recalculation, so the recalculated amounts include it.
            viewModel.applySelectedOffer(selectedOfferInfo)
        }
        // Recalculate amounts for the updated payment option
        viewModel.updateAmountsForOption(viewModel.paymentOption)
    }
}
