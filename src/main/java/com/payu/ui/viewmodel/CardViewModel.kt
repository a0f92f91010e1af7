/*
 * Backs the card entry form: it checks number, expiry and CVV as they change, starts a BIN lookup
 * and publishes scheme, charges and errors to the UI through LiveData. Each number change runs
 * onCardNumberChanged, which resets or keeps BIN state by comparing the first six digits with
 * lastBin and always ends in validateCardNumber. validateCardNumber checks format, length and Luhn
 * and starts at most one fetchBinBaseDetails call at a time; updateCardScheme spreads a
 * CardBinInfo, or null, over the scheme-derived LiveData. Every path ends in updateSubmitEnabled,
 * which merges the flags shared by these methods (isBinCheckPending, isCardVerified, isBankDown,
 * internationalCardAllowed) into continueEnabledData.
 */
package com.payu.ui.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.OnLookupApiListener
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardOption
import com.payu.base.models.CardScheme
import com.payu.base.models.ErrorResponse
import com.payu.base.models.InternalConfig
import com.payu.base.models.SodexoCardOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils

/**
 * Registers itself as an OnLookupApiListener, but only onLookupApiCalled has a body; the progress
 * and error callbacks do nothing.
 */
class CardViewModel(application: Application) : EmiViewModel(application, null), OnLookupApiListener {

    val cardIconData = MutableLiveData<Any?>()
    val cvvInputLengthData = MutableLiveData<Any?>()
    val cardTypeData = MutableLiveData<Any?>()
    val bankDownData = MutableLiveData<Any?>()
    val cardInfoData = MutableLiveData<Any?>()
    val isInternationalCardData = MutableLiveData<Any?>()
    val cardStatusData = MutableLiveData<Any?>()
    val cardOption = CardOption()
    val sodexoCardOption = SodexoCardOption()
    /**
     * validateCardNumber accepts a Luhn-valid number only while both this flag and isCardEligible
     * are true.
     */
    var isCardAllowed = true
    var isCardEligible = true
    /**
     * Error message shown for the card number, null when there is none.
     */
    var cardEligibilityError: String? = null
    var isBankDown = false
    val cardCategoryData = MutableLiveData<Any?>()
    val isSiModeData = MutableLiveData<Any?>()
    /**
     * Compared with "Cards", "Sodexo" and "EMI"; the empty default matches none of them, so no
     * type-specific branch runs.
     */
    var paymentType: String = ""
    /**
     * Must be true before submit can be enabled; this class only ever clears it, when fewer than
     * six digits are entered outside the "Sodexo" type.
     */
    var isCardVerified = false
    /**
     * Blocks submit while true; it is set again for every new BIN and on every updateCardScheme
     * outside the "Sodexo" type.
     */
    var isBinCheckPending = true

    val cardSelectionData = MutableLiveData<Any?>()

    val isBinValidData = MutableLiveData<Any?>()
    val cardValidationData = MutableLiveData<Any?>()

    /**
     * Becomes true only in onLookupApiCalled, so an international card keeps submit disabled until
     * that callback arrives.
     */
    var internationalCardAllowed = false

    // A BIN lookup is running (CardBinLookupListener clears both when its answer arrives)
    var binLookupInFlight = false
    var binLookupStarted = false

    // Whether a valid number is shown as such (otherwise only its error is cleared)
    var showCardValid = false

    /**
     * emiSwitchData must hold false before anything calls updateSubmitEnabled, whose "as Boolean"
     * cast throws on null; updateCardScheme copies charges only while it is false.
     */
    init {
        emiSwitchData.value = false
        bankCodeData.value = appContext.getString(R.string.payu_card_number)

        updateSiParamsAvailability()
    }

    fun updateSiParamsAvailability() {
        isSiModeData.value = SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams != null
    }

    fun updateSubmitEnabled() {
        // Example: expiry, number and CVV are all ready, but isBinCheckPending is still true, so
        // the negated group is true and submit stays disabled.
        continueEnabledData.value = isExpiryReady() && cardNumberValid && isCvvReady() &&
                !((emiSwitchData.value as Boolean && !emiSelected)
                        || (isInternationalCardData.value != null && isInternationalCardData.value as Boolean && !internationalCardAllowed)
                        || isBankDown || !isCardVerified || isBinCheckPending)
    }

    /**
     * This method updates the payment model attributes as per
     * the selection made by an user
     * @param cardOption Updated card option for the card
     */
    fun updatePaymentState(cardOption: CardOption) {
        // With several offer keys, each key is appended followed by a comma, in the map's key
        // order; with one key, that key is stored alone.
        if (InternalConfig.selectedOfferInfo?.offerMap != null && InternalConfig.selectedOfferInfo?.offerMap!!.isNotEmpty()) {
            cardOption.offerKey = ""
            InternalConfig.selectedOfferInfo?.offerMap?.keys!!.forEach {
                if (InternalConfig.selectedOfferInfo?.offerMap?.size!! > 1)
                    cardOption.offerKey += "$it," else cardOption.offerKey = it
            }
        }

        /**
         * Update the state of current payment instrument.
         */
        SdkUiInitializer.apiLayer?.updatePaymentState(
            Utils.getPaymentModel(cardOption, null), ViewUtils.getToolbar(context, additionalChargeData.value as Double?)
        )
    }

