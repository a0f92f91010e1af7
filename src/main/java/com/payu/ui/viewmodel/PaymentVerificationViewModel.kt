/*
 * Drives a payment verification screen for wallet, UPI, EMI and BNPL options through LiveData the
 * view binds to. Construction reads the PaymentModel from args, sets the eligibility flags, fills
 * titles, hints and input lengths through setupPaymentOption, and records whether SI params exist.
 * User input goes through verifyInput or onPhoneNumberChanged, which write the phone or VPA into
 * selectedOption and pass it to verifyEligibilityAPI with this object as listener.
 * eligibilityDetails then maps the response onto the same LiveData by payment type.
 * fetchConvenienceFee is a separate path that either copies stored fee combinations or requests
 * fees along with offer details.
 */
package com.payu.ui.viewmodel

import kotlin.jvm.internal.Ref
import com.payu.base.models.ImageDetails
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.ApiResponse
import com.payu.base.models.BnplOption
import com.payu.base.models.CustomNote
import com.payu.base.models.EMIOption
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.base.models.VariableDynamics
import com.payu.base.models.WalletOption
import com.payu.ui.AttrRes
import com.payu.ui.DrawableRes
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.managers.CFManager
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils

/**
 * Expects args to hold a PaymentModel under "paymentModel"; init throws at the cast if that entry
 * is missing or has another type. It is the VerifyServiceListener passed to every
 * verifyEligibilityAPI call made here, so results come back through eligibilityDetails.
 */
