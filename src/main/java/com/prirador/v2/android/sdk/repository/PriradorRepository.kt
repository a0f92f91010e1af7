/*
 * Sends events without waiting for them: each method launches a coroutine on
 * PriradorMainController.scope and returns at once, posting through one EventsClient created along
 * with the object. The request runs inside executeSafely, so failures are logged and turned into
 * an error result. That result, like a parsed success, is dropped because nothing awaits the
 * launched job.
 */
package com.prirador.v2.android.sdk.repository

import com.prirador.v2.android.sdk.main.PriradorMainController
import com.prirador.v2.android.sdk.network.api.EventsClient
import com.prirador.v2.android.sdk.utils.ResponseParser
import com.prirador.v2.android.sdk.utils.SdkHelper
import kotlinx.coroutines.launch
import org.json.JSONObject

internal object PriradorRepository: SafeCallRepository() {

    private val apiClient = EventsClient()

    fun sendWithParams(methodName: String, params: JSONObject, token: String?, musId: String?) {
        PriradorMainController.scope.launch {
            executeSafely {
                val body = SdkHelper.instance.buildEventParams(methodName, params)
                // An explicit token wins over one carried in the params
                if (token?.isNotBlank() == true) {
                    body["token"] = token
                } else if (params.optString("token")?.isNotBlank() == true) {
                    body["token"] = params.optString("token")
                }
                if (musId?.isNotBlank() == true) {
                    body["musid"] = musId
                }
                val response = apiClient.eventApi.pushEvent(
                    params = SdkHelper.instance.toLinkedMap(body)
                )
                ResponseParser.parseErrorResponse(response)
            }
        }
    }

    fun sendMap(body: Map<String, Any?>) {
        PriradorMainController.scope.launch {
            executeSafely {
                val response = apiClient.eventApi.pushEvent(
                    params = body
                )
                ResponseParser.parseErrorResponse(response)
            }
        }
    }

}
