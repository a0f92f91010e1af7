/*
 * Builds the intent body from an AuthRequest and the shared PriradorSession, posts it for the
 * session's state, and turns either outcome into an SdkRequestData whose response is an INITIATE
 * AuthResult. On error the app gets the server's response object and statusCode; otherwise it gets
 * the intent's ids and channels with status 200, plus any link the server returned.
 */
package com.prirador.v2.android.sdk.usecase

import com.prirador.v2.android.sdk.dto.AuthRequest
import com.prirador.v2.android.sdk.dto.AuthResult
import com.prirador.v2.android.sdk.dto.EventType
import com.prirador.v2.android.sdk.main.PriradorSession
import com.prirador.v2.android.sdk.network.model.IntentResponse
import com.prirador.v2.android.sdk.network.model.PostIntentRequestBody
import com.prirador.v2.android.sdk.repository.NetworkRepository
import com.prirador.v2.android.sdk.utils.SdkResult
import org.json.JSONObject

/**
 * Starts a sign-in: POST /v3/lp/user/transaction/intent/{state}. The server sends the OTP, or
 * answers with a link that the app opens.
 */
internal class GoogleUseCase(private val repository: NetworkRepository) {

    /**
     * An otpLength of -1 means no length is sent; eventType is passed through unchanged.
     */
    suspend fun buildRequestData(config: SdkConfig, request: AuthRequest, eventType: String?, otpLength: Int): SdkRequestData {
        // The session supplies two things: stateValue for the request path and deviceInfo for
        // hasWhatsapp.
        val session = PriradorSession.instance
        // countryCode "+44" is sent as "44", and a code without "+" is sent unchanged; channel is
        // the provider's config name, e.g. TRUECALLER gives "TRUE_CALLER", and is null when no
        // provider is set.
        val body = PostIntentRequestBody(
            identityType = request.identityType.name,
            countryCode = request.countryCode?.removePrefix("+"),
            mobile = request.phoneNumber,
            email = request.emailAddress,
            uiId = request.hintValue,
            channel = request.socialProvider?.channelTypeName,
            otpLength = otpLength.takeIf { it != -1 },
            eventType = eventType,
            hasWhatsapp = session.deviceInfo?.optString("hasWhatsapp")
        )
        // The parsed body comes back as a Failure, an error as a Success (see SdkResult)
        return when (val result = repository.postIntent(session.stateValue, body)) {
            is SdkResult.Success -> {
                val error = result.error
                // The server's own "response" object is used when present; otherwise a new object
                // carries the error's "message" as errorMessage.
                val response = error?.optJSONObject("response") ?: JSONObject().put("errorMessage", error?.optString("message"))
                // The status falls back to 500 both when statusCode is absent and when there is no
                // error object at all.
                SdkRequestData(AuthResult(EventType.INITIATE, response, error?.optInt("statusCode", 500) ?: 500))
            }
            is SdkResult.Failure -> {
                // A null body leaves every field null, and put then omits those keys from the
                // JSON.
                val intent = result.data as IntentResponse?
                val json = JSONObject().put("requestId", intent?.requestId).put("asId", intent?.asId).put("uid", intent?.uid)
                    .put("channel", intent?.channel).put("deliveryChannel", intent?.deliveryChannel)
                // Only this branch can carry a link; an error result never has one.
                SdkRequestData(AuthResult(EventType.INITIATE, json, 200), link = intent?.link)
            }
        }
    }
}
