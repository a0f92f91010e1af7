package com.payu.base.listeners

import com.payu.base.models.ErrorResponse

/** What every checkout call reports to the screen that made it: an error, and its progress. */
interface BaseApiListener {
    fun onError(errorResponse: ErrorResponse)
    fun showProgressDialog(showDialog: Boolean)
}