internal class PaymentVerificationViewModel(
    application: Application,
    args: Map<String, Any>
) : OfferViewModel(application), VerifyServiceListener {

    // Live data for UI binding
    @JvmField val imageDetails = MutableLiveData<ImageDetails>()
    val titleText = MutableLiveData<String?>()
    val subtitleText = MutableLiveData<String?>()
    val inputHint = MutableLiveData<String?>()
    /**
     * Input length bounds are set by setupPaymentOption per payment state: 2 and 10 for mobile
     * eligibility, 32 and 100 for both VPA states.
     */
    val inputMinLength = MutableLiveData<Int>()
    val inputMaxLength = MutableLiveData<Int>()
    val isDataReady = MutableLiveData<Boolean>()
    val loadingState = MutableLiveData<Boolean>()
    /**
     * Can hold null in the TWID wallet case, because it then stores the result of a phone check
     * that is null when no phone is configured.
     */
    val isProceedEnabled = MutableLiveData<Boolean?>()
    val isVisible = MutableLiveData<Boolean>()
    val isLoading = MutableLiveData<Boolean>()
    val isVerified = MutableLiveData<Boolean>()
    val hasError = MutableLiveData<Boolean>()
    val isWalletSim = MutableLiveData<Boolean>()
    // Holds either a color resource id or the merchant's primary color string
    val buttonColor = MutableLiveData<Any?>()
    val message = MutableLiveData<String?>()
    val messageColor = MutableLiveData<Int>()
    val showMessage = MutableLiveData<Boolean>()
    val phoneNumber = MutableLiveData<String?>()
    val customNotes = MutableLiveData<String?>()
    /**
     * True when Utils.getSIParams() returns non-null; set once from init through
     * checkSiTransaction.
     */
    val isSiTxn = MutableLiveData<Boolean>()
    /**
     * Raised only on a failed UPI verification while SI params exist.
     */
    val showSiError = MutableLiveData<Boolean>()
    val isReady = MutableLiveData<Boolean>()
    val pendingAction = MutableLiveData<String?>()
    val bankNameLiveData = MutableLiveData<String>()
    val extraLiveData = MutableLiveData<String>()

    // Flags and caches
    var pendingVpa: String? = null
    /**
     * Chooses in onPhoneNumberChanged between calling the eligibility API and trusting the
     * caller's isEligible flag; always set equal to simEnabled.
     */
    var eligibilityApiEnabled: Boolean = false
    /**
     * updateSimStatus starts the payment only when this flag and SIM support are both true.
     */
    var simEnabled: Boolean = false
    /**
     * Fixed at construction from the selected option; it picks the branch in eligibilityDetails,
     * setupPaymentOption's call from init, and verifyInput.
     */
    val paymentType: PaymentType?
    val flowState: PaymentFlowState?
    val paymentOptions: ArrayList<PaymentOption>?
    val upiHandles: ArrayList<String> = arrayListOf()
    /**
     * Gets the same handles as upiHandles; a repeated UPI setupPaymentOption call appends them
     * again.
     */
    val allUpiHandles: ArrayList<String> = arrayListOf()
    /**
     * Raw, untrimmed text of the latest verifyInput call; eligibilityDetails compares pendingVpa
     * with it to decide on a re-check.
     */
    var lastInput: String = ""

    // Verification states
    val isValidInput = MutableLiveData<Boolean>()
    var isSiFlow: Boolean = false
    val feeLiveData = MutableLiveData<Any?>()
    val statusLiveData = MutableLiveData<Any?>()
    /**
     * Set to true only on the UPI success path.
     */
    val isVerifySuccess = MutableLiveData<Boolean>()
    /**
     * Starts as the model's option, gets the phone or VPA written into it before each eligibility
     * request, and is replaced by the returned option when EMI eligibility succeeds.
     */
    var selectedOption: PaymentOption? = null
    /**
     * Published by fetchConvenienceFee when fee combinations come from CFManager and no request is
     * sent.
     */
    val updatedOption = MutableLiveData<PaymentOption?>()

    /**
     * Runs after all property initializers above, since Kotlin initializes in declaration order,
     * so the LiveData already exist when setupPaymentOption writes them. A null selected option
     * skips setup entirely.
     */
    init {
        val model = args["paymentModel"] as PaymentModel
        selectedOption = model.paymentOption
        paymentOption = model.paymentOption
        paymentType = selectedOption?.paymentType
        flowState = model.paymentFlowState
        paymentOptions = model.paymentOptionList
        updateMobileEligibility()
        selectedOption?.let { setupPaymentOption(it, paymentType, flowState?.paymentState) }
        checkSiTransaction()
    }

    /**
     * Callback for verifyEligibilityAPI. For each handled outcome it clears isLoading and sets
     * proceed, message and colors from the response; payment types other than the four below
     * change nothing.
     */
    override fun eligibilityDetails(response: ApiResponse) {
        when (paymentType) {
            PaymentType.WALLET -> {
                when (response.status) {
                    true -> {
                        // Wallet success shows the server's success text in the success color and
                        // enables proceed; analytics is logged only when the option has a bank
                        // code.
                        hasError.value = false
                        isLoading.value = false
                        isVerified.value = true
                        showMessage.value = true
                        message.value = response.successMessage
                        messageColor.value = AttrRes.payu_color_36b37e
                        isProceedEnabled.value = true
                        selectedOption?.bankCode?.let { bankCode ->
                            AnalyticsUtils.logVerify(
                                application,
                                ctaName = "Verify",
                                paymentType = PaymentType.WALLET,
                                bankName = bankCode,
                                isEligibleForEmi = true
                            )
                        }
                    }

                    false -> {
                        // Failure goes through showErrorMessage, which also disables proceed and
                        // paints the button in the error color; the analytics event records
                        // eligibility as false.
                        showErrorMessage(response.errorMessage)
                        selectedOption?.bankCode?.let { bankCode ->
                            AnalyticsUtils.logVerify(
                                application,
                                ctaName = "Verify",
                                paymentType = PaymentType.WALLET,
                                bankName = bankCode,
                                isEligibleForEmi = false
                            )
                        }
                    }
                }
            }

            PaymentType.UPI -> {
                when (response.status) {
                    true -> {
                        hasError.value = false
                        isLoading.value = false
                        isVerified.value = true
                        showMessage.value = true
                        isVerifySuccess.value = true
                        message.value = response.successMessage
                        messageColor.value = AttrRes.payu_color_36b37e
                        isProceedEnabled.value = true
                        AnalyticsUtils.logVerifyVpa(
                            application,
                            ctaName = "Verify VPA",
                            isVpaVerified = true
                        )
                    }

                    false -> {
                        // With SI params present, the failure keeps the error visible through
                        // showSiError and logs no analytics; without them only the error and the
                        // negative log happen.
                        if (Utils.getSIParams() != null) {
                            showSiError.value = true
                            // An empty server message is replaced by the invalid-VPA string, while
                            // a null one stays null: "" becomes the resource text, null passes
                            // through to message and showErrorMessage.
                            val errorMessage = response.errorMessage?.ifEmpty {
                                application.getString(StringResourceIds.payu_invalid_vpa)
                            }
                            message.value = errorMessage
                            showErrorMessage(errorMessage)
                            showMessage.value = true
                            hasError.value = true
                            isLoading.value = false
                            isVerified.value = false
                            isProceedEnabled.value = false
                        } else {
                            showErrorMessage(response.errorMessage)
                            AnalyticsUtils.logVerifyVpa(
                                application,
                                ctaName = "Verify VPA",
                                isVpaVerified = false
                            )
                        }
                    }

                    else -> {
                        // No-op
                    }
                }
                // Re-verify when the input changed while the previous check was running
                if (pendingVpa != null && !pendingVpa.equals(lastInput)) {
                    // verifyInput sets lastInput to pendingVpa, so a later result for the same
                    // text does not trigger another call.
                    verifyInput(pendingVpa!!)
                }
                // These two run after every UPI outcome, so the final button color is this one
                // even when showErrorMessage set the error color just before.
                paymentStartedLive.value = true
                buttonColor.value = AttrRes.payu_color_338f9dbd
            }

            PaymentType.EMI -> {
                // Only an EMIOption at index 0 with isEligible true counts; a null list, a
                // different first item or false all take the not-eligible branch.
                if ((response.paymentOptionList?.getOrNull(0) as? EMIOption)?.isEligible == true) {
                    showMessage.value = false
                    isProceedEnabled.value = true
                    // The eligible option from the response replaces the selected one, so later
                    // steps use the returned data.
                    // (with the phone the lender checked, which the payment carries)
                    selectedOption = (response.paymentOptionList?.get(0) as EMIOption).also { selectedOption?.phoneNumber?.let { phone -> it.phoneNumber = phone } }
                } else {
                    showMessage.value = true
                    message.value = application.getString(StringResourceIds.payu_mobile_not_eligible_error)
                    isProceedEnabled.value = false
                    buttonColor.value = AttrRes.design_default_color_error
                }
                hasError.value = false
                isLoading.value = false
            }

            PaymentType.BNPL -> {
                // The safe cast sends a null list or a non-BNPL first item to the empty branch.
                // Only the loading and error flags are then reset.
                // a lender that refuses the customer answers no option, only status false
                when ((response.paymentOptionList?.getOrNull(0) as? BnplOption)?.isEligible ?: if (response.status == false) false else null) {
                    true -> {
                        showMessage.value = false
                        messageColor.value = AttrRes.payu_color_36b37e
                        buttonColor.value = AttrRes.one_payu_colorPrimary
                        isProceedEnabled.value = true
                        selectedOption?.bankCode?.let { bankCode ->
                            AnalyticsUtils.logVerify(
                                application,
                                ctaName = "Verify",
                                paymentType = PaymentType.BNPL,
                                bankName = bankCode,
                                isEligibleForEmi = true
                            )
                        }
                    }

                    false -> {
                        showMessage.value = true
                        message.value =
                            application.getString(StringResourceIds.payu_mobile_not_eligible_error)
                        isProceedEnabled.value = false
                        buttonColor.value = AttrRes.payu_color_de350b
                        messageColor.value = AttrRes.payu_color_de350b
                        selectedOption?.bankCode?.let { bankCode ->
                            AnalyticsUtils.logVerify(
                                application,
                                ctaName = "Verify",
                                paymentType = PaymentType.BNPL,
                                bankName = bankCode,
                                isEligibleForEmi = false
                            )
                        }
                    }

                    else -> {}
                }
                hasError.value = false
                isLoading.value = false
            }

            else -> {}
        }
    }

    /**
     * Fills the static screen content for one option type, then the input limits and hint for the
     * flow state. Proceed always starts disabled, and the image request gets a relay holding this
     * object. A null option returns at the image call, before isDataReady and the input settings
     * below are set.
     */
    fun setupPaymentOption(option: PaymentOption?, type: PaymentType?, state: PaymentState?) {
        isProceedEnabled.value = false
        when (type) {
            PaymentType.EMI -> {
                // EMI, wallet and BNPL prefill the phone from the payment params; UPI clears it
                // instead.
                phoneNumber.value = SdkUiInitializer.apiLayer?.payUPaymentParams?.phone
                titleText.value = option?.bankName
                subtitleText.value = option?.bankName
                SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                    ImageParam(option ?: return, false, DrawableRes.payu_emi_zest_money),
                    ImageFetchRelay(this)
                )
            }
            PaymentType.UPI -> {
                if (option is UPIOption) {
                    // Handles are appended to both lists, not replaced.
                    upiHandles.addAll(option.upiHandles)
                    allUpiHandles.addAll(option.upiHandles)
                    titleText.value = application.getString(StringResourceIds.payu_pay_by_upi_id)
                    subtitleText.value = ""
                    phoneNumber.value = ""
                    SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                        ImageParam(option ?: return, false, DrawableRes.payu_bhim_upi),
                        ImageGeneratedRelay(this)
                    )
                    customNotes.value = Utils.getCustomeNoteDetails(
                        PaymentType.UPI, SdkUiInitializer.apiLayer?.config?.customNoteDetails
                    )
                } else {
                    // A UPI type whose option is not a UPIOption shows an error but still
                    // continues to the state setup below.
                    showErrorMessage(application.getString(StringResourceIds.payu_please_try_another_payment))
                }
            }
            PaymentType.WALLET -> {
                phoneNumber.value = SdkUiInitializer.apiLayer?.payUPaymentParams?.phone
                titleText.value = option?.bankName
                subtitleText.value = option?.bankName
                SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                    ImageParam(option ?: return, false, DrawableRes.payu_wallet),
                    ImageDetailsRelay(this)
                )
                customNotes.value = Utils.getCustomeNoteDetails(
                    PaymentType.WALLET, SdkUiInitializer.apiLayer?.config?.customNoteDetails
                )
                // otherParams must be a HashMap when present, or the cast throws.
                if (option?.otherParams != null) {
                    val bankCode = (option.otherParams as HashMap<*, *>)["bankCode"]
                    if (bankCode == "TWID") {
                        hasError.value = false
                        // The TWID wallet sends no request from verifyInput, so proceed depends
                        // only on whether the configured phone is valid; no phone leaves the value
                        // null.
                        isProceedEnabled.value =
                            SdkUiInitializer.apiLayer?.payUPaymentParams?.phone?.let {
                                Utils.isValidPhoneNumber(
                                    it
                                )
                            }
                    }
                }
            }
            PaymentType.BNPL -> {
                phoneNumber.value = SdkUiInitializer.apiLayer?.payUPaymentParams?.phone
                titleText.value = "ENTER CREDENTIAL"
                subtitleText.value = option?.bankName
                SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                    ImageParam(option ?: return, false, DrawableRes.payu_wallet),
                    ImageResultRelay(this)
                )
                customNotes.value = Utils.getCustomeNoteDetails(
                    PaymentType.BNPL, SdkUiInitializer.apiLayer?.config?.customNoteDetails
                )
            }
            else -> {}
        }
        // Reached for every type once the option is non-null; marks the content ready and resets
        // the pending action and ready flag.
        isDataReady.value = true
        pendingAction.value = null
        isReady.value = false
        when (state) {
            PaymentState.MobileEligibility -> {
                inputMinLength.value = 2
                inputMaxLength.value = 10
                // This hint is replaced by one of the two branches below, so the final value is
                // either the bank-specific string or the plain phone-number string.
                inputHint.value = Utils.phoneNumberLabel(type)
                // EMI is matched by enum name, and the bank name fills the string's placeholder.
                if (type?.name == PaymentType.EMI.name) {
                    inputHint.value = application.getString(
                        StringResourceIds.payu_mobile_number_registered_with_bank,
                        option?.bankName
                    )
                } else {
                    inputHint.value = application.getString(StringResourceIds.payu_phone_number)
                }
            }
            PaymentState.VPAEligibility -> {
                inputMinLength.value = 32
                inputMaxLength.value = 100
                inputHint.value = application.getString(StringResourceIds.payu_upi_id)
            }
            PaymentState.VpaAndMobileEligibility -> {
                inputMinLength.value = 32
                inputMaxLength.value = 100
                inputHint.value = application.getString(StringResourceIds.payu_upi_id_or_phone_number)
            }
            else -> {}
        }
    }

    /**
     * The trimmed phone is stored on the option before validation; an empty or invalid phone
     * leaves proceed disabled, shows no message and leaves paymentStartedLive unchanged. With
     * eligibilityApiEnabled the answer arrives later through eligibilityDetails; otherwise the
     * caller's isEligible decides at once.
     */
    fun onPhoneNumberChanged(option: PaymentOption, phone: String, isEligible: Boolean) {
        hasError.value = false
        isProceedEnabled.value = false
        option.phoneNumber = phone.trim()
        if (phone.isNotEmpty() && Utils.isValidPhoneNumber(phone.trim())) {
            if (eligibilityApiEnabled) {
                isLoading.value = true
                SdkUiInitializer.apiLayer?.verifyEligibilityAPI(option, this)
            } else {
                if (isEligible) {
                    isProceedEnabled.value = true
                    buttonColor.value = AttrRes.one_payu_colorPrimary
                    showMessage.value = false
                } else {
                    showMessage.value = true
                    message.value = application.getString(StringResourceIds.payu_mobile_not_eligible_error)
                    isProceedEnabled.value = false
                    buttonColor.value = AttrRes.design_default_color_error
                }
            }
            // Set for every valid phone, whichever branch ran.
            paymentStartedLive.value = true
        }
    }

    /**
     * Works only for non-SI transactions with a non-null payment option whose mode has offers.
     * When no offer is available and CFManager reports a fee for the bank code, the stored
     * combinations are copied onto the option, updatedOption is published and nothing is
     * requested. Otherwise a fee request is sent only when both category and bank code are
     * non-empty.
     */
    fun fetchConvenienceFee(launchSdkUI: String, isGooglePay: Boolean) {
        if (!Utils.isSiTxn()) {
            val category = Utils.getCategoryForOffer(paymentOption?.paymentType?.name)
            if (paymentOption != null && isOfferApplicableForPaymentMode(paymentOption?.paymentType?.name)) {
                var bankCode =
                    Utils.getValueFromPaymentOption(
                        "bankCode",
                        paymentOption?.otherParams as? HashMap<String, Any>
                    ).toString()
                var channelName: String? = null
                // For the VPAEligibility category with a launchSdkUI that passes isValidNumber,
                // the channel and bank code are replaced with fixed values before the fee lookup.
                if (paymentOption?.category.equals("VPAEligibility") &&
                    Utils.isValidNumber(launchSdkUI)
                ) {
                    channelName = "Google Pay".replace(" ", "").lowercase()
                    bankCode = "TEZOMNI"
                }
                val paymentMode = paymentOption?.paymentType?.name
                val variableDynamicsList = ArrayList<VariableDynamics>()
                if (!isOfferAvailable()) {
                    CFManager.checkIfCFPresent(bankCode, Utils.isSiTxn()).let {
                        if (it) {
                            CFManager.getConvFeeComb(bankCode).let {
                                if (it != null) {
                                    paymentOption?.feeCombinations = it
                                }
                            }
                            if (Utils.isSiTxn()) {
                                CFManager.getConvFeeComb(bankCode, true).let {
                                    if (it != null) {
                                        paymentOption?.feeCombinationsSI = it
                                    }
                                }
                            }
                            updatedOption.value = paymentOption
                            return
                        }
                    }
                }
                // variableDynamicsList holds at most one entry, keyed and valued by bankCode.
                if (category.isNullOrEmpty().not()) {
                    if (bankCode.isNullOrEmpty().not())
                        variableDynamicsList.add(VariableDynamics(bankCode, bankCode))
                }
                if (variableDynamicsList.isNotEmpty()) {
                    // Lazy offers are never requested when isGooglePay is true, whatever
                    // isOfferAvailable returns.
                    val fetchLazyOffers = if (isGooglePay) false else isOfferAvailable()
                    // The progress event is raised before the request; OfferChargesUpdater
                    // receives the bank code in a Ref together with this view model and the same
                    // lazy-offer flag.
                    progressLive.value = Event(true)
                    SdkUiInitializer.apiLayer?.fetchConvenienceFee(
                        category ?: "",
                        "",
                        channelName,
                        null,
                        getVaultUserToken(),
                        fetchLazyOffers,
                        paymentMode ?: "",
                        variableDynamicsList,
                        OfferChargesUpdater(Ref.ObjectRef<String?>().apply { element = bankCode }, this, fetchLazyOffers)
                    )
                }
            }
        }
    }

    /**
     * With true, the payment starts only with SIM support and simEnabled, and the button takes the
     * configured primary color string or the default primary resource. With false, the payment
     * starts and the button gets a fixed color resource.
     */
    fun updateSimStatus(value: Boolean) {
        if (value) {
            if (ViewUtils.isSimSupport(application) && simEnabled) {
                paymentStartedLive.value = true
                // Any non-wallet type sets false here.
                isWalletSim.value = paymentType == PaymentType.WALLET
            } else {
                paymentStartedLive.value = false
            }
            val primaryColor = SdkUiInitializer.apiLayer?.config?.primaryColor
            if (primaryColor.isNullOrEmpty()) {
                buttonColor.value = AttrRes.one_payu_colorPrimary
            } else {
                buttonColor.value = SdkUiInitializer.apiLayer?.config?.primaryColor
            }
        } else {
            paymentStartedLive.value = true
            buttonColor.value = AttrRes.payu_color_338f9dbd
        }
    }

    /**
     * Shared failure state for setup and both verification paths: error shown, loading stopped,
     * verified and proceed cleared, text and button in the error color. A null message is stored
     * as is.
     */
    fun showErrorMessage(errorMessage: String?) {
        hasError.value = true
        isLoading.value = false
        isVerified.value = false
        isProceedEnabled.value = false
        showMessage.value = true
        message.value = errorMessage
        messageColor.value = AttrRes.payu_color_de350b
        buttonColor.value = AttrRes.payu_color_de350b
    }

    /**
     * lastInput keeps the raw text for the re-check in eligibilityDetails, isValidInput is cleared
     * on every call, and blank text stops here. The trimmed text is written into selectedOption as
     * phone or VPA before verifyEligibilityAPI is called.
     */
    fun verifyInput(input: String) {
        lastInput = input
        isValidInput.value = false
        val vpa = input.trim()
        if (vpa.isEmpty()) return

        when (paymentType) {
            PaymentType.WALLET -> {
                // Requires selectedOption to carry a HashMap in otherParams and to be a
                // WalletOption, or the casts throw. The TWID wallet sends no request, matching
                // setupPaymentOption, where its proceed state comes from the configured phone.
                val bankCode = (selectedOption?.otherParams as HashMap<*, *>)["bankCode"]
                if (bankCode != "TWID") {
                    isLoading.value = true
                    hasError.value = false
                    val option = selectedOption as WalletOption
                    option.phoneNumber = vpa
                    SdkUiInitializer.apiLayer?.verifyEligibilityAPI(option, this)
                }
            }

            PaymentType.UPI -> {
                // An invalid VPA never reaches the API: the error and a negative analytics event
                // come at once.
                if (!Utils.isValidVPA(vpa)) {
                    showErrorMessage(application.getString(StringResourceIds.payu_invalid_vpa))
                    AnalyticsUtils.logVerifyVpa(
                        application,
                        ctaName = "Verify VPA",
                        isVpaVerified = false
                    )
                } else {
                    isLoading.value = true
                    hasError.value = false
                    // isLoading was just set, and showErrorMessage clears it again for a non-UPI
                    // option.
                    if (selectedOption !is UPIOption) {
                        showErrorMessage(application.getString(StringResourceIds.payu_please_try_another_payment))
                        return
                    }
                    val option = selectedOption as UPIOption
                    option.vpa = vpa
                    SdkUiInitializer.apiLayer?.verifyEligibilityAPI(option, this)
                }
            }

            PaymentType.BNPL -> {
                isLoading.value = true
                hasError.value = false
                // BNPL treats the input as a phone number.
                selectedOption?.phoneNumber = vpa
                selectedOption?.let { option ->
                    SdkUiInitializer.apiLayer?.verifyEligibilityAPI(option, this)
                }
            }

            else -> {
                // No-op
            }
        }
    }

    /**
     * Both flags become true only when the flow state is MobileEligibility; a null flow state
     * leaves both false.
     */
    fun updateMobileEligibility() {
        simEnabled = flowState?.paymentState == PaymentState.MobileEligibility
        // the same mobile-eligibility flag, as onPhoneNumberChanged reads it: the phone goes to the eligibility API
        eligibilityApiEnabled = simEnabled
    }

    fun checkSiTransaction() {
        // Reads SI params once, while eligibilityDetails checks them again itself when a UPI
        // result arrives.
        isSiTxn.value = Utils.getSIParams() != null
    }
}
