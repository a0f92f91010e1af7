package com.payu.otpassist.network

import okhttp3.Headers

import org.json.JSONException

/**
 * PayUNetworkHandler calls this on the main thread; statusCode 0 with null headers means no HTTP
 * response arrived.
 */
interface PayUAsyncTaskResponse {
    /**
     * Delivers the result of an async network call.
     *
     * @param requestType String
     * @param responseData String
     */
    @Throws(JSONException::class)
    fun onPayUAsyncTaskResponse(
        requestType: String, responseData: String, headers: Headers?,
        statusCode: Int
    )
}
