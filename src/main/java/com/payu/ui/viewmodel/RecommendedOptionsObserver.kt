/*
 * Passes the recommended options list, which may be null, to updateRecommendedModes, whether or
 * not the response carries an error.
 */
package com.payu.ui.viewmodel

import com.payu.base.models.QuickOptionsModel

class RecommendedOptionsObserver(private val viewModel: CheckoutViewModel) : (QuickOptionsModel?) -> Unit {
    override fun invoke(recommendedOptionModel: QuickOptionsModel?) {
        if (recommendedOptionModel?.errorResponse != null) {
            viewModel.updateRecommendedModes(recommendedOptionModel?.recommendedOptionsList)
        } else {
            viewModel.updateRecommendedModes(recommendedOptionModel?.recommendedOptionsList)
        }
    }
}
