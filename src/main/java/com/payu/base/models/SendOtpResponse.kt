/*
 * Immutable value pairing a Long bankId with an OlwAPIResponse.
 */
package com.payu.base.models

data class SendOtpResponse(val bankId :Long, val olwAPIResponse: OlwAPIResponse)
