/*
 * Runs silent authentication by racing a network-resolved URI call against repeated
 * transaction-status polls and turning the outcome into an ApiResponse. runSilentAuth starts both
 * as child coroutines and takes whichever finishes first. pollUntilComplete and resolveAuthStatus
 * both read a TransactionStatusResponse from the repository and map it to SdkResponse data plus an
 * AuthResult array. The FAILED mapping writes sessionToken and networkType into the shared
 * PriradorSession before building the channel result from them. retryCount is instance state, so
 * runSilentAuth must set it before either mapping runs.
 */
package com.prirador.v2.android.sdk.usecase

import com.prirador.v2.android.sdk.dto.AuthResult
import com.prirador.v2.android.sdk.dto.EventType
import com.prirador.v2.android.sdk.dto.SdkLoginRequest
import com.prirador.v2.android.sdk.dto.SdkResponse
import com.prirador.v2.android.sdk.main.PriradorSession
import com.prirador.v2.android.sdk.network.model.TimerSettings
import com.prirador.v2.android.sdk.network.model.TransactionStatusResponse
import com.prirador.v2.android.sdk.repository.NetworkRepository
import com.prirador.v2.android.sdk.repository.PriradorRepository
import com.prirador.v2.android.sdk.utils.Logger
import com.prirador.v2.android.sdk.utils.SdkResult
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.selects.select
import org.json.JSONObject

internal class ConfigUseCase(private val repository: NetworkRepository) {

  /**
   * Holds -1 until runSilentAuth assigns the caller's retries; it is passed on unchanged as the
   * offset of channel AuthResults.
   */
  private var retryCount = -1

  /**
   * Makes one status request that carries the given JSON, serialized under "lapseMeta", and maps
   * the reply the same way a finished poll is mapped.
   */
  private suspend fun resolveAuthStatus(jsonObject: JSONObject): ApiResponse {
    val response = repository.putData(
      body = mapOf("lapseMeta" to jsonObject.toString()),
      url = PriradorSession.instance.stateValue
    )

    // Status details are read only from the data of a Failure result; a Success result yields no
    // SdkResponse and a single empty AuthResult.
    return when (response) {
      is SdkResult.Success -> {
        ApiResponse(
          data = null,
          authResult = arrayOf(AuthResult.empty())
        )
      }

      is SdkResult.Failure -> {
        // Nullable cast, so a missing payload falls through to the else branch below instead of
        // throwing.
        val statusObject = response.data as TransactionStatusResponse?

        when (statusObject?.authDetail?.status) {
          "SUCCESS" -> {
            val responseObject = response.data as TransactionStatusResponse
            ApiResponse(
              data = SdkResponse(
                idToken = responseObject.quantumLeap?.channelAuthToken ?: "",
                asid = responseObject.quantumLeap?.asId ?: "",
                deviceId = responseObject.quantumLeap?.uid ?: "",
                timerSettings = null
              ),
              authResult = arrayOf(
                responseObject.oneTap?.let {
                  // When oneTap is present, it becomes a 200 ONETAP result; otherwise a 400
                  // SILENT_AUTH failure is returned with the token data.
                  AuthResult(
                    eventType = EventType.ONETAP,
                    data = it.toJson(),
                    statusCode = 200
                  )
                } ?: AuthResult.fromFailedStatus(
                  detail = JSONObject().apply {
                    put("errorCode", "400")
                    put("errorMessage", "Silent Authentication failed.")
                  }, statusCode = 400, internalCode = "SILENT_AUTH"
                )
              )
            )
          }

          "FAILED" -> {
            val responseObject = response.data as TransactionStatusResponse
            // These writes must precede fromChannelResponse below, which reads sessionToken back
            // as both channel and requestId.
            PriradorSession.instance.apply {
              sessionToken = responseObject.quantumLeap?.channel ?: ""
              networkType = responseObject.quantumLeap?.communicationMode ?: ""
            }

            // Timer settings are only handed on when the server asks for further polling
            val settings =
              if (responseObject.quantumLeap?.pollingRequired ?: false)
                responseObject.quantumLeap?.timerSettings
              else
                null

            val authFailStatus = AuthResult.fromFailedStatus(
              detail = JSONObject().apply {
                put("errorCode", "400")
                put("errorMessage", "Silent Authentication failed.")
              }, statusCode = 400, internalCode = "SILENT_AUTH"
            )

            // Without quantumLeap there is no channel data, so an error-code result is used
            // instead; the !! calls below run only in the non-null branch.
            val authChStatus = if (responseObject.quantumLeap == null) {
              AuthResult.fromErrorCode(400, "7161", "Silent Authentication failed.")
            } else {
              AuthResult.fromChannelResponse(
                authData = responseObject.quantumLeap!!.channelAuthToken,
                channel = PriradorSession.instance.sessionToken,
                requestId = PriradorSession.instance.sessionToken,
                networkType = responseObject.quantumLeap!!.communicationMode,
                offset = retryCount
              )
            }

            // The failure entry always comes first, followed by either the channel result or the
            // error-code result.
            ApiResponse(
              data = SdkResponse(
                idToken = responseObject.quantumLeap?.channelAuthToken ?: "",
                asid = responseObject.quantumLeap?.asId ?: "",
                deviceId = responseObject.quantumLeap?.uid ?: "",
                timerSettings = settings
              ),
              authResult = arrayOf(
                authFailStatus,
                authChStatus
              )
            )
          }

          else -> {
            // Any other status, including null or "PENDING", maps to an empty result with no data.
            ApiResponse(
              data = null,
              authResult = arrayOf(AuthResult.empty())
            )
          }
        }
      }
    }
  }

