package com.payu.ui.view.fragments.statussheet

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.payu.base.models.MPinAction
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.models.EnterMPinData
import com.payu.ui.model.models.SetMPinData
import com.payu.ui.model.models.WalletCardData
import com.payu.ui.model.utils.SdkUiConstants
import com.payu.ui.model.utils.Utils
import com.payu.ui.viewmodel.CheckoutViewModel
import com.payu.ui.viewmodel.LowAmountOptionHandler
import com.payu.ui.viewmodel.MpinSetResultHandler
import com.payu.ui.viewmodel.OlwResponseHandler

/** Builds the plain content of the wallet sheets: text lines, the inputs, an error line, a second action (a link) and one action button. */
private fun sheetContent(inflater: LayoutInflater, lines: List<String?>, inputs: List<EditText>, error: TextView?, action: String?, reAction: View? = null, onAction: () -> Unit): View {
    val context = inflater.context
    return LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        lines.filterNot { it.isNullOrEmpty() }.forEach { line -> addView(TextView(context).apply { text = line }) }
        inputs.forEach { addView(it) }
        error?.let { addView(it) }
        reAction?.let { addView(it) }
        addView(Button(context).apply {
            text = action
            setOnClickListener { onAction() }
        })
    }
}

private fun numberInput(inflater: LayoutInflater, hint: String?) = EditText(inflater.context).apply {
    this.hint = hint
    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
}

/** The sheet's second action: its question, then the link that does it. */
private fun reActionRow(inflater: LayoutInflater, question: String, link: TextView) = LinearLayout(inflater.context).apply {
    addView(TextView(inflater.context).apply { text = question })
    addView(link)
}

private fun BottomSheetDialogFragment.checkoutViewModel() = ViewModelProvider(requireActivity())[CheckoutViewModel::class.java]

/**
 * Set (or re-verify) the wallet MPIN: the wallet, its balance, the OTP sent to the user and the new MPIN.
 * Submit sets it with the gateway; the status sheet tells the outcome and then goes on to the payment.
 */
class SetMpinDialog : BottomSheetDialogFragment() {
    var data: SetMPinData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val d = data ?: return null
        val vm = checkoutViewModel()
        val otp = numberInput(inflater, "OTP")
        val mpin = numberInput(inflater, d.setMPinText)
        val error = TextView(inflater.context)
        // each answer first clears the MPIN typed (confirmMpinInput ""); a rejected OTP or MPIN then comes back as its text
        vm.confirmMpinInput.observe(this) { if (it.isNullOrEmpty()) mpin.text.clear(); error.text = it }
        // the OTP can be sent again once the countdown of the last one (loading, the seconds left in mpinStatus) is over
        val resend = TextView(inflater.context).apply { text = d.reActionText; setOnClickListener { vm.sendOlwOtp(requireContext(), d.paymentOption) } }
        vm.loading.observe(this) { resend.isEnabled = it != true }
        vm.mpinStatus.observe(this) { left -> resend.text = if (left is Int && left > 0) "${d.reActionText} (${left}s)" else d.reActionText }
        return sheetContent(inflater, listOf(d.bankName, d.subHeader, Utils.formatInr(d.currentBalance), d.mobileNumber), listOf(otp, mpin), error, d.actionText,
            reActionRow(inflater, d.reActionDescText, resend)) {
            val option = d.paymentOption
            val bankCode = Utils.getBankCodeFromMap((option.otherParams as? HashMap<String, Any>) ?: hashMapOf<String, Any>())
            SdkUiInitializer.apiLayer?.setMPin(
                otp.text.toString(), mpin.text.toString(), vm.getMobile().orEmpty(), option.category.orEmpty(), bankCode,
                d.setMPinAction.name,
                MpinSetResultHandler(vm, null, option, d.postSuccessNavigation ?: {}, {}, d.setMPinAction.name)
            )
        }
    }
}

/**
 * Enter the wallet MPIN, with the balance and the top-up the payment still needs (load and pay). The MPIN is
 * checked with the gateway, then the payment goes on with the wallet (and the amount to load).
 */
class EnterMpinDialog : BottomSheetDialogFragment() {
    var data: EnterMPinData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val d = data ?: return null
        val vm = checkoutViewModel()
        val topUp = if (d.showInsufficientTag) Utils.formatInr(d.topUpAmountNeeded) else null
        val mpin = numberInput(inflater, d.mPinHint)
        val error = TextView(inflater.context)
        // each answer first clears the MPIN entered (enteredMpin ""); a wrong MPIN then comes back as its text
        vm.enteredMpin.observe(this) { if (it.isNullOrEmpty()) mpin.text.clear(); error.text = it }
        // forgot the MPIN: it is set again with an OTP
        val reset = TextView(inflater.context).apply { text = d.reActionText; setOnClickListener { vm.showSetMpin(requireContext(), MPinAction.FORGOTMPIN, d.paymentOption) } }
        return sheetContent(inflater, listOf(d.bankName, Utils.formatInr(d.currentBalance), topUp), listOf(mpin), error, d.actionText,
            reActionRow(inflater, d.reActionDescText, reset)) {
            val option = d.paymentOption
            if (d.showTopUpAmountConfirmation) option.loadAmount = d.topUpAmountNeeded.toString()
            val bankCode = Utils.getBankCodeFromMap((option.otherParams as? HashMap<String, Any>) ?: hashMapOf<String, Any>())
            val handler = OlwResponseHandler(vm, mpin.text.toString(), requireActivity(), option)
            SdkUiInitializer.apiLayer?.verifyMPin(bankCode, mpin.text.toString(), "", option.token.orEmpty()) { answer ->
                handler(answer)
                // a right MPIN: the payment goes on, and the sheet no longer covers it
                if (answer?.responseCode == SdkUiConstants.CP_OLW_API_SUCCESS_CODE) dismissAllowingStateLoss()
            }
        }
    }
}

/** The wallet card with its balance and the top-up the payment needs; continue goes to load and pay, through setting the MPIN when it is not set yet. */
class WalletCardDialog : BottomSheetDialogFragment() {
    var data: WalletCardData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val d = data ?: return null
        val topUp = if (d.showTopUpCard) Utils.formatInr(d.minTopUpAmountNeeded) else null
        return sheetContent(inflater, listOf(d.walletName, Utils.formatInr(d.currentBalance), topUp), emptyList(), null, d.actionText) {
            if (d.paymentOption.isMPinSet) LowAmountOptionHandler(d.currentBalance, checkoutViewModel(), d.paymentOption).invoke()
            else checkoutViewModel().showSetMpin(requireContext(), MPinAction.SETMPIN, d.paymentOption)
        }
    }
}
