package com.prirador.v2.android.sdk.network.api

import com.prirador.v2.android.sdk.utils.Logger
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Cancels any in-flight request with the same URL when a new one starts.
 */
internal class DuplicateCallInterceptor : Interceptor {
    /**
     * Keyed by the full URL string including its query, so only identical URLs replace each other.
     */
    private val inFlightCalls = ConcurrentHashMap<String, Call>()

    /**
     * Cancels the in-flight call for the same [url], if any.
     */
    private fun cancelInFlight(url: String) {
        val previousCall = inFlightCalls.remove(url)
        if (previousCall != null) {
            previousCall.cancel()
            Logger.instance.debug("Cancelling request for endpoint: $url")
        }
    }

    /**
     * A newer call to the same URL cancels the older one. The older one then throws
     * RequestCancelledException, either from its IOException or when its response arrives after it
     * was replaced.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val urlString = request.url.toString()

        cancelInFlight(urlString)

        // Track this new call
        val currentCall = chain.call()
        inFlightCalls.put(urlString, currentCall)?.cancel()

        return try {
            val response = chain.proceed(request)

            // Re-verify it's still the active call for this endpoint
            if (inFlightCalls[urlString] == currentCall) {
                // It was the last one, OK to return response freely
                response
            } else {
                // A newer request with the same URL replaced this one while we were waiting, so drop it.
                response.close()
                // Closing the discarded response releases its connection before the call is
                // reported as cancelled.
                throw RequestCancelledException()
            }
        } catch (e: IOException) {
            // An IOException on a cancelled call means it was superseded
            if (currentCall.isCanceled()) {
                throw RequestCancelledException()
            }
            throw e
        } finally {
            // Forget the call once it is done, unless a newer one took its place
            inFlightCalls.remove(urlString, currentCall)
        }
    }
}
