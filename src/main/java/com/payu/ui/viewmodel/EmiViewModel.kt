/*
 * Drives an EMI card-payment form: it validates card number, expiry, CVV and mobile input, looks
 * up card BIN details, and publishes every result through MutableLiveData fields that the UI
 * observes. Input handlers such as setCardNumber run onCardNumberChanged, which checks the BIN
 * allow-list, starts one lookup per new six-digit prefix and then runs validateCardNumber. Each
 * validator ends in updateContinueEnabled, which combines the boolean flags according to the
 * PaymentState. Choosing a tenure (selectEmiTenure) publishes summary texts, stores an
 * EmiOfferInfo in the global InternalConfig and posts a CalculateEmiRequest to
 * calculateRequestData. fetchEmiCalculation sends such a request; onEmiCalculated merges the
 * response into cloned options and re-derives the selected plan, so state is shared between this
 * instance's flags and InternalConfig.
 */
package com.payu.ui.viewmodel

import android.app.Application
import com.payu.base.models.ImageDetails
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.EmiCalculationListener
import com.payu.base.listeners.OnCardBinInfoListener
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardScheme
import com.payu.base.models.EMIOption
import com.payu.base.models.ErrorResponse
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.calculateEmi.CalculateEmiRequest
import com.payu.base.models.calculateEmi.EmiDetails
import com.payu.base.models.calculateEmi.EmiOfferInfo
import com.payu.base.models.calculateEmi.NceDiscount
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.models.ToolTipModel
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.Utils
import java.util.Locale

/**
 * Abstract base for EMI card screens; the constructor reads "emiList" and "paymentState" from
 * arguments, and onCardBinInfo and onEmiCalculated are final, so subclasses cannot change how
 * lookup and calculation results are merged.
 */
abstract class EmiViewModel(application: Application, arguments: Map<String, Any?>?) : OfferViewModel(application), OnCardBinInfoListener, EmiCalculationListener {
    @JvmField
    val emiOptionsData: MutableLiveData<ArrayList<PaymentOption>?> = MutableLiveData()
    /**
     * Written by both selectEmiTenure and updateEmiSummary, so it always holds the option whose
     * summary was computed last.
     */
    val selectedEmiData: MutableLiveData<EMIOption?> = MutableLiveData()
    @JvmField
    val calculatingData: MutableLiveData<Any?> = MutableLiveData()
    @JvmField
    val tenureSelectedData: MutableLiveData<Any?> = MutableLiveData()
    @JvmField
    val bankCodeData: MutableLiveData<Any?> = MutableLiveData()
    @JvmField
    val cardErrorData: MutableLiveData<String?> = MutableLiveData()
    @JvmField
    val selectedBankData: MutableLiveData<Any?> = MutableLiveData()
    @JvmField
    val offerAvailableData: MutableLiveData<Any?> = MutableLiveData()
    val additionalChargeData: MutableLiveData<Any?> = MutableLiveData()
    val gstData: MutableLiveData<Any?> = MutableLiveData()
    val payAmountTextData: MutableLiveData<Any?> = MutableLiveData()
    val interestTextData: MutableLiveData<Any?> = MutableLiveData()
    val emiCalcRequestData: MutableLiveData<Any?> = MutableLiveData()
    val processingFeeData: MutableLiveData<Any?> = MutableLiveData()
    val binInfoData: MutableLiveData<Any?> = MutableLiveData()
    val noCostEmiChangedData: MutableLiveData<Int> = MutableLiveData()
    val emiEnabledData: MutableLiveData<Any?> = MutableLiveData()
    @JvmField
    val cardSupportedData: MutableLiveData<Any?> = MutableLiveData()
    val cardSchemeData: MutableLiveData<CardScheme?> = MutableLiveData()