  companion object {
    /**
     * Supplies the lapse metadata sent to resolveAuthStatus when polling ends without a final
     * status.
     */
    private fun getTimeoutJson(): JSONObject {
      return JSONObject().apply {
        put("cause", "sdk_polling_timeout")
        put("brief", "Transaction could not be polled anymore.")
      }
    }
  }

  /**
   * Returns null when the time budget runs out; otherwise it returns the first SUCCESS or FAILED
   * mapping.
   */
  private suspend fun pollUntilComplete(settings: TimerSettings): ApiResponse? {
    var timeElapsed = 0L
    // Both defaults are in milliseconds, because interval is passed straight to delay and added to
    // timeElapsed.
    val timeout = settings.timeout ?: 7000
    val interval = settings.interval ?: 200

    // timeElapsed is still 0 here, so this returns early only when the timeout is negative.
    if (timeElapsed > timeout) {
      return null
    }

    // The first request is sent immediately. Later requests follow each interval delay.
    var status = repository.putData(emptyMap(), PriradorSession.instance.stateValue)

    while (true) {
      // Success results, PENDING, and unrecognized statuses all fall through to another delay and
      // poll.
      if (status is SdkResult.Failure) {
        val statusObject = status.data as TransactionStatusResponse?
        when (statusObject?.authDetail?.status) {
          "PENDING" -> { /* continue polling */
          }

          "SUCCESS" -> {
            val responseObject = status.data as TransactionStatusResponse
            return ApiResponse(
              data = SdkResponse(
                idToken = responseObject.quantumLeap?.channelAuthToken ?: "",
                asid = responseObject.quantumLeap?.asId ?: "",
                deviceId = responseObject.quantumLeap?.uid ?: "",
                timerSettings = null
              ),
              authResult = arrayOf(
                responseObject.oneTap?.let {
                  AuthResult(
                    eventType = EventType.ONETAP,
                    data = it.toJson(),
                    statusCode = 200
                  )
                } ?: AuthResult.fromFailedStatus(
                  detail = JSONObject().apply {
                    put("errorCode", "400")
                    put("errorMessage", "Silent Authentication failed.")
                  }, statusCode = 400, internalCode = "SILENT_AUTH"
                )
              )
            )
          }

          "FAILED" -> {
            val responseObject = status.data as TransactionStatusResponse
            PriradorSession.instance.apply {
              sessionToken = responseObject.quantumLeap?.channel ?: ""
              networkType = responseObject.quantumLeap?.communicationMode ?: ""
            }

            val settings = if (responseObject.quantumLeap?.pollingRequired ?: false) {
              responseObject.quantumLeap?.timerSettings
            } else {
              null
            }

            val authFailStatus = AuthResult.fromFailedStatus(
              detail = JSONObject().apply {
                put("errorCode", "400")
                put("errorMessage", "Silent Authentication failed.")
              }, statusCode = 400, internalCode = "SILENT_AUTH"
            )

            val authChStatus = if (responseObject.quantumLeap == null) {
              AuthResult.fromErrorCode(400, "7161", "Silent Authentication failed.")
            } else {
              AuthResult.fromChannelResponse(
                authData = responseObject.quantumLeap!!.channelAuthToken,
                channel = PriradorSession.instance.sessionToken,
                requestId = PriradorSession.instance.sessionToken,
                networkType = responseObject.quantumLeap!!.communicationMode,
                offset = retryCount
              )
            }

            return ApiResponse(
              data = SdkResponse(
                idToken = responseObject.quantumLeap?.channelAuthToken ?: "",
                asid = responseObject.quantumLeap?.asId ?: "",
                deviceId = responseObject.quantumLeap?.uid ?: "",
                timerSettings = settings
              ),
              authResult = arrayOf(
                authFailStatus, authChStatus
              )
            )
          }
        }
      }

      // Worked example with the defaults: after k waits, elapsed is 200k ms. Polling stops once
      // 200k exceeds 7000, at k = 36, so there are 36 requests in total.
      delay(interval)
      timeElapsed += interval

      // The check is strict, so a request is still made when the elapsed time equals the timeout
      // exactly.
      if (timeElapsed > timeout) {
        return null
      }
      status =
        repository.putData(emptyMap(), PriradorSession.instance.stateValue)
    }
  }

