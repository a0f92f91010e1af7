/*
 * Renders one row of a bank or payment-option list and handles its taps: expanding the row,
 * validating offers, checking a phone number for eligibility and starting a payment. The adapter
 * calls bind with the option, the selected index and its callbacks. bind stores these in fields
 * that the click, selection and payment methods read later, so bind must run before any click is
 * handled. A tap goes through setSelection, which reports through changeSelection and
 * notifyItemChanged so the adapter rebinds the row, and bind then expands or collapses it by
 * comparing selectedPosition with relativePosition. Payment runs proceedToPayClicked → makePayment
 * → updatePaymentState; phone entry runs numberChanged → verifyEligibilityAPI → the eligibility
 * listener, which enables or disables the proceed button.
 */
package com.payu.ui.model.adapters.viewholders

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.ApiResponse
import com.payu.base.models.CardOption
import com.payu.base.models.EMIOption
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.InternalConfig
import com.payu.base.models.NBOptions
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.listeners.OnBankAdapterListener
import com.payu.ui.model.listeners.ValidateOfferResultListener
import com.payu.ui.model.managers.CFManager
import com.payu.ui.model.managers.NetworkManager
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.ImageViewUtils
import com.payu.ui.model.utils.MultipleClickHandler
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils

/**
 * The holder is its own click listener for the row and the proceed button, and its own focus
 * listener for the phone field. These are registered once in init, while bind runs on every
 * rebind, so everything tied to a bind is kept in the var fields below.
 */
class BankItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, View.OnFocusChangeListener {
    private val context: Context = itemView.context
    private val ivPaymentOptionIcon = itemView.findViewById<ImageView>(R.id.ivPaymentOptionIcon)
    private val ivRightArrow = itemView.findViewById<ImageView>(R.id.ivRightArrow)
    private val tvPaymentOptionName = itemView.findViewById<TextView>(R.id.tvPaymentOptionName)
    private val tvOfferText = itemView.findViewById<TextView>(R.id.tvOfferText)
    private val tvPaymentOptionDetails = itemView.findViewById<TextView>(R.id.tvPaymentOptionDetails)
    private val tvBankDown = itemView.findViewById<TextView>(R.id.tvBankDown)
    /**
     * Shows the phone validation or eligibility error. validatePhoneNumber, the eligibility
     * listener and onFocusChange show or hide it.
     */
    val tvErrorPhone: TextView = itemView.findViewById(R.id.tvErrorPhone)
    private val btnProceedToPay = itemView.findViewById<Button>(R.id.btnProceedToPay)
    private val pbPhone = itemView.findViewById<ProgressBar>(R.id.pbPhone)
    private val rlOptionDetail = itemView.findViewById<ConstraintLayout>(R.id.rlOptionDetail)
    private val clOtherOption = itemView.findViewById<ConstraintLayout>(R.id.clOtherOption)
    private val clExpandedView = itemView.findViewById<ConstraintLayout>(R.id.clExpandedView)
    /**
     * Its stroke color shows the phone field's state: the error color on invalid input, the
     * primary color while focused, and another color on blur.
     */
    val etPhoneBackground: View = itemView.findViewById(R.id.etPhoneBackground)
    val etPhone: EditText = itemView.findViewById(R.id.etPhone)
    private val tvNoCostEmi = itemView.findViewById<TextView>(R.id.tvNoCostEmi)
    private val rlSwitchSaveCard = itemView.findViewById<RelativeLayout>(R.id.rlSwitchSaveCard)
    private val switchSaveCard = itemView.findViewById<CheckBox>(R.id.switchSaveCard)
    private val tvTpvInfo = itemView.findViewById<TextView>(R.id.tvTpvInfo)
    private val tvError = itemView.findViewById<TextView>(R.id.tvError)
    /**
     * Set from otherParams in bind and again in handleItemSelection. makePayment checks it for
     * "INTENT", so one of those must run before a payment starts.
     */
    private var bankCode: String? = null
    private var paymentOption: PaymentOption? = null
    private var paymentState: PaymentState? = null
    private var paymentType: PaymentType? = null
    /**
     * Stays -1 until the first bind. setSelection validates offers only when the new
     * selectedPosition is below this size.
     */
    private var filteredListSize = -1
    private var notifyItemChanged: ((position: Int?) -> Unit)? = null
    /**
     * The row's index as the adapter passes it. Comparing it with selectedPosition decides whether
     * bind shows the expanded or the collapsed state.
     */
    private var relativePosition = -1
    private var bankAdapterListener: OnBankAdapterListener? = null
    private var changeSelection: ((position: Int?) -> Unit)? = null
    /**
     * This row's copy of the adapter's selected index, taken at bind time. setSelection and
     * handleItemSelection change it (the pre-auth branch resets it to -1) before the adapter
     * rebinds.
     */
    private var selectedPosition = -1
    /**
     * Separate from paymentOption.isOfferValid. handleItemSelection sets it from
     * Utils.isOfferAvailable and passes it to itemSelected, and proceedToPayClicked resets it. A
     * local val in bind has the same name and hides this field there.
     */
    private var isOfferValid = false
    /**
     * Kept so that bind can remove the previous watcher before adding a new one. Without that, a
     * recycled holder would collect watchers, and one edit would call numberChanged once for every
     * earlier bind, each time with an old payment option.
     */
    private var phoneTextWatcher: TextWatcher? = null

