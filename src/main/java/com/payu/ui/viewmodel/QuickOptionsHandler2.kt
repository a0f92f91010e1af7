/*
 * Receives quick options: a non-empty list replaces savedModesBackup, and an offer-filtered copy
 * is published to savedOptionsLive. Every call then requests the Sodexo balance with a
 * QuickOptionsRefresher and returns that call's result.
 */
package com.payu.ui.viewmodel

import com.payu.base.models.QuickOptionsModel
import com.payu.ui.SdkUiInitializer

internal class QuickOptionsHandler2(private val paymentViewModel: CheckoutViewModel) : ((QuickOptionsModel?) -> Unit?) {
    override fun invoke(data: QuickOptionsModel?): Unit? {
        if(!data?.quickOptionsList.isNullOrEmpty()){
            data?.quickOptionsList?.also { paymentViewModel.savedModesBackup = it }.also {
                paymentViewModel.savedOptionsLive.value = paymentViewModel.filterSavedModesForOffer(paymentViewModel.savedModesBackup)
            }
        }
        return SdkUiInitializer.apiLayer?.getBalanceFromSodexo(QuickOptionsRefresher(paymentViewModel))
    }
}
