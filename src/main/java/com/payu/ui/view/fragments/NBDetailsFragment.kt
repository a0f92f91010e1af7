/*
 * Builds the bank-account form on a BankAccountViewModel scoped to this fragment and seeded with
 * the incoming PaymentModel through the factory's argument map. The view model's LiveData drive
 * the labels, errors, bank logo, verification-mode section and the Proceed button. Watchers and
 * listeners push input back, and most of them end with updateSubmitState so the enabled state is
 * recomputed. On Proceed the form's values become a PayUBeneficiaryDetail, which is attached to
 * the payment option and to the SI params before the api layer moves the payment on.
 */
package com.payu.ui.view.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.payu.base.models.NBOptions
import com.payu.base.models.PayUBeneficiaryDetail
import com.payu.base.models.PaymentModel
import com.payu.ui.PayUUiLayoutIds
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.ImageViewUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.viewmodel.BankAccountViewModel
import com.payu.ui.viewmodel.PayuViewModelFactory

/**
 * The payer's bank account for a net-banking mandate (flow state BankDetails): holder, account number
 * (typed twice), account type, IFSC (looked up by BankAccountViewModel: branch and city) and the mode
 * of verification; Proceed pays with the account. Takes the PaymentModel under "paymentModel".
 */
class NBDetailsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(PayUUiLayoutIds.add_net_banking_details_layout, container, false)
        val args = HashMap<String, Any?>()
        // Null when the argument is absent. The view model receives it under the same key.
        args["paymentModel"] = arguments?.getParcelable<PaymentModel>("paymentModel")
        val vm = ViewModelProvider(this, PayuViewModelFactory(requireActivity().application, args))
            .get(BankAccountViewModel::class.java)

        val holder = root.findViewById<EditText>(R.id.etAccountHolderName)
        val number = root.findViewById<EditText>(R.id.etAccountNumber)
        val confirm = root.findViewById<EditText>(R.id.etConfirmAccountNumber)
        val ifsc = root.findViewById<EditText>(R.id.etIfsc)
        val accountType = root.findViewById<RadioGroup>(R.id.rgAccountType)
        val modes = root.findViewById<RadioGroup>(R.id.rgVerificationModes)
        val pay = root.findViewById<Button>(R.id.btnPay)
        val numberError = root.findViewById<TextView>(R.id.tvAccountNumberError)
        val ifscError = root.findViewById<TextView>(R.id.tvIfscError)

        vm.accountNumberLabel.observe(viewLifecycleOwner) { root.findViewById<TextView>(R.id.tvAccountNumberLabel).text = it }
        vm.imageDetails.observe(viewLifecycleOwner) { ImageViewUtils.setImage(root.findViewById<ImageView>(R.id.ivBankLogo), it) }
        vm.errorVisible.observe(viewLifecycleOwner) { numberError.visibility = if (it) View.VISIBLE else View.GONE }
        vm.ifscError.observe(viewLifecycleOwner) { ifscError.text = it }
        vm.branchCity.observe(viewLifecycleOwner) { root.findViewById<TextView>(R.id.tvBranchCity).text = it }
        vm.customNote.observe(viewLifecycleOwner) { root.findViewById<TextView>(R.id.tvCustomNote).text = it }
        vm.submitEnabled.observe(viewLifecycleOwner) { pay.isEnabled = it }
        // The verification title and the radio group are shown or hidden together.
        vm.hasVerificationModes.observe(viewLifecycleOwner) {
            val shown = if (it) View.VISIBLE else View.GONE
            root.findViewById<View>(R.id.tvVerificationModeTitle).visibility = shown
            modes.visibility = shown
        }

        // the account number typed twice must match
        fun numberMatches() {
            // No trimming is done, so "1234" and "1234 " do not match, and two empty fields do not
            // count as a match.
            vm.numberValid = number.text.isNotEmpty() && number.text.toString() == confirm.text.toString()
            vm.updateSubmitState()
        }
        number.addTextChangedListener(watcher {
            // The field's current focus is passed on. When focus leaves, the listener below runs
            // the same check with false.
            vm.validateAccountNumber(it, number.hasFocus())
            numberMatches()
        })
        number.setOnFocusChangeListener { _, hasFocus ->
            vm.setAccountNumberHighlight(hasFocus)
            if (!hasFocus) vm.validateAccountNumber(number.text.toString(), false)
        }
        // Editing the confirmation reruns only the match check, not validateAccountNumber.
        confirm.addTextChangedListener(watcher { numberMatches() })
        // The checked button's label is mapped through Utils.getAccountType, and the name of the
        // result is passed on.
        accountType.setOnCheckedChangeListener { group, checkedId ->
            vm.validateAccountType(Utils.getAccountType(group.findViewById<RadioButton>(checkedId).text.toString()).name)
            vm.updateSubmitState()
        }
        ifsc.addTextChangedListener(watcher {
            // While the user types the second argument is false. The focus listener below passes
            // true once the field loses focus.
            vm.validateIfsc(it, false)
            vm.updateSubmitState()
        })
        ifsc.setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) vm.validateIfsc(ifsc.text.toString(), true) }
        // The modes are read once, when the view is created. A null list adds no buttons.
        vm.verificationModeList?.forEach { mode ->
            modes.addView(RadioButton(requireContext()).apply {
                text = mode.modeName
                // The buttons get no ids of their own, so a mode is recorded by this click, not by
                // the group's checked id.
                setOnClickListener { vm.selectVerificationMode(mode, true) }
            })
        }

        pay.setOnClickListener {
            // Without a payment option on the view model, the tap does nothing.
            val option = vm.paymentOption ?: return@setOnClickListener
            val account = PayUBeneficiaryDetail.Builder()
                .setBeneficiaryName(holder.text.toString())
                .setBeneficiaryAccountNumber(number.text.toString())
                .setBeneficiaryIfsc(vm.ifscCode)
                .setBeneficiaryAccountType(Utils.getAccountType(accountType.findViewById<RadioButton>(accountType.checkedRadioButtonId).text.toString()))
                .setVerificationMode(vm.verificationMode)
                .build()
            // Account number and IFSC are copied onto any option type. Only an NBOptions also
            // keeps the whole detail.
            option.accountNumber = account.beneficiaryAccountNumber
            option.ifscCode = account.beneficiaryIfsc
            (option as? NBOptions)?.beneficiaryDetails = account
            // a mandate's payment carries the account in its SI details
            SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams?.beneficiaryDetail = account
            // The option is wrapped with the view model's flow state, and the toolbar is built
            // from the option's additional charge.
            SdkUiInitializer.apiLayer?.updatePaymentState(
                Utils.getPaymentModel(option, vm.paymentFlowState),
                ViewUtils.getToolbar(requireContext(), option.additionalCharge)
            )
        }
        return root
    }

    /**
     * Adapts a lambda to TextWatcher, handing it the field's full text after each change and
     * ignoring the before and during callbacks.
     */
    private fun watcher(changed: (String) -> Unit) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = changed(s.toString())
    }
}
