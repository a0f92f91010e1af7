package com.payu.ui.view.customViews

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.OnQuickOptionAdapterListener
import com.payu.ui.model.adapters.QuickPayAdapter
import com.payu.ui.model.listeners.ValidateOfferResultListener
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.CPCallbackType
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.view.activities.CheckoutActivity
import com.payu.ui.viewmodel.PaymentTransactionViewModel

/**
 * The quick-pay sheet QuickPayController opens before checkout: the saved options in a list, a
 * tap pays with one, "Other Options" opens the full checkout, closing the sheet cancels the payment.
 */
class QuickPaySheetController(
    val activity: FragmentActivity,
    val paymentModeList: ArrayList<PaymentMode>
) : RoundedCornerBottomSheet.OnBottomSheetListener, OnQuickOptionAdapterListener {

    val tag = QuickPaySheetController::class.java.simpleName + System.currentTimeMillis()
    var viewModel: PaymentTransactionViewModel? = null
    var bottomSheet: RoundedCornerBottomSheet? = null
    private var adapter: QuickPayAdapter? = null
    private var paymentStarted = false

    fun addObservers() {
        val vm = viewModel ?: return
        // A result, error or cancel of the payment closes the sheet
        vm.resultLive.observe(activity) { done ->
            if (done == true) bottomSheet?.dismiss()
        }
        // BNPL eligibility arrived: redraw the options
        vm.eligibilityEvent.observe(activity) { adapter?.notifyDataSetChanged() }
        // A retry goes on in the full checkout
        vm.retryEvent.observe(activity) { openCheckout() }
        // The payment's next screen (the bank page of a saved card): over the merchant's screen, in place of the sheet
        vm.clearedLive.observe(activity) { model ->
            val fragment = model?.fragment ?: return@observe
            bottomSheet?.dismiss()
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, model.tag).commit()
        }
    }

    private fun openCheckout() {
        paymentStarted = true
        bottomSheet?.dismiss()
        activity.startActivityForResult(Intent(activity, CheckoutActivity::class.java), 102)
    }

    override fun getInflatedView(view: View, bottomSheet: RoundedCornerBottomSheet) {
        this.bottomSheet = bottomSheet
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        adapter = QuickPayAdapter(paymentModeList, this)
        list.adapter = adapter
        (view as? ViewGroup)?.addView(list)
    }

    override fun handleBottomSheetClose() {
        bottomSheet?.dismiss()
    }

    override fun bottomSheetAttach() {
    }

    /** Closing the sheet without paying ends the payment as cancelled. */
    override fun bottomSheetDetach() {
        if (paymentStarted) return
        SdkUiInitializer.apiLayer?.reset()
        AnalyticsUtils.logCPCallbackEventKibana(activity.applicationContext, CPCallbackType.Cancel)
        SdkUiInitializer.checkoutProListener?.onPaymentCancel(true)
    }

    override fun showOfferView(show: Boolean) {
    }

    override fun validate(paymentOption: PaymentOption, listener: ValidateOfferResultListener) {
        listener.onValidateOfferResponse(true)
    }

    override fun makePayment(paymentOption: PaymentOption, position: Int) {
        paymentStarted = true
        SdkUiInitializer.apiLayer?.updatePaymentState(Utils.getPaymentModel(paymentOption, null), null)
    }

    override fun otherOptionClicked() {
        openCheckout()
    }
}