    /**
     * Listeners are attached once per holder. updateBgColors passes the configured colors (null
     * when no config is set) together with the SDK's resource colors.
     */
    init {
        rlOptionDetail.setOnClickListener(this)
        btnProceedToPay.setOnClickListener(this)
        etPhone.onFocusChangeListener = this
        updateBgColors()
    }

    /**
     * Colors the proceed button and the phone progress bar with the configured primary color, and
     * the button text with the base text color. The resource colors are passed as the
     * alternatives.
     */
    private fun updateBgColors() {
        ViewUtils.updateBackgroundColor(
            context,
            btnProceedToPay,
            SdkUiInitializer.apiLayer?.config?.primaryColor,
            R.color.one_payu_colorPrimary,
        )
        ViewUtils.updateBackgroundColor(
            context,
            pbPhone,
            SdkUiInitializer.apiLayer?.config?.primaryColor,
            R.color.one_payu_colorPrimary,
        )
        ViewUtils.updateTextColor(
            context,
            btnProceedToPay,
            SdkUiInitializer.apiLayer?.config?.baseTextColor,
            R.color.one_payu_baseTextColor,
        )
    }

    /**
     * Used only in the MCP state. The cast means the option must be a CardOption, or it throws.
     * The title becomes the currency and the converted amount: for example "EUR" and "10.5" give
     * "EUR 10.5". The converted currency is passed into the image request along with the option.
     * The method ends in showNormalView, so MCP rows never show the bank-down or offer states.
     */
    private fun displayMCPData(paymentOption: PaymentOption) {
        paymentOption as CardOption
        val fullAmount = "${paymentOption.convertedCurrency} ${paymentOption.convertedAmount}"
        tvPaymentOptionName.text = fullAmount
        val param = ImageParam(paymentOption, false, Utils.getDefaultDrawable(paymentOption.paymentType), paymentOption.convertedCurrency)
        SdkUiInitializer.apiLayer?.getImageForPaymentOption(
            param,
            object : OnFetchImageListener {
                override fun onImageGenerated(imageDetails: ImageDetails) {
                    ImageViewUtils.setImage(ivPaymentOptionIcon, imageDetails)
                }
            },
        )
        showNormalView()
    }