    val cardNumberErrorData: MutableLiveData<String?> = MutableLiveData()
    /**
     * Starts as false so continue stays disabled until updateContinueEnabled has run once with all
     * required flags set.
     */
    val continueEnabledData: MutableLiveData<Boolean> = MutableLiveData(false)
    val quickPayData: MutableLiveData<Any?> = MutableLiveData()
    val emiSwitchData: MutableLiveData<Any?> = MutableLiveData()
    val cardInputValidData: MutableLiveData<Any?> = MutableLiveData()
    val cvvCheckedData: MutableLiveData<Any?> = MutableLiveData()
    val cvvErrorData: MutableLiveData<Any?> = MutableLiveData()
    val expiryErrorData: MutableLiveData<Any?> = MutableLiveData()
    val expiryValidData: MutableLiveData<Any?> = MutableLiveData()
    val cvvTooltipData: MutableLiveData<Any?> = MutableLiveData()
    @JvmField
    val bankCodeListData: MutableLiveData<Any?> = MutableLiveData()
    val emiPlanLoadedData: MutableLiveData<Any?> = MutableLiveData()
    val mobileErrorData: MutableLiveData<Any?> = MutableLiveData()
    val mobileColorData: MutableLiveData<Any?> = MutableLiveData()
    @JvmField
    val noCostFlagData: MutableLiveData<Any?> = MutableLiveData()
    @JvmField
    val cashbackTextData: MutableLiveData<Any?> = MutableLiveData()
    val tenureTextData: MutableLiveData<Any?> = MutableLiveData()
    @JvmField
    val offerInfoData: MutableLiveData<Any?> = MutableLiveData()
    val cardNumberColorData: MutableLiveData<ImageDetails?> = MutableLiveData()
    val emiTextColorData: MutableLiveData<String?> = MutableLiveData()
    val emiListVisibleData: MutableLiveData<Any?> = MutableLiveData()
    val selectedPlanData: MutableLiveData<Any?> = MutableLiveData()
    @JvmField
    val noCostEmiData: MutableLiveData<Any?> = MutableLiveData()
    val gstTextData: MutableLiveData<Any?> = MutableLiveData()
    val processingFeeTextData: MutableLiveData<Any?> = MutableLiveData()
    val emiSummaryData: MutableLiveData<String?> = MutableLiveData()
    val emiPayButtonTextData: MutableLiveData<String?> = MutableLiveData()
    /**
     * The amount after discounts as chosen by updateDiscountAmounts; it is null when the payment
     * amount is missing or not numeric.
     */
    val emiRevisedData: MutableLiveData<Double?> = MutableLiveData()
    /**
     * calculateEmi only posts the built request here and calls no API itself; a null value means
     * no bank codes were passed.
     */
    val calculateRequestData: MutableLiveData<CalculateEmiRequest?> = MutableLiveData()
    val interestDisplayData: MutableLiveData<Any?> = MutableLiveData()
    val tooltipLiveData: MutableLiveData<Any?> = MutableLiveData()
    val selectionClearedData: MutableLiveData<Any?> = MutableLiveData()
    val amountChangedData: MutableLiveData<Any?> = MutableLiveData()
    val tenureOfferData: MutableLiveData<Any?> = MutableLiveData()
    val cvvTooltipLiveData: MutableLiveData<Any?> = MutableLiveData()
    val cvvShownData: MutableLiveData<Any?> = MutableLiveData()
    val noCostActiveData: MutableLiveData<Any?> = MutableLiveData()
    val cashbackInfoData: MutableLiveData<Any?> = MutableLiveData()
    val offerTextData: MutableLiveData<Any?> = MutableLiveData()
    val emiLoadingData: MutableLiveData<Any?> = MutableLiveData()
    val interestRateData: MutableLiveData<Any?> = MutableLiveData()
    /**
     * Re-posted after each calculation result while a tenure is selected, so observers get the
     * option with the refreshed figures.
     */
    val selectedOptionLiveData: MutableLiveData<PaymentOption?> = MutableLiveData()
    val progressData: MutableLiveData<Any?> = MutableLiveData()

    /**
     * Card type text set through setCardType; it decides the AMEX CVV tooltip and is inserted into
     * the fee summary text.
     */
    var cardType2: String? = null
    /**
     * Read only by the fallback branch of updateContinueEnabled, for states other than the four
     * card states.
     */
    var formReady = false
    /**
     * Created empty by onCardBinInfo when null so it can hold the BIN result; selectEmiTenure
     * replaces it with the chosen option and keeps that BIN result.
     */
    var selectedEmiOption: EMIOption? = null
    /**
     * Six-digit prefix of the last lookup; a new lookup starts only when the prefix differs, so
     * typing past six digits does not repeat it.
     */
    var lastBin: String? = null
    var cardNumberValid = false
    var expiryValid = false
    var expiryRequired = false
    /**
     * When true, updateContinueEnabled ignores the payment state and always requires card, CVV,
     * expiry and tenure.
     */
    var simpleValidation = false
    var cardNumberEdited = false
    /**
     * When true, the offer flag passed to fetchBinBaseDetails is false whether or not an offer is
     * available.
     */
    var skipBinLookup = false
    var cvvValid = false
    var cvvRequired = false
    var emiSelected = false
    /**
     * Starts true so a card counts as supported until checkCardSupported finds a restriction.
     */
    var cardSupportedForEmi = true
    var mobileFocused = false
    /**
     * Cleared by disableValidation and set back to true at the end of onEmiCalculated, which
     * blocks continue while a calculation is pending.
     */
    var canProceed = true
    var mobileValid = false
    @JvmField
    var paymentOptions: ArrayList<PaymentOption>? = null
    var calculatedEmiOptions: ArrayList<PaymentOption>? = null
    /**
     * A null list means any card is allowed; an empty list means none is allowed; otherwise the
     * first six digits must be in it.
     */
    @JvmField
    var supportedBins: ArrayList<String>? = null

    /**
     * Built in init from clone() of each entry; onEmiCalculated writes interest, totals and
     * discounts into these entries.
     */
    var emiPaymentOptions = ArrayList<PaymentOption>()
    var paymentState: PaymentState? = null
    @JvmField
    var cardNumber = ""
    var expiryInput = ""
    var cvvInput = ""

    /**
     * Separator the card field inserts between digit groups; it is stripped before any check or
     * request.
     */
    val cardSeparator = " "

    /**
     * Set only when validateExpiry accepts a five-character MM/YY input; they keep their previous
     * values otherwise.
     */
    var expiryMonth = ""
    var expiryYear = ""

    init {
        (arguments?.get("emiList"))?.let {
            // Unchecked cast: the map value must be a list of PaymentOption.
            paymentOptions = it as ArrayList<PaymentOption>?
        }

        paymentOptions?.forEach {
            // Every entry must be an EMIOption; any other PaymentOption type makes this cast throw
            // ClassCastException.
            emiPaymentOptions.add((it as EMIOption).clone() as EMIOption)
        }

        (arguments?.get("paymentState"))?.let {
            paymentState = it as PaymentState
        }

        // Runs during construction, so offerTextData is set before any observer attaches.
        updateSavedCardFlag()

        cardNumber = ""
        expiryInput = ""
        cvvInput = ""
    }

