/*
 * Groups an error's type, message and issue code, all as required non-null strings.
 */
package com.payu.base.models

data class OlwErrorResponse(
    val errorType: String,
    val errorMessage: String,
    val issueCode: String
)
