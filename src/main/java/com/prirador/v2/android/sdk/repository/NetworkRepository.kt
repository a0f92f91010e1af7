/*
 * Wraps the SDK's HTTP and cellular calls behind suspend methods that each return an SdkResult.
 * Most methods send a request through the userAuthApi of an ApiClients built from the
 * constructor's context, timeouts and debug flag. They pass the response to ResponseParser and
 * rely on the inherited executeSafely to turn thrown failures into an error JSON result.
 * updateData and deleteData first merge the shared PriradorSession values into the request map.
 * resolveUri uses a lazily built cellular processor, and reportMap hands off to
 * PriradorRepository.
 */
package com.prirador.v2.android.sdk.repository

import android.content.Context
import android.net.Uri
import com.prirador.v2.android.sdk.main.PriradorSession
import com.prirador.v2.android.sdk.network.api.ApiClients
import com.prirador.v2.android.sdk.network.cellular.CellularRequestFactory
import com.prirador.v2.android.sdk.network.cellular.UriProcessor
import com.prirador.v2.android.sdk.network.model.PostIntentRequestBody
import com.prirador.v2.android.sdk.utils.Logger
import com.prirador.v2.android.sdk.utils.ResponseParser
import com.prirador.v2.android.sdk.utils.SdkResult
import org.json.JSONObject
import java.util.LinkedHashMap

internal class NetworkRepository(
    private val context: Context,
    connectTimeoutSeconds: Long,
    readTimeoutSeconds: Long,
    isDebugEnabled: Boolean
) : SafeCallRepository() {

    private val networkApi: ApiClients = ApiClients(
        appContext = context,
        connectTimeoutSeconds = connectTimeoutSeconds,
        readTimeoutSeconds = readTimeoutSeconds,
        debugEnabled = isDebugEnabled
    )

    // Copies the given params and adds the current session's uid, token and asId when present.
    private fun injectSessionParams(extraParams: Map<String, Any?>): Map<String, Any?> {
        // Session keys are written after the caller's map, so they replace any caller value under
        // the same key; a caller token "a" with session token "b" leaves "b". The linked map keeps
        // the caller's keys in their order, with the added ones at the end.
        val mutable = LinkedHashMap<String, Any?>()
        mutable.putAll(extraParams)
        // The uid must be non-blank, whereas token and asId are added when merely non-empty, so a
        // whitespace-only token is still sent.
        if (PriradorSession.userId?.isNotBlank() == true) {
            mutable["uid"] = PriradorSession.userId
        }
        if (PriradorSession.token.isNotEmpty()) {
            mutable["token"] = PriradorSession.token
        }
        if (PriradorSession.inputValue.isNotEmpty()) {
            mutable["asId"] = PriradorSession.inputValue
        }

        return mutable
    }

    /**
     * Built on first use from networkApi's rawApi, so the cellular path shares that client instead
     * of making its own.
     */
    val cellularClient: UriProcessor by lazy {
        networkApi.rawApi.let { CellularRequestFactory(context = context, it) }
    }

    suspend fun resolveUri(uri: String): SdkResult = try {
        cellularClient.process(Uri.parse(uri))
    } catch (ex: Exception) {
        Logger.instance.error(ex)
        SdkResult.Success(JSONObject().apply {
            put("cause", "sdk_error")
            put("brief", ex.message ?: "Unknown Exception triggered.")
        })
    }

    /**
     * The url goes in as the API's state argument and queryParams as its params; no session values
     * are added, unlike in updateData and deleteData.
     */
    suspend fun fetchData(url: String, queryParams: Map<String, Any?>): SdkResult = executeSafely {
        networkApi.userAuthApi.getMerchantConfig(
            state = url,
            params = queryParams
        ).let { response ->
            ResponseParser.parseErrorResponse(response)
        }
    }

    suspend fun putData(body: Map<String, Any?>, url: String): SdkResult {
        return executeSafely {
            networkApi.userAuthApi.getSilentAuthStatus(
                state = url,
                params = body
            ).let { response ->
                ResponseParser.parseErrorResponse(response)
            }
        }
    }

    /**
     * Unlike the other request methods, this call takes no url, only the body map.
     */
    suspend fun submitMap(body: Map<String, Any?>): SdkResult {
        return executeSafely {
            networkApi.userAuthApi.getState(
                params = body
            ).let { response ->
                ResponseParser.parseErrorResponse(response)
            }
        }
    }

    suspend fun fetchByUrl(url: String): SdkResult {
        return executeSafely {
            val response = networkApi.userAuthApi.getTransactionStatus(url)
            ResponseParser.parseErrorResponse(response)
        }
    }

    suspend fun postIntent(url: String, data: PostIntentRequestBody): SdkResult {
        return executeSafely {
            networkApi.userAuthApi.postIntent(
                state = url, body = data
            ).let { response ->
                ResponseParser.parseErrorResponse(response)
            }
        }
    }

    /**
     * Goes through the shared PriradorRepository scope and its own events client, not this
     * instance's client or timeouts. The method returns before the request finishes.
     */
    fun reportMap(body: Map<String, Any?>){
        PriradorRepository.sendMap(body)
    }

    suspend fun updateData(body: Map<String, Any?>, uri: String): SdkResult {
        return executeSafely {
            networkApi.userAuthApi.postOtp(
                state = uri,
                params = injectSessionParams(body)
            ).let { response ->
                ResponseParser.parseErrorResponse(response)
            }
        }
    }

    suspend fun deleteData(body: Map<String, Any?>, uri: String): SdkResult {
        return executeSafely {
            networkApi.userAuthApi.postCode(
                state = uri,
                params = injectSessionParams(body)
            ).let { response ->
                ResponseParser.parseErrorResponse(response)
            }
        }
    }
}