    /**
     * Re-derives everything that depends on the card number; for example "4111 1111 12" becomes
     * "4111111112", so the prefix "411111" is compared with lastBin.
     */
    open fun onCardNumberChanged() {
        val clean = cardNumber
            .replace(cardSeparator, "", true)

        if (clean.isNotEmpty()) {
            // The allow-list check runs on every non-empty input, while the lookup below waits for
            // six digits.
            checkCardSupported(clean)
        } else {
            cardNumberErrorData.value = null
        }

        if (clean.length > 5) {
            if (clean.take(6) != lastBin) {
                lastBin = clean.take(6)

                // Only when the prefix changed; the lookup result is delivered through
                // CardBinInfoObserver with this view model as listener.
                SdkUiInitializer.apiLayer?.fetchBinBaseDetails(
                    clean.take(6), "", null, null, isOfferAvailable() && !skipBinLookup, CardBinInfoObserver(this)
                )
            }
        } else {
            // Below six digits the card can never be valid, and clearing lastBin makes the lookup
            // run again when the same prefix is typed back.
            cardNumberValid = false
            lastBin = null

            // AMEX is recognised from a short prefix, so the scheme is set locally without a
            // lookup; any other short input clears the scheme.
            if (Utils.isAmexCard(clean)) {
                val cardBinInfo = CardBinInfo()
                cardBinInfo.cardScheme = CardScheme.AMEX
                updateCardScheme(cardBinInfo)
            } else {
                cardNumberErrorData.value = null
                updateCardScheme(null)
            }
        }
        // Runs on every change, after the scheme update, so the length check uses the newest
        // scheme.
        validateCardNumber()
    }

    /**
     * Editing CVV also shows the expiry error whenever expiry is not valid yet, even when the user
     * never touched expiry.
     */
    open fun onCvvChanged() {
        if (!expiryValid)
            expiryErrorData.value = application.getString(R.string.payu_invalid_expiry)

        // The CVV passes when it fits the scheme, or when it is empty and the scheme is a CVV-less
        // one.
        cvvValid = Utils.isValidCvv(cvvInput, cardSchemeData.value as CardScheme?)
                || (cvvInput.isEmpty() && Utils.isCvvLessCard(cardSchemeData.value as CardScheme?))
        // cvvErrorData is only cleared here, never set to an error text.
        if (cvvRequired)
            cvvCheckedData.value = true
        else
            cvvErrorData.value = null

        updateContinueEnabled(paymentState)
    }

    /**
     * Validation first, so updateContinueEnabled reads the new expiryValid.
     */
    open fun onExpiryChanged() {
        validateExpiry()
        updateContinueEnabled(paymentState)
    }

    fun setSupportedBins(supportedBins: ArrayList<String>?) {
        this.supportedBins = supportedBins
    }

    /**
     * The error is shown only when the card is neither marked supported in cardSupportedData nor
     * valid.
     */
    fun showCardNumberError() {
        if (cardSupportedData.value != true && !cardNumberValid) {
            cardNumberErrorData.value = application.getString(R.string.payu_card_number_error)
        }
    }

    fun showCvvTooltip() {
        cvvShownData.value = true
        // The AMEX tooltip is chosen when either the looked-up scheme is AMEX or the card type
        // text contains the enum name.
        cvvTooltipLiveData.value =
            if (cardSchemeData.value == CardScheme.AMEX || cardType2?.contains(CardScheme.AMEX.name) == true) {
                ToolTipModel(
                    application.getString(R.string.payu_what_is_csc),
                    application.getString(R.string.payu_the_card_security_code),
                    R.drawable.payu_tt_amex_cvv
                )
            } else {
                ToolTipModel(
                    application.getString(R.string.payu_what_is_cvv),
                    application.getString(R.string.payu_the_card_verification_value),
                    R.drawable.payu_tt_cvv
                )
            }
    }

    /**
     * Sets cardSupportedForEmi against supportedBins; with supportedBins ["411111"], "4111112"
     * passes and "5211112" shows the not-supported error.
     */
    fun checkCardSupported(cardNumber: String) {
        if (supportedBins == null) {
            cardSupportedForEmi = true
            return
        }
        // An empty allow-list rejects the card from its first digit.
        if (supportedBins!!.isEmpty()) {
            cardSupportedForEmi = false
            cardNumberErrorData.value =
                application.getString(R.string.payu_card_not_supported_for_emi_payments)
            return
        }

        // With fewer than six digits the flag keeps its previous value.
        if (cardNumber.length > 5)  {
            if (supportedBins != null && supportedBins!!.contains(cardNumber.take(6))) {
                cardSupportedForEmi = true
            } else {
                cardSupportedForEmi = false
                cardNumberErrorData.value =
                    application.getString(R.string.payu_card_not_supported_for_emi_payments)
            }
        }
    }

    /**
     * Open so subclasses can react to scheme changes; both the local AMEX check and onCardBinInfo
     * go through here.
     */
    open fun updateCardScheme(cardBinInfo: CardBinInfo?) {
        cardSchemeData.value = cardBinInfo?.cardScheme
    }

    // Saved cards are offered only for quick pay or a known user, and only if enabled in the config
    fun updateSavedCardFlag() {
        // A missing config counts as saved cards disabled; the Boolean result is stored as Any in
        // offerTextData.
        offerTextData.value =
            (InternalConfig.isQuickPayEnabled || SdkUiInitializer.apiLayer?.payUPaymentParams?.userCredential?.isNotEmpty() == true) &&
                    (SdkUiInitializer.apiLayer?.config?.enableSavedCard ?: false)
    }

