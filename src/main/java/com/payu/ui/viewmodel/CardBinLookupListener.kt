/*
 * Applies the result of a card BIN lookup to a CardViewModel. It clears the lookup flags, stores
 * the BIN info on the card and Sodexo card options, and, when SI params exist, decides whether the
 * card is allowed. With BIN info and at least six digits, it records the BIN, matches the card
 * scheme against the payment type, and in the "Cards" flow loads eligible EMI tenures; otherwise
 * it resets the verification state. It then may start the international-card lookup, refreshes
 * submit, fees and the selected offer, and publishes binInfoData last, once all other state is
 * set.
 */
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

    override fun invoke(binDetails: BinBaseDetails?) {
        // Both flags are cleared before any other work, so a later card-number change can start a
        // new lookup.
        cardViewModel.binLookupInFlight = false
        cardViewModel.binLookupStarted = false
        cardViewModel.progressLive.value = Event(false)
        val cardBinInfo = binDetails?.cardBinInfo
        // Strips the separator to count digits only; with "-" as the separator, "4111-11" becomes
        // "411111", six digits.
        val cardNumberWithoutDashes = cardViewModel.cardNumber.replace(cardViewModel.cardSeparator.toString(), "", true)
        // A null response clears the BIN info on both options and the bank code.
        cardViewModel.cardOption.cardBinInfo = cardBinInfo
        cardViewModel.cardOption.bankCode = cardBinInfo?.bankCode
        cardViewModel.sodexoCardOption.cardBinInfo = cardBinInfo
        // Only with SI params does a card without SI support disable input. Otherwise
        // isCardAllowed is untouched.
        if (SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams != null) {
            if (cardBinInfo?.isSiSupported == true) {
                cardViewModel.isCardAllowed = true
            } else {
                cardViewModel.isCardAllowed = false
                cardViewModel.cardNumberErrorData.value = cardViewModel.application.getString(StringResourceIds.payu_card_not_supported_error)
            }
        }
        // Needs both BIN info and at least six digits; for example, five typed digits take the
        // reset branch below even when info came back.
        if (cardBinInfo != null && cardNumberWithoutDashes.length >= 6) {
            cardViewModel.isCardVerified = true
            // The BIN is the first six digits, for example "411111", and is written back onto the
            // BIN info.
            cardViewModel.lastBin = cardNumberWithoutDashes.take(6)
            cardBinInfo.binNumber = cardViewModel.lastBin
            // The scheme is read right after updateCardScheme, so the check below sees what that
            // call set for this BIN.
            cardViewModel.updateCardScheme(cardBinInfo)
            val cardScheme = cardViewModel.cardSchemeData.value
            // A Sodexo card matches only the "Sodexo" payment type and any other scheme only the
            // other types; a null scheme falls to the mismatch branch.
            if (cardScheme != null &&
                ((cardScheme == CardScheme.SODEXO && cardViewModel.paymentType == "Sodexo") ||
                (cardScheme != CardScheme.SODEXO && cardViewModel.paymentType != "Sodexo"))
            ) {
                // A message in the BIN info marks the card ineligible and leaves the BIN check
                // pending, except in the "EMI" flow; the else branch clears the error and marks
                // the check done.
                if (cardBinInfo.message != null && cardViewModel.paymentType != "EMI") {
                    cardViewModel.isCardEligible = false
                    cardViewModel.cardEligibilityError = cardBinInfo.message
                    cardViewModel.cardNumberErrorData.value = cardBinInfo.message
                    cardViewModel.cardSupportedForEmi = false
                    cardViewModel.isBinCheckPending = true
                } else {
                    cardViewModel.cardSupportedForEmi = true
                    cardViewModel.cardEligibilityError = null
                    cardViewModel.isBinCheckPending = false
                }
            } else {
                val cardSchemeForError = cardViewModel.cardSchemeData.value
                cardViewModel.isCardEligible = false
                // A null scheme in a flow other than "Sodexo" sets the card ineligible without a
                // new error text.
                if (cardSchemeForError == CardScheme.SODEXO && cardViewModel.paymentType != "Sodexo") {
                    cardViewModel.cardNumberErrorData.value = cardViewModel.application.getString(StringResourceIds.payu_card_not_supported_error_for_ccdc)
                } else if (cardSchemeForError != CardScheme.SODEXO && cardViewModel.paymentType == "Sodexo") {
                    cardViewModel.cardNumberErrorData.value = cardViewModel.application.getString(StringResourceIds.payu_card_not_supported_for_sodexo_payments)
                }
            }
            // EMI tenures are offered only in the "Cards" flow.
            if (cardBinInfo.emiOption != null && cardViewModel.paymentType == "Cards") {
                val eligibleEmiTenuresList = Utils.getEligibleEmiTenuresList(cardBinInfo.emiOption?.optionList)
                if (!eligibleEmiTenuresList.isNullOrEmpty()) {
                    // The loading state shows only for non-SI transactions and is cleared once the
                    // options are built.
                    cardViewModel.emiLoadingData.value = !Utils.isSiTxn()
                    cardViewModel.emiEnabledData.value = true
                    // paymentOptions is replaced by a new list on each response that has eligible
                    // tenures.
                    cardViewModel.paymentOptions = ArrayList()
                    for (emiOption in eligibleEmiTenuresList) {
                        // Each tenure is cloned; entries that are not EMIOption, or whose clone is
                        // not one, are skipped.
                        val emiPaymentOption = (emiOption as? EMIOption)?.clone() as? EMIOption
                        if (emiPaymentOption != null) {
                            cardViewModel.emiPaymentOptions.add(emiPaymentOption)
                        }
                        if (emiPaymentOption != null) {
                            cardViewModel.paymentOptions?.add(emiPaymentOption)
                        }
                    }
                    // Observers get the original eligible list, not the clones.
                    cardViewModel.emiOptionsData.value = eligibleEmiTenuresList
                    cardViewModel.emiLoadingData.value = false
                }
            } else {
                cardViewModel.emiLoadingData.value = false
            }
        } else {
            // In the "Sodexo" flow, isCardVerified and isBinCheckPending keep their previous values.
            cardBinInfo?.emiOption = null
            cardViewModel.lastBin = null
            if (cardViewModel.paymentType != "Sodexo") {
                cardViewModel.isCardVerified = false
                cardViewModel.isBinCheckPending = true
            }
            cardViewModel.isCardEligible = false
            cardViewModel.updateCardScheme(null)
        }
        // An eligible international card is looked up for the currencies it may pay in (MCP); it can
        // be paid once that lookup is over (CardViewModel.onLookupApiCalled).
        if (cardViewModel.isInternationalCardData.value == true && !cardViewModel.isBinCheckPending) {
            SdkUiInitializer.apiLayer?.callLookupApi(cardViewModel.cardOption, cardViewModel)
        }
        // Runs after the eligibility flags above are final, so submit reflects this response.
        cardViewModel.updateSubmitEnabled()
        // Fee combinations are copied even from a null response, which clears them.
        cardViewModel.cardOption.feeCombinations = binDetails?.feeCombinations
        cardViewModel.cardOption.feeCombinationsSI = binDetails?.feeCombinationsSi
        val cardOptionBinInfo = cardViewModel.cardOption.cardBinInfo
        cardViewModel.cardType = cardOptionBinInfo?.cardType
        cardViewModel.applySelectedOffer(binDetails?.selectedOfferInfo)
        cardViewModel.binInfoData.value = binDetails
    }
}
