package com.payu.ui.view.fragments.handlers

import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.payu.ui.IdRes
import com.payu.ui.R
import com.payu.ui.StringResourceIds
import com.payu.ui.view.InputFormatWatcher
import com.payu.ui.view.fragments.TextChangeCallback
import com.payu.ui.viewmodel.CheckoutViewModel
import com.payu.ui.viewmodel.EmiViewModel2

/*
 * The input parts of the EMI tenure screens (EmiTenureFragment): each handler binds its fields to
 * EmiViewModel2. Fields a layout does not hold are added to its llAddCard column.
 */

/** What the EMI handlers ask of their fragment. */
interface EmiFragmentCallback {
    /** Whether the EMI flow shown asks for the PAN. */
    val isPanRequired: Boolean
}

private fun addInput(view: View, hintId: Int, type: Int): Pair<EditText, TextView>? {
    // llAddCard is the card form (a ConstraintLayout holding one column)
    val form = view.findViewById<android.view.ViewGroup>(R.id.llAddCard) ?: return null
    val column = form as? LinearLayout ?: form.getChildAt(0) as? LinearLayout ?: return null
    val context = view.context
    val input = EditText(context).apply {
        setHint(hintId)
        inputType = type
    }
    val error = TextView(context).apply { visibility = View.GONE }
    column.addView(input)
    column.addView(error)
    return Pair(input, error)
}

private fun showError(errorView: TextView?, message: Any?) {
    errorView?.text = message?.toString()
    errorView?.visibility = if (message == null || message.toString().isEmpty()) View.GONE else View.VISIBLE
}

/** The card number, grouped in fours as it is typed; six digits start the BIN lookup. */
class CardNumberHandler(private val viewModel: EmiViewModel2) : TextChangeCallback {
    private var cardNumberInput: EditText? = null
    private var cardNumberError: TextView? = null

    fun bindViews(view: View, cardNumberOnly: Boolean) {
        val (input, error) = addInput(view, StringResourceIds.payu_enter_card_number, InputType.TYPE_CLASS_NUMBER) ?: return
        cardNumberInput = input
        cardNumberError = error
        input.id = R.id.et_add_card
        input.addTextChangedListener(InputFormatWatcher(input, 5, ' ', this))
        // Leaving the field shows the error of an incomplete or unsupported number
        input.setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) viewModel.showCardNumberError() }
        // Only the card number is asked for: expiry and CVV are not validated
        if (cardNumberOnly) viewModel.disableValidation()
    }

    fun initialize(context: Context) {
        (context as? LifecycleOwner)?.let { owner ->
            viewModel.cardNumberErrorData.observe(owner) { showError(cardNumberError, it) }
        }
    }

    override fun onFieldTextChanged(fieldId: Int?, text: String) {
        viewModel.cardNumber = text
        viewModel.cardNumberInput = text
        viewModel.onCardNumberChanged()
    }
}

/** Expiry (MM/YY) and CVV of the card. */
class CardHandler(private val viewModel: EmiViewModel2) : TextChangeCallback {
    private var expiryError: TextView? = null
    private var cvvError: TextView? = null

    fun bindViews(view: View) {
        addInput(view, StringResourceIds.payu_expiry, InputType.TYPE_CLASS_NUMBER)?.let { (input, error) ->
            input.id = IdRes.etExpiry
            input.addTextChangedListener(InputFormatWatcher(input, 3, '/', this))
            expiryError = error
        }
        addInput(view, StringResourceIds.payu_cvv, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)?.let { (input, error) ->
            input.id = R.id.et_cvv
            input.doAfterTextChanged { onFieldTextChanged(input.id, it.toString()) }
            input.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) viewModel.showCvvTooltip() }
            cvvError = error
        }
    }

    fun initialize(activity: FragmentActivity) {
        viewModel.expiryErrorData.observe(activity) { showError(expiryError, it) }
        viewModel.cvvErrorData.observe(activity) { showError(cvvError, it) }
    }

    override fun onFieldTextChanged(fieldId: Int?, text: String) {
        if (fieldId == IdRes.etExpiry) {
            viewModel.expiryInput = text
            viewModel.onExpiryChanged()
        } else {
            viewModel.cvvInput = text
            viewModel.onCvvChanged()
        }
    }
}

/** The mobile number registered with the bank, checked as it is typed. */
class NudgeHandler(private val viewModel: EmiViewModel2) : TextChangeCallback {
    private var mobileInput: EditText? = null

    fun bindViews(view: View) {
        addInput(view, StringResourceIds.payu_enter_mobile_number, InputType.TYPE_CLASS_PHONE)?.let { (input, _) ->
            mobileInput = input
            input.id = R.id.etPhone
            input.doAfterTextChanged { onFieldTextChanged(input.id, it.toString()) }
            input.setOnFocusChangeListener { _, hasFocus -> viewModel.validateMobile(input.text.toString(), hasFocus) }
        }
    }

