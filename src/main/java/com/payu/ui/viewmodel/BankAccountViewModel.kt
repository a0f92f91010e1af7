/*
 * Backs a bank-account entry screen for a net-banking payment option: the view calls the
 * validators for account number, account type and IFSC, and the ViewModel publishes colors,
 * errors, labels and the submit state through LiveData. Construction reads the PaymentModel from
 * the payment hash, sets the account label, requests the bank image, and loads SI support, the
 * custom note and the verification modes. Each validator or callback sets one boolean flag, and
 * updateSubmitState enables submit only when all five flags hold. ifscValid becomes true only when
 * IFSC details for the current code come back through the OnIFSCDetailsListener callbacks, which
 * then refresh the submit state.
 */
package com.payu.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.OnIFSCDetailsListener
import com.payu.base.models.CustomNote
import com.payu.base.models.ErrorResponse
import com.payu.base.models.IFSCDetails
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.NBOptions
import com.payu.base.models.PayUBeneficiaryAccountType
import com.payu.base.models.PayUBeneficiaryVerificationMode
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.utils.Utils

/**
 * Passed as the listener to fetchIFSCDetails, so onError, onIFSCDetailsReceived and
 * showProgressDialog below are called with this instance and compare against its ifscCode.
 */
class BankAccountViewModel(application: Application,paymentHash: Map<String, Any?>) : AndroidViewModel(application), OnIFSCDetailsListener {

    @JvmField val imageDetails = MutableLiveData<ImageDetails>()
    val progressVisible = MutableLiveData<Boolean>()

    val progressDialogState = MutableLiveData<Boolean>()

    val bankNameLiveData = MutableLiveData<String?>()

    val hintLiveData = MutableLiveData<String?>()

    val errorHintLiveData = MutableLiveData<String?>()

    val errorVisible = MutableLiveData<Boolean>()

    val submitEnabled = MutableLiveData<Boolean>()

    val verificationDone = MutableLiveData<Boolean>()

    val ifscError = MutableLiveData<String?>()

    val errorEvent = MutableLiveData<Event<Boolean>>()

    val branchCity = MutableLiveData<String?>()

    /**
     * This and the other color holders take either the configured primaryColor string or an Int
     * color resource id, which is why they are typed Any?; observers have to handle both kinds.
     */
    val accountNumberColor = MutableLiveData<Any?>()

    val modeColor = MutableLiveData<Any?>()

    val siSupported = MutableLiveData<Boolean>()

    val hasVerificationModes = MutableLiveData<Boolean>()

    val accountNumberLabel = MutableLiveData<String?>()

    val customNote = MutableLiveData<String?>()

    val modeName = MutableLiveData<String?>()

    val bankAccountHint = MutableLiveData<String?>()

    /**
     * Taken from the PaymentModel; when it is null, the label is not set and no image is
     * requested.
     */
    val paymentOption: PaymentOption?

    var verificationMode: PayUBeneficiaryVerificationMode? = null

    /**
     * Assigned only when the option carries a non-empty mode list; otherwise it keeps its previous
     * value.
     */
    var verificationModeList: List<PayUBeneficiaryVerificationMode>? = null

    val paymentFlowState: PaymentFlowState?

    val ifscColor = MutableLiveData<Any?>()

    val verificationColor = MutableLiveData<Any?>()

    val modeHighlightColor = MutableLiveData<Any?>()

    /**
     * This and the four flags below are the inputs of updateSubmitState; each starts false and is
     * set by its validator or callback.
     */
    var accountNumberValid: Boolean = false

    var ifscValid: Boolean = false

    var numberValid: Boolean = false

    var modeSelected: Boolean = false

    var accountTypeValid: Boolean = false

    /**
     * Last trimmed IFSC input; onIFSCDetailsReceived compares each response with it to drop
     * replies for an older code.
     */
    var ifscCode: String = ""

    init {
        // The map must hold a PaymentModel under "paymentModel"; if it is missing or of another
        // type, the cast throws and the ViewModel is not created.
        val paymentModel = paymentHash["paymentModel"] as PaymentModel
        paymentOption = paymentModel.paymentOption
        paymentOption?.paymentType

        paymentFlowState = paymentModel.paymentFlowState

        setBankAccountLabel(paymentOption)

        loadPaymentOptionImage()

        updateSiSupport()

        customNote.value = Utils.getCustomeNoteDetails(PaymentType.NB, SdkUiInitializer.apiLayer?.config?.customNoteDetails)


        // Must run during construction because updateSubmitState dereferences
        // hasVerificationModes.value with !!, which is only non-null after this call.
        loadVerificationModes(paymentOption)
    }


