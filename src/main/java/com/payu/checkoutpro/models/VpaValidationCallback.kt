/*
 * Turns the UPI SDK's reply to its "validateVPA" command into an ApiResponse and passes it to the
 * verify listener held by the given EmiEligibilityApiObject. When the shared payment params carry
 * siParams and the reply has both validity flags, the VPA must also support autopay. Otherwise
 * only the VPA flag decides. Empty text, a non-success status or bad JSON all give status false
 * with an error message.
 */
package com.payu.checkoutpro.models

import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.ApiResponse
import com.payu.checkoutpro.utils.PaymentModeBuilder
import com.payu.upisdk.callbacks.PayUUPICallback
import org.json.JSONException
import org.json.JSONObject

internal class VpaValidationCallback(private val callbackHandler: EmiEligibilityApiObject) :
    PayUUPICallback() {

    override fun onCommandResponse(responseData: String, command: String) {
        // Only this command is handled. A reply to any other command gets no listener call at all.
        if (command == "validateVPA") {

            // Builds the result in two ways. A valid VPA gives status true, with payerAccountName
            // as the success message, or "" when that name is missing. Anything else gives status
            // false with an error text.
            fun isValidVPA(responseData: String): ApiResponse {
                val apiResponse = ApiResponse()

                try {
                    if (responseData.isNotEmpty()) {
                        val jsonObj1 = JSONObject(responseData)

                        if (jsonObj1.has("status") && jsonObj1.getString("status")
                                .equals("success", ignoreCase = true)
                        ) {
                            // siParams comes from the shared PaymentModeBuilder.paymentParams. If
                            // those params or their siParams are null, the plain VPA check below
                            // is used even if the reply carries autopay flags.
                            if (jsonObj1.has("isVPAValid") && PaymentModeBuilder.paymentParams?.siParams != null) {
                                // Here is a worked case. With isVPAValid=1 and
                                // isAutoPayVPAValid=0, the result is the autopay error. If
                                // isAutoPayVPAValid is absent, or isVPAValid is not 1, control
                                // falls to the check at the else branch, which tests isVPAValid
                                // again.
                                if (jsonObj1.has("isAutoPayVPAValid") && jsonObj1.getInt("isVPAValid") == 1) {
                                    if (jsonObj1.getInt("isAutoPayVPAValid") == 1) {
                                        apiResponse.setStatus(true)
                                        // A JSON null reads back through getString as the text
                                        // "null". So that value, like the literal text, is treated
                                        // as no name and gives an empty message.
                                        if (jsonObj1.has("payerAccountName") && !jsonObj1.getString(
                                                "payerAccountName"
                                            ).equals("null", ignoreCase = true)
                                        ) {
                                            apiResponse.setSuccessMessage(
                                                jsonObj1.optString("payerAccountName")
                                            )
                                        } else {
                                            apiResponse.setSuccessMessage("")
                                        }
                                    } else {
                                        apiResponse.setStatus(false)
                                        apiResponse.setErrorMessage("Auto Pay is not supported on this VPA")
                                    }
                                } else {
                                    // This rechecks validity when autopay cannot be judged. For
                                    // example, isVPAValid=1 with no isAutoPayVPAValid still
                                    // passes.
                                    if (jsonObj1.has("isVPAValid") && jsonObj1.getInt("isVPAValid") == 1) {
                                        apiResponse.setStatus(true)
                                        if (jsonObj1.has("payerAccountName")
                                            && !jsonObj1.getString("payerAccountName")
                                                .equals("null", ignoreCase = true)
                                        ) {
                                            apiResponse.setSuccessMessage(
                                                jsonObj1.optString("payerAccountName")
                                            )
                                        } else {
                                            apiResponse.setSuccessMessage("")
                                        }
                                    } else {
                                        apiResponse.setStatus(false)
                                        apiResponse.setErrorMessage("Invalid VPA")
                                    }
                                }
                            } else {
                                if (jsonObj1.has("isVPAValid") && jsonObj1.getInt("isVPAValid") == 1) {
                                    apiResponse.setStatus(true)
                                    if (jsonObj1.has("payerAccountName") && !jsonObj1.getString(
                                            "payerAccountName"
                                        ).equals("null", ignoreCase = true)
                                    ) {
                                        apiResponse.setSuccessMessage(
                                            jsonObj1.optString("payerAccountName")
                                        )
                                    } else {
                                        apiResponse.setSuccessMessage("")
                                    }
                                } else {
                                    apiResponse.setStatus(false)
                                    apiResponse.setErrorMessage("Invalid VPA")
                                }
                            }
                        } else {
                            apiResponse.setStatus(false)
                            apiResponse.setErrorMessage("Invalid VPA")
                        }
                    } else {
                        apiResponse.setStatus(false)
                        apiResponse.setErrorMessage("Invalid VPA")
                    }
                } catch (e: JSONException) {
                    apiResponse.setStatus(false)
                    apiResponse.setErrorMessage("Invalid VPA")
                }

                return apiResponse
            }
            // With a null listener, the safe call skips its argument, so the response is not
            // parsed at all.
            val verifyListener: VerifyServiceListener? = callbackHandler.verifyListener
            verifyListener?.eligibilityDetails(isValidVPA(responseData))
        }
    }
}