    /**
     * Expects "MM/YY"; "07/29" splits into month "07" and a year built by
     * Utils.getExpiryYear("29").
     */
    fun validateExpiry() {
        // Partial input is invalid but shows no error, so the user is not flagged while still
        // typing.
        if (expiryInput.length < 5) {
            if (expiryRequired)
                expiryValidData.value = true
            else
                expiryErrorData.value = null

            expiryValid = false
            return
        }

        // Input longer than five characters enters neither branch and changes nothing.
        if (expiryInput.length == 5) {
            if (Utils.isValidExpiry(expiryInput)) {
                val split = expiryInput.split("/")
                expiryMonth = split[0]
                expiryYear = Utils.getExpiryYear(split[1])
                if (expiryRequired)
                    expiryValidData.value = true
                else
                    expiryErrorData.value = null

                expiryValid = true
            } else {
                expiryValid = false
                expiryErrorData.value = application.getString(R.string.payu_invalid_expiry)
            }
        }
    }

    /**
     * A card is valid only when format, scheme length, Luhn check, EMI support and a known scheme
     * all pass; every path ends by recomputing continueEnabledData.
     */
    open fun validateCardNumber() {
        val clean = cardNumber.replace(cardSeparator, "", true)
        when {
            Utils.isValidNumberFormat(clean) && Utils.isValidCardLength(cardSchemeData.value as CardScheme?,clean.length) -> {
                when {
                    Utils.luhn(clean) && cardSupportedForEmi && cardSchemeData.value != null -> {
                        cardNumberValid = true
                        // Only clears the error while no offer text is shown in
                        // selectionClearedData.
                        if (selectionClearedData.value == null) cardNumberErrorData.value = null
                    }
                    else -> {
                        cardNumberValid = false

                        InternalConfig.selectedOfferInfo?.let {
                            // An invalid card withdraws an auto-applied offer by posting
                            // Event(false) to offerAppliedLive.
                            if (it.isAutoApply) offerAppliedLive.value = Event(false)
                        }
                        if (cardNumberErrorData.value == null) selectionClearedData.value = null
                        // Resets the global selection flag so other screens do not treat an option
                        // as chosen while the card is invalid.
                        InternalConfig.isPaymentOptionSelected = false
                    }
                }

            }
            else -> {
                InternalConfig.selectedOfferInfo?.let {
                    if (it.isAutoApply) offerAppliedLive.value = Event(false)
                }
                cardNumberValid = false
                InternalConfig.isPaymentOptionSelected = false
                if (cardNumberErrorData.value == null) selectionClearedData.value = null
            }
        }
        updateContinueEnabled(paymentState)
    }

    /**
     * Example: amount "10000", NCE instant 500 and offer instant 200 give 9300; with
     * revisedPrincipal 0 and additionalCharge 50 the principal is 9350, and interest 400 with
     * totalPayableAmount 0 gives 9750.
     */
    fun updateEmiSummary(emiOption: EMIOption) {
        selectedEmiData.value = emiOption
        val instant = (emiOption.nceDiscount?.instant ?: 0.0) + (emiOption.offerDiscount?.instant ?: 0.0)
        val cashback = (emiOption.nceDiscount?.cashback ?: 0.0) + (emiOption.offerDiscount?.cashback ?: 0.0)
        val amountAfterInstant =
            SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull()?.minus(instant)
        val principal =
            if (emiOption.revisedPrincipal != 0.0) {
                emiOption.revisedPrincipal
            } else {
                amountAfterInstant?.plus(emiOption.additionalCharge ?: 0.0)
            }
        // Locale.ROOT keeps "." as decimal mark before Utils.formatAmount formats the text.
        val payAmountAfterEMI = Utils.formatAmount("%.2f".format(Locale.ROOT, principal))
        val totalInterest =
            Utils.formatAmount("%.2f".format(Locale.ROOT, emiOption.interestCharged))
        val totalAmountPayable =
            if (emiOption.totalPayableAmount != 0.0) {
                emiOption.totalPayableAmount
            } else {
                amountAfterInstant?.let { emiOption.interestCharged + it }?.plus(emiOption.additionalCharge ?: 0.0)
            }

        emiSummaryData.value = application.getString(
                R.string.payu_emi_summary,
                payAmountAfterEMI,
                totalInterest,
            Utils.formatAmount("%.2f".format(Locale.ROOT, totalAmountPayable))
        )
        // Cashback from the NCE discount and the offer are summed; no cashback clears the text.
        if (cashback > 0.0) {
            cashbackInfoData.value = application.getString(
                    R.string.payu_cashback_info_text,
                Utils.formatAmount("%.2f".format(Locale.ROOT, cashback))
            )
        } else {
            cashbackInfoData.value = null
        }

        // The fee text joins the server's fee message with a line naming cardType2.
        if (emiOption.processingFeeMessage != null) {
            emiPayButtonTextData.value =
                emiOption.processingFeeMessage + " " + application.getString(R.string.payu_emi_fee_summary, cardType2)
        } else {
            emiPayButtonTextData.value = null
        }

        // Keeps emiRevisedData in step with the summary just published.
        updateDiscountAmounts(emiOption)
    }

