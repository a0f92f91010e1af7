package com.payu.ui.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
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
 * Card entry state: the card number, BIN lookup, expiry and CVV checks that together decide
 * whether submit is enabled.
 */
class CardViewModel(application: Application) : EmiViewModel(application, null) {

    val cardIconData = MutableLiveData<Any?>()
    val cvvInputLengthData = MutableLiveData<Any?>()
    val cardTypeData = MutableLiveData<Any?>()
    val bankDownData = MutableLiveData<Any?>()
    val cardInfoData = MutableLiveData<Any?>()
    val isInternationalCardData = MutableLiveData<Any?>()
    val cardStatusData = MutableLiveData<Any?>()
    val cardOption = CardOption()
    val sodexoCardOption = SodexoCardOption()
    var isCardAllowed = true
    var isCardEligible = true
    /**
     * Error message shown for the card number, null when there is none.
     */
    var cardEligibilityError: String? = null
    var isBankDown = false
    val cardCategoryData = MutableLiveData<Any?>()
    val isSiModeData = MutableLiveData<Any?>()
    var paymentType: String = ""
    var isCardVerified = false
    /**
     * Stays true until the BIN of the current six digits has been checked. While true, submit
     * stays disabled.
     */
    var isBinCheckPending = true

    val cardSelectionData = MutableLiveData<Any?>()

    val isBinValidData = MutableLiveData<Any?>()
    val cardValidationData = MutableLiveData<Any?>()

    var internationalCardAllowed = false

    init {
        selectionStateData().value = false
        titleData().value = appContext().getString(R.string.payu_card_number)

        updateSiParamsAvailability()
    }

    fun updateSiParamsAvailability() {
        isSiModeData.value = SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams != null
    }

    /**
     * Submit needs a valid expiry, number and CVV, with none of these blocking: an invalid
     * alternate flow, a disallowed international card, a bank that is down, an unverified card, or
     * a pending BIN check.
     */
    fun updateSubmitEnabled() {
        continueEnabledData.value = isExpiryInputValid() && isCardNumberValid && isCvvInputValid() &&
                !((isAlternateFlowData.value as Boolean && !isAlternateFlowValid)
                        || (isInternationalCardData.value != null && isInternationalCardData.value as Boolean && !internationalCardAllowed)
                        || isBankDown || !isCardVerified || isBinCheckPending)
    }

    /**
     * This method updates the payment model attributes as per
     * the selection made by an user
     * @param cardOption Updated card option for the card
     */
    fun updatePaymentState(cardOption: CardOption) {
        // With more than one offer, each key is passed with a trailing comma. A single key is
        // passed alone.
        if (InternalConfig.selectedOfferInfo?.offerMap != null && InternalConfig.selectedOfferInfo?.offerMap!!.isNotEmpty()) {
            InternalConfig.selectedOfferInfo?.offerMap?.keys!!.forEach {
                if (InternalConfig.selectedOfferInfo?.offerMap?.size!! > 1)
                    cardOption.setOfferKey("$it,") else cardOption.setOfferKey(it)
            }
        }

        /**
         * Update the state of current payment instrument.
         */
        SdkUiInitializer.apiLayer?.updatePaymentState(
            Utils.getPaymentModel(cardOption, null), ViewUtils.getToolbar(context, additionalChargeData.value)
        )
    }

    override fun onCardNumberChanged() {
        // Separators are stripped before any length or BIN check.
        val cardNumber = cardNumberInput.replace(separator, "", true)
        if (cardNumber.isNotEmpty()) onCardNumberEntered(cardNumber)
        else cardNumberErrorData.value = null

        // From six digits onward the BIN is the first six. A changed BIN marks the check as
        // pending again.
        if (cardNumber.length > 5) {
            if (cardNumber.take(6) != cardBin) {
                cardBin = cardNumber.take(6)
                isBinCheckPending = true
            } else if (cardSchemeData.value != null && (cardSchemeData.value == CardScheme.SODEXO && paymentType == "Sodexo" || cardSchemeData.value != CardScheme.SODEXO && paymentType != "Sodexo")) else {
                isCardNumberValid = false
                // A Sodexo card is not supported outside the Sodexo flow, other cards are not supported inside it
                if (cardSchemeData.value == CardScheme.SODEXO && paymentType != "Sodexo") {
                    cardNumberErrorData.value =
                        context.getString(R.string.payu_card_not_supported_error_for_ccdc)
                } else if (cardSchemeData.value != CardScheme.SODEXO && paymentType == "Sodexo") {
                    cardNumberErrorData.value =
                        context.getString(R.string.payu_card_not_supported_for_sodexo_payments)
                }
            }

            // An eligibility error overrides other card-number errors, except in the EMI flow.
            if (!cardEligibilityError.isNullOrEmpty() && !isCardEligible && paymentType != "EMI") {
                cardNumberErrorData.value = cardEligibilityError
            }
        } else {
            // Below six digits all BIN state is reset. The Sodexo flow keeps its verified and
            // pending flags.
            isBinValidData.value = false
            isCardNumberValid = false
            isCardEligible = true
            if (paymentType != "Sodexo") {
                isCardVerified = false
                isBinCheckPending = true
            }
            cardEligibilityError = null
            // An Amex card is recognised from the partial number, so its scheme applies before any
            // lookup. cardBin then holds the partial number, not six digits.
            if (Utils.isAmexCard(cardNumber)) {
                cardBin = cardNumber
                val cardBinInfo = CardBinInfo()
                cardBinInfo.cardScheme = CardScheme.AMEX
                onBinInfoReceived(cardBinInfo)
            } else {
                cardBin = null
                binDetailsData.value = null
                isBankDown = false
                cardNumberErrorData.value = null
                onBinInfoReceived(null)
            }
        }
        validateCardNumber()
    }

