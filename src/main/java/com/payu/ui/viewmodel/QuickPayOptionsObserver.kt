/*
 * Builds the quick pay bottom sheet list on ApiErrorViewModel. Eligible saved options keep UPI,
 * closed loop wallet and Sodexo out, are capped at three, and get an "Other Options" entry added
 * last. The list is then published through errorEvent and logged to analytics. If nothing is
 * eligible, or quick pay is enforced-off, disabled or the transaction is SI, fetchResult gets an
 * event instead.
 */
package com.payu.ui.viewmodel

import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.QuickOptionsModel
import com.payu.ui.R
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.Utils

class QuickPayOptionsObserver(private val viewModel: ApiErrorViewModel) : (QuickOptionsModel?) -> Unit {
    override fun invoke(quickOptionsModel: QuickOptionsModel?) {
        var listOfPaymentMode = ArrayList<PaymentMode>()
        // The placeholder's only option carries the "Other Options" label as its bankName, so it
        // renders like a saved option.
        val emptyPaymentMode = PaymentMode()       //For "Other Options" button
        val paymentOption = PaymentOption()
        paymentOption.bankName = viewModel.application.getString(R.string.payu_other_options)
        val paymentOptionList = ArrayList<PaymentOption>()
        paymentOptionList.add(paymentOption)
        emptyPaymentMode.optionDetail = paymentOptionList

        //Filter out UPI, closed loop wallet and Sodexo from Quick Options list
        quickOptionsModel?.quickOptionsList?.let {
            for (i in it) {
                // The UPI check looks only at the first option detail of each mode, while the
                // wallet and Sodexo checks use the mode's own type.
                if(i.optionDetail?.get(0)?.paymentType != PaymentType.UPI
                    && i.type != PaymentType.CLOSED_LOOP_WALLET
                    && i.type != PaymentType.SODEXO) {
                    listOfPaymentMode.add(i)
                }
            }
        }
        if(listOfPaymentMode.isNotEmpty() && !InternalConfig.isEnforced
            && InternalConfig.isQuickPayBottomSheetEnabled
            && InternalConfig.isQuickPayEnabled
            && !Utils.isSiTxn()){
            //Include only the first 3 QuickPay options
            if (listOfPaymentMode.size > 3) listOfPaymentMode = ArrayList(listOfPaymentMode.take(3))
            // The cap applies before the placeholder is added. For example, 5 eligible options
            // give 3 kept plus "Other Options", which makes 4 in total.
            listOfPaymentMode.add(emptyPaymentMode)
            viewModel.errorEvent.value = listOfPaymentMode
            viewModel.loadingLive.value = false
            // The logged size includes the placeholder. Index 0 is always a real option, because
            // the list was non-empty before the placeholder was appended.
            AnalyticsUtils.logQuickPayOptionsFetched(viewModel.application, listOfPaymentMode.size,
                listOfPaymentMode[0].type.toString(),
                listOfPaymentMode[0].optionDetail?.get(0)?.bankName?:"")
        } else viewModel.fetchResult.value = Event(true)
    }
}
