/*
 * Runs a status request in a coroutine and hands its outcome to onResult as an AuthResult. A
 * Success is parsed from its JSON. A Failure first notifies the SdkConfig, then yields a ONETAP
 * result with code 200 built from the TransactionStatusResponse. Both paths read
 * PriradorSession.instance, which must exist when the coroutine runs.
 */
package com.prirador.v2.android.sdk.usecase

import com.prirador.v2.android.sdk.dto.AuthResult
import com.prirador.v2.android.sdk.dto.EventType
import com.prirador.v2.android.sdk.main.PriradorMainController
import com.prirador.v2.android.sdk.main.PriradorSession
import com.prirador.v2.android.sdk.network.model.TransactionStatusResponse
import com.prirador.v2.android.sdk.repository.NetworkRepository
import com.prirador.v2.android.sdk.utils.SdkResult
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class TransactionStatusDispatcher(
  private val repository: NetworkRepository,
  private val callback: SdkConfig
) {
  /**
   * Returns at once; onResult runs later from a coroutine on PriradorMainController.scope.
   */
  fun execute(map: Map<String, String>, onResult: (AuthResult) -> Unit) {
    PriradorMainController.scope.launch {
      val status = repository.updateData(map, PriradorSession.instance.stateValue)
      when (status) {
        is SdkResult.Success -> {
          val error = status.error
          val data = error?.optJSONObject("response") ?: JSONObject()
          // optInt yields 0 when the key is missing, so 500 applies only to a null object.
          val errorCode = error?.optInt("statusCode") ?: 500
          onResult(
            AuthResult.fromResponse(
              errorCode,
              data,
              PriradorSession.instance.sessionToken
            )
          )
        }

        is SdkResult.Failure -> {
          callback.onTransactionStatusReceived()
          // Throws if data is another non-null type; null data yields a null JSON payload.
          val res = status.data as TransactionStatusResponse?
          onResult(AuthResult(EventType.ONETAP, res?.oneTap?.toJson(), 200))
        }
      }
    }
  }

}
