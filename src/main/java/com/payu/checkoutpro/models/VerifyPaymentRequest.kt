/*
 * Verifies one transaction by txnId. sendRequest builds a verify_payment web-service call from the
 * supplied hash map and runs it on a VerifyPaymentTask. onResponse reads that transaction's status
 * from the reply. The listener is held as Any? and cast to PaymentVerificationListener at each
 * use; it is shown a progress dialog and then told of success, failure or pending according to the
 * status, and each outcome is also logged for analytics.
 */
package com.payu.checkoutpro.models

import android.app.Activity
import android.content.Context
import com.payu.base.listeners.PaymentVerificationListener
import com.payu.base.models.ErrorResponse
import com.payu.checkoutpro.utils.CallbackStatus
import com.payu.checkoutpro.utils.LogLevel
import com.payu.checkoutpro.utils.Priority
import com.payu.checkoutpro.utils.ResponseUtils
import com.payu.india.Interfaces.CardResponseCallback
import com.payu.india.Model.MerchantWebService
import com.payu.india.Model.PayuResponse
import com.payu.india.Tasks.VerifyPaymentTask
import com.payu.paymentparamhelper.PaymentParams
import com.payu.ui.model.utils.AnalyticsHandler
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.SensitiveMasker
import java.util.HashMap
import org.json.JSONObject

/**
 * verificationListener must be a PaymentVerificationListener. init casts it right away, so any
 * other value, null included, throws while the object is being constructed.
 */
