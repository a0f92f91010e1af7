/*
 * Handles a quick-options response for a CheckoutViewModel: an empty result clears the saved
 * options; otherwise the list is filtered for the current offer and published, and the unfiltered
 * list is kept as a backup. A list with only Sodexo or wallet entries is also cached and stops
 * there; any other list may publish its Sodexo payment options as well.
 */
package com.payu.ui.viewmodel

import com.payu.base.models.QuickOptionsModel
import com.payu.ui.model.utils.Utils

class QuickOptionsListener(
    private val viewModel: CheckoutViewModel
) : Function1<QuickOptionsModel?, Unit> {

    override fun invoke(model: QuickOptionsModel?) {
        val list = model?.quickOptionsList
        if (list.isNullOrEmpty()) {
            // no quick options returned: clear the list
            viewModel.savedOptionsLive.value = null
            return
        }


        // In this case savedModesCache is also set, and no Sodexo payment options are published.
        if (viewModel.isOnlySodexoOrWallet(list)) {
            viewModel.savedModesBackup = list
            val filtered = viewModel.filterSavedModesForOffer(list)
            viewModel.savedOptionsLive.value = filtered
            viewModel.savedModesCache = list
            return
        }


        val qModel = QuickOptionsModel().apply { quickOptionsList = list }

        // set saved options
        viewModel.savedOptionsLive.value = viewModel.filterSavedModesForOffer(qModel.quickOptionsList)
        // The backup holds the unfiltered list, while the LiveData gets the filtered one.
        viewModel.savedModesBackup = qModel.quickOptionsList

        // Sodexo payment options from the quick options list
        val sodexo = qModel.quickOptionsList?.let { Utils.getSodexoPaymentOptionList(it) }
            // An empty or null Sodexo list leaves paymentOptionsLive unchanged.
            if (!sodexo.isNullOrEmpty()) {
                viewModel.paymentOptionsLive.value = sodexo
            }
        }
    }
