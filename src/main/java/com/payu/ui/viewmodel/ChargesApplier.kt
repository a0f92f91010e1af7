/*
 * Turns a fee lookup result into updated charges on the bank view model's payment option. A null
 * charges result is ignored. Otherwise the work is posted to the main thread. There, either the
 * flat convenience fee and GST are copied from additionalCharge, or, only when that is absent, fee
 * combinations are picked by the key held in mutableFlag. The offer is optionally applied, and the
 * payment option is published through convFeeResult.
 */
package com.payu.ui.viewmodel

import android.os.Handler
import android.os.Looper
import com.payu.base.models.CFandAdditionalCharges
import com.payu.base.models.SelectedOfferInfo
import kotlin.jvm.internal.Ref

internal class ChargesApplier(
    private val viewModel: BankViewModel,
    private val mutableFlag: Ref.ObjectRef<String>,
    private val applyOffer: Boolean,
) : (CFandAdditionalCharges?, SelectedOfferInfo?) -> Unit {

    override fun invoke(charges: CFandAdditionalCharges?, offerInfo: SelectedOfferInfo?) {
        // A failed fee call brings no charges: the amounts stay as they are
        if (charges == null) return
        postCharges(charges, offerInfo)
    }

    fun postCharges(charges: CFandAdditionalCharges, offerInfo: SelectedOfferInfo?) {
        // The LiveData value setters below must run on the main thread, so posting lets this
        // callback be invoked from any thread.
        val mainLooper = Handler(Looper.getMainLooper())
        mainLooper.post {
            // mutableFlag.element is read only when the posted block runs, so a key written into
            // the Ref after invoke but before this runs is the one used.
            applyCharges(viewModel, charges, mutableFlag, applyOffer, offerInfo)
        }

    }

    fun applyCharges(
        viewModel: BankViewModel,
        charges: CFandAdditionalCharges,
        mutableFlag: Ref.ObjectRef<String>,
        applyOffer: Boolean,
        offerInfo: SelectedOfferInfo?
    ) {
        viewModel.progressLive.value = Event(false)
        charges.additionalCharge?.let {
            // A null or non-numeric fee string becomes null rather than throwing. The GST
            // percentage is cleared so only the flat GST value stays set.
            viewModel.paymentOption?.additionalCharge = it.convenienceFee?.toDoubleOrNull()
            viewModel.paymentOption?.gstValue = it.gst?.toDoubleOrNull()
            viewModel.paymentOption?.gstPercentageValue = null
        }
        // Fee combinations are used only when no additionalCharge came back and the map has an
        // entry for the current key; otherwise the option's existing combinations stay as they
        // are.
        if (charges.additionalCharge == null && charges.feeCombinations != null && charges.feeCombinations?.containsKey(mutableFlag.element) == true) {
            viewModel.paymentOption?.feeCombinations = charges.feeCombinations?.get(mutableFlag.element)
        }
        // Both lookups use mutableFlag.element as the key; the SI entry goes to the SI field.
        if (charges.additionalCharge == null && charges.feeCombinationsSi != null && charges.feeCombinationsSi?.containsKey(mutableFlag.element) == true) {
            viewModel.paymentOption?.feeCombinationsSI = charges.feeCombinationsSi?.get(mutableFlag.element)
        }
        if (applyOffer){
            viewModel.applySelectedOffer(offerInfo)
        }
        // The same paymentOption object is republished, or null if the view model has none, so
        // observers see every change made above.
        viewModel.convFeeResult.value = viewModel.paymentOption
    }
}
