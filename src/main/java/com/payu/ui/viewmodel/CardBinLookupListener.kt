package com.payu.ui.viewmodel

import com.payu.base.models.BinBaseDetails
import com.payu.base.models.CardScheme
import com.payu.base.models.EMIOption
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.utils.Utils

/**
 * Listener for card BIN lookup responses.
 */
class CardBinLookupListener(
    private val cardViewModel: CardViewModel
) : Function1<BinBaseDetails?, Unit> {

    /**
     * The lookup flags are cleared first, so a new lookup can start even when this response is
     * null.
     */
    override fun invoke(binDetails: BinBaseDetails?) {
        cardViewModel.binLookupInFlight = false
        cardViewModel.binLookupStarted = false
        cardViewModel.lookupEvent.value = Event(false)
        val cardBinInfo = binDetails?.cardBinInfo
        // The separator is removed before the length check, with ignoreCase set to true.
        val cardNumberWithoutDashes = cardViewModel.cardNumber.replace(cardViewModel.cardSeparator.toString(), "", true)
        cardViewModel.cardOption.cardBinInfo = cardBinInfo
        cardViewModel.cardOption.bankCode = cardBinInfo?.bankCode
        cardViewModel.sodexoCardOption.cardBinInfo = cardBinInfo
        // Only with SI params does a card without SI support disable input. Otherwise
        // isInputEnabled is untouched.
        if (SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams != null) {
            if (cardBinInfo?.isSiSupported == true) {
                cardViewModel.isInputEnabled = true
            } else {
                cardViewModel.isInputEnabled = false
                cardViewModel.cardErrorLiveData.value = cardViewModel.application.getString(StringResourceIds.payu_card_not_supported_error)
            }
        }
        // Requires both BIN info and at least six digits. For "12345678", lastBin becomes
        // "123456".
        if (cardBinInfo != null && cardNumberWithoutDashes.length >= 6) {
            cardViewModel.isNumberComplete = true
            cardViewModel.lastBin = cardNumberWithoutDashes.take(6)
            cardBinInfo.binNumber = cardViewModel.lastBin
            cardViewModel.updateCardScheme(cardBinInfo)
            val cardScheme = cardViewModel.cardSchemeData.value
            // The scheme must match the flow: Sodexo cards only in the "Sodexo" flow, and other
            // cards only outside it. A null scheme falls to the else branch.
            if (cardScheme != null &&
                ((cardScheme == CardScheme.SODEXO && cardViewModel.paymentFlow == "Sodexo") ||
                (cardScheme != CardScheme.SODEXO && cardViewModel.paymentFlow != "Sodexo"))
            ) {
                // A BIN message counts as a rejection in every flow except "EMI".
                if (cardBinInfo.message != null && cardViewModel.paymentFlow != "EMI") {
                    cardViewModel.binSupported = false
                    cardViewModel.pendingErrorMessage = cardBinInfo.message
                    cardViewModel.cardErrorLiveData.value = cardBinInfo.message
                    cardViewModel.isSchemeSupported = false
                    cardViewModel.isFormPending = true
                } else {
                    cardViewModel.isSchemeSupported = true
                    cardViewModel.pendingErrorMessage = null
                    cardViewModel.isFormPending = false
                }
            } else {
                val cardSchemeForError = cardViewModel.cardSchemeData.value
                cardViewModel.binSupported = false
                // A null scheme in the "Sodexo" flow gets the Sodexo-specific message.
                if (cardSchemeForError == CardScheme.SODEXO && cardViewModel.paymentFlow != "Sodexo") {
                    cardViewModel.cardErrorLiveData.value = cardViewModel.application.getString(StringResourceIds.payu_card_not_supported_error_for_ccdc)
                } else if (cardSchemeForError != CardScheme.SODEXO && cardViewModel.paymentFlow == "Sodexo") {
                    cardViewModel.cardErrorLiveData.value = cardViewModel.application.getString(StringResourceIds.payu_card_not_supported_for_sodexo_payments)
                }
            }
            // EMI tenures are offered only in the "Cards" flow. The loading state stays off for SI
            // transactions.
            if (cardBinInfo.emiOption != null && cardViewModel.paymentFlow == "Cards") {
                val eligibleEmiTenuresList = Utils.getEligibleEmiTenuresList(cardBinInfo.emiOption?.optionList)
                if (!eligibleEmiTenuresList.isNullOrEmpty()) {
                    cardViewModel.isSubmitLoading.value = !Utils.isSiTxn()
                    cardViewModel.emiAvailable.value = true
                    cardViewModel.paymentOptions = ArrayList()
                    for (emiOption in eligibleEmiTenuresList) {
                        // Entries that are not EMIOption are left out of both lists but still
                        // appear in emiOptionsData.
                        val emiPaymentOption = (emiOption as? EMIOption)?.clone() as? EMIOption
                        if (emiPaymentOption != null) {
                            cardViewModel.emiPaymentOptions.add(emiPaymentOption)
                        }
                        if (emiPaymentOption != null) {
                            cardViewModel.paymentOptions?.add(emiPaymentOption)
                        }
                    }
                    cardViewModel.emiOptionsData.value = eligibleEmiTenuresList
                    cardViewModel.emiLoading.value = false
                }
            } else {
                cardViewModel.isSubmitLoading.value = false
            }
        } else {
            // In the "Sodexo" flow, isNumberComplete and isFormPending keep their previous values.
            cardBinInfo?.emiOption = null
            cardViewModel.lastBin = null
            if (cardViewModel.paymentFlow != "Sodexo") {
                cardViewModel.isNumberComplete = false
                cardViewModel.isFormPending = true
            }
            cardViewModel.binSupported = false
            cardViewModel.updateCardScheme(null)
        }
        // Runs after all validity flags above are set.
        cardViewModel.updateSubmitEnabled()
        cardViewModel.cardOption.feeCombinations = binDetails?.feeCombinations
        cardViewModel.cardOption.feeCombinationsSI = binDetails?.feeCombinationsSi
        val cardOptionBinInfo = cardViewModel.cardOption.cardBinInfo
        // Read back from cardOption, which was assigned cardBinInfo at the start.
        cardViewModel.cardType = cardOptionBinInfo?.cardType
        cardViewModel.applySelectedOffer(binDetails?.selectedOfferInfo)
        // Posted last, so observers see every field already updated.
        cardViewModel.binDetailsData.value = binDetails
    }
}
