/*
 * Deletes one saved payment option and reports the outcome to an optional
 * OnDeleteSavedOptionListener and to analytics. sendRequest turns the PaymentOption into a
 * QuickPaySavedOption according to its paymentType, copies that into a SavedOptionsRequest, stamps
 * startTime and hands the request to PayuTaskDispatcher. onResponse reads the reply, logs a
 * success or failure event timed from startTime and then calls the listener. sendRequest has to
 * run before onResponse, because the elapsed time depends on the startTime it sets.
 */
package com.payu.checkoutpro.models

import com.payu.base.listeners.OnDeleteSavedOptionListener
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.checkoutpro.utils.CallbackStatus
import com.payu.checkoutpro.utils.CheckoutUtils
import com.payu.checkoutpro.utils.LogLevel
import com.payu.checkoutpro.utils.Priority
import com.payu.india.Interfaces.DetailsResponseCallback
import com.payu.india.Model.PayuResponse
import com.payu.india.Model.QuickPay.QuickPaySavedOption
import com.payu.india.Tasks.PayuTaskDispatcher
import com.payu.paymentparamhelper.PaymentParams
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.SensitiveMasker
import java.util.HashMap
import org.json.JSONObject

/**
 * paymentParams, payuConfig and startTime are used here as members inherited through
 * HashRequestBase. deleteListener may be null, and every call on it is null-safe, so without a
 * listener the request still runs and still logs.
 */
