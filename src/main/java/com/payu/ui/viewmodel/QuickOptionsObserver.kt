/*
 * Handles saved quick options and recommended options for the checkout screen. Loading and
 * navigation flags are raised while the data is processed. A non-empty saved list is backed up and
 * published after offer filtering. Stored token state is always updated, and navigation is lowered
 * afterwards. Wallet balance and recommended modes are refreshed only for non-SI transactions.
 */
package com.payu.ui.viewmodel

import com.payu.base.models.InternalConfig
import com.payu.base.models.QuickOptionsModel
import com.payu.ui.model.managers.OfferFilterManager
import com.payu.ui.model.utils.Utils

class QuickOptionsObserver(private val viewModel: CheckoutViewModel) :(QuickOptionsModel?) -> Unit {
    override fun invoke(quickOptionsModel: QuickOptionsModel?) {
        viewModel.loadingLive.value = true
        viewModel.navigateLive.value = true
        if (!quickOptionsModel?.quickOptionsList.isNullOrEmpty()   ) {
            if (quickOptionsModel != null) {
                val list = quickOptionsModel.quickOptionsList
                // The unfiltered backup lets later offer changes filter again from the full list.
                if (list != null) viewModel.savedModesBackup = list
            }
            viewModel.savedOptionsLive.value = viewModel.filterSavedModesForOffer(quickOptionsModel?.quickOptionsList)

        }else {
            // An empty or missing saved list leaves savedOptionsLive at null when this branch
            // ends.
            viewModel.loadingLive.value = true
            viewModel.navigateLive.value = true
            val fetchedSavedModes =
                if (!quickOptionsModel?.quickOptionsList.isNullOrEmpty()   ) {
                    if (quickOptionsModel != null) {
                        val list = quickOptionsModel.quickOptionsList
                        if (list != null) viewModel.savedModesBackup = list
                    }
                    viewModel.savedModesBackup.let { originalList ->
                        if (InternalConfig.userSelectedOfferInfo == null) originalList
                        else OfferFilterManager.filterSavedPaymentMode(originalList)
                    }
                }else null
            viewModel.savedOptionsLive.value = fetchedSavedModes
            viewModel.savedOptionsLive.value = null
        }
        // Runs for both branches, and receives null when no saved list came back.
        viewModel.updateStoredTokenState(quickOptionsModel?.quickOptionsList)
        viewModel.navigateLive.value = false

        // SI transactions skip the wallet balance fetch and recommended options.
        if (!Utils.isSiTxn()){
            viewModel.fetchWalletBalance()
            viewModel.updateRecommendedModes(quickOptionsModel?.recommendedOptionsList)
        }
    }
}
