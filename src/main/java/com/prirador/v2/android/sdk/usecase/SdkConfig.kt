/*
 * Polls the transaction status for the current session state at a fixed interval and turns each
 * reply into AuthResult values on a StateFlow, plus the user's uid once login succeeds.
 * runPollingTimer drives the loop, and handleStatusResponse interprets each reply and may clear
 * the shared isPolling flag. stopPolling ends the loop from outside and clears the last result.
 */
package com.prirador.v2.android.sdk.usecase

import com.prirador.v2.android.sdk.dto.AuthResult
import com.prirador.v2.android.sdk.dto.EventType
import com.prirador.v2.android.sdk.main.PriradorSession
import com.prirador.v2.android.sdk.network.model.TimerSettings
import com.prirador.v2.android.sdk.network.model.TransactionStatusResponse
import com.prirador.v2.android.sdk.repository.NetworkRepository
import com.prirador.v2.android.sdk.utils.Logger
import com.prirador.v2.android.sdk.utils.SdkHelper
import com.prirador.v2.android.sdk.utils.SdkResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

/**
 * SDK config.
 * Uses flows for result emission and coroutines for status polling.
 */
internal class SdkConfig(
    private val repository: NetworkRepository
) {
    private val resultFlow = MutableStateFlow<AuthResult?>(null)
    private val uidFlow = MutableStateFlow("")
        /**
         * Stop signal shared by the loop, the lambda passed to handleStatusResponse and
         * stopPolling. Once it is false, the loop exits at its next check.
         */
        private var isPolling = true

    /**
     * Streams authentication/delivery results.
     */
    val results: StateFlow<AuthResult?> = resultFlow.asStateFlow()

    /**
     * Streams UID once successful login is detected.
     */
    val uids: StateFlow<String> = uidFlow.asStateFlow()

    private suspend fun handleStatusResponse(stopPolling: () -> Unit) {
        // Skips the request if stopPolling ran during the loop's delay.
        if (!isPolling) return

        val result = repository.fetchByUrl(PriradorSession.instance.stateValue)
        if (!isPolling) return
        when(result){
            // The parsed body comes back as a Failure, an error as a Success (see SdkResult)
            is SdkResult.Failure -> {
                val data = result.data as TransactionStatusResponse?
                // A failed request, a missing body or a missing authDetail is skipped silently and
                // polling continues.
                val authDetail = data?.authDetail ?: return
                val session = PriradorSession.instance

                when (authDetail.status) {
                    "SUCCESS" -> {
                        // Success ends polling, then publishes the uid and a ONETAP result built
                        // from the reply's oneTap data.
                        stopPolling()
                        uidFlow.value = data.authDetail.user.uid
                        resultFlow.value = AuthResult(EventType.ONETAP, data.oneTap?.toJson(), 200)
                    }
                    "PENDING" -> {
                        // The first PENDING reply only records the communication mode. A later
                        // reply with a different mode replaces it and emits a fallback result.
                        if (session.networkType == "NA") {
                            session.networkType = authDetail.communicationMode ?: "NA"
                        } else {
                            if (session.networkType != authDetail.communicationMode) {
                                session.networkType = authDetail.communicationMode ?: ""
                                resultFlow.value = buildFallbackResult(data)
                            }

                            // Stop polling once an OTP has been delivered
                            if (authDetail.channel == "OTP" && authDetail.communicationDelivered) {
                                stopPolling()
                            }

                            // Emitted on every delivered reply with both mode and channel set. In
                            // the same pass this can overwrite a fallback result that collectors
                            // have not seen yet.
                            if (
                                authDetail.communicationDelivered &&
                                authDetail.communicationMode != null &&
                                authDetail.channel != null
                            ) {
                                val statusJson = JSONObject().apply {
                                    put("deliveryChannel", authDetail.communicationMode)
                                    put("communicationDelivered", true)
                                    put("authType", authDetail.channel)
                                }
                                resultFlow.value = AuthResult(EventType.DELIVERY_STATUS, statusJson, 200)
                            }
                        }
                    }
                    "FAILED" -> {
                        // A FAILED reply stops polling and emits a 400 VERIFY error only for
                        // TRUE_CALLER. Other modes just clear the result while polling continues.
                        if(authDetail.communicationMode == "TRUE_CALLER"){
                            Logger.instance.debug("polling stopped and error message send in case of truecaller")
                            stopPolling()
                            val error = SdkHelper.instance.buildErrorJson("400", authDetail.errorDetails ?: "Something Went Wrong")
                            error.put("authType", session.sessionToken)
                            resultFlow.value = AuthResult(EventType.VERIFY, error, 400)
                        } else resultFlow.value = null
                    }
                }
            }
            is SdkResult.Success -> return
        }
    }

    /**
     * Builds the result emitted when the delivery channel changes.
     */
    private fun buildFallbackResult(response: TransactionStatusResponse): AuthResult {
        val session = PriradorSession.instance
        val fallback = JSONObject().apply {
            put("requestId", response.authDetail.token)
            put("deliveryChannel", response.authDetail.communicationMode)
            put("channel", session.sessionToken)
            put("authType", session.sessionToken)
        }
        return AuthResult(EventType.FALLBACK_TRIGGERED, fallback, 200)
    }

    suspend fun runPollingTimer(timerSettings: TimerSettings?) {
        // Resets state so a new run is not ended by an earlier stop and collectors do not see the
        // previous run's result.
        isPolling = true
        resultFlow.value = null

        var elapsed = 0L
        // The delay comes first. With the defaults (60000 ms timeout, 3000 ms interval), elapsed
        // runs 0, 3000 … 60000, giving 21 polls over about 63 seconds, or fewer if polling stops.
        while (elapsed <= (timerSettings?.timeout ?: 60000L) && isPolling) {
            delay(timerSettings?.interval ?: 3000L)
            handleStatusResponse(stopPolling = { isPolling = false })
            elapsed += (timerSettings?.interval ?: 3000L)
        }
    }

    val sessionFlow get() = results

    suspend fun startTimer(timerSettings: TimerSettings?) = runPollingTimer(timerSettings)

    /** A final status arrived by another way: polling ends. */
    fun onTransactionStatusReceived() = stopPolling()

    /**
     * Ends the loop after its current delay and clears the published result.
     */
    fun stopPolling() {
        isPolling = false
        resultFlow.value = null
    }
}
