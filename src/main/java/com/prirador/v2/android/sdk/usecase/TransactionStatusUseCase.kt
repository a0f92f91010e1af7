/*
 * Fetches the transaction status in a suspend call and returns an AuthResult paired with a user
 * uid. The Success path parses the JSON body and pairs it with null. The Failure path notifies the
 * SdkConfig and pairs a ONETAP result with the uid from the response's authDetail.
 */
package com.prirador.v2.android.sdk.usecase

import com.prirador.v2.android.sdk.dto.AuthResult
import com.prirador.v2.android.sdk.dto.EventType
import com.prirador.v2.android.sdk.main.PriradorSession
import com.prirador.v2.android.sdk.network.model.TransactionStatusResponse
import com.prirador.v2.android.sdk.repository.NetworkRepository
import com.prirador.v2.android.sdk.utils.SdkResult
import org.json.JSONObject

internal class TransactionStatusUseCase(private val repository: NetworkRepository) {
  suspend fun fetchStatus(params: Map<String, String>, callback: SdkConfig): Pair<AuthResult,String?> =
    when (val result = repository.deleteData(params, PriradorSession.instance.stateValue)) {
      is SdkResult.Success -> {
        val json = result.error
        val response = json?.optJSONObject("response") ?: JSONObject()
        val status = json?.optInt("statusCode") ?: 500
        AuthResult.fromResponse(status, response, PriradorSession.instance.sessionToken) to null
      }

      is SdkResult.Failure -> {
        callback.onTransactionStatusReceived()
        // A null response gives null JSON and a null uid; a non-null value of another type makes
        // the cast throw.
        val data = result.data as TransactionStatusResponse?
        val json = data?.oneTap?.toJson()
        val uid = data?.authDetail?.user?.uid
        AuthResult(EventType.ONETAP, json, 200) to uid
      }
    }
}
