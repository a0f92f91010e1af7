/*
 * Submits state request parameters on the controller's coroutine scope and passes back a response
 * only when it carries a state. A failed request is retried once before the error is reported,
 * tagged as coming from the state API.
 */
package com.prirador.v2.android.sdk.usecase

import com.prirador.v2.android.sdk.network.model.StateApiResponse
import com.prirador.v2.android.sdk.repository.NetworkRepository
import com.prirador.v2.android.sdk.utils.SdkResult
import kotlinx.coroutines.launch
import org.json.JSONObject
import com.prirador.v2.android.sdk.main.PriradorMainController

internal class StateUseCase(
    private val repository: NetworkRepository
) {
    private var retryCount = 0

    fun fetchState(
        params: MutableMap<String, String>,
        onSuccess: (Any?) -> Unit,
        onError: (JSONObject?) -> Unit,
        isRetry: Boolean
    ) {
        if (!isRetry) {
            retryCount = 0
        }

        PriradorMainController.scope.launch {
            val result = repository.submitMap(params)
            when (result) {
                // The parsed body comes back as a Failure, an error as a Success (see SdkResult)
                is SdkResult.Failure -> {
                    if((result.data as StateApiResponse?)?.state != null){
                        onSuccess(result.data)
                    } else {
                        onError(JSONObject().put("which_api", "state"))
                    }
                }

                is SdkResult.Success -> {
                    // The second consecutive failure resets the counter before reporting, so a
                    // later fresh call starts from zero.
                    if(retryCount == 1){
                        retryCount = 0
                        result.error?.put("which_api", "state")
                        onError(result.error)
                    } else{
                        retryCount++
                        fetchState(params, onSuccess, onError, true)
                    }
                }
            }
        }
    }
}