    /**
     * Precedence: a non-zero revisedPrincipal, else with no instant discount the amount less any
     * user-selected INSTANT offer discount, else the amount less the instant total; for example
     * 10000 with an INSTANT offer of 300 gives 9700.
     */
    fun updateDiscountAmounts(emiOption: EMIOption) {
        val instant = (emiOption.nceDiscount?.instant ?: 0.0) + (emiOption.offerDiscount?.instant ?: 0.0)
        emiRevisedData.value = when {
            emiOption.revisedPrincipal != 0.0 -> {
                emiOption.revisedPrincipal
            }
            instant == 0.0 -> {
                if (InternalConfig.userSelectedOfferInfo != null && InternalConfig.userSelectedOfferInfo?.offerType == "INSTANT")
                    SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull()?.minus(InternalConfig.userSelectedOfferInfo?.discountDetailsOfOffers?.discount ?: 0.0)
                else
                    SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull()
            }
            else -> {
                SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull()?.minus(instant)
            }
        }
    }
    
    /**
     * With no selected offer, run is skipped, selectionClearedData becomes null and the colour
     * stays as it was.
     */
    fun updateOfferApplied(isApplied:Boolean){
        selectionClearedData.value = InternalConfig.selectedOfferInfo?.run {
            if (isApplied){
                interestRateData.value = R.color.payu_color_36b37e
                application.getString(R.string.payu_offer_applied)
            }
            else{
                interestRateData.value = R.color.payu_color_808080
                null
            }
        }
    }

    /**
     * Every path needs a selected tenure and canProceed. CVV and expiry are checked only in simple
     * validation, card+mobile and card states. The card-number+mobile and card+mobile states also need a valid mobile number.
     */
    fun updateContinueEnabled(state: PaymentState?) {
        // Simple validation ignores state; it is the same rule as CardTenureEligibility.
        if (simpleValidation)
            continueEnabledData.value = isCvvReady() && cardNumberValid && isExpiryReady() && emiSelected && canProceed
        else {
            when (state) {
                PaymentState.CardMobileTenureEligibility -> {
                    continueEnabledData.value =
                        isCvvReady() && cardNumberValid && isExpiryReady() && mobileValid && emiSelected && canProceed
                }
                PaymentState.CardnumMobileTenureEligibility -> {
                    continueEnabledData.value =
                        cardNumberValid && mobileValid && emiSelected && canProceed
                }
                PaymentState.CardTenureEligibility -> {
                    continueEnabledData.value =
                        isCvvReady() && cardNumberValid && isExpiryReady() && emiSelected && canProceed
                }
                PaymentState.CardnumTenureEligibility -> {
                    continueEnabledData.value = cardNumberValid && emiSelected && canProceed
                }
                else -> {
                    // Any other or null state depends on formReady and mobile instead of the card
                    // fields.
                    continueEnabledData.value = formReady && mobileValid && emiSelected && canProceed
                }
            }
        }

    }

    fun setCardType(cardType: String?) {
        this.cardType2 = cardType
    }

    /**
     * Does not recompute continueEnabledData itself; the block takes effect at the next
     * updateContinueEnabled call and lasts until onEmiCalculated.
     */
    fun disableValidation() {
        canProceed = false
    }

    fun fetchEmiCalculation(calculateEmiRequest: CalculateEmiRequest) {
        // Set here and cleared at the end of onEmiCalculated.
        pendingLive.value = true
        val bankCode =
            Utils.getValueFromPaymentOption("bankCode", selectedEmiOption?.otherParams as? HashMap<String, Any>) as String?

        calculateEmiRequest.cardBin = cardNumber.replace(" ", "")
        SdkUiInitializer.apiLayer?.calculateEmiApi(
            "EMI",
            cardNumber.replace(" ", "", true),
            bankCode,
            null,
            getVaultUserToken(),
            if (calculateEmiRequest.includeOfferRequest) isOfferAvailable() else false,
            calculateEmiRequest,
            this,
            this
        )
    }

    /**
     * Validity is computed on every call; the messages depend on focus, so a focused field shows
     * no error even when invalid.
     */
    fun validateMobile(mobile: String, hasFocus: Boolean) {
        mobileValid = mobile.isNotEmpty() && Utils.isValidPhoneNumber(mobile)
        when {
            hasFocus -> {
                mobileErrorData.value = null
                mobileColorData.value = R.color.one_payu_colorPrimary
            }
            mobileValid -> {
                mobileColorData.value = R.color.payu_color_338f9dbd
            }
            else -> {
                mobileErrorData.value = application.getString(R.string.payu_invalid_mobile_number)
                mobileColorData.value = R.color.payu_color_de350b
            }
        }
    }

    final override fun onCardBinInfo(cardBinInfo: CardBinInfo?) {
        // An empty option is created only to carry the BIN result until a tenure is chosen.
        if (selectedEmiOption == null)
            selectedEmiOption = EMIOption()

        selectedEmiOption?.cardBinInfo = cardBinInfo
        binInfoData.value = selectedEmiOption

        // A failed lookup passes null, which clears the scheme.
        updateCardScheme(cardBinInfo)

        // A failed lookup marks the card invalid and re-evaluates continueEnabledData.
        if (cardBinInfo == null) {
            cardNumberValid = false
            updateContinueEnabled(paymentState)
        }
    }