class DeleteSavedOptionRequest(
    paymentParams: PaymentParams,
    payUPaymentParams: PayUPaymentParams,
    private val userCredentials: String,
    private val paymentOption: PaymentOption,
    private val deleteListener: OnDeleteSavedOptionListener?,
) : HashRequestBase(payUPaymentParams, paymentParams),
    DetailsResponseCallback {

    /**
     * Every analytics event from this class is tagged "CP_API: deleteSavedOptions" through this
     * name.
     */
    override fun getApiName(): String = "deleteSavedOptions"

    /**
     * Any reply without a true status goes down the failure path, and that includes a null
     * response or a null rawResponse. The progress dialog is hidden at the end in both cases.
     */
    override fun onResponse(response: PayuResponse?) {

        val requestEndTime = System.currentTimeMillis()
        // This is the time in milliseconds since sendRequest set startTime, and it is logged as
        // event_time. For example, 1000200 − 1000000 gives 200.
        val timeInAPI = requestEndTime - startTime

        // Only a boolean true passes here. JSONObject.getBoolean throws when status is absent or
        // cannot be read as a boolean; it does not return false.
        if (response?.rawResponse?.getBoolean("status") == true) {

            // payuConfig.data is logged as the request body, and orEmpty turns a null body into an
            // empty string.
            val requestLog = payuConfig.data
            val deletedSavedOptionSuccess = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(
                null,
                "CP_API: $apiName",
                "com.payu.checkoutpro",
                "PayUCheckoutProWrapper",
                "3.3.13"
            )

            deletedSavedOptionSuccess.put("event_time", timeInAPI)
            // event_value holds a JSON object of the form {"request": masked body}, and the whole
            // string is masked once more before it is stored.
            val requestJsonObject = JSONObject().run {
                put("request", SensitiveMasker.maskSensitiveData(requestLog.orEmpty()))
                this
            }
            deletedSavedOptionSuccess.put("event_value", SensitiveMasker.maskSensitiveData(requestJsonObject.toString()))
            deletedSavedOptionSuccess.put("event_type", LogLevel.Info)
            deletedSavedOptionSuccess.put("status", CallbackStatus.Success)
            deletedSavedOptionSuccess.put("event_severity", Priority.Low)
            AnalyticsUtils.addLogInLogListWithoutContext(deletedSavedOptionSuccess)

            // The listener hears of success only after the event has been queued.
            deleteListener?.onDeletedSuccessfully()
        } else {
            // The code is read from the reply's postData. If the response or its postData is null,
            // the event gets no code field and the ErrorResponse code stays null.
            val errorCode = (response?.postData?.code)
            val deletedSavedOptionFailure = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(
                null,
                "CP_API: $apiName",
                "com.payu.checkoutpro",
                "PayUCheckoutProWrapper",
                "3.3.13"
            )
            deletedSavedOptionFailure.put("event_time", timeInAPI)
            deletedSavedOptionFailure.put(
                "event_value",
                SensitiveMasker.maskSensitiveData("Saved Option not Deleted , Please try again")
            )
            deletedSavedOptionFailure.put("event_type", LogLevel.Error)
            deletedSavedOptionFailure.put("status", CallbackStatus.Failure)
            errorCode?.let { deletedSavedOptionFailure.put("code", it) }
            deletedSavedOptionFailure.put("event_severity", Priority.High)
            AnalyticsUtils.addLogInLogListWithoutContext(deletedSavedOptionFailure)

            val errorResponse = ErrorResponse()
            // The listener always receives this fixed message, whatever the server sent; only the
            // code changes.
            errorResponse.errorMessage = "Saved Option not Deleted , Please try again"
            errorResponse.errorCode = response?.postData?.code
            deleteListener?.showProgressDialog(false)
            deleteListener?.onError(errorResponse)
        }
        deleteListener?.showProgressDialog(false)
    }

    override fun sendRequest() {
        var savedCardOption: QuickPaySavedOption? = null
        // The dialog is shown before anything is built, and onResponse is what hides it again.
        deleteListener?.showProgressDialog(true)
        // Every branch sets pgTitle and takes ibiboCode from otherParams under "bankCode".
        // otherParams is cast safely, so a map of any other type reaches getMapValue as null.
        when (paymentOption.paymentType) {
            PaymentType.UPI -> {
                // A UPI-typed option must really be a UPIOption, because this cast is unchecked
                // and throws ClassCastException otherwise. pgTitle joins the bank and the VPA, so
                // bankName "X" with vpa "y@z" gives "X-y@z".
                val upiOption = paymentOption as UPIOption
                savedCardOption = QuickPaySavedOption()
                savedCardOption.setPaymentType(PaymentType.UPI.name)
                savedCardOption.setPgTitle(upiOption.bankName + "-" + upiOption.vpa)
                savedCardOption.setPgDetails(upiOption.vpa)
                savedCardOption.setIbiboCode(
                    CheckoutUtils.getMapValue(
                        "bankCode", upiOption.otherParams as? HashMap<String, Any?>
                    ) as String?
                )
            }
            PaymentType.CARD -> {
                // Unlike UPI and WALLET, this cast is safe. A CARD option that is not a
                // SavedCardOption leaves savedCardOption null, so the request carries null title,
                // details, code and type.
                val card = paymentOption as? SavedCardOption
                if (card != null) {
                    savedCardOption = QuickPaySavedOption()
                    savedCardOption.setPaymentType(card.paymentType?.name)
                    val cardNumber = card.cardNumber
                    val bankName = card.bankName
                    // Bank name and card number are joined with no separator, and pgDetails
                    // carries the card token instead of the number.
                    savedCardOption.setPgTitle(bankName + cardNumber)
                    savedCardOption.setPgDetails(card.cardToken)
                    savedCardOption.setUserCredentials(card.userCredential)
                    // This second setPaymentType call runs last, so paymentMode wins over the enum
                    // name set above.
                    savedCardOption.setPaymentType(card.paymentMode)
                    savedCardOption.setIbiboCode(
                        CheckoutUtils.getMapValue("bankCode", card.otherParams as? HashMap<String, Any?>)
                            as String?
                    )
                }
            }
            PaymentType.WALLET -> {
                // This cast is unchecked, as in the UPI branch. The type sent is the fixed string
                // "cashcard" and not the enum name, and pgDetails is never set.
                val wallet = paymentOption as WalletOption
                savedCardOption = QuickPaySavedOption()
                savedCardOption.setPaymentType("cashcard")
                savedCardOption.setPgTitle(wallet.bankName)
                savedCardOption.setIbiboCode(
                    CheckoutUtils.getMapValue(
                        "bankCode", wallet.otherParams as? HashMap<String, Any?>
                    ) as String?
                )
            }
            // EMI, UPI_INTENT, NB and every other type are filled the same way: the enum name
            // becomes the payment type and bankName becomes the title.
            PaymentType.EMI -> {
                savedCardOption = QuickPaySavedOption()
                savedCardOption.setPaymentType(paymentOption.paymentType?.name)
                savedCardOption.setPgTitle(paymentOption.bankName)
                savedCardOption.setIbiboCode(
                    CheckoutUtils.getMapValue(
                        "bankCode", paymentOption.otherParams as? HashMap<String, Any?>
                    ) as String?
                )
            }
            PaymentType.UPI_INTENT -> {
                savedCardOption = QuickPaySavedOption()
                savedCardOption.setPaymentType(paymentOption.paymentType?.name)
                savedCardOption.setPgTitle(paymentOption.bankName)
                savedCardOption.setIbiboCode(
                    CheckoutUtils.getMapValue(
                        "bankCode", paymentOption.otherParams as? HashMap<String, Any?>
                    ) as String?
                )
            }
            PaymentType.NB -> {
                savedCardOption = QuickPaySavedOption()
                savedCardOption.setPaymentType(paymentOption.paymentType?.name)
                savedCardOption.setPgTitle(paymentOption.bankName)
                savedCardOption.setIbiboCode(
                    CheckoutUtils.getMapValue(
                        "bankCode", paymentOption.otherParams as? HashMap<String, Any?>
                    ) as String?
                )
            }
            else -> {
                savedCardOption = QuickPaySavedOption()
                savedCardOption.setPaymentType(paymentOption.paymentType?.name)
                savedCardOption.setPgTitle(paymentOption.bankName)
                savedCardOption.setIbiboCode(
                    CheckoutUtils.getMapValue(
                        "bankCode", paymentOption.otherParams as? HashMap<String, Any?>
                    ) as String?
                )
            }
        }
        //add phone number
        if (paymentOption.phoneNumber.isNotEmpty()) {
            // A non-empty phone on the option overwrites the shared paymentParams.phone, which the
            // builder reads just below. An empty phone leaves the existing value in place.
            paymentParams.phone = paymentOption.phoneNumber
        }

        // Consent is always sent as "0". Every field from the option is read through
        // savedCardOption?, so when savedCardOption is null those fields become null instead of
        // throwing.
        val deleteQuickPayParams = com.payu.india.Model.SavedOptionsRequest.Builder().apply {
            setPhone(paymentParams.phone)
            setIbiboCode(savedCardOption?.ibiboCode)
            setConsent("0")
            setPgDetails(savedCardOption?.pgDetails)
            setPgTitle(savedCardOption?.pgTitle)
            setPgId(savedCardOption?.pgId)
            setPaymentType(savedCardOption?.paymentType)
            // The option's own credential is used first, and paymentParams.userCredentials only
            // when that is null. No branch but CARD sets it.
            setUserCredentials(savedCardOption?.userCredentials ?: paymentParams.userCredentials)
        }.build()

        // The stamp is taken after the request is built, so event_time measures only the dispatch
        // and the reply.
        startTime = System.currentTimeMillis()

        //SEND THE REQUEST
        val payuDispatcher = PayuTaskDispatcher(paymentParams.key, payuConfig)
        // This instance is passed in as the callback, and the reply comes back through onResponse.
        payuDispatcher.deleteSavedOptions(deleteQuickPayParams, this, this)
    }

}
