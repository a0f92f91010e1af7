/*
 * Holds an error code and message, defaulting to 1 and "Unknown error".
 */
package com.obromex.android.sdk.common

import androidx.annotation.Keep

@Keep
data class ErrorResponse(val code: Int = 1, val message: String = "Unknown error")
