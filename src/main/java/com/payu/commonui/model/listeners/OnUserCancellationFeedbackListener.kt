package com.payu.commonui.model.listeners

/** Hears the reason a user gives for cancelling; a back press on the sheet gives none. */
interface OnUserCancellationFeedbackListener {
    fun onUserCancellationFeedbackReceived(reason: String? = null)
}