  /** A carrier-link sign-in: the first result of its silent authentication. */
  suspend fun execute(request: SdkLoginRequest): AuthResult =
    runSilentAuth(request.uri, request.timerSettings, request.retries)?.authResult?.firstOrNull() ?: AuthResult.empty()

  /** The silent authentication of a carrier link that a started sign-in handed over. */
  suspend fun verifySna(firebaseDeeplink: String, timeSetting: TimerSettings, otpLength: Int): ApiResponse =
    runSilentAuth(firebaseDeeplink, timeSetting, otpLength) ?: ApiResponse(null, arrayOf(AuthResult.empty()))

  // Races the SNA call against status polling; whichever completes first decides the result.
  suspend fun runSilentAuth(
    uri: String,
    timerSettings: TimerSettings,
    retries: Int
  ): ApiResponse? {
    // Must be set before either coroutine starts, because both mapping paths read it as the
    // channel offset.
    retryCount = retries
    // coroutineScope does not return until both children finish or are cancelled, so neither child
    // can outlive this call.
    return coroutineScope {
      val result = this.async {
        Logger.instance.debug("sna api is in progress")
        // The SNA outcome is remote-logged under one event name whether it errored or returned
        // data.
        val r = repository.resolveUri(uri)
        if (r.error != null) {
          // The logged JSON is rebuilt from the error's string form, so the logging call gets its
          // own object rather than r.error itself.
          val callbackErrorData = JSONObject(r.error.toString())
          PriradorRepository.sendWithParams(
            "native_sna_callback_result",
            callbackErrorData,
            null,
            null
          )
        } else {
          PriradorRepository.sendWithParams(
            "native_sna_callback_result",
            JSONObject().apply { put("response", r.data ?: "no data in sna") },
            null,
            null
          )
        }
        r
      }
      val pollResult = this.async {
        Logger.instance.debug("polling sna status is in progress")
        pollUntilComplete(timerSettings)
      }

      select<ApiResponse> {
        // If polling finishes first, the SNA request is no longer needed. A null from polling
        // means the time budget ran out, so one final status request is sent with the timeout
        // metadata.
        pollResult.onAwait { polledLastStatus ->
          result.cancel() // cancel sna since we already have the status
          polledLastStatus ?: resolveAuthStatus(getTimeoutJson())
        }
        // If SNA finishes first with an error, polling is cancelled and the status is resolved
        // using that error as the lapse metadata.
        result.onAwait { snaResult ->
          if (snaResult.error != null) {
            pollResult.cancel()
            resolveAuthStatus(snaResult.error)
          } else {
            // A successful SNA call does not decide the outcome by itself. The result still comes
            // from polling, or from a timeout status request if polling gives up.
            pollResult.await() ?: resolveAuthStatus(getTimeoutJson())
          }
        }
      }
    }
  }
}
