package com.payu.ui.view.fragments

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.payu.base.models.EMIOption
import com.payu.base.models.PaymentMode
import com.payu.base.models.SodexoCardOption
import com.payu.ui.model.utils.Utils
import com.payu.ui.view.customViews.BottomSheetShower
import com.payu.ui.viewmodel.CheckoutViewModel
import kotlin.jvm.internal.Ref

/** A tap on a recommended option opens that mode, as a tap on any listed mode does. */
class RecommendedItemClickListener(private val fragment: PaymentOptionFragment) : (View, PaymentMode, Int) -> Unit {
    override fun invoke(view: View, mode: PaymentMode, position: Int) {
        fragment.onItemClick(mode)
    }
}

/** The close icon of the personalised-offers consent sheet dismisses the sheet that is shown. */
class OfferDismissListener(private val shower: Ref.ObjectRef<BottomSheetShower>) : View.OnClickListener {
    override fun onClick(view: View?) {
        shower.element?.sheet?.dismiss()
    }
}

/** Confirming the consent sheet stores the consent, so personalised offers are fetched with it. */
class ConsentConfirmListener(private val fragment: PaymentOptionFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        Utils.storeUserConsent(fragment.requireContext(), true)
    }
}

/** Load-and-pay of a closed-loop wallet card: pays with the card, loading the amount the user entered onto it. */
class SodexoBalanceCallback(
    private val card: SodexoCardOption?,
    private val fragment: PaymentOptionFragment
) : (Double) -> Unit {
    override fun invoke(loadAmount: Double) {
        val viewModel = ViewModelProvider(fragment.requireActivity())[CheckoutViewModel::class.java]
        card?.let { it.loadAmount = loadAmount.toString(); viewModel.makePayment(it) }
    }
}

/** A tenure picked in the EMI tenure list. */
class EmiTenureClickListener(private val fragment: EmiTenureFragment) : (EMIOption?, String, String) -> Unit {
    override fun invoke(option: EMIOption?, payEmiAmount: String, totalAmount: String) {
        fragment.emiViewModel?.selectEmiTenure(option, payEmiAmount, totalAmount)
    }
}
