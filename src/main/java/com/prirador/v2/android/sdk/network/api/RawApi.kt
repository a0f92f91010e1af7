/*
 * Fetches whatever full URL is passed and returns the body unparsed as a String. HTTP error
 * statuses come back inside the Response instead of being thrown.
 */
package com.prirador.v2.android.sdk.network.api

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

/**
 * Generic raw-string fetch endpoint.
 */
internal interface RawApi {
    @GET
    @Headers("Content-Type: application/json")
    suspend fun fetchRaw(@Url url: String): Response<String>
}
