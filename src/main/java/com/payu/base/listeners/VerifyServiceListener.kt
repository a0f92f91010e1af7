/*
 * Receives the ApiResponse of the eligibility check; there is no separate error or progress call.
 */
package com.payu.base.listeners

import com.payu.base.models.ApiResponse

interface VerifyServiceListener {
    fun eligibilityDetails(apiResponse: ApiResponse)
}