    fun initialize(context: Context) {
        mobileInput?.setText(viewModel.phoneNumber)
    }

    override fun onFieldTextChanged(fieldId: Int?, text: String) {
        viewModel.phoneNumber = text
        viewModel.validateMobile(text, mobileInput?.hasFocus() == true)
        viewModel.updateContinueEnabled(viewModel.paymentState)
    }
}

/** The error row under the mobile number: the bank's verification or mobile error. */
class VerifyErrorHandler(private val viewModel: EmiViewModel2) {
    var tvVerifyError: TextView? = null
    var layoutVerifyError: View? = null
    var lifecycleOwner: LifecycleOwner? = null

    fun observeErrors(owner: LifecycleOwner) {
        lifecycleOwner = owner
        viewModel.mobileErrorData.observe(owner) { message ->
            tvVerifyError?.text = message?.toString()
            layoutVerifyError?.visibility = if (message == null) View.GONE else View.VISIBLE
        }
    }
}

/** The PAN of the mobile-PAN EMI flow: ten characters, five letters, four digits, a letter. */
class PanInputHandler(private val viewModel: EmiViewModel2?) : TextChangeCallback {
    var etPan: EditText? = null
    var panInputField: EditText? = null
    var tvPanLabel: TextView? = null
    var tvPanError: TextView? = null
    var textFormatter: InputFormatWatcher? = null

    fun initialize(context: Context) {
        tvPanLabel?.text = context.getString(StringResourceIds.payu_pan_number)
        tvPanError?.text = context.getString(StringResourceIds.payu_invalid_pan_number)
        tvPanError?.visibility = View.GONE
    }

    override fun onFieldTextChanged(fieldId: Int?, text: String) {
        val pan = text.trim().uppercase()
        val valid = PAN_PATTERN.matches(pan)
        // The error shows only for a complete, wrong PAN
        tvPanError?.visibility = if (!valid && pan.length >= 10) View.VISIBLE else View.GONE
        viewModel?.let {
            it.canProceed = valid
            it.updateContinueEnabled(it.paymentState)
        }
    }

    private companion object {
        val PAN_PATTERN = Regex("[A-Z]{5}[0-9]{4}[A-Z]")
    }
}

/** The PAN row of the EMI layouts: shown only where the flow asks for the PAN. */
class PanNumberHandler(private val callback: EmiFragmentCallback) {
    private val panViews = ArrayList<View>()

    fun bindViews(view: View) {
        listOf(R.id.tvPanNumberLabel, R.id.etPanNumber, R.id.tvErrorPan).forEach { id ->
            view.findViewById<View>(id)?.let { panViews.add(it) }
        }
    }

    fun initialize(context: Context, checkoutViewModel: CheckoutViewModel) {
        val visibility = if (callback.isPanRequired) View.VISIBLE else View.GONE
        panViews.forEach { it.visibility = visibility }
    }
}

/**
 * The tenure row of the EMI screens: the amount, the chosen instalment, interest, no-cost and
 * cashback texts. A tap on the instalment row opens the tenure list sheet.
 */
class OfferHandler(private val activity: FragmentActivity) : View.OnClickListener, View.OnFocusChangeListener {
    var tvTotalAmountDisplay: TextView? = null
    var rlEmiTenuresLayout: View? = null
    var rlEmiInstallment: View? = null
    var tvEmiInterest: TextView? = null
    var tvSelectInstallment: TextView? = null
    var tvSelectEmiInstallment: TextView? = null
    var tvNoCostEmi: TextView? = null
    var tvEmiCashBackText: TextView? = null
    var tenureViewModel: EmiViewModel2? = null

    fun initialize(viewModel: EmiViewModel2, context: Context) {
        tenureViewModel = viewModel
        viewModel.payAmountTextData.observe(activity) { tvTotalAmountDisplay?.text = it?.toString() }
        viewModel.tenureTextData.observe(activity) { tvSelectEmiInstallment?.text = it?.toString() }
        viewModel.processingFeeData.observe(activity) { tvEmiInterest?.text = it?.toString() }
        viewModel.noCostActiveData.observe(activity) { tvNoCostEmi?.visibility = if (it == true) View.VISIBLE else View.GONE }
        viewModel.cashbackInfoData.observe(activity) {
            tvEmiCashBackText?.text = it?.toString()
            tvEmiCashBackText?.visibility = if (it == null) View.GONE else View.VISIBLE
        }
    }

    override fun onClick(view: View?) {
        tenureViewModel?.noCostEmiChangedData?.value = R.layout.layout_emi_tenures_list
    }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus) onClick(view)
    }
}