    /**
     * Builds the offer totals for a non-NCE plan; with totalPayableAmount 0, amount 10000, instant
     * 500 and InternalConfig.interestCharged 400, the total becomes 9900.
     */
    fun updateOfferInfo(emiOption: EMIOption){
        // Cashback is taken from the selected offer, not from the option's own discounts.
        cashbackInfoData.value =
            if (InternalConfig.selectedOfferInfo?.totalCashbackDiscount != null &&
                InternalConfig.selectedOfferInfo?.totalCashbackDiscount != 0.0
            ) {
                application.getString(
                    R.string.payu_cashback_info_text,
                    Utils.formatAmount("%.2f".format(Locale.ROOT, InternalConfig.selectedOfferInfo?.totalCashbackDiscount))
                )
            } else {
                null
            }

        val emiOfferInfo = EmiOfferInfo()
        val discountDetails = NceDiscount()
        val instantDiscount = InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0
        val cashbackDiscount = InternalConfig.selectedOfferInfo?.totalCashbackDiscount ?: 0.0
        discountDetails.cashback = cashbackDiscount
        discountDetails.instant = instantDiscount
        emiOfferInfo.offerDiscount = discountDetails
        emiOfferInfo.totalPayableAmount =
            if (emiOption.totalPayableAmount == 0.0)
                SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.let {
                    it.toDouble() - instantDiscount + (InternalConfig.interestCharged ?: 0.0)
                } ?: 0.0
            else
                emiOption.totalPayableAmount

        // A zero revisedPrincipal falls back to amount plus additional charge.
        emiOfferInfo.revisedPrincipalAmount =
            if (emiOption.revisedPrincipal == 0.0)
                (SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble() ?: 0.0) + (emiOption.additionalCharge ?: 0.0)
            else
                emiOption.revisedPrincipal

        // Stored globally, so later steps read these totals from InternalConfig.
        InternalConfig.emiOfferInfo = emiOfferInfo
        interestTextData.value = application.getString(
            R.string.payu_applicable_interest_rupees,
            "%.2f".format(emiOption.interestCharged),
            emiOption.interestRate.toString()
        )
        payAmountTextData.value = application.getString(
            R.string.payu_pay_emi_amount,
            Utils.formatAmount("%.2f".format(Locale.ROOT, emiOption.emiValue)),
            emiOption.months.toString()
        )

        // The summary texts are cleared; selectEmiTenure and onEmiCalculated call updateEmiSummary
        // afterwards to fill them again.
        noCostActiveData.value = false
        emiSummaryData.value = null
        emiPayButtonTextData.value = null
    }

    /**
     * Function called from calculate EMI NCE API response
     */
    final override fun onEmiCalculated(dataList: ArrayList<EmiDetails>?) {
        // Texts are cleared only for a real response; a null list keeps the current summary.
        if (dataList != null) {
            emiSummaryData.value = null
            emiPayButtonTextData.value = null
        }

        // Only EMIOption entries from the cloned list are kept for merging and publishing.
        val filtered = ArrayList<PaymentOption>()
        emiPaymentOptions.forEach {
            if (it is EMIOption) {
                filtered.add(it)
            }
        }

        dataList?.run {
            filtered.forEach { emiOption ->
                if (emiOption.otherParams != null && emiOption.otherParams is HashMap<*, *>) {
                    // Options are matched to response rows by bank code; when several rows share a
                    // code, the last row's values win.
                    val bankCode: String? = (emiOption.otherParams as HashMap<*, *>)["bankCode"] as String?
                    this.forEach { emiDetails ->

                        if (bankCode == emiDetails.emiBankCode) {
                            (emiOption as EMIOption).emiValue =
                                if (emiDetails.emiValue == 0.0)
                                    // emiValue 0 in the response means the amount is in emiAmount
                                    // instead.
                                    emiDetails.emiAmount
                                else
                                    emiDetails.emiValue
                            emiOption.interestCharged = emiDetails.emiInterestPaid
                            emiOption.totalPayableAmount = emiDetails.totalPayableAmount
                            emiOption.revisedPrincipal = emiDetails.revisedPrincipal
                            emiOption.nceDiscount = emiDetails.nceDiscount
                            emiOption.offerDiscount = emiDetails.offerDiscount
                            // An option counts as no-cost only when the NCE discount total is
                            // present and non-zero.
                            emiOption.isNoCostEmi =
                                emiOption.nceDiscount?.total != null && emiOption.nceDiscount?.total != 0.0
                            // A missing fee keeps the option's earlier processingFee, but the
                            // message is always overwritten.
                            emiDetails.processingFee?.let {
                                emiOption.processingFee = it.toDouble()
                            }
                            emiOption.processingFeeMessage = emiDetails.processingFeeMessage
                            (emiOption as PaymentOption).additionalCharge = emiDetails.additionalCost
                        }
                    }
                }
            }

            emiOptionsData.value = filtered

            // The selected tenure is found again by months and bank code.
            filtered.forEach { emiOption ->
                if (emiSelected && selectedEmiOption != null &&
                    (emiOption as EMIOption).months == selectedEmiOption?.months &&
                    (emiOption.otherParams as? HashMap<*, *>)?.get("bankCode") ==
                    (selectedEmiOption?.otherParams as? HashMap<*, *>)?.get("bankCode")
                ) {

                    // Flags a change in the payable total against the option selected before this
                    // response.
                    if (emiOption.totalPayableAmount != selectedEmiOption?.totalPayableAmount) {
                        amountChangedData.value = true
                    }
                    val selectedOfferInfo = InternalConfig.selectedOfferInfo
                    // Three cases: an NCE offer with an NCE plan and a known total, any other
                    // selected offer, or no offer at all.
                    if (selectedOfferInfo != null &&
                        selectedOfferInfo.isNoCostEmi &&
                        emiOption.isNoCostEmi &&
                        emiOption.totalPayableAmount != 0.0
                    ) {
                        val emiOfferInfo = EmiOfferInfo()
                        emiOfferInfo.nceDiscount = emiOption.nceDiscount
                        emiOfferInfo.offerDiscount = emiOption.offerDiscount
                        emiOfferInfo.totalPayableAmount = emiOption.totalPayableAmount
                        emiOfferInfo.revisedPrincipalAmount = emiOption.revisedPrincipal
                        noCostActiveData.value = true
                        InternalConfig.interestCharged = emiOption.interestCharged
                        interestTextData.value = application.getString(R.string.payu_no_interest_charged)
                        InternalConfig.emiOfferInfo = emiOfferInfo

                        payAmountTextData.value = application.getString(
                            R.string.payu_pay_emi_amount,
                            Utils.formatAmount("%.2f".format(Locale.ROOT, emiOption.emiValue)),
                            emiOption.months.toString()
                        )
                    } else if (InternalConfig.selectedOfferInfo != null) {
                        val emiOfferInfo = EmiOfferInfo()
                        emiOfferInfo.offerDiscount = emiOption.offerDiscount
                        emiOfferInfo.totalPayableAmount = emiOption.totalPayableAmount
                        emiOfferInfo.revisedPrincipalAmount = emiOption.revisedPrincipal
                        InternalConfig.interestCharged = emiOption.interestCharged
                        InternalConfig.emiOfferInfo = emiOfferInfo
                        // updateOfferInfo stores its own EmiOfferInfo in InternalConfig after the
                        // one set just above.
                        updateOfferInfo(emiOption)
                    } else {
                        noCostActiveData.value = false
                        cashbackInfoData.value = null
                        InternalConfig.interestCharged = emiOption.interestCharged
                        interestTextData.value = application.getString(
                            R.string.payu_applicable_interest_rupees,
                            "%.2f".format(emiOption.interestCharged),
                            emiOption.interestRate.toString()
                        )
                        payAmountTextData.value =
                            application.getString(
                                R.string.payu_pay_emi_amount,
                                Utils.formatAmount("%.2f".format(Locale.ROOT, emiOption.emiValue)),
                                emiOption.months.toString()
                            )
                        noCostActiveData.value = false
                        emiSummaryData.value = null
                        emiPayButtonTextData.value = null
                    }

                    // The branches above clear the summary texts; this fills them again from the
                    // merged figures.
                    updateEmiSummary(emiOption)
                }
            }

            calculatedEmiOptions = filtered
        }

        // Runs even when the response list is null, so a pending calculation always releases
        // progress and the continue block.
        pendingLive.value = false
        canProceed = true
        updateContinueEnabled(paymentState)

        if (emiSelected)
            // Re-posting lets observers refresh the selected plan.
            selectedOptionLiveData.value = selectedEmiOption
    }

