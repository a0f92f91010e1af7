/*
 * Keeps only the quick options of the single PaymentType it tests and publishes them to the
 * saved-cards view model's displayedCards, replacing whatever was shown. A null or empty response
 * leaves the display unchanged. A response with no matching options publishes an empty list.
 */
package com.payu.ui.viewmodel

import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.base.models.QuickOptionsModel

internal class SodexoFilterHandler(
    private val viewModel: SavedCardsViewModel
) : (QuickOptionsModel?) -> Unit {

    override fun invoke(response: QuickOptionsModel?) {
        val options = response?.quickOptionsList
        if (options != null && options.isNotEmpty() && response != null) {
            val filtered = ArrayList<PaymentMode>()
            for (option in options) {
                if (option.type == PaymentType.SODEXO) {
                    filtered.add(option)
                }
            }
            viewModel.displayedCards.value = filtered
        }
    }
}