    /**
     * Runs the steps in this order: store the bind state, swap the phone watcher, expand or
     * collapse the row, fill in the TPV account text, set the name and the status or offer badge,
     * fill in the EMI details and icon, then show the error text.
     */
    fun bind(
        paymentOption: PaymentOption,
        paymentState: PaymentState?,
        relativePosition: Int,
        selectedPosition: Int,
        itemCount: Int,
        filteredListSize: Int,
        changeSelection: ((position: Int?) -> Unit)? = null,
        notifyItemChanged: (position: Int?) -> Unit,
        bankAdapterListener: OnBankAdapterListener?,
    ) {
        paymentType = paymentOption.paymentType
        this.paymentState = paymentState
        this.paymentOption = paymentOption
        this.selectedPosition = selectedPosition
        this.filteredListSize = filteredListSize
        this.bankAdapterListener = bankAdapterListener
        this.changeSelection = changeSelection
        this.notifyItemChanged = notifyItemChanged
        this.relativePosition = relativePosition
        // Removes the watcher from the previous bind first, so each bind leaves exactly one
        // watcher on etPhone.
        phoneTextWatcher?.let { etPhone.removeTextChangedListener(it) }
        etPhone.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Captures this bind's paymentOption, so eligibility checks use the option the
                    // row currently shows.
                    numberChanged(s, paymentOption)
                }
            }.also { phoneTextWatcher = it },
        )

        // handleItemSelection and handleNoSelection both do nothing for EMI rows. An EMI row
        // therefore never shows the expanded button, switch or phone area here.
        if (selectedPosition == relativePosition) {
            handleItemSelection(paymentOption)
        } else {
            // Selects a lone EMI row automatically. For example, filteredListSize 1, itemCount 1
            // and type EMI make the row select itself, report the selection and go straight to
            // payment with isOfferSingularEMI = true, so no tap is needed.
            val isOfferSingularEMI = (filteredListSize == 1 && itemCount == 1 && paymentType == PaymentType.EMI)
            if (isOfferSingularEMI) {
                this.selectedPosition = relativePosition
                this.changeSelection?.invoke(relativePosition)
                proceedToPayClicked(true)
            } else {
                // Clears the offer flag on every row that is not selected. Because this runs
                // before the badge checks below, the "applied" badge can appear only on the
                // selected row, where the validateOffer callback sets the flag.
                paymentOption.isOfferValid = false
                handleNoSelection()
            }
        }

        // Only for net banking when user account info is present. eNACH payments take the account
        // number from the beneficiary details, and other payments take the option's accountNumber.
        // A null number is passed to the masking helpers as "".
        if (!InternalConfig.userAccountInfoList.isNullOrEmpty() && paymentType == PaymentType.NB) {
            tvPaymentOptionDetails.visibility = View.VISIBLE
            val accountNo = if (Utils.isEnachPayment(paymentType)) {
                (paymentOption as? NBOptions)?.beneficiaryDetails?.beneficiaryAccountNumber
            } else {
                paymentOption.accountNumber
            }
            tvTpvInfo.text = context.getString(R.string.payu_tpv_nb_info, Utils.getLastFourDigitFromAccount(accountNo ?: ""))
            tvPaymentOptionDetails.text = Utils.getMaskedAccountNoForTpv(
                R.string.payu_tpv_account_string,
                context,
                accountNo ?: "",
            )
        }

        // MCP rows use displayMCPData and skip the bank name, offer badge, EMI details and the
        // icon request below.
        if (paymentState != null && paymentState == PaymentState.MCP) {
            displayMCPData(paymentOption)
        } else {
            tvPaymentOptionName.text = paymentOption.bankName
            bankCode = Utils.getValueFromPaymentOption("bankCode", paymentOption.otherParams as? HashMap<String, Any>).toString()

            // The bank-down view is used when the option is flagged down, or when optionList is an
            // empty list. A null optionList does not count as empty, because the check compares
            // with true.
            if (paymentOption.isBankDown) {
                showBankDownView(paymentOption)
            } else {
                if (paymentOption.optionList?.isEmpty() == true) {
                    showBankDownView(paymentOption)
                } else {
                    // An EMI-typed option must be an EMIOption, or the cast throws.
                    val isOfferInEmi = (paymentType == PaymentType.EMI && Utils.isOffersInEmi(paymentOption as EMIOption))
                    // This local value hides the field of the same name. It also requires
                    // selectedOfferInfo to be set, so the flag alone does not show the applied
                    // badge.
                    val isOfferValid = paymentOption.isOfferValid && InternalConfig.selectedOfferInfo != null

                    if (isOfferInEmi) {
                        // Show Offer View if Offer is applied on any of the EMI options
                        showOfferView(paymentType, false)
                    } else if (paymentType != PaymentType.EMI && isOfferValid) {
                        // Show Offer View if Offer is applied on non-EMI payment types
                        showOfferView(paymentType, true)
                    } else if (Utils.isOfferAvailable(bankCode ?: "", paymentType) && InternalConfig.userSelectedOfferInfo != null && selectedPosition != relativePosition) {
                        // Show Offer View if an offer is available for this bank and the current payment option is not selected
                        showOfferView(paymentType, false)
                    } else if (InternalConfig.userSelectedOfferInfo != null && paymentType == PaymentType.UPI_INTENT && selectedPosition != relativePosition) {
                        // Show Offer View if Offer is applied on UPI Intent payment and the current payment option is not selected yet
                        showOfferView(paymentType, false)
                    } else {
                        // The last case clears any leftover offer flag before the row shows its
                        // normal state.
                        if (paymentOption.isOfferValid) {
                            paymentOption.isOfferValid = false
                        }
                        showNormalView()
                    }
                }
            }

            // For EMI, bank options show either "no interest" or the lowest rate, and no-cost
            // options get a badge in the primary color. The default icon also depends on emiType.
            // Other types choose the icon by payment type only.
            val param: ImageParam
            if (paymentType == PaymentType.EMI) {
                paymentOption as EMIOption
                if (paymentOption.isBankOption) {
                    tvPaymentOptionDetails.visibility = View.VISIBLE
                    tvPaymentOptionDetails.text = if (paymentOption.isNoCostEmi) {
                        context.getString(R.string.payu_no_interest_charged)
                    } else {
                        context.getString(R.string.payu_interest_percentage, paymentOption.lowestInterestRate.toString())
                    }
                } else {
                    tvPaymentOptionDetails.visibility = View.GONE
                }
                if (paymentOption.isNoCostEmi) {
                    tvNoCostEmi.visibility = View.VISIBLE
                    ViewUtils.updateBackgroundColor(
                        context,
                        tvNoCostEmi,
                        SdkUiInitializer.apiLayer?.config?.primaryColor,
                        R.color.one_payu_colorPrimary,
                    )
                } else {
                    tvNoCostEmi.visibility = View.GONE
                }
                param = ImageParam(paymentOption, false, Utils.getDefaultDrawable(paymentOption.paymentType, paymentOption.emiType))
            } else {
                param = ImageParam(paymentOption, false, Utils.getDefaultDrawable(paymentOption.paymentType))
            }

            // The icon arrives asynchronously through the listener and is set on
            // ivPaymentOptionIcon when it arrives.
            SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                param,
                object : OnFetchImageListener {
                    override fun onImageGenerated(imageDetails: ImageDetails) {
                        ImageViewUtils.setImage(ivPaymentOptionIcon, imageDetails)
                    }
                },
            )
        }

        // Only an error that is not blank after trimming is shown. A null or whitespace-only error
        // hides the view.
        if (paymentOption.error?.trim()?.isNotEmpty() == true) {
            tvError.visibility = View.VISIBLE
            tvError.text = paymentOption.error
        } else {
            tvError.visibility = View.GONE
        }
    }

    /**
     * The keyboard is hidden first, from whatever view the listener reports as focused. A row tap
     * on an open-loop wallet goes straight to proceedToPayClicked. An EMI row disables itself and
     * proceeds, then toggles the selection. Other types only toggle the selection.
     */
    override fun onClick(view: View?) {
        val activeView = bankAdapterListener?.getCurrentFocus()
        if (activeView != null) {
            Utils.hideKeyboard(activeView)
        }
        when (view?.id) {
            R.id.rlOptionDetail -> {
                if (paymentType == PaymentType.OPEN_LOOP_WALLET) {
                    if (paymentOption?.error != null) {
                        tvError.visibility = View.GONE
                    }
                    proceedToPayClicked(false)
                } else {
                    if (paymentType == PaymentType.EMI) {
                        // The row stays disabled until a rebind runs showNormalView or
                        // showOfferView, which turn rlOptionDetail back on.
                        view.isEnabled = false
                        proceedToPayClicked(false)
                    }
                    setSelection(relativePosition)
                }
            }

            R.id.btnProceedToPay -> {
                // Taps are let through only when MultipleClickHandler allows it, and the button is
                // then disabled so it cannot be pressed twice.
                if (MultipleClickHandler.isSafeOnClickListener()) {
                    view.isEnabled = false
                    proceedToPayClicked()
                }
            }
        }
    }

    /**
     * Does nothing once the activity is gone. With no connection it registers the network receiver
     * and shows a snackbar instead. It also does nothing when bindingAdapterPosition is -1 (the
     * holder is no longer bound) or no option is stored. EMI goes to emiSelected, open-loop
     * wallets go to itemSelected, and every other type builds a payment.
     */
    private fun proceedToPayClicked(isOfferSingularEMI: Boolean = false) {
        isOfferValid = false
        if (bankAdapterListener?.isActivityAlive() == true) {
            if (ViewUtils.isInternetAvailable(context)) {
                ViewUtils.dismissSnackBar()
                val adapterPosition = bindingAdapterPosition
                val paymentOption = this.paymentOption
                if (adapterPosition != -1 && paymentOption != null) {
                    when (paymentOption.paymentType) {
                        PaymentType.EMI -> {
                            bankAdapterListener?.emiSelected(paymentOption, isOfferSingularEMI)
                            // The three generic EMI categories are logged as L2 click events.
                            // Bank-named EMI rows are logged as L3 CTA clicks.
                            if (paymentOption.bankName != "Credit Card" && paymentOption.bankName != "Debit Card" && paymentOption.bankName != "Cardless EMI") {
                                AnalyticsUtils.logL3CTAClickEvent(
                                    context,
                                    paymentOption.bankName,
                                    paymentType,
                                )
                            } else {
                                AnalyticsUtils.logL2ClickEvents(
                                    context,
                                    paymentType,
                                    paymentOption.bankName,
                                )
                            }
                        }

                        PaymentType.OPEN_LOOP_WALLET -> {
                            bankAdapterListener?.itemSelected(paymentOption, false, false)
                        }

                        else -> {
                            // Copies the save-card switch value. handleItemSelection has already
                            // set the switch to false whenever the switch is hidden.
                            paymentOption.shouldSaveCard = switchSaveCard.isChecked
                            // In the MobileEligibility state, the phone number must pass
                            // validation first. A currency chosen in the MCP state is paid in that
                            // state (classified anew, the card would be offered its currencies
                            // again). In every other case the model is null and the payment state
                            // given to makePayment is null too.
                            val paymentModel = if (paymentState != null && paymentState == PaymentState.MobileEligibility) {
                                if (validatePhoneNumber()) {
                                    Utils.getPaymentModel(
                                        paymentOption,
                                        PaymentFlowState().apply { paymentState = this@BankItemViewHolder.paymentState },
                                    ).apply {
                                        this.paymentOption?.phoneNumber = etPhone.text.toString()
                                    }
                                } else {
                                    // An invalid number stops the payment. validatePhoneNumber has
                                    // already shown the error.
                                    return
                                }
                            } else {
                                // The make-payment analytics event is logged only on this path,
                                // not in the MobileEligibility state.
                                AnalyticsUtils.logMakePaymentEvent(
                                    context.applicationContext,
                                    paymentOption,
                                )
                                if (paymentState == PaymentState.MCP) {
                                    Utils.getPaymentModel(paymentOption, PaymentFlowState().apply { paymentState = PaymentState.MCP })
                                } else {
                                    null
                                }
                            }
                            makePayment(paymentModel)
                        }
                    }
                }
            } else {
                // The receiver is registered with the application context, so it does not hold on
                // to this row's context.
                NetworkManager.registerReceiver(context.applicationContext)
                bankAdapterListener?.showSnackBar(context.resources.getString(R.string.payu_no_internet_connection), R.drawable.payu_no_internet)
            }
        }
    }

    /**
     * Only the payment state is read from paymentModel. The model is rebuilt from the stored
     * paymentOption, so a null argument (the default) gives a null state. Nothing happens when
     * paymentOption or the API layer is null. The toolbar is built from the option's
     * additionalCharge.
     */
    internal fun makePayment(paymentModel: PaymentModel? = null) {
        // Attach the UPI analytics user agent for intent payments
        if (bankCode?.contains("INTENT") == true) {
            paymentOption?.userAgent = Utils.getUpiAnalyticsString(context)
        }
        paymentOption?.let {
            SdkUiInitializer.apiLayer?.let { apiLayer ->
                val internalPaymentModel = Utils.getPaymentModel(it, PaymentFlowState().apply { paymentState = paymentModel?.paymentFlowState?.paymentState })
                val toolbar = ViewUtils.getToolbar(context, it.additionalCharge)
                apiLayer.updatePaymentState(internalPaymentModel, toolbar)
            }
        }
    }

    /**
     * Toggles this row's selection. Focus is first cleared through the listener, and the row takes
     * focus if it can. Example: with row 2 selected, tapping row 5 calls changeSelection(null),
     * then changeSelection(5), validates offers if 5 is below filteredListSize, and calls
     * notifyItemChanged(5). Tapping row 5 again takes the else branch, which clears the selection
     * and hides the error.
     */
    private fun setSelection(position: Int) {
        if (bankAdapterListener?.isActivityAlive() == true) {
            bankAdapterListener?.clearFocus {
                if (itemView.isFocusable) {
                    itemView.requestFocus()
                }
            }
        }

        if (selectedPosition != position) {
            // Clears the old selection before setting the new one, so the adapter collapses the
            // previous row first.
            changeSelection?.invoke(null)
            selectedPosition = position
            changeSelection?.invoke(selectedPosition)

            // Offers are checked only when the index lies inside the filtered list and is not -1.
            if (filteredListSize > selectedPosition && selectedPosition != -1) {
                paymentOption?.let { paymentOption ->
                    InternalConfig.isPaymentOptionSelected = true
                    // Offers are validated only when no TPV account info exists and either offers
                    // or live pricing is enabled; not for a currency of the MCP list (a converted
                    // card, whose offer was checked on the card screen: no bank to pay by).
                    if (InternalConfig.userAccountInfoList.isNullOrEmpty() && paymentState != PaymentState.MCP) {
                        if (InternalConfig.isOfferEnabled || Utils.isPricingLiveModeEnabled(
                                CFManager.getPaymentModeNameForCF(
                                    this.paymentOption,
                                ),
                            )
                        ) {
                            // The result arrives asynchronously. It is stored on the option, and
                            // the row is notified again, so the next bind can show the applied
                            // badge. The row is therefore rebound twice: once right away and once
                            // after validation.
                            bankAdapterListener?.validateOffer(
                                paymentOption,
                                object : ValidateOfferResultListener {
                                    override fun onValidateOfferResponse(isOfferValid: Boolean) {
                                        this@BankItemViewHolder.paymentOption?.isOfferValid = isOfferValid
                                        notifyItemChanged?.invoke(position)
                                    }
                                },
                            )
                        }
                    }
                }
            }
            notifyItemChanged?.invoke(position)
        } else {
            // selectedPosition is left as it is here and takes the adapter's value on the next
            // bind.
            if (position != -1) {
                paymentOption?.isOfferValid = false
            }
            changeSelection?.invoke(null)
            bankAdapterListener?.itemUnSelected(false)
            tvError.visibility = View.GONE
        }
    }

    /**
     * Non-EMI only. It asks the API layer for the option's payment state and stores it in the
     * field, replacing the state given to bind; proceedToPayClicked and numberChanged read this
     * field. UPI intent pre-auth rows and SI payments that need no more input leave early, without
     * expanding the row.
     */
    private fun handleItemSelection(paymentOption: PaymentOption) {
        if ((paymentType != PaymentType.EMI)) {
            val paymentParams = SdkUiInitializer.apiLayer?.payUPaymentParams
            val payUSIParams = paymentParams?.payUSIParams

            // Get Payment state of a Payment Option
            val paymentModel = Utils.getPaymentModel(paymentOption, null)
            paymentState = SdkUiInitializer.apiLayer?.getPaymentState(paymentModel)?.paymentState

            // For UPI intent pre-auth transactions, hand the selection to the listener directly
            if (paymentType == PaymentType.UPI_INTENT && SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams?.isPreAuthTxn == true) {
                bankAdapterListener?.itemSelected(paymentOption, false, false)
                // Reset so this row is not treated as selected after handing off to itemSelected.
                selectedPosition = -1
                return
            }
            // Make Payment directly for SI transactions that need no further input
            if (payUSIParams != null &&
                paymentState != PaymentState.MCP && paymentState != PaymentState.MobileEligibility && paymentType != PaymentType.UPI
            ) {
                makePayment()
                return
            }

            bankCode = Utils.getValueFromPaymentOption("bankCode", paymentOption.otherParams as? HashMap<String, Any>).toString()
            // Whether an offer exists for this bank code and type. It goes to itemSelected and to
            // the L2 analytics event, which is skipped for MCP.
            isOfferValid = Utils.isOfferAvailable(bankCode ?: "", paymentType)

            bankAdapterListener?.itemSelected(paymentOption, isOfferValid, false)
            if (paymentState != PaymentState.MCP) {
                AnalyticsUtils.logL2ClickEvents(
                    context.applicationContext,
                    paymentType,
                    paymentOption.bankName,
                    isOfferValid,
                )
            }
            InternalConfig.isPaymentOptionSelected = true
            btnProceedToPay.visibility = View.VISIBLE

            if (!InternalConfig.userAccountInfoList.isNullOrEmpty() && paymentType == PaymentType.NB) {
                tvTpvInfo.visibility = View.VISIBLE
            }

            // The save-card switch is shown and pre-checked only when quick pay and its bottom
            // sheet are both enabled and this is not an SI payment.
            if (InternalConfig.isQuickPayEnabled && InternalConfig.isQuickPayBottomSheetEnabled && !Utils.isSiTxn()) {
                rlSwitchSaveCard.visibility = View.VISIBLE
                switchSaveCard.isChecked = true
            } else {
                rlSwitchSaveCard.visibility = View.GONE
                switchSaveCard.isChecked = false
            }

            // In MobileEligibility the phone area is shown, and the button stays disabled until
            // the eligibility listener reports success.
            if (paymentState == PaymentState.MobileEligibility) {
                ViewUtils.disableView(btnProceedToPay)
                clExpandedView.visibility = View.VISIBLE
            } else {
                ViewUtils.enableView(btnProceedToPay)
                clExpandedView.visibility = View.GONE
            }
            tvPaymentOptionName.isSingleLine = false
            ivRightArrow.visibility = View.INVISIBLE
            ivRightArrow.setImageDrawable(context.getDrawable(R.drawable.payu_close))
            // Replaces the arrow's click action with one that clears the selection through
            // changeSelection(null).
            ivRightArrow.setOnClickListener {
                changeSelection?.invoke(null)
            }
            clOtherOption.setBackgroundColor(ContextCompat.getColor(context, R.color.payu_color_f9fafe))
        }
    }

    /**
     * Non-EMI only. itemUnSelected is reported only when no row is selected at all (-1), and never
     * for MCP or open-loop wallet rows. The expanded parts are then hidden and the arrow and white
     * background restored.
     */
    private fun handleNoSelection() {
        if (paymentType != PaymentType.EMI) {
            if (selectedPosition == -1 && paymentState != PaymentState.MCP && paymentType != PaymentType.OPEN_LOOP_WALLET) {
                bankAdapterListener?.itemUnSelected(false)
                tvError.visibility = View.GONE
            }

            btnProceedToPay.visibility = View.GONE
            tvTpvInfo.visibility = View.GONE
            rlSwitchSaveCard.visibility = View.GONE
            clExpandedView.visibility = View.GONE
            ivRightArrow.visibility = View.VISIBLE
            ivRightArrow.setImageDrawable(context.getDrawable(R.drawable.payu_arrow_right))
            clOtherOption.setBackgroundColor(ContextCompat.getColor(context, R.color.payu_color_ffffff))
        }
    }

    /**
     * Every edit hides the progress bar. A valid number in MobileEligibility clears focus, hides
     * the keyboard and starts the eligibility check with the number set on the option. Any other
     * edit disables the button, so changing a verified number requires a new check.
     */
    private fun numberChanged(s: Editable?, paymentOption: PaymentOption) {
        pbPhone.visibility = View.GONE
        if (paymentState == PaymentState.MobileEligibility && Utils.isValidPhoneNumber(s.toString())) {
            etPhone.clearFocus()
            ViewUtils.hideSoftKeyboard(pbPhone)
            Utils.getPaymentModel(paymentOption, null).paymentOption?.let {
                it.phoneNumber = etPhone.text.toString()
                pbPhone.visibility = View.VISIBLE
                SdkUiInitializer.apiLayer?.verifyEligibilityAPI(it, verifyServiceListener())
            }
        } else {
            ViewUtils.disableView(btnProceedToPay)
        }
    }

    /**
     * Runs before payment in MobileEligibility. An invalid number shows the error stroke and
     * message and returns false. A valid number restores the default stroke and returns true.
     */
    private fun validatePhoneNumber(): Boolean {
        etPhone.clearFocus()
        if (!Utils.isValidPhoneNumber(etPhone.text.toString())) {
            ViewUtils.updateStrokeColor(etPhone.context, etPhoneBackground, R.color.payu_color_de350b)
            tvErrorPhone.visibility = View.VISIBLE
            tvErrorPhone.text = tvErrorPhone.context.getString(R.string.payu_invalid_mobile_number)
            return false
        } else {
            ViewUtils.updateStrokeColor(etPhone.context, etPhoneBackground)
            tvErrorPhone.visibility = View.GONE
            return true
        }
    }

    /**
     * A new listener is made for each check. A null result means the number is eligible and the
     * button is enabled. A result of -1 shows the API's own error message. Any other result is
     * used as a string resource id.
     */
    private fun verifyServiceListener() = object : VerifyServiceListener {
        override fun eligibilityDetails(apiResponse: ApiResponse) {
            pbPhone.visibility = View.GONE
            val errorString = Utils.getEligibilityDetails(apiResponse, paymentType)
            if (errorString == null) {
                ViewUtils.enableView(btnProceedToPay)
                ViewUtils.updateStrokeColor(etPhone.context, etPhoneBackground)
                tvErrorPhone.visibility = View.GONE
            } else {
                ViewUtils.updateStrokeColor(etPhone.context, etPhoneBackground, R.color.payu_color_de350b)
                tvErrorPhone.visibility = View.VISIBLE
                tvErrorPhone.text = if (errorString == -1) apiResponse.getErrorMessage() else context.getString(errorString)
                ViewUtils.disableView(btnProceedToPay)
            }
        }
    }

    /**
     * Clears the bank-down and offer badges and makes the row clickable again.
     */
    private fun showNormalView() {
        tvBankDown.visibility = View.GONE
        tvOfferText.visibility = View.GONE
        rlOptionDetail.isEnabled = true
        ViewUtils.enableViews(listOf(ivPaymentOptionIcon, tvPaymentOptionName))
    }

    /**
     * An empty subText leaves the existing text in place. The row is disabled and its icon, name
     * and arrow are dimmed through disableViews.
     */
    private fun showBankDownView(paymentOption: PaymentOption) {
        if (paymentOption.subText.isNotEmpty()) {
            tvBankDown.text = paymentOption.subText
        }
        tvBankDown.visibility = View.VISIBLE
        tvOfferText.visibility = View.GONE
        tvPaymentOptionDetails.visibility = View.GONE
        rlOptionDetail.isEnabled = false
        ViewUtils.disableViews(listOf(ivPaymentOptionIcon, tvPaymentOptionName, ivRightArrow))
    }

    /**
     * Shows the "applied" text only when the flag is set and the type is known and not EMI.
     * Otherwise it shows the generic offers text in the primary color. In both cases the row stays
     * enabled.
     */
    private fun showOfferView(paymentType: PaymentType?, isApplicableOnSelectedOption: Boolean = false) {
        if (isApplicableOnSelectedOption && paymentType != null && paymentType != PaymentType.EMI) {
            tvOfferText.text = context.resources.getString(R.string.payu_offer_applied)
            ViewUtils.updateBackgroundColor(context, tvOfferText, R.color.payu_color_36b37e.toString(), R.color.payu_color_36b37e)
        } else {
            tvOfferText.text = context.resources.getString(R.string.payu_offers)
            ViewUtils.updateBackgroundColor(
                context,
                tvOfferText,
                SdkUiInitializer.apiLayer?.config?.primaryColor,
                R.color.one_payu_colorPrimary,
            )
        }
        tvBankDown.visibility = View.GONE
        tvOfferText.visibility = View.VISIBLE
        rlOptionDetail.isEnabled = true
        tvPaymentOptionName.isSingleLine = false
        ViewUtils.enableViews(listOf(ivPaymentOptionIcon, tvPaymentOptionName))
    }

    /**
     * Focusing the phone field gives it the primary stroke and hides any earlier error. Losing
     * focus sets the other stroke color and leaves the error text as it is.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (v?.id) {
            R.id.etPhone -> {
                if (hasFocus) {
                    ViewUtils.updateStrokeColor(
                        v.context,
                        etPhoneBackground,
                        SdkUiInitializer.apiLayer?.config?.primaryColor,
                        R.color.one_payu_colorPrimary,
                    )
                    tvErrorPhone.visibility = View.GONE
                } else {
                    ViewUtils.updateStrokeColor(v.context, etPhoneBackground, R.color.payu_color_338f9dbd)
                }
            }
        }
    }
}