    override fun validateInputs() {
        if (!isExpiryValid)
            expiryErrorData.value = context.getString(R.string.payu_invalid_expiry)

        if (!isCardNumberValid)
            showCardNumberError()

        // The CVV is valid when it fits the scheme, or when it is empty for a CVV-less scheme.
        isCvvValid = (Utils.isValidCvv(cvv, cardSchemeData.value) || cvv.isEmpty() && Utils.isCvvLessCard(cardSchemeData.value))

        if (isCvvComplete)
            cvvCompleteData.value = true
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
        val cardNumber = cardNumberInput.replace(separator, "", true)
        // Format and scheme-specific length are checked before the Luhn check.
        if (Utils.isValidNumberFormat(cardNumber) && Utils.isValidCardLength(cardSchemeData.value, cardNumber.length)) {
            if (Utils.luhn(cardNumber) && isCardEligible && isCardSupported && isCardAllowed) {
                if (showCardValid)
                    cardValidData.value = true
                else
                    cardNumberErrorData.value = null

                isCardNumberValid = true

                // The lookup result arrives in CardBinLookupListener. The fifth argument is true
                // only when config is enabled and skipBinCheck is off.
                if (shouldFetchBin) {
                    showLoaderEvent.value = Event(true)
                    SdkUiInitializer.apiLayer?.fetchBinBaseDetails(
                        cardNumberInput.replace(separator, "", true),
                        null,
                        null,
                        null,
                        config.isEnabled() && !skipBinCheck,
                        CardBinLookupListener(this)
                    )
                }
                InternalConfig.isPaymentOptionSelected = true
                if (binDetailsData.value == null)
                    cardNumberErrorData.value = null
            } else {
                // On a failed Luhn, eligibility, support or allowed check, an auto-applied offer
                // is reset and the BIN state is cleared.
                isCardNumberValid = false
                if (InternalConfig.selectedOfferInfo?.isAutoApply == true) {
                    offerResetEvent.value = Event(false)
                }
                if (cardNumberErrorData.value.isNullOrEmpty()) {
                    binDetailsData.value = null
                }
                InternalConfig.isPaymentOptionSelected = false
                cardBin = null
                binDetailsData.value = null
                isBankDown = false
                cardNumberErrorData.value = null
                onBinInfoReceived(null)
            }
        } else {
            if (InternalConfig.selectedOfferInfo?.isAutoApply == true) {
                offerResetEvent.value = Event(false)
            }
            isCardNumberValid = false
            InternalConfig.isPaymentOptionSelected = false
            cardBin = null
            binDetailsData.value = null
            isBankDown = false
            cardNumberErrorData.value = null
            // Only a format or length failure also drops cachedBinInfo.
            cachedBinInfo = null
            onBinInfoReceived(null)
        }
        // With no card-number error, the BIN details are cleared and the current bank-down flag is
        // published.
        if (cardNumberErrorData.value.isNullOrEmpty()) {
            binDetailsData.value = null
            bankDownData.value = isBankDown
        }
        updateSubmitEnabled()
    }

    /**
     * @param cardBinInfo BIN information of the entered card, or null to clear it
     */
    override fun onBinInfoReceived(cardBinInfo: CardBinInfo?) {
        // A null value clears the scheme, icon, CVV length, card type and category.
        cardOption.cardBinInfo = cardBinInfo

        cardSchemeData.value = cardBinInfo?.cardScheme
        cardIconData.value = Utils.getCardIconId(cardBinInfo?.cardScheme)
        cvvInputLengthData.value = Utils.getCvvInputLength(cardBinInfo?.cardScheme)
        cardTypeData.value = cardBinInfo?.cardType

        if (paymentType == "Cards") {
            // Only the "Cards" flow tracks international cards. Null info counts as domestic.
            isInternationalCardData.value = if (cardBinInfo != null) !cardBinInfo.isDomestic else false
        }

        // Charges and GST update only when the alternate flow is exactly false. A null value skips
        // them.
        if (isAlternateFlowData.value == false) {
            additionalChargeData.value = cardBinInfo?.additionalCharge
            gstData.value =
                Pair(cardBinInfo?.gstPercentageValue, cardBinInfo?.gstFlatValue)
        }

        bankDownData.value = cardBinInfo?.isBankDown
        cardCategoryData.value = cardBinInfo?.cardCategory

        // An already typed CVV is rechecked against the new scheme's length.
        if (cvv.isNotEmpty()) {
            isCvvValid = (cvv.isNotEmpty() && Utils.isValidCvvLength(cardSchemeData.value, cvv.length) || cvv.isEmpty() && Utils.isCvvLessCard(cardSchemeData.value))

            if (isCvvValid) cvvErrorData.value = null else cvvErrorData.value = context.getString(R.string.payu_cvv_error)
            updateSubmitEnabled()
        }
        // Outside Sodexo, every BIN update marks the check as pending again.
        if (paymentType != "Sodexo") {
            isBinCheckPending = true
        }
    }

    override fun showProgressDialog(showProgress: Boolean) {
    }

    override fun onError(errorResponse: ErrorResponse) {

    }
}
