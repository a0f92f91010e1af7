package com.prirador.v2.android.sdk.network.cellular

import android.content.Context
import android.net.Uri
import com.prirador.v2.android.sdk.network.api.RawApi
import com.prirador.v2.android.sdk.utils.SdkResult
import org.json.JSONObject

/**
 * Opens the carrier's URI of a silent network authentication with the raw client. The body comes
 * back as a Failure (the SDK's form of a parsed answer), an HTTP error as a Success with
 * cause/brief.
 */
internal class CellularRequestFactory(private val context: Context, private val rawApi: RawApi) : UriProcessor {
    override suspend fun process(uri: Uri): SdkResult {
        val response = rawApi.fetchRaw(uri.toString())
        if (response.isSuccessful) return SdkResult.Failure(response.body())
        return SdkResult.Success(JSONObject().apply {
            put("cause", "sna_http_error")
            put("brief", "HTTP ${response.code()} from the carrier")
        })
    }
}
