package com.payu.checkoutpro.utils

import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object CheckoutProConfigParser {
    /**
     * Expects {"result":[{"key":..., "value":...}, ...]}. Unknown keys are ignored, and a later
     * entry with the same key overrides an earlier one. A null config still walks the array, so
     * malformed entries throw anyway.
     */
    @Throws(JSONException::class)
    fun parseConfig(result: JSONObject?, config: PayUCheckoutProConfig?) {
        result?.let {
            val resultArray = result.optJSONArray("result")
            resultArray?.let {
                for (i in 0 until resultArray.length()) {
                    // Throws JSONException if an element is not an object or lacks "key" or
                    // "value".
                    val objValue = resultArray.getJSONObject(i)
                    when (config) {
                        null -> {} // no  option
                        else -> {
                            // key-value in mappings
                            if (objValue.get("key") == "merchantName")
                                config.merchantName = objValue.get("value").toString()

                            if (objValue.get("key") == "merchantLogo")
                                config.merchantLogoUrl = objValue.get("value").toString()

                            if (objValue.get("key") == "autoApprove")
                                // Boolean and integer settings must arrive as JSON strings. A JSON
                                // true or 5 fails the String cast. toBoolean gives true only for
                                // "true", ignoring case, and any other text gives false.
                                config.autoApprove = (objValue.get("value") as String).toBoolean()

                            if (objValue.get("key") == "autoSelectOtp")
                                config.autoSelectOtp = (objValue.get("value") as String).toBoolean()

                            if (objValue.get("key") == "showExitConfirmationOnPaymentScreen")
                                config.showExitConfirmationOnPaymentScreen = (objValue.get("value") as String).toBoolean()

                            if (objValue.get("key") == "showExitConfirmationOnCheckoutScreen")
                                config.showExitConfirmationOnCheckoutScreen = (objValue.get("value") as String).toBoolean()

                            if (objValue.get("key") == "showToolbar")
                                config.showCbToolbar = (objValue.get("value") as String).toBoolean()

                            if (objValue.get("key") == "merchantSmsPermission")
                                config.merchantSmsPermission = (objValue.get("value") as String).toBoolean()

                            if (objValue.get("key") == "merchantResponseTimeout")
                                // Non-numeric text throws NumberFormatException, which stops
                                // parsing of the remaining entries.
                                config.merchantResponseTimeout = (objValue.get("value") as String).toInt()

                            if (objValue.get("key") == "waitingTime")
                                config.waitingTime = (objValue.get("value") as String).toInt()

                            if (objValue.get("key") == "paymentModesOrder") {
                                // The value is a JSON array encoded as a string, such as
                                // "[{\"paymentType\":\"CARD\"}]". It is parsed a second time here.
                                val paymentTypeArray = JSONArray(objValue.get("value") as String)
                                val paymentModes = ArrayList<PaymentMode>()
                                for (j in 0 until paymentTypeArray.length()) {
                                    val paymentTypeObject = paymentTypeArray.getJSONObject(j)

                                    // An unknown paymentType name throws IllegalArgumentException
                                    // from valueOf.
                                    val paymentMode = PaymentMode().apply {
                                        type = PaymentType.valueOf(paymentTypeObject.getString("paymentType"))
                                    }
                                    paymentModes.add(paymentMode)
                                }
                                // Replaces the whole order list rather than merging with earlier
                                // values.
                                config.paymentModesOrder = paymentModes
                            }

                            if (objValue.get("key") == "upiAppsOrder")
                                // String settings use toString(), so non-string JSON values are
                                // accepted as their text form.
                                config.upiAppsOrder = objValue.get("value").toString()

                            if (objValue.get("key") == "primaryColor")
                                config.primaryColor = objValue.get("value").toString()

                            if (objValue.get("key") == "primaryColorDark")
                                config.primaryColorDark = objValue.get("value").toString()

                            if (objValue.get("key") == "primaryColorAccent")
                                config.primaryColorAccent = objValue.get("value").toString()

                            if (objValue.get("key") == "baseTextColor")
                                config.baseTextColor = objValue.get("value").toString()
                        }
                    }
                }
            }
        }
    }
}
