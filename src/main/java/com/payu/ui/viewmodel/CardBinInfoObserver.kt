/*
 * Applies a BIN lookup result to EmiViewModel: re-enables lookups, stores the card info (null when
 * none came back), then recalculates EMI.
 */
package com.payu.ui.viewmodel

import com.payu.base.models.BinBaseDetails

class CardBinInfoObserver(private val viewModel:EmiViewModel) : (BinBaseDetails?) -> Unit {
    override fun invoke(binBaseDetails: BinBaseDetails?) {
        viewModel.skipBinLookup = false
        viewModel.onCardBinInfo(binBaseDetails?.cardBinInfo)
        viewModel.calculateEmi()
    }
}
