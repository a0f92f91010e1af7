/*
 * Binds the card-entry layout to a CardViewModel scoped to this fragment. Input is pushed into the
 * view model's fields, followed by the matching on…Changed call, and the view model's LiveData
 * fill the bank label, issuer icon, error texts and the Pay button's enabled state. Card number
 * and expiry reach the view model only through InputFormatWatcher, which calls onFieldTextChanged
 * with the field's id. CVV uses a plain after-change listener. pay reads the view model's fields
 * back, so it sends whatever the listeners last stored.
 */
package com.payu.ui.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.payu.base.models.BinBaseDetails
import com.payu.base.models.PaymentType
import com.payu.ui.IdRes
import com.payu.ui.PayUUiLayoutIds
import com.payu.ui.R
import com.payu.ui.view.InputFormatWatcher
import com.payu.ui.viewmodel.CardViewModel
import com.payu.ui.viewmodel.CheckoutViewModel
import com.payu.ui.viewmodel.PayuViewModelFactory

/**
 * New card entry (layout fragment_card) on CardViewModel: the number, formatted in groups, shows its
 * bank and type once the BIN lookup answers, or its error; expiry and CVV are checked as typed; Pay hands
 * the card to the checkout's payment (CardViewModel.updatePaymentState).
 */
class CardFragment : Fragment(), TextChangeCallback {
    private lateinit var viewModel: CardViewModel
    private var cardNumber: EditText? = null
    private var expiry: EditText? = null
    private var cvv: EditText? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(PayUUiLayoutIds.fragment_card, container, false)
        viewModel = ViewModelProvider(this, PayuViewModelFactory(requireActivity().application, null))[CardViewModel::class.java]
        // A missing argument becomes "Cards". Only the exact string "Sodexo" makes pay use the
        // meal-card option.
        viewModel.paymentType = arguments?.getString("paymentType") ?: "Cards"
        cardNumber = view.findViewById(IdRes.et_add_card)
        expiry = view.findViewById(IdRes.etExpiry)
        cvv = view.findViewById(IdRes.et_cvv)
        val bankName = view.findViewById<TextView>(IdRes.tvBankName)
        val cardError = view.findViewById<TextView>(R.id.tv_card_error)
        val icon = view.findViewById<ImageView>(IdRes.ivCardIssuerIcon)
        val pay = view.findViewById<Button>(IdRes.btn_pay)

        // The number and character are InputFormatWatcher's arguments. This fragment is passed as
        // the TextChangeCallback, so the formatted text comes back through onFieldTextChanged,
        // keyed by the field's id.
        cardNumber?.addTextChangedListener(InputFormatWatcher(cardNumber, 5, ' ', this))
        expiry?.addTextChangedListener(InputFormatWatcher(expiry, 3, '/', this))
        cvv?.doAfterTextChanged {
            viewModel.cvvInput = it.toString()
            viewModel.onCvvChanged()
        }
        pay.setOnClickListener { pay() }

        viewModel.binInfoData.observe(viewLifecycleOwner) {
            val info = (it as? BinBaseDetails)?.cardBinInfo
            // A value that is not a BinBaseDetails, or one without card bin info, blanks the
            // label.
            bankName.text = if (info == null) "" else getString(R.string.payu_card_bank_and_type, info.issuingBank, info.cardType?.name)
        }
        // A value that is not an Int sets resource 0, which clears the image.
        viewModel.cardIconData.observe(viewLifecycleOwner) { icon.setImageResource(it as? Int ?: 0) }
        viewModel.cardNumberErrorData.observe(viewLifecycleOwner) {
            cardError.text = it
            // A null or empty error hides the view entirely.
            cardError.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        viewModel.expiryErrorData.observe(viewLifecycleOwner) { expiry?.error = it as? String }
        viewModel.cvvErrorData.observe(viewLifecycleOwner) { cvv?.error = it as? String }
        viewModel.continueEnabledData.observe(viewLifecycleOwner) { pay.isEnabled = it }
        return view
    }

    override fun onFieldTextChanged(fieldId: Int?, text: String) {
        // Any other id, null included, is ignored.
        when (fieldId) {
            IdRes.et_add_card -> {
                viewModel.cardNumber = text
                viewModel.onCardNumberChanged()
            }
            IdRes.etExpiry -> {
                viewModel.expiryInput = text
                viewModel.onExpiryChanged()
            }
        }
    }

    /**
     * The typed card goes to the payment; its expiry month and year are the ones validateExpiry read. In the
     * Sodexo flow it is a new meal card, with the bank code of the checkout's Sodexo option.
     */
    private fun pay() {
        val sodexo = viewModel.paymentType == "Sodexo"
        // The Sodexo option is the view model's own object, changed in place. Its otherParams are
        // null if the selected mode or its first option detail is missing.
        val option = if (!sodexo) viewModel.cardOption else viewModel.sodexoCardOption.apply {
            isNewCard = true
            otherParams = ViewModelProvider(requireActivity())[CheckoutViewModel::class.java].selectedPaymentMode?.optionDetail?.firstOrNull()?.otherParams
        }
        option.apply {
            // Strips the view model's separator, so if it is a space, "4111 1111 1111 1111" goes
            // out as 16 digits.
            cardNumber = viewModel.cardNumber.replace(viewModel.cardSeparator, "")
            expiryMonth = viewModel.expiryMonth
            expiryYear = viewModel.expiryYear
            cvv = viewModel.cvvInput
            paymentType = if (sodexo) PaymentType.SODEXO else PaymentType.CARD
        }
        viewModel.updatePaymentState(option)
    }
}
