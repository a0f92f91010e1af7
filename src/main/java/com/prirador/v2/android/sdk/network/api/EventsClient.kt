/*
 * Builds the Retrofit service for event pushes on its own OkHttpClient with fixed 30-second
 * timeouts and no interceptors. Events therefore get neither the context parameters nor the
 * duplicate-call cancelling applied to user-auth calls.
 */
package com.prirador.v2.android.sdk.network.api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class EventsClient {
    private val gson: Gson = GsonBuilder().setLenient().create()

    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder().apply {
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
        }
            .build()
    }

    val eventApi: EventApi by lazy {
        Retrofit.Builder()
            .baseUrl(ApiClients.eventsUrl())
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(EventApi::class.java)
    }
}