    override fun onError(errorResponse: ErrorResponse) {
        // Errors are only logged; no LiveData is changed here.
        AnalyticsUtils.logEventNameForKibana(
            application,"error_code${errorResponse.errorCode} Error_Message${errorResponse.errorMessage}")
    }

    override fun showProgressDialog(show: Boolean) {
        pendingLive.value = show
    }

    /**
     * Focusing the mobile field re-validates the card and shows the EMI switch only when no card
     * error is set; leaving it hides the switch and shows any card error.
     */
    fun onPhoneFocusChanged(focus: Boolean) {
        if (focus) {
            mobileFocused = true

            onCardNumberChanged()
            if (cardNumberErrorData.value == null) emiSwitchData.value = true
        } else {
            emiSwitchData.value = false
            mobileFocused = false
            showCardNumberError()
            if (!cardNumberValid) {
                showCardNumberError()
            }
        }
    }

    fun getAppContext(): Application {
        return application
    }


    /**
     * A changed number resets cardType before validation; the EMI list is shown only when the new
     * number is valid.
     */
    fun setCardNumber(number: String) {
        if (cardNumber != number) {
            cardType = null
        }

        cardNumber = number

        emiEnabledData.value = true
        cardNumberEdited = true
        onCardNumberChanged()
        emiListVisibleData.value = cardNumberValid
    }

    /**
     * These getters return the same LiveData instances as the public fields.
     */
    fun getBankCodeData(): MutableLiveData<Any?> {
        return bankCodeData
    }

    fun getCardSupportedData(): MutableLiveData<Any?> {
        return cardSupportedData
    }

    fun getOfferInfoData(): MutableLiveData<Any?> {
        return offerInfoData
    }

    fun getNoCostFlagData(): MutableLiveData<Any?> {
        return noCostFlagData
    }

    fun getNoCostEmiData(): MutableLiveData<Any?> {
        return noCostEmiData
    }

    fun getPaymentOptions(): ArrayList<PaymentOption>? {
        return paymentOptions
    }

    fun getBankCodeListData(): MutableLiveData<Any?> {
        return bankCodeListData
    }

    fun getSelectedBankData(): MutableLiveData<Any?> {
        return selectedBankData
    }

    fun getCashbackTextData(): MutableLiveData<Any?> {
        return cashbackTextData
    }

    fun getTenureSelectedData(): MutableLiveData<Any?> {
        return tenureSelectedData
    }

    fun getCalculatingData(): MutableLiveData<Any?> {
        return calculatingData
    }

    fun getCardErrorData(): MutableLiveData<String?> {
        return cardErrorData
    }

    fun getEmiOptionsData(): MutableLiveData<ArrayList<PaymentOption>?> {
        return emiOptionsData
    }

    fun getOfferAvailableData(): MutableLiveData<Any?> {
        return offerAvailableData
    }

