/*
 * Finishes an eNACH payment when its callback reports completion. It stores the payment response
 * on CheckoutViewModel, sometimes with an added feedback-URL entry, and then notifies the payment
 * status. When ads are enabled, it reads the JSON response string and copies its transaction id
 * into transactionIdLive.
 */
package com.payu.ui.viewmodel

import com.payu.base.models.InternalConfig
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.listeners.EnachCallback
import com.payu.ui.model.models.PaymentStatus
import org.json.JSONObject

internal class EnachCallbackHandler(
    private val payuResponse: Any?,
    private val viewModel: CheckoutViewModel,
    private val paymentStatus: PaymentStatus
) : EnachCallback {
    override fun onCompleted() {
        val currentApiLayer = SdkUiInitializer.apiLayer
        val paramsPayUSIParams = currentApiLayer?.payUPaymentParams?.payUSIParams
        
        // The result is false when the API layer, its payment params or its SI params are missing;
        // otherwise it is true only when enachEnableFeedbackHandler equals false, and null counts
        // as false.
        val feedbackNeeded = if (currentApiLayer == null || currentApiLayer.payUPaymentParams == null || paramsPayUSIParams == null) false else {
            paramsPayUSIParams.enachEnableFeedbackHandler == false
        }

        if (feedbackNeeded) {
            // The response map is modified in place before it is stored.
            val newPayuResponse = payuResponse as HashMap<String, Any>
            newPayuResponse.put("enachFeedbackUrl", "https://links.example/enach-feedback")
            viewModel.paymentResponse = newPayuResponse
        } else {
            viewModel.paymentResponse = payuResponse
        }
        // Runs only after paymentResponse has been set on either branch.
        viewModel.notifyPaymentStatus(paymentStatus)
        if (InternalConfig.isAdsEnabled && payuResponse is HashMap<*, *>) {
            // The map's "payuResponse" entry is read as a JSON object string, and the id is copied
            // only when that key is present.
            val payuResponseObj = payuResponse["payuResponse"] as String
            val responseJson = JSONObject(payuResponseObj)
            if (responseJson.has("id")) {
                responseJson.getString("id")?.let {
                    viewModel.transactionIdLive.value = it
                }
            }
        }
    }
}