    override fun onCardNumberChanged() {
        // Separators are stripped so that the length checks and the six-digit BIN count digits
        // only.
        val cardNumber = cardNumber.replace(cardSeparator, "", true)
        if (cardNumber.isNotEmpty()) checkCardSupported(cardNumber)
        else cardNumberErrorData.value = null

        // Example: "4111 11" becomes "411111"; if that differs from lastBin, it is stored and the
        // new BIN's check becomes pending.
        if (cardNumber.length > 5) {
            if (cardNumber.take(6) != lastBin) {
                lastBin = cardNumber.take(6)
                isBinCheckPending = true
                // a new BIN is judged by its own lookup, not by the refusal of the one before
                isCardEligible = true
            } else if (cardSchemeData.value != null && (cardSchemeData.value == CardScheme.SODEXO && paymentType == "Sodexo" || cardSchemeData.value != CardScheme.SODEXO && paymentType != "Sodexo")) else {
                cardNumberValid = false
                // A Sodexo card is not supported outside the Sodexo flow, other cards are not supported inside it
                if (cardSchemeData.value == CardScheme.SODEXO && paymentType != "Sodexo") {
                    cardNumberErrorData.value =
                        context.getString(R.string.payu_card_not_supported_error_for_ccdc)
                } else if (cardSchemeData.value != CardScheme.SODEXO && paymentType == "Sodexo") {
                    cardNumberErrorData.value =
                        context.getString(R.string.payu_card_not_supported_for_sodexo_payments)
                }
            }

            // A refusal message from eligibility replaces any other number error, except for the
            // "EMI" type.
            if (!cardEligibilityError.isNullOrEmpty() && !isCardEligible && paymentType != "EMI") {
                cardNumberErrorData.value = cardEligibilityError
            }
        } else {
            // With fewer than six digits, all BIN-derived state is dropped; the "Sodexo" type
            // keeps its verification and pending flags.
            isBinValidData.value = false
            cardNumberValid = false
            isCardEligible = true
            if (paymentType != "Sodexo") {
                isCardVerified = false
                isBinCheckPending = true
            }
            cardEligibilityError = null
            // An Amex card is recognised from the partial number, so its scheme applies before any
            // lookup. lastBin then holds the partial number, not six digits.
            if (Utils.isAmexCard(cardNumber)) {
                lastBin = cardNumber
                val cardBinInfo = CardBinInfo()
                cardBinInfo.cardScheme = CardScheme.AMEX
                updateCardScheme(cardBinInfo)
            } else {
                lastBin = null
                binInfoData.value = null
                isBankDown = false
                cardNumberErrorData.value = null
                updateCardScheme(null)
            }
        }
        // Always runs last, so every number change ends with a fresh validation and submit state.
        validateCardNumber()
    }

    override fun onCvvChanged() {
        // Editing the CVV also brings up errors that were pending on the expiry and the number.
        if (!expiryValid)
            expiryErrorData.value = context.getString(R.string.payu_invalid_expiry)

        if (!cardNumberValid)
            showCardNumberError()

        // The CVV is valid if Utils.isValidCvv accepts it for the scheme, or if it is empty and
        // the scheme is CVV-less.
        cvvValid = (Utils.isValidCvv(cvvInput, cardSchemeData.value) || cvvInput.isEmpty() && Utils.isCvvLessCard(cardSchemeData.value))

        // When a CVV is required, cvvCheckedData lets the UI show the check; otherwise any CVV
        // error is cleared.
        if (cvvRequired)
            cvvCheckedData.value = true
        else
            cvvErrorData.value = null

        updateSubmitEnabled()
    }

    override fun onExpiryChanged() {
        validateExpiry()
        updateSubmitEnabled()
    }

