/*
 * Declares the user-auth calls behind ApiClients.userAuthApi. Each returns a Retrofit Response, so
 * error statuses arrive as values and callers must check isSuccessful and a body that may be null.
 * Most calls are keyed by a state path segment. QueryParamInterceptor extends GET query maps with
 * its context parameters and adds its fields to POST JSON bodies after Gson serializes them.
 */
package com.prirador.v2.android.sdk.network.api

import com.prirador.v2.android.sdk.network.model.IntentResponse
import com.prirador.v2.android.sdk.network.model.MerchantConfigResponse
import com.prirador.v2.android.sdk.network.model.PostIntentRequestBody
import com.prirador.v2.android.sdk.network.model.StateApiResponse
import com.prirador.v2.android.sdk.network.model.TransactionStatusResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Typed Retrofit interface for the user-auth base (`/v2/state`, `/v2/lp/...`, `/v3/lp/user/...`).
 */
internal interface UserAuthApi {

    /**
     * Paths starting with "/" resolve from the host root, so a serviceUrl ending in "/api/" still
     * sends this to "/v2/state" at the root.
     */
    @GET("/v2/state")
    suspend fun getState(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Response<StateApiResponse>

    /**
     * Retrofit URL-encodes the state value by default, so a "/" inside it is escaped rather than
     * splitting the path.
     */
    @POST("/v3/lp/user/transaction/intent/{state}")
    suspend fun postIntent(
        @Path("state") state: String,
        @Body body: PostIntentRequestBody
    ): Response<IntentResponse>

    @GET("/v3/lp/user/transaction/silent-auth-status/{state}")
    suspend fun getSilentAuthStatus(
        @Path("state") state: String,
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Response<TransactionStatusResponse>

    @GET("/v3/lp/user/transaction/status/{state}")
    suspend fun getTransactionStatus(@Path("state") state: String): Response<TransactionStatusResponse>

    /**
     * The map is serialized by the Gson converter into a JSON object. QueryParamInterceptor then
     * adds its fields to it, replacing any of the same name.
     */
    @POST("/v3/lp/user/transaction/otp/{state}")
    suspend fun postOtp(
        @Path("state") state: String,
        @Body params: Map<String, @JvmSuppressWildcards Any?>
    ): Response<TransactionStatusResponse>

    @GET("/v2/lp/merchant/config/{state}")
    suspend fun getMerchantConfig(
        @Path("state") state: String,
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Response<MerchantConfigResponse>

    @POST("/v3/lp/user/transaction/code/{state}")
    suspend fun postCode(
        @Path("state") state: String,
        @Body params: Map<String, @JvmSuppressWildcards Any?>
    ): Response<TransactionStatusResponse>

    /**
     * The entries equal the getTransactionStatus and getSilentAuthStatus paths without the state
     * segment. Changing either annotation needs the matching entry changed too.
     */
    companion object UserAuthPaths {
        /**
         * Transaction status endpoint paths.
         */
        val paths = arrayOf(
            "/v3/lp/user/transaction/status",
            "/v3/lp/user/transaction/silent-auth-status"
        )
    }
}
