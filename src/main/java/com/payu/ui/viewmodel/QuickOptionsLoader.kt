/*
 * Stores a non-empty quick options list as the view model's backup and publishes that backup
 * filtered for the current offer. A null or empty response changes nothing.
 */
package com.payu.ui.viewmodel

import com.payu.base.models.QuickOptionsModel

internal class QuickOptionsLoader(
    private val viewModel: CheckoutViewModel,
) : (QuickOptionsModel?) -> Unit {

    override fun invoke(response: QuickOptionsModel?) {
        if (!response?.quickOptionsList.isNullOrEmpty()) {
            response?.quickOptionsList?.let { list ->
                viewModel.savedModesBackup = list
            }
            viewModel.savedOptionsLive.value = CheckoutViewModel.filterSavedModesForOffer(viewModel, viewModel.savedModesBackup)
        }
    }
}
