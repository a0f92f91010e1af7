/*
 * Passes each non-null AuthResult emitted by a flow to the controller's dispatchResponse; null
 * emissions are dropped without any call.
 */
package com.prirador.v2.android.sdk.main

import com.prirador.v2.android.sdk.dto.AuthResult
import kotlinx.coroutines.flow.FlowCollector

internal class ResultCollector(
    private val controller: PriradorMainController,
) : FlowCollector<AuthResult?> {
    override suspend fun emit(value: AuthResult?) {
        publishResult(value)
    }

    private suspend fun publishResult(result: AuthResult?) {
        result?.let {
            controller.dispatchResponse(it)
        }
    }
}