    /**
     * Validates the entered card number and resets the bin state when it is invalid.
     */
    override fun validateCardNumber() {
        val cardNumber = cardNumber.replace(cardSeparator, "", true)
        // Length is judged against the current scheme, so a number can become valid only after
        // updateCardScheme has set that scheme.
        if (Utils.isValidNumberFormat(cardNumber) && Utils.isValidCardLength(cardSchemeData.value, cardNumber.length)) {
            // Luhn alone is not enough: eligibility, EMI support and the allowed flag must all
            // hold as well.
            if (Utils.luhn(cardNumber) && isCardEligible && cardSupportedForEmi && isCardAllowed) {
                // When showCardValid is set, a valid number is marked as such; otherwise only its
                // error is cleared.
                if (showCardValid)
                    cardInputValidData.value = true
                else
                    cardNumberErrorData.value = null

                cardNumberValid = true

                // The lookup result arrives in CardBinLookupListener. The fifth argument is true
                // only when config is enabled and skipBinCheck is off.
                if (!binLookupInFlight) {
                    binLookupInFlight = true
                    binLookupStarted = true
                    progressLive.value = Event(true)
                    SdkUiInitializer.apiLayer?.fetchBinBaseDetails(
                        cardNumber.replace(cardSeparator, "", true),
                        null,
                        null,
                        null,
                        OfferViewModel.isOfferAvailable() && !skipBinLookup,
                        CardBinLookupListener(this)
                    )
                }
                // This global flag is true only while a valid number is entered; the failure
                // branches below clear it.
                InternalConfig.isPaymentOptionSelected = true
                if (binInfoData.value == null)
                    cardNumberErrorData.value = null
            } else {
                // The number is well formed but fails Luhn or one of the flags. An auto-applied
                // offer is withdrawn, BIN state and scheme are cleared, and only an eligibility
                // refusal is kept as the message.
                cardNumberValid = false
                if (InternalConfig.selectedOfferInfo?.isAutoApply == true) {
                    offerAppliedLive.value = Event(false)
                }
                if (cardNumberErrorData.value.isNullOrEmpty()) {
                    binInfoData.value = null
                }
                InternalConfig.isPaymentOptionSelected = false
                lastBin = null
                binInfoData.value = null
                isBankDown = false
                cardNumberErrorData.value =
                    if (!cardEligibilityError.isNullOrEmpty() && !isCardEligible && paymentType != "EMI") cardEligibilityError else null
                updateCardScheme(null)
            }
        } else {
            // A format or length failure resets the same state as above, but always with an empty
            // error.
            if (InternalConfig.selectedOfferInfo?.isAutoApply == true) {
                offerAppliedLive.value = Event(false)
            }
            cardNumberValid = false
            InternalConfig.isPaymentOptionSelected = false
            lastBin = null
            binInfoData.value = null
            isBankDown = false
            cardNumberErrorData.value = null
            // Only a format or length failure also drops the card option's BIN info.
            cardOption.cardBinInfo = null
            updateCardScheme(null)
        }
        // When no error is shown, the bank-down state is republished from isBankDown, which the
        // branches above may have reset to false.
        if (cardNumberErrorData.value.isNullOrEmpty()) {
            binInfoData.value = null
            bankDownData.value = isBankDown
        }
        updateSubmitEnabled()
    }

    /**
     * @param cardBinInfo BIN information of the entered card, or null to clear it
     */
    override fun updateCardScheme(cardBinInfo: CardBinInfo?) {
        // A null argument clears every scheme-derived value at once; the scheme, icon and CVV
        // length then fall back to whatever Utils returns for null.
        cardOption.cardBinInfo = cardBinInfo

        cardSchemeData.value = cardBinInfo?.cardScheme
        cardIconData.value = Utils.getCardIconId(cardBinInfo?.cardScheme)
        cvvInputLengthData.value = Utils.getCvvInputLength(cardBinInfo?.cardScheme)
        cardTypeData.value = cardBinInfo?.cardType

        if (paymentType == "Cards") {
            // The international flag is tracked only for the "Cards" type; null BIN info counts as
            // domestic.
            isInternationalCardData.value = if (cardBinInfo != null) !cardBinInfo.isDomestic else false
        }

        // Charges and GST are copied only while the EMI switch is off.
        if (emiSwitchData.value == false) {
            additionalChargeData.value = cardBinInfo?.additionalCharge
            gstData.value =
                Pair(cardBinInfo?.gstPercentageValue, cardBinInfo?.gstFlatValue)
        }

        bankDownData.value = cardBinInfo?.isBankDown
        cardCategoryData.value = cardBinInfo?.cardCategory

        // A CVV typed before the scheme was known is judged again against the new scheme's length
        // and its error is refreshed.
        if (cvvInput.isNotEmpty()) {
            cvvValid = (cvvInput.isNotEmpty() && Utils.isValidCvvLength(cardSchemeData.value, cvvInput.length) || cvvInput.isEmpty() && Utils.isCvvLessCard(cardSchemeData.value))

            if (cvvValid) cvvErrorData.value = null else cvvErrorData.value = context.getString(R.string.payu_cvv_error)
            updateSubmitEnabled()
        }
        // Outside the "Sodexo" type, every scheme update blocks submit again until the BIN check
        // completes.
        if (paymentType != "Sodexo") {
            isBinCheckPending = true
        }
    }

    /** The lookup of an international card is over (its currencies found, or none): the card may be paid. */
    override fun onLookupApiCalled() {
        internationalCardAllowed = true
        updateSubmitEnabled()
    }

    override fun showProgressDialog(showProgress: Boolean) {
    }

    override fun onError(errorResponse: ErrorResponse) {

    }
}
