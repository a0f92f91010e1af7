/*
 * Lazily builds and caches two Retrofit services, each on its own OkHttpClient. userAuthApi's
 * client passes every call through DuplicateCallInterceptor, ApiLoggingInterceptor and
 * QueryParamInterceptor in that order, and parses replies with a lenient Gson. rawApi's client has
 * no interceptors and returns bodies as plain strings. The shared serviceUrl decides where
 * user-auth calls go and, through eventsUrl, where events go. userAuthApi reads it only on first
 * access, so it must be set before then.
 */
package com.prirador.v2.android.sdk.network.api

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Builds the OkHttp/Retrofit clients behind [userAuthApi] (auth/state/status calls) and [rawApi].
 */
internal class ApiClients(
    private val appContext: Context,
    private val connectTimeoutSeconds: Long,
    private val readTimeoutSeconds: Long,
    private val debugEnabled: Boolean
) {
    /**
     * Lenient parsing lets slightly malformed JSON responses still deserialize instead of failing.
     */
    private val gson: Gson = GsonBuilder().setLenient().create()

    private val userAuthHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder().apply {
            connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
            readTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
            writeTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
            // Interceptors run in the order added, so DuplicateCallInterceptor sees the URL before
            // QueryParamInterceptor appends its parameters. Duplicate calls are therefore matched
            // on the bare URL.
            addInterceptor(DuplicateCallInterceptor())
            addInterceptor(ApiLoggingInterceptor())
            addInterceptor(QueryParamInterceptor())
            if (debugEnabled) {
            }
        }.build()
    }

    private val rawHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder().apply {
            connectTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
            readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
            writeTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
            if (debugEnabled) {
            }
        }.build()
    }

    /**
     * Retrofit rejects a base URL that does not end in "/", so serviceUrl must end with one.
     * eventsUrl also appends "events/" directly to it.
     */
    val userAuthApi: UserAuthApi by lazy {
        Retrofit.Builder()
            .baseUrl(serviceUrl ?: "https://user-auth.sdk.example/")
            .client(userAuthHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(UserAuthApi::class.java)
    }

    val rawApi: RawApi by lazy {
        Retrofit.Builder()
            .baseUrl("http://80.in.carrier.example")
            .client(rawHttpClient)
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(RawApi::class.java)
    }

    companion object {
        /**
         * The sign-in service's address. Null means its own hosts (user-auth and events); set, both
         * the user-auth calls and the events (under "events/") go to it, as the start and the
         * tests do with the local stand-in.
         */
        @JvmStatic
        var serviceUrl: String? = null

        /**
         * Computed on every call: a serviceUrl of "X/" gives "X/events/", and null gives the fixed
         * events address.
         */
        fun eventsUrl() = serviceUrl?.let { "${it}events/" } ?: "https://events.sdk.example/events/"
    }
}
