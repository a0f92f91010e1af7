/*
 * Provides executeSafely, a shared wrapper that subclasses put around each network call so
 * failures, except cancellation, come back as an SdkResult instead of an exception. A failure is
 * logged and mapped to an error code by its exception type. It is then packed with its message
 * into an ApiException's JSON and returned as a Success, leaving the caller to tell errors apart
 * by the JSON contents.
 */
package com.prirador.v2.android.sdk.repository

import com.prirador.v2.android.sdk.network.api.RequestCancelledException
import com.prirador.v2.android.sdk.utils.ApiException
import com.prirador.v2.android.sdk.utils.Logger
import com.prirador.v2.android.sdk.utils.SdkResult
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

internal abstract class SafeCallRepository {

    // Runs the call; any failure other than cancellation is turned into an error JSON result.
    suspend fun executeSafely(block: suspend () -> SdkResult): SdkResult {
        return try {
            block()
        } catch (error: Exception) {
            // Cancellation is rethrown so a cancelled coroutine stops instead of being reported as
            // a network error.
            if (error is CancellationException) throw error
            val errorCode: Int
            val details = JSONObject()
            Logger.instance.error(error)
            // Branch order matters: UnknownHostException and SocketTimeoutException are both
            // IOExceptions, so they must stay above the IOException branch or they would be
            // reported as 9104.
            when (error) {
                is RequestCancelledException -> {
                    errorCode = 9110
                    details.put("errorCode", errorCode.toString())
                    details.put("errorMessage", error.message)
                }
                is HttpException -> {
                    // HTTP failures keep the server status, so a 404 response gives errorCode 404
                    // and the string "404" in details.
                    errorCode = error.code()
                    details.put("errorCode", error.code().toString())
                    details.put("errorMessage", error.message())
                }
                is UnknownHostException -> {
                    errorCode = 9103
                    details.put("errorCode", errorCode.toString())
                    details.put("errorMessage", error.message)
                }
                is SocketTimeoutException -> {
                    errorCode = 9100
                    details.put("errorCode", errorCode.toString())
                    details.put("errorMessage", "Request timeout")
                }
                is IOException -> {
                    errorCode = 9104
                    details.put("errorCode", errorCode.toString())
                    details.put("errorMessage", error.message)
                }
                else -> {
                    errorCode = 500
                    details.put("errorCode", errorCode.toString())
                    details.put("errorMessage", error.message)
                }
            }

            // A null exception message falls back to this fixed text for the ApiException, while
            // details keep whatever message the branch put there.
            val msg = error.message ?: "An error occurred"
            val errorMessage = ApiException(msg, errorCode, details).toJson()
            Logger.instance.debug(errorMessage.toString())
            SdkResult.Success(errorMessage)
        }
    }
}
