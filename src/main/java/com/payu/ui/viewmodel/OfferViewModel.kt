/*
 * Holds offer and payment state for the payment screens as LiveData fields, exposed with @JvmField
 * so Java callers read them as plain fields. The amount helpers choose between free-trial amounts
 * in InternalConfig and the merchant payment amount. Offer results arrive through
 * onValidateOfferResponse and go through applySelectedOffer. That method stores them in
 * InternalConfig, posts status events and hides progress a second later. updatePaymentState marks
 * the payment as started and sends a payment model and a toolbar with fees to the API layer.
 */
package com.payu.ui.viewmodel

import android.app.Application
import android.content.Context
import android.os.Handler
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.OnValidateOfferListener
import com.payu.base.models.CardType
import com.payu.base.models.ErrorResponse
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.SavedCardOption
import com.payu.base.models.SelectedOfferInfo
import com.payu.base.models.SodexoCardOption
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.managers.CFManager
import com.payu.ui.model.managers.OfferFilterManager
import com.payu.ui.model.models.FragmentModel
import com.payu.ui.model.models.SnackBarModel
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils

/**
 * Open for subclassing; as an offer-validation listener, its callback routes into
 * applySelectedOffer.
 */
open class OfferViewModel(val app: Application) : AndroidViewModel(app),
    OnValidateOfferListener {

    // Read as fields by the Java view models and listeners of this package
    @JvmField val application: Application = app
    /**
     * appContext and context hold the same application context under two names.
     */
    @JvmField val appContext: Context = app.applicationContext
    @JvmField val context: Context = app.applicationContext

    @JvmField var paymentOption: PaymentOption? = null
    @JvmField var paymentMode: PaymentMode? = null
    /**
     * Read by getPaymentAmount, which uses cardType in place of a CARD payment type.
     */
    @JvmField var cardType: CardType? = null

    @JvmField val offerAppliedLive = MutableLiveData<Event<Boolean>>()
    @JvmField val offerStatusLive = MutableLiveData<Event<Boolean>>()
    @JvmField val pendingLive = MutableLiveData<Boolean>()
    @JvmField val progressLive = MutableLiveData<Event<Boolean>>()
    @JvmField val offerErrorLive = MutableLiveData<Pair<Event<Boolean>, String?>>()
    @JvmField val offerRemovedLive = MutableLiveData<Pair<Event<Boolean>, String?>>()
    @JvmField val offerCloseLive = MutableLiveData<Event<Boolean>>()
    @JvmField val clearedLive = MutableLiveData<FragmentModel?>()

    @JvmField val resultLive = MutableLiveData<Boolean>()
    @JvmField val dismissLive = MutableLiveData<ErrorResponse>()
    @JvmField val retryLive = MutableLiveData<Event<Boolean>>()
    @JvmField val cancelLive = MutableLiveData<Boolean>()

    @JvmField val feeLive = MutableLiveData<Boolean>()
    @JvmField val paymentStartedLive = MutableLiveData<Boolean>()
    @JvmField val paymentProcessingLive = MutableLiveData<Boolean>()

    @JvmField internal val stateLive = MutableLiveData<SnackBarModel?>()


    /**
     * Builds a lookup key from the given type, else paymentMode, else the full amount; for
     * example, a null argument with paymentMode type CARD and cardType X gives key "x".
     */
    fun getPaymentAmount(paymentType: String?) : Double {
        var type = paymentType
        if (type == null) {
            type = paymentMode?.type?.name
        }
        // CARD is narrowed to the card type name when one is set, so card free-trial amounts are
        // keyed per card type.
        if(type?.lowercase() == "CARD".lowercase()) type = cardType?.name ?: type

        if (type == null) { //Fall back to the full payment amount when no payment type is known
            return SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull() ?: 0.0
        }

        // Keys are lowercased; a type with no entry or an unparsable amount yields 0.0, not the
        // full amount.
        return InternalConfig.freeTrialAmounts?.get(type.lowercase())?.toDoubleOrNull() ?: 0.0
    }

    /**
     * Gives the free-trial amount only when SI params exist with isFreeTrial true; otherwise it
     * gives the plain amount, which is null if missing or unparsable.
     */
    fun getTransactionAmount(isEnach: Boolean): Double? {
        var type :String? = null
        // eNACH uses the fixed "enach" key; otherwise the option's type name is used, or null,
        // which makes getPaymentAmount fall back to paymentMode.
        if (isEnach) type = "enach"
        else {
            paymentOption?.paymentType?.let {
                type = it.name
            }
        }

        return if (SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams?.let {
            SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams?.isFreeTrial } == true) {
            getPaymentAmount(type)
        } else {
            SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull()
        }
    }

    companion object {
        /**
         * Static so it can be called from the delayed runnable in applySelectedOffer.
         */
        fun hideProgress(offerViewModel: OfferViewModel) {
            offerViewModel.progressLive.value = Event(false)
        }

        /**
         * True only when offers are enabled and either an offer exists for the current payment
         * type or the user has picked one.
         */
        fun isOfferAvailable() =
            (OfferFilterManager.isAtleastOneOfferPresentForTheCurrentPaymentType() || InternalConfig.userSelectedOfferInfo != null) && InternalConfig.isOfferEnabled

        /**
         * A non-null mode also qualifies when a user offer exists, the merchant passes an
         * additional charge, or pricing live mode is on for the mode's CF name.
         */
        fun isOfferApplicableForPaymentMode(paymentModeName: String?) =
            isOfferAvailable() || ((paymentModeName != null) && (InternalConfig.userSelectedOfferInfo != null || Utils.isAdditionalChargePassedByMerchant() || Utils.isPricingLiveModeEnabled(
                CFManager.getPaymentModeNameForCF(paymentModeName))))
    }

    fun getVaultUserToken(): String? {
        val result = Utils.getGlobalVaultStoredUserToken(
            app.applicationContext
        )
        // Returns the token only when both parts of the stored pair are non-empty, else null.
        return if ((result.first.isNullOrEmpty() || result.second.isNullOrEmpty()).not()) result.second else null
    }


    /**
     * Marks the payment as started and updates the payment state for the given payment option.
     */
    fun updatePaymentState(paymentOption: PaymentOption) {
        paymentStartedLive.value = true
        paymentProcessingLive.value = true
        // Saved and Sodexo cards take the fee from their card bin info; other options use their
        // own additionalCharge, and either may be null.
        val fees: Double? =  when(paymentOption) {
            is SavedCardOption, is SodexoCardOption -> (paymentOption as? SavedCardOption)?.let {
                paymentOption.cardBinInfo?.additionalCharge
            } ?: (paymentOption as? SodexoCardOption)?.let {
                paymentOption.cardBinInfo?.additionalCharge
            }
            else -> paymentOption.additionalCharge
        }
        // Nothing is sent when apiLayer is null.
        SdkUiInitializer.apiLayer?.updatePaymentState(
            Utils.getPaymentModel(paymentOption, null),
            ViewUtils.getToolbar(app, fees)
        )

    }

    fun applySelectedOffer(selectedOfferInfo: SelectedOfferInfo?) {
        // If the response already holds the user's offer under offerKey plus sku id (offerKey
        // alone without a sku; "A" with sku "1" gives "A1"), that entry is replaced with the
        // user's own info.
        InternalConfig.userSelectedOfferInfo?.let { userSelectedOfferInfo ->
            var variantId = userSelectedOfferInfo.sku?.skuId
            if (variantId == null) {
                variantId = ""
            }
            selectedOfferInfo?.offerMap?.get(userSelectedOfferInfo.offerKey + variantId)
                ?.let {
                    selectedOfferInfo?.offerMap?.put(
                        userSelectedOfferInfo.offerKey + variantId, userSelectedOfferInfo
                    )
                }
        }

        // Stored before the events, so the failure reason read below comes from this response.
        InternalConfig.selectedOfferInfo = selectedOfferInfo
        // A valid offer sets all three events true; otherwise, only if the user picked an offer,
        // they go false with the failure reason as an error, and with neither nothing is posted.
        selectedOfferInfo?.takeIf { it.isValid }?.let {
            offerAppliedLive.value = Event(true)
            offerStatusLive.value = Event(true)
            offerCloseLive.value = Event(true)
        } ?: InternalConfig.userSelectedOfferInfo?.let {
            offerStatusLive.value = Event(false)
            offerErrorLive.value =
                Pair(Event(true), InternalConfig.selectedOfferInfo?.failureReason)
            offerAppliedLive.value = Event(false)
            offerCloseLive.value = Event(false)
        }
        // Progress is hidden a second later on the thread whose looper built this Handler,
        // whatever the outcome.
        Handler().postDelayed({ hideProgress(this) }, 1000)
    }

    fun clearSelectedOffer() {
        InternalConfig.userSelectedOfferInfo = null
        // Observers get the not-applicable message as an offer error once the user's offer is
        // dropped.
        offerErrorLive.value = Pair(
            Event(true),
            app.applicationContext?.getString(StringResourceIds.payu_offer_not_applicable_in_payment)
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Observers receive null when this view model is cleared.
        clearedLive.value = null
    }

    override fun onValidateOfferResponse(selectedOfferInfo: SelectedOfferInfo?) {
        // Validation results take the same path as bin-details results.
        applySelectedOffer(selectedOfferInfo)
    }
}
