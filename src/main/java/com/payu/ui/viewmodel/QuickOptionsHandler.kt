/*
 * Acts as a function-type callback that publishes saved quick options to CheckoutViewModel. A null
 * or empty list clears savedOptionsLive. Otherwise the list is filtered for the selected offer and
 * shown, and the unfiltered list is kept in savedModesBackup. Further steps depend on whether the
 * list holds only Sodexo or wallet modes.
 */
package com.payu.ui.viewmodel

import com.payu.base.models.QuickOptionsModel
import com.payu.ui.model.utils.Utils

internal class QuickOptionsHandler(private val viewModel: CheckoutViewModel) : (QuickOptionsModel?) -> Unit {
    override fun invoke(quickOptionsModel: QuickOptionsModel?) {
        val qList = quickOptionsModel?.quickOptionsList
        if (qList.isNullOrEmpty()) {
            viewModel.savedOptionsLive.value = null
        } else {
            // Lists of only Sodexo or wallet modes are also stored in savedModesCache.
            if (viewModel.isOnlySodexoOrWallet(qList)) {
                viewModel.savedModesBackup = qList
                val filteredWallets = viewModel.filterSavedModesForOffer(qList)
                viewModel.savedOptionsLive.value = filteredWallets
                viewModel.savedModesCache = qList
            } else {
                val quickOptionsCopy = QuickOptionsModel()
                quickOptionsCopy.quickOptionsList = qList
                val filteredList = viewModel.filterSavedModesForOffer(quickOptionsCopy.quickOptionsList)
                viewModel.savedOptionsLive.value = filteredList
                viewModel.savedModesBackup = quickOptionsCopy.quickOptionsList
                
                // Any Sodexo options in the list replace paymentOptionsLive; when there are none,
                // paymentOptionsLive stays as it was.
                val sodexoList = quickOptionsCopy.quickOptionsList?.let { Utils.getSodexoPaymentOptionList(it) }
                if (!sodexoList.isNullOrEmpty()) {
                    viewModel.paymentOptionsLive.value = sodexoList
                }
            }
        }
    }
}
