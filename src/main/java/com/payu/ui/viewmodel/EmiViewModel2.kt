/*
 * Drives the EMI card-entry screen on top of EmiViewModel. At construction it fills the parent's
 * LiveData from the eligible tenures, or from the first raw payment option, and starts the bank
 * logo lookup. submitEmiPayment copies the entered card, expiry, CVV, phone and offer keys onto
 * the selected option and hands a payment model to the API layer. eligibilityDetails, the
 * VerifyServiceListener callback, either replaces the tenure list or shows an error, then
 * refreshes the continue button. The init block reads paymentOptions and the parent's LiveData
 * fields, so it depends on the parent constructor having set them.
 */
package com.payu.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.payu.base.models.ImageDetails
import com.payu.base.models.PaymentOption
import android.app.Application
import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.ApiResponse
import com.payu.base.models.EMIOption
import com.payu.base.models.ImageParam
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.ui.DrawableRes
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils

class EmiViewModel2(mApplication: Application, params: Map<String, Any?>) :
    EmiViewModel(mApplication, params), VerifyServiceListener {

    var cardNumberInput = ""

    var phoneNumber = ""

    // Read by EmiTenureFragment and EmiBankNameListener
    val customNoteLive = MutableLiveData<String?>()
    /**
     * bankImage and bankName point to the same LiveData objects as the parent's
     * cardNumberColorData and emiTextColorData, so a write through either name reaches the same
     * observers.
     */
    @JvmField val bankImage = cardNumberColorData
    @JvmField val bankName = emiTextColorData
    /**
     * When set, eligibilityDetails filters against this list instead of paymentOptions.
     */
    var emiTenureList: ArrayList<PaymentOption>? = null

    init {
        val eligibleEmis = Utils.getEligibleEmiTenuresList(paymentOptions)
        if (!eligibleEmis.isNullOrEmpty())
            emiOptionsData.value = eligibleEmis

        // Prefers the first eligible tenure and falls back to the first raw option only when none
        // are eligible; a failed cast gives null, which skips the let block below.
        val emiOption =
            if (!eligibleEmis.isNullOrEmpty()) eligibleEmis[0] as? EMIOption else paymentOptions?.get(
                0
            ) as? EMIOption


        // Comparing with false means a null paymentOptions skips this block; only a list that
        // Utils.isEligibleForEMI rejects sets the four flags to true and shows the not-eligible
        // message.
        if (paymentOptions?.let { Utils.isEligibleForEMI(it) } == false) {
            cardSupportedData.value = true
            noCostFlagData.value = true
            offerInfoData.value = true
            noCostEmiData.value = true
            cashbackTextData.value =
                application.getString(StringResourceIds.payu_emi_not_eligible_error)
        }

        emiOption?.let {
            // An empty supportedBins list is passed on as null.
            setSupportedBins(if (!it.supportedBins.isNullOrEmpty()) it.supportedBins else null)
            bankCodeListData.value =
                application.getString(StringResourceIds.payu_mobile_number_registered_with_bank, it.bankName)
            setCardType(emiOption.bankShortName)
            bankCodeData.value =
                it.bankName + " " + application.getString(StringResourceIds.payu_card_number)
            // The logo arrives asynchronously through EmiBankNameListener, which receives this
            // view model and the option.
            SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                ImageParam(
                    it,
                    false,
                    DrawableRes.payu_wallet
                ),
                EmiBankNameListener(this, it)
            )
            disableValidation()
        }


        val apiLayer = SdkUiInitializer.apiLayer
        customNoteLive.value =
            Utils.getCustomeNoteDetails(PaymentType.EMI, apiLayer?.config?.customNoteDetails)

        // The bankCode from otherParams reaches selectedBankData and the offer check only when it
        // equals "ZESTMON"; any other or missing code leaves both unchanged.
        val selectedBank = Utils.getValueFromPaymentOption("bankCode", emiOption?.otherParams as? HashMap<String, Any>
        ) as String?
        if (selectedBank != null && selectedBank == "ZESTMON") {
            selectedBankData.value = selectedBank
            offerAvailableData.value = Utils.isOfferAvailable(selectedBank,PaymentType.EMI)
        }
        calculatingData.value = true
        tenureSelectedData.value = false
        cardNumberInput = ""
        phoneNumber = ""
    }


    fun submitEmiPayment() {
        // Does nothing until a tenure has been selected.
        selectedEmiOption?.let { emiOption ->

            emiOption.cardNumber = cardNumber.replace(cardSeparator, "", ignoreCase = true)
            emiOption.expiryMonth = expiryMonth
            // Expiry year and CVV are copied only for the card-based states listed here, while
            // expiryMonth above is always copied.
            if (paymentState == PaymentState.CardMobileTenureEligibility || paymentState == PaymentState.CardTenureEligibility || paymentState == PaymentState.CardMobileTenureEligibility || paymentState == PaymentState.CardnumMobileTenureEligibility
            ) {
                emiOption.expiryYear = expiryYear
                emiOption.cvv = cvvInput
            }

            // The phone number is copied, trimmed, only for states that collect a mobile number.
            if (paymentState == PaymentState.MobilePanTenureEligibility || paymentState == PaymentState.CardMobileTenureEligibility || paymentState == PaymentState.CardnumMobileTenureEligibility) {
                emiOption.phoneNumber = phoneNumber.trim()
            }

            // With keys A and B the result is "A,B"; with no offer selected, offerKey keeps
            // whatever value it already held.
            if (!InternalConfig.selectedOfferInfo?.offerMap.isNullOrEmpty()) {
                // offerKey holds every selected offer key, separated by commas when more than one
                // offer is selected.
                emiOption.offerKey = InternalConfig.selectedOfferInfo?.offerMap?.keys!!.joinToString(",")
            }


            // The current paymentState goes, wrapped in a PaymentFlowState, with the option into
            // Utils.getPaymentModel, and the toolbar is built from the option's additionalCharge.
            val paymentParams = PaymentFlowState()
            paymentParams.paymentState = paymentState

            SdkUiInitializer.apiLayer?.updatePaymentState(
                Utils.getPaymentModel(
                    emiOption,
                    paymentParams
                ),
                ViewUtils.getToolbar(application, emiOption.additionalCharge)
            )

            AnalyticsUtils.logMakePaymentEvent(application, selectedEmiOption ?: emiOption)
        }
    }


    override fun eligibilityDetails(response: ApiResponse) {

        // Reset at the start of every response, before either branch runs.
        emiPlanLoadedData.value = false

        val eligibleEMIs = Utils.getEligibleEmiTenuresList(response.paymentOptionList)


        // With an offer selected the plain eligible list is used; otherwise the response is
        // filtered against emiTenureList, or against paymentOptions when that is null.
        val emiList = if (InternalConfig.selectedOfferInfo != null){
            eligibleEMIs
        }else{
            Utils.getNoCostEmiEligibleList(
                response.paymentOptionList,
                emiTenureList ?: paymentOptions
            )
        }

            val isSuccessful = emiList!= null && emiList.isNotEmpty()
        // Success clears the error flags and message set by init or by an earlier failure.
        if (isSuccessful) {
            noCostEmiData.value = false
            cardSupportedData.value = false
            noCostFlagData.value = false
            offerInfoData.value = false
            cashbackTextData.value = null
            noCostEmiData.value = false

            emiOptionsData.value = emiList

            // Clones of each eligible EMIOption are appended to paymentOptions; entries that are
            // not EMIOption, or whose clone is not one, are skipped, so every successful response
            // grows that list.
            eligibleEMIs?.forEach {
                paymentOptions?.add((it as? EMIOption)?.clone() as? EMIOption ?: return@forEach)
            }
        } else {
            // On failure the response's own message is shown, or the generic not-eligible text
            // when it is empty.
            emiSelected = false
            tenureTextData.value = true
            cardSupportedData.value = true
            noCostFlagData.value = true
            offerInfoData.value = true
            noCostEmiData.value = true


            val errorMessage = if (response.errorMessage.isNotEmpty()) response.errorMessage
            else application.getString(
                StringResourceIds.payu_emi_not_eligible_error
            )

            cashbackTextData.value = errorMessage

        }

        // Runs on both paths so the continue button matches the new state.
        updateContinueEnabled(paymentState)

    }



}
