/*
 * Declares one event push: a GET whose full URL defaults to ApiClients.eventsUrl(), evaluated at
 * each call, with params sent as query parameters.
 */
package com.prirador.v2.android.sdk.network.api

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

internal interface EventApi {

    @GET
    suspend fun pushEvent(
        @Url url: String = ApiClients.eventsUrl(),
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Response<Unit>
}
