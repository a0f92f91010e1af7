/*
 * Shows a non-cancelable bottom sheet whose title, message, icon and tinted background come from
 * statusData, then closes itself after a delay and moves the checkout on. statusData must be
 * assigned before the view is created. If it is null, the views stay unfilled and no delayed step
 * is scheduled. The view model is scoped to the host activity, so the next screen is requested
 * from the same CheckoutViewModel the activity observes. A caller-supplied postDelayAction
 * replaces that default next step.
 */
package com.payu.ui.view.fragments.statussheet

import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.models.SimpleStatusBottomSheetData
import com.payu.ui.viewmodel.CheckoutViewModel
import com.payu.ui.viewmodel.OlwMPinViewModel

class StatusBottomSheetFragment: BottomSheetDialogFragment() {

    /**
     * Fetched from the activity scope in onViewCreated, so it is shared with the activity and its
     * other fragments.
     */
    lateinit var viewModel: CheckoutViewModel
    /**
     * Read only in onViewCreated, so it must be set before the fragment's view is created; later
     * changes have no effect.
     */
    var statusData: SimpleStatusBottomSheetData? = null

    var headerIcon: ImageView? = null
    var headerText: TextView? = null
    var subheaderText: TextView? = null
    var statusInfoContainer: LinearLayout? = null

    /**
     * Also passed to the BottomSheetDialog built in onCreateDialog, so the dialog and its content
     * use the same PayU bottom sheet style.
     */
    override fun getTheme(): Int {
        return R.style.PayU_BottomSheetDialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.payu_layout_mpin_set_status_bottomsheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an attached activity there is no shared view model to talk to, so the fragment
        // throws instead of carrying on.
        viewModel = activity?.let {
            ViewModelProvider(it).get(CheckoutViewModel::class.java)
        }?: throw Exception("Invalid Activity")
        statusData?.let { sd ->
            headerIcon = this.view?.findViewById(R.id.ivHeaderIcon)
            headerText = this.view?.findViewById(R.id.tvHeader)
            subheaderText = this.view?.findViewById(R.id.tvSubheader)
            statusInfoContainer = this.view?.findViewById(R.id.llStatusInfoContainer)

            headerText?.text = sd.title
            subheaderText?.text = sd.message
            // statusIcon and bgColor are resource ids; they are resolved against the current
            // context here before being applied.
            headerIcon?.background = ContextCompat.getDrawable(requireContext(), sd.statusIcon)
            val bgColor = ContextCompat.getColor(requireContext(), sd.bgColor)
            statusInfoContainer?.backgroundTintList = ColorStateList.valueOf(bgColor)

            if(::viewModel.isInitialized){
                // After sd.dismissInterval the sheet is dismissed first, and only then is the
                // follow-up screen or action triggered.
                OlwMPinViewModel.runDelayed(sd.dismissInterval){
                    dismiss()
                    viewModel.let { vm ->
                        if(sd.postDelayAction == null) {
                            if(sd.isSetMPinSuccess){
                                // Missing or non-numeric amount or balance counts as 0.0. Example:
                                // amount "500" or "800" with balance "800" asks for the MPIN (as in
                                // OlwPaymentOptionHandler); amount "900" offers balance loading.
                                if((SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull() ?: 0.0) <= (sd.paymentOption.balance.toDoubleOrNull() ?: 0.0)){
                                    vm.showEnterMpin(sd.paymentOption)
                                } else {
                                    vm.showLoadBalanceConfirmation(sd.paymentOption,true)
                                }
                            }
                        } else {
                            sd.postDelayAction?.invoke()
                        }
                    }
                }
            }
            // Back presses and outside taps cannot close the sheet, so the delayed dismiss is the
            // only way it goes away; this is set only when statusData is present.
            isCancelable = false
        }
    }

}
