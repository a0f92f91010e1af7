package com.payu.checkoutpro.layers

import com.payu.base.models.OlwPaymentOption
import com.payu.india.Model.PayuResponse

internal class OlwOptionUpdater(
    private val option: OlwPaymentOption?,
    private val callback: ((Any?) -> Unit)
) : ((Any?) -> Unit) {

    override fun invoke(params: Any?) {
        val response = params as PayuResponse?
        val payUResponse = response?.sodexoCardInfo

        if (option != null) {
            // Comparing with true turns both null and false into false, so a missing response
            // clears the flags.
            option.isMPinSet = if (payUResponse?.olwInfo?.firstFlag == true) true else false
        }

        if (option != null) {
            option.customerRegistered = if (payUResponse?.olwInfo?.secondFlag == true) true else false
        }

        if (option != null) {
            option.balance = payUResponse?.cardBalance ?: ""
        }

        // fetchedStatus is 1 when the OLW info is present; otherwise it is 0 and the message
        // comes from the response. The callback runs in both cases, even when the option is null.
        if (payUResponse?.olwInfo != null) {
            if (option != null) {
                option.fetchedStatus = 1
            }
        } else {
            if (option != null) {
                option.fetchedStatus = 0
            }
            if (option != null) {
                option.errorMessage = payUResponse?.message
            }
        }

        callback.invoke(option)
    }
}
