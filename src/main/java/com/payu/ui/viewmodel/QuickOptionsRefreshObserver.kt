/*
 * Reloads saved quick options after a refresh. A non-empty list is backed up and published with
 * offer filtering; otherwise null is published. Recommended modes, stored token state and
 * navigation are then updated, and wallet balance is fetched without an SI check.
 */
package com.payu.ui.viewmodel

import com.payu.base.models.QuickOptionsModel

class QuickOptionsRefreshObserver(private val viewModel: CheckoutViewModel) :
    (QuickOptionsModel?) -> Unit {
    override fun invoke(quickOptionsModel: QuickOptionsModel?) {
        viewModel.loadingLive.value = true
        viewModel.navigateLive.value = true
        val filteredSavedModes =
            if (!quickOptionsModel?.quickOptionsList.isNullOrEmpty()) {
                if (quickOptionsModel != null) {
                    val list = quickOptionsModel.quickOptionsList
                    if (list != null) viewModel.savedModesBackup = list
                }
                viewModel.filterSavedModesForOffer(quickOptionsModel?.quickOptionsList)
            } else null
        viewModel.savedOptionsLive.value = filteredSavedModes
        viewModel.updateRecommendedModes(quickOptionsModel?.recommendedOptionsList)
        viewModel.updateStoredTokenState(quickOptionsModel?.quickOptionsList)
        viewModel.navigateLive.value = false
        viewModel.fetchWalletBalance()
    }
}
