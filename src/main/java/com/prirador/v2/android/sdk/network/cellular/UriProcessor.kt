package com.prirador.v2.android.sdk.network.cellular

import android.net.Uri
import com.prirador.v2.android.sdk.utils.SdkResult

/**
 * Fetches a carrier URI for silent network authentication.
 */
internal interface UriProcessor {
    /**
     * Processes the given URI.
     */
    suspend fun process(uri: Uri): SdkResult
}
