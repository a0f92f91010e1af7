/*
 * Gets either a result, which may be null, or an ErrorResponse; there is no progress call.
 */
package com.payu.base.listeners

import com.payu.base.models.ErrorResponse

interface OnGVQuickPayListener {
    fun onSuccess(result: Any?)
    fun onError(errorResponse: ErrorResponse)
}