    fun loadPaymentOptionImage() {
        // The elvis return leaves without requesting an image when there is no payment option; the
        // result comes back through BankAccountImageRelay.
        val imageParam = ImageParam(paymentOption ?: return, false, Utils.getDefaultDrawable(paymentOption?.paymentType))

        SdkUiInitializer.apiLayer?.getImageForPaymentOption(imageParam, BankAccountImageRelay(this))
    }

    /**
     * Applies the chosen beneficiary verification mode and refreshes the submit state.
     */
    fun selectVerificationMode(mode: PayUBeneficiaryVerificationMode, isEnable: Boolean) {
        modeSelected = true
        updateModeColor(isEnable)
        verificationMode = mode
        modeName.value = mode.modeName
        (paymentOption as? NBOptions)?.beneficiaryDetails?.verificationMode = mode
        // modeSelected is set earlier in this method so the submit check sees the new selection.
        updateSubmitState()
        verificationDone.value = true
    }

    fun setBankAccountLabel(selectedBank: PaymentOption?) {
        selectedBank?.let {
            // Formats the account-number label with the bank name; a null option leaves the
            // current label unchanged.
            val label = getApplication<Application>().getString(
                StringResourceIds.payu_bank_account_number,
                it.bankName
            )
            accountNumberLabel.value = label
        }
    }

    fun validateAccountType(accountType: String?) {
        // Blank or whitespace-only input is invalid; otherwise only the SAVINGS or CURRENT enum
        // names match, case-insensitively, so "Current" is valid and "Salary" is not.
        accountType?.takeIf { it.isNotEmpty() && it.trim().isNotEmpty() }?.let { type ->
            accountTypeValid = type.equals(PayUBeneficiaryAccountType.SAVINGS.name, ignoreCase = true) ||
                    type.equals(PayUBeneficiaryAccountType.CURRENT.name, ignoreCase = true)
            return
        }
        accountTypeValid = false
    }


    fun validateAccountNumber(accountNumber: String?, isHighLight: Boolean) {
        accountNumber?.takeIf { it.isNotEmpty() }?.let {
            // Eight characters is the only length rule: "1234567" is invalid, "12345678" is valid.
            if (it.length >= 8) {
                errorVisible.value = false
                accountNumberValid = true
                if (isHighLight)
                    accountNumberColor.value =  if (!SdkUiInitializer.apiLayer?.config?.primaryColor .isNullOrEmpty()) {
                        SdkUiInitializer.apiLayer?.config?.primaryColor
                    } else {
                        R.color.one_payu_colorPrimary
                    }
                else
                    accountNumberColor.value = R.color.payu_color_338f9dbd
            } else {
                accountNumberValid = false
                // While highlighted, a short number only clears the flag; the error and red color
                // are shown only once highlighting is off.
                if (!isHighLight) {
                    errorVisible.value = true
                    accountNumberValid = false
                    accountNumberColor.value = R.color.payu_color_de350b
                }
            }
        } ?: run {
            // Null or empty input is always invalid, red only when not highlighted, and
            // errorVisible is left unchanged.
            accountNumberValid = false
            if (!isHighLight)
                accountNumberColor.value = R.color.payu_color_de350b

        }
    }

    fun setAccountNumberHighlight(isHighlight: Boolean) {
        // Highlighted means primary color, progress shown and error hidden; otherwise the neutral
        // color with progress hidden.
        if (isHighlight) {
            progressVisible.value = true
            errorVisible.value = false
            accountNumberColor.value = if (!SdkUiInitializer.apiLayer?.config?.primaryColor .isNullOrEmpty()) {
                SdkUiInitializer.apiLayer?.config?.primaryColor
            } else {
                R.color.one_payu_colorPrimary
            }

        } else {
            progressVisible.value = false
            accountNumberColor.value = R.color.payu_color_338f9dbd

        }
    }

    fun updateSiSupport() {
        val paymentParams = SdkUiInitializer.apiLayer?.payUPaymentParams
        // SI is supported exactly when the payment params carry SI params.
        siSupported.value = paymentParams?.payUSIParams != null
    }

    fun loadVerificationModes(paymentOption: PaymentOption?) {
        val modeList = paymentOption?.verificationModeList
        // Null and empty lists both count as having no verification modes.
        if (!modeList.isNullOrEmpty()) {
            hasVerificationModes.value = true
            verificationModeList = paymentOption?.verificationModeList
            return
        }
        hasVerificationModes.value = false

    }

