/*
 * Refreshes the first CLOSED_LOOP_WALLET entry in the shared PaymentModeBuilder.quickOptionsList
 * from a response's card balance and delivers the updated list to the callback. The mode's first
 * option is taken as a SodexoCardOption, or a new one is used when it is absent or of another
 * type. That option is recorded as PaymentModeBuilder.closedLoopWalletBalance and put back as the
 * mode's only option. The handler sets the dispatcher's latestResponse and responseCallback,
 * invokes the listener with the model, then clears responseCallback. If no such mode exists,
 * nothing happens.
 */
package com.payu.checkoutpro.layers

import com.payu.base.models.PayUApiResponse
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.QuickOptionsModel
import com.payu.base.models.SodexoCardOption
import com.payu.checkoutpro.utils.ApiResponseDispatcher
import com.payu.checkoutpro.utils.PaymentModeBuilder
import com.payu.india.Model.PayuResponse

class WalletQuickOptionsHandler(private val callback: ((QuickOptionsModel?) -> Unit)) : ((Any?) -> Unit) {

    override fun invoke(params: Any?) {
        val response = params as PayuResponse?
        PaymentModeBuilder.quickOptionsList
            ?.takeIf { it.isNotEmpty() }
            ?.forEachIndexed { index, paymentMode ->
                if (paymentMode.type == PaymentType.CLOSED_LOOP_WALLET) {
                    val optionsList = PaymentModeBuilder.quickOptionsList
                    val option = paymentMode.optionDetail
                        ?.takeIf { it.isNotEmpty() }
                        ?.get(0) as? SodexoCardOption
                        ?: SodexoCardOption()

                    PaymentModeBuilder.closedLoopWalletBalance = option
                    // Status starts at 0 and becomes 1 only when the balance is a non-empty string
                    // that parses as a double; for example, "120.50" gives 1, while "" or "N/A"
                    // keeps 0 and leaves the previous balance on the option.
                    option.fetchedStatus = 0

                    val balance = response?.sodexoCardInfo?.cardBalance
                    if (balance != null) {
                      if (balance.isNotEmpty()) {
                          val numericBalance = balance.toDoubleOrNull()
                          if (numericBalance != null) {
                              option.balance = balance
                              option.fetchedStatus = 1
                          }
                      }
                    }

                    paymentMode.optionDetail = ArrayList<PaymentOption>().apply { add(option) }
                    optionsList!!.set(index, paymentMode)

                    val quickOptionsModel = QuickOptionsModel().apply {
                        quickOptionsList = PaymentModeBuilder.quickOptionsList
                    }

                    val apiResponse = PayUApiResponse(callback, false, quickOptionsModel)
                    ApiResponseDispatcher.latestResponse = apiResponse
                    val listener = apiResponse.listener
                    ApiResponseDispatcher.responseCallback = listener
                    listener?.invoke(apiResponse.response)
                    ApiResponseDispatcher.responseCallback = null
                    return
                }
            }
    }
}