class VerifyPaymentRequest(context: Activity, paymentParams: PaymentParams, private val verificationListener: Any?) :
    HashGenerationModel(paymentParams), CardResponseCallback {

    private val context: Context? = context

    /**
     * Set just before the task runs, and subtracted in onResponse to give event_time.
     */
    private var requestStartTime = 0L

    init {
        val paymentVerificationListener = verificationListener as PaymentVerificationListener
        // The dialog is shown here at construction and again in sendRequest. Only onResponse and
        // the post-params error branch hide it.
        paymentVerificationListener.showProgressDialog(true)
    }

    override fun sendRequest(hashMap: HashMap<String, String>) {

        val params = verificationListener as PaymentVerificationListener
        params.showProgressDialog(true)

        val merchantWebService = MerchantWebService()
        merchantWebService.setKey(paymentParams.key)
        merchantWebService.setCommand("verify_payment")
        merchantWebService.setVar1(paymentParams.txnId)
        // The hash must be stored under the command name "verify_payment". If that entry is
        // missing, a null hash is sent.
        merchantWebService.setHash(hashMap["verify_payment"] as String?)
        val postData2 = com.payu.india.PostParams.WebServicePostParams(merchantWebService).postData
        // A code of 0 means the post string was built, and its result becomes the task's request
        // string. Any other code means result holds the error text passed to onError.
        if (postData2.code == 0) {
            payuConfig.setRequestString(postData2.result)
            val verifyPaymentTask = VerifyPaymentTask(this)
            // The timer starts just before the task runs, so timeInAPI in onResponse covers only the
            // call.
            requestStartTime = System.currentTimeMillis()
            val configs = arrayOf(payuConfig)
            // payuConfig is the task's only argument, and the task reports back through this
            // object's onResponse.
            verifyPaymentTask.execute(*configs)
        } else {
            val errorResponse = ErrorResponse()
            errorResponse.errorMessage = postData2.result
            params.showProgressDialog(false)
            params.onError(errorResponse)
        }
    }

    override fun getApiName(): String = "verify_payment"

    override fun onResponse(response: PayuResponse?) {

        val requestEndTime = System.currentTimeMillis()
        val timeInAPI = requestEndTime - requestStartTime

        val paymentVerificationListener = verificationListener as PaymentVerificationListener
        // The dialog is hidden before any check, so even the early return below leaves it closed.
        paymentVerificationListener.showProgressDialog(false)
        // A null or empty reply stops here, with no listener callback and no analytics event.
        if (response?.rawResponse?.toString().isNullOrEmpty()) return

        val transactionDetails = response?.rawResponse?.getJSONObject("transaction_details")
        // getJSONObject throws when a key is missing, so a reply without transaction_details, or
        // without this txnId, never reaches the status checks.
        val transactionDetailsObject = transactionDetails?.getJSONObject(paymentParams.txnId)
        val sortedTransactionDetailsObj = if (transactionDetailsObject != null) {
            ResponseUtils.sortByBankName(transactionDetailsObject)
        } else null

        // Both the success and the failure callbacks receive this map. merchantResponse is always
        // null, so the cast to HashMap<String, Any> carries a null value.
        val responseMap: HashMap<String, Any?> = HashMap()
        responseMap["payuResponse"] = sortedTransactionDetailsObj
        responseMap["merchantResponse"] = null

        val status = sortedTransactionDetailsObj?.getString("status")
        // Matching ignores case, so "SUCCESS" lands here as well. The listener is called before
        // the event is logged, while the failure branch logs first.
        if (status != null && status.equals("success", ignoreCase = true)) {
            paymentVerificationListener.onPaymentVerificationSuccess(responseMap as HashMap<String, Any>)

            val requestLog = payuConfig.data
            val verifyPaymentSuccess = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(
                context,
                "CP_API: $apiName",
                "com.payu.checkoutpro",
                "PayUCheckoutProWrapper",
                "3.3.13"
            )

            verifyPaymentSuccess.put("event_time", timeInAPI)
            val requestJsonObject = JSONObject().run {
                put("request", SensitiveMasker.maskSensitiveData(requestLog.orEmpty()))
                this
            }
            verifyPaymentSuccess.put("event_value", SensitiveMasker.maskSensitiveData(requestJsonObject.toString()))
            verifyPaymentSuccess.put("event_type", LogLevel.Info)
            verifyPaymentSuccess.put("status", CallbackStatus.Success)
            verifyPaymentSuccess.put("event_severity", Priority.Low)
            // If a context is present the event goes through AnalyticsHandler with it; otherwise
            // it goes to the context-free log list.
            if (context != null) {
                AnalyticsHandler.logKibanaData(context, verifyPaymentSuccess)
            } else {
                AnalyticsUtils.addLogInLogListWithoutContext(verifyPaymentSuccess)
            }

        } else if (status != null && status.equals("failure", ignoreCase = true)) {
            // The failure message and code come from response.postData, not from the transaction
            // details.
            val errorMessage = response!!.postData?.result
            val errorCode = response.postData?.code
            val verifyPaymentFailure = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(
                context,
                "CP_API: $apiName",
                "com.payu.checkoutpro",
                "PayUCheckoutProWrapper",
                "3.3.13"
            )
            verifyPaymentFailure.put("event_time", timeInAPI)
            // event_value and code are added only when postData has a result or a code.
            errorMessage?.let { verifyPaymentFailure.put("event_value", SensitiveMasker.maskSensitiveData(it)) }
            verifyPaymentFailure.put("event_type", LogLevel.Error)
            verifyPaymentFailure.put("status", CallbackStatus.Failure)
            errorCode?.let { verifyPaymentFailure.put("code", it) }
            verifyPaymentFailure.put("event_severity", Priority.High)
            if (context != null) {
                AnalyticsHandler.logKibanaData(context, verifyPaymentFailure)
            } else {
                AnalyticsUtils.addLogInLogListWithoutContext(verifyPaymentFailure)
            }

            paymentVerificationListener.onPaymentVerificationFailed(responseMap as HashMap<String, Any>)
        } else if (status != null && !status.equals("Not Found", ignoreCase = true)) {
            // Any other non-null status except "Not Found" is reported as pending, with code 5202
            // and the status as its message. For example, "pending" leads to
            // onPaymentVerificationPending with errorMessage "pending". A status of "Not Found",
            // or a null status, produces no callback at all.
            val errorResponse = ErrorResponse()
            errorResponse.errorMessage = status
            errorResponse.errorCode = 5202

            val errorMessage = errorResponse.errorMessage
            val errorCode = errorResponse.errorCode
            val verifyPaymentFailure = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(
                context,
                "CP_API: $apiName",
                "com.payu.checkoutpro",
                "PayUCheckoutProWrapper",
                "3.3.13"
            )
            verifyPaymentFailure.put("event_time", timeInAPI)
            errorMessage?.let { verifyPaymentFailure.put("event_value", SensitiveMasker.maskSensitiveData(it)) }
            verifyPaymentFailure.put("event_type", LogLevel.Error)
            verifyPaymentFailure.put("status", CallbackStatus.Failure)
            errorCode?.let { verifyPaymentFailure.put("code", it) }
            verifyPaymentFailure.put("event_severity", Priority.High)
            if (context != null) {
                AnalyticsHandler.logKibanaData(context, verifyPaymentFailure)
            } else {
                AnalyticsUtils.addLogInLogListWithoutContext(verifyPaymentFailure)
            }

            paymentVerificationListener.onPaymentVerificationPending(errorResponse)
        }
    }
}
