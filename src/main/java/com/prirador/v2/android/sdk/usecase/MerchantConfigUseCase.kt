/*
 * Fetches the merchant config for the current session state on the controller's coroutine scope. A
 * failed request is retried once before the error is reported, tagged with the API name. The retry
 * calls fetchMerchantConfig again with isRetry set, so the shared counter is not reset.
 */
package com.prirador.v2.android.sdk.usecase

import com.prirador.v2.android.sdk.main.PriradorMainController
import com.prirador.v2.android.sdk.main.PriradorSession
import com.prirador.v2.android.sdk.repository.NetworkRepository
import com.prirador.v2.android.sdk.utils.SdkResult
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class MerchantConfigUseCase(
    private val repository: NetworkRepository,
) {
    /**
     * Counts failed attempts in the current fetch chain. It only ever holds 0 or 1, and is reset
     * by a fresh call or after the final failure.
     */
    private var retryCount = 0

    fun fetchMerchantConfig(
        params: MutableMap<String, String?>,
        onSuccess: (Any?) -> Unit,
        onError: (JSONObject?) -> Unit,
        isRetry: Boolean
    ) {
        if (!isRetry) {
            retryCount = 0
        }

        PriradorMainController.scope.launch {
            val result = repository.fetchData(PriradorSession.instance.stateValue, params)
            when (result) {
                // The parsed body comes back as a Failure, an error as a Success (see SdkResult)
                is SdkResult.Failure -> {
                    if(result.data != null){
                        onSuccess(result.data)
                    } else {
                        onError(JSONObject().put("which_api", "merchant_config"))
                    }
                }

                is SdkResult.Success -> {
                    // On the first failure the count goes from 0 to 1 and the call repeats. On the
                    // second failure the count is 1, so it resets and reports, which caps a chain
                    // at two requests.
                    if(retryCount == 1){
                        retryCount = 0
                        result.error?.put("which_api", "merchant_config")
                        onError(result.error)
                    } else{
                        retryCount++
                        fetchMerchantConfig(params, onSuccess, onError, true)
                    }
                }
            }
        }
    }
}