    /**
     * A null option is ignored; otherwise the chosen tenure is published, offer totals are stored
     * in InternalConfig and a new calculation request is posted.
     */
    fun selectEmiTenure(option: EMIOption?, payAmount: String?, processingFee: String?) {
        if (option != null) {
            selectedEmiData.value = option
            emiSelected = true

            additionalChargeData.value = option.additionalCharge
            // The GST flat value is read from the option's own BIN info before the next line
            // replaces it with the looked-up one.
            gstData.value = Pair(
                option.gstPercentageValue,
                option.cardBinInfo?.gstFlatValue
            )
            option.cardBinInfo = selectedEmiOption?.cardBinInfo
            selectedEmiOption = option
            payAmountTextData.value = payAmount
            noCostActiveData.value = option.isNoCostEmi
            processingFeeData.value = processingFee
            paymentProcessingLive.value = true
            emiCalcRequestData.value = true
            tenureSelectedData.value = true
            InternalConfig.interestCharged = option.interestCharged
            val emiOfferInfo = EmiOfferInfo()

            // A no-cost plan with a known total shows the no-interest text; otherwise
            // updateOfferInfo sets the offer and interest texts.
            if (option.isNoCostEmi && option.totalPayableAmount != 0.0) {
                emiOfferInfo.nceDiscount = option.nceDiscount
                interestTextData.value = application.getString(R.string.payu_no_interest_charged)
            } else {
                updateOfferInfo(option)
            }
            updateEmiSummary(option)

            // With no server total, the total is amount plus interest; with no revised principal,
            // the principal is amount plus additional charge.
            if (option.totalPayableAmount == 0.0){
                emiOfferInfo.totalPayableAmount =
                    option.interestCharged + (SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble() ?: 0.0)
            }else{
                emiOfferInfo.totalPayableAmount = option.totalPayableAmount
            }

            if (option.revisedPrincipal == 0.0){
                emiOfferInfo.revisedPrincipalAmount =
                    (SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble() ?: 0.0) + (option.additionalCharge ?: 0.0)
            }else{
                emiOfferInfo.revisedPrincipalAmount = option.revisedPrincipal
            }

            emiOfferInfo.offerDiscount = option.offerDiscount

            // Replaces any EmiOfferInfo stored by updateOfferInfo during this call.
            InternalConfig.emiOfferInfo = emiOfferInfo


            val selectedBank =
                Utils.getValueFromPaymentOption("bankCode", option.otherParams as? HashMap<String, Any>
                ) as String?

            if (selectedBank != null) {
                selectedBankData.value = selectedBank
                offerAvailableData.value =
                    Utils.isOfferAvailable(selectedBank, PaymentType.EMI)
            }

            AnalyticsUtils.logEmiTenureClicked(application, "EMI Tenure Selection", option.paymentType ?: PaymentType.EMI)
            // The request is limited to the selected bank when it has a code; otherwise every bank
            // from collectBankCodes is used.
            val bankCodes = arrayListOf<String>().apply {
                if (selectedEmiOption?.otherParams != null && selectedEmiOption?.otherParams is HashMap<*, *>) {
                    (selectedEmiOption?.otherParams as HashMap<*, *>)["bankCode"]?.let { this.add(it as String) }
                }
            }
            calculateEmi(
                bankCodes.ifEmpty { collectBankCodes() },
                InternalConfig.selectedOfferInfo == null
            )
            updateContinueEnabled(paymentState)
            updateDiscountAmounts(option)
        }
    }

    /**
     * Quick pay needs no CVV, so it counts as ready.
     */
    fun isCvvReady(): Boolean {
        return if ((quickPayData.value as Boolean?) == true) true else cvvValid
    }

    /**
     * Quick pay likewise needs no expiry.
     */
    fun isExpiryReady(): Boolean {
        return if ((quickPayData.value as Boolean?) == true) true else expiryValid
    }

    /**
     * Reads bank codes in list order from the original options, skipping entries without a String
     * bankCode and keeping duplicates.
     */
    fun collectBankCodes(): ArrayList<String> {
        val list = ArrayList<String>()
        paymentOptions?.forEach {
            (it.otherParams as? HashMap<String, Any>)?.let { param ->
                (param["bankCode"] as String?)?.let { list.add(it) }
            }
        }
        return list
    }

    /**
     * Default arguments are evaluated at each call, so the bank list reflects paymentOptions at
     * that moment.
     */
    fun calculateEmi(
        bankCodes: ArrayList<String>? = collectBankCodes(),
        includeOfferRequest: Boolean = true,
        autoApplyOffer: Boolean? = null
    ) {
        val offerKeys = ArrayList<String>().apply {
            // At most one offer key is sent; a null key is replaced by an empty string rather than
            // skipped.
            InternalConfig.userSelectedOfferInfo?.let { add(it.offerKey ?: "") }
        }

        // A missing or non-numeric amount is sent as 0.0.
        val amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull() ?: 0.0

        // With null bankCodes no request is built and null is posted.
        val calculateEmiRequest = bankCodes?.run {
            CalculateEmiRequest(
                emiCodes = this,
                offerKeys = offerKeys,
                txnAmount = amount,
                includeOfferRequest = includeOfferRequest
            ).apply {
                // Set only when the caller passes a value, so otherwise the request keeps its own
                // default.
                autoApplyOffer?.let { this.autoApplyOffer = it }
            }
        }

        calculateRequestData.value = calculateEmiRequest
    }
}