    /**
     * Validates the IFSC code input from the user and triggers an IFSC details fetch when it is valid.
     * @param s The IFSC input string.
     */
    fun validateIfsc(s: String, isColorChange: Boolean) {
        // Each call resets the error event so an earlier lookup failure does not stay signalled.
        errorEvent.value = Event(false)
        ifscCode = s.trim()
        val length = ifscCode.length
        // IFSC codes are 11 characters long. With "SBIN00" and isColorChange false, the error is
        // cleared and the primary color is shown; with isColorChange true, the invalid-code error
        // and red are shown.
        if (length < 11) {
            ifscValid = false
            if (isColorChange) {
                ifscError.value = getApplication<Application>().getString(StringResourceIds.payu_invalid_ifsc_code)
                ifscColor.value = R.color.payu_color_de350b
                return
            }
            ifscError.value = null
            ifscColor.value = if (!SdkUiInitializer.apiLayer?.config?.primaryColor.isNullOrEmpty()) {
                SdkUiInitializer.apiLayer?.config?.primaryColor
            } else {
                R.color.one_payu_colorPrimary
            }
            return
        }
        // A well-formed code only clears the error and starts the lookup; ifscValid stays false
        // until matching details arrive.
        if (Utils.isValidIfsc(ifscCode)) {
            ifscError.value = null
            ifscColor.value = if (!SdkUiInitializer.apiLayer?.config?.primaryColor.isNullOrEmpty()) {
                SdkUiInitializer.apiLayer?.config?.primaryColor
            } else {
                R.color.one_payu_colorPrimary
            }
            SdkUiInitializer.apiLayer?.fetchIFSCDetails(ifscCode, this)
            return
        }
        // Reached when the code is 11 or more characters long but fails the format check.
        ifscValid = false
        ifscError.value = getApplication<Application>().getString(StringResourceIds.payu_invalid_ifsc_code)
        ifscColor.value = R.color.payu_color_de350b
    }

    fun updateVerificationColor(dataModified: Boolean) {
        // Modified data gets the primary color, otherwise the neutral color.
        if (dataModified) {
            verificationColor.value = if (!SdkUiInitializer.apiLayer?.config?.primaryColor.isNullOrEmpty()) {
                SdkUiInitializer.apiLayer?.config?.primaryColor
            } else {
                R.color.one_payu_colorPrimary
            }
        } else {
            verificationColor.value = R.color.payu_color_338f9dbd
        }

    }

    /**
     * Enables or disables the submit button based on the validity of all input fields.
     */
    fun updateSubmitState() {
        // With no verification modes there is nothing to choose, so the mode counts as selected.
        if (!hasVerificationModes.value!!){
            modeSelected = true
        }
        submitEnabled.value = numberValid && ifscValid && accountTypeValid && accountNumberValid && modeSelected

    }

    fun updateModeColor(isHighlight: Boolean) {
        if (isHighlight) {
            modeHighlightColor.value = if (!SdkUiInitializer.apiLayer?.config?.primaryColor.isNullOrEmpty()) {
                SdkUiInitializer.apiLayer?.config?.primaryColor
            } else {
                R.color.one_payu_colorPrimary
            }
        } else {
            modeHighlightColor.value = R.color.payu_color_338f9dbd
        }
    }

    /**
     * Any lookup failure makes the IFSC invalid and shows the server message in red.
     */
    override fun onError(errorResponse: ErrorResponse) {
        ifscValid = false
        ifscError.value = errorResponse.errorMessage
        ifscColor.value = R.color.payu_color_de350b
        // The event is true for every code except 400: code 400 gives false, while 500 or a
        // missing code gives true.
        errorEvent.value = Event(errorResponse.errorCode == null || errorResponse.errorCode != 400)
    }

    override fun onIFSCDetailsReceived(data: IFSCDetails) {
        // Details for a code other than the current input are ignored, so a slow reply for an
        // older code cannot mark a newer one valid.
        if (ifscCode.equals(data.ifsc, ignoreCase = true)) {
            ifscValid = true
            // Only a red error color is reset to the neutral color; a primary color stays.
            if (ifscColor.value == R.color.payu_color_de350b) {
                ifscColor.value = R.color.payu_color_338f9dbd
            }
            // Branch "Main" and city "Pune" give "Main, Pune".
            branchCity.value = data.branch + ", " + data.city
            updateSubmitState()
        }
    }

    /**
     * Forwards the lookup's progress state to the dialog observer.
     */
    override fun showProgressDialog(isShow: Boolean) {
        progressDialogState.value = isShow
    }

}
