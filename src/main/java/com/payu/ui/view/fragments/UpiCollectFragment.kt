package com.payu.ui.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.payu.base.models.EMIOption
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentType
import com.payu.ui.PayUUiLayoutIds
import com.payu.ui.R
import com.payu.ui.viewmodel.CheckoutViewModel
import com.payu.ui.viewmodel.PaymentVerificationViewModel
import com.payu.ui.viewmodel.PayuViewModelFactory

/**
 * UPI collect (VPA) or mobile entry of the UPI screen: the user types the VPA, it is verified with
 * the gateway (PaymentVerificationViewModel), and Proceed pays with the verified option.
 * Takes the PaymentModel under "paymentModel".
 */
class UpiCollectFragment : Fragment() {

    private var verificationViewModel: PaymentVerificationViewModel? = null
    private var checkoutViewModel: CheckoutViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(PayUUiLayoutIds.fragment_wallet, container, false)
        val title = root.findViewById<TextView>(R.id.tvTitle)
        val input = root.findViewById<EditText>(R.id.etVpa)
        val message = root.findViewById<TextView>(R.id.tvMessage)
        val proceed = root.findViewById<Button>(R.id.btnProceedToPay)

        val args = HashMap<String, Any?>()
        args["paymentModel"] = arguments?.getParcelable<PaymentModel>("paymentModel")
        val vm = ViewModelProvider(this, PayuViewModelFactory(requireActivity().application, args))
            .get(PaymentVerificationViewModel::class.java)
        verificationViewModel = vm
        checkoutViewModel = ViewModelProvider(requireActivity())[CheckoutViewModel::class.java]

        vm.titleText.observe(viewLifecycleOwner) { title.text = it }
        vm.inputHint.observe(viewLifecycleOwner) { input.hint = it }
        vm.message.observe(viewLifecycleOwner) { message.text = it }
        vm.showMessage.observe(viewLifecycleOwner) { message.visibility = if (it) View.VISIBLE else View.GONE }
        vm.isLoading.observe(viewLifecycleOwner) { proceed.isEnabled = !it }
        // a cardless EMI lender's mobile screen: the phone is checked as it is typed (onPhoneNumberChanged)
        if (vm.paymentType == PaymentType.EMI) input.doAfterTextChanged { text ->
            vm.selectedOption?.let { vm.onPhoneNumberChanged(it, text.toString(), (it as? EMIOption)?.isEligible == true) }
        }

        // The first tap verifies the VPA; once it is verified, a tap pays with it
        proceed.setOnClickListener {
            val option = vm.selectedOption
            // (a pay-later or EMI lender's eligibility enables Proceed); paid in the verified flow state
            if ((vm.isVerified.value == true || vm.isProceedEnabled.value == true) && option != null) {
                com.payu.ui.SdkUiInitializer.apiLayer?.updatePaymentState(com.payu.ui.model.utils.Utils.getPaymentModel(option, vm.flowState), null)
            } else {
                vm.verifyInput(input.text.toString())
            }
        }
        return root
    }
}
