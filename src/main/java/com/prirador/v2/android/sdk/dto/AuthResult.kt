package com.prirador.v2.android.sdk.dto

import org.json.JSONObject

/**
 * One result that the SDK hands to the app: its event type, its JSON and its status code (200 for
 * a success).
 */
class AuthResult(val eventType: EventType, data: JSONObject?, statusCode: Int) {
    val json: JSONObject? = data
    val code: Int = statusCode

    fun getStatusCode(): Int? = code

    fun getResponse(): JSONObject? = json

    /** The OTP that an auto-read result carries. */
    val otpCode: String? get() = json?.optString("otp")

    /** The transaction id (asId) that an initiated request carries. */
    val inputValue: String? get() = json?.optString("asId")

    val userId: String? get() = json?.optString("uid")

    override fun toString() = "AuthResult(eventType=$eventType, code=$code, json=$json)"

    companion object {
        private fun error(eventType: EventType, statusCode: Int, errorCode: String, message: String) =
            AuthResult(eventType, JSONObject().put("errorCode", errorCode).put("errorMessage", message), statusCode)

        fun empty() = AuthResult(EventType.FAILED, null, 0)

        fun genericError() = error(EventType.INITIATE, 500, "500", "Something went wrong")

        fun sdkNotInitialized() = error(EventType.INITIATE, 500, "5001", "SDK is not initialized; call start and wait until it is ready")

        fun mfaNotSupported() = error(EventType.INITIATE, 400, "5002", "Multi-factor authentication is enabled for this app, which the headless SDK does not support")

        fun hintRequired(request: AuthRequest) =
            AuthResult(EventType.INITIATE, JSONObject().put("errorCode", "5003")
                .put("errorMessage", "A phone number with country code, an e-mail, a hint or a channel is required")
                .put("request", request.toJsonObject()), 400)

        fun channelUnavailable(channel: String) = error(EventType.INITIATE, 400, "5004", "The $channel channel is not enabled for this app")

        fun fromSocialProvider(provider: String) = error(EventType.INITIATE, 400, "5005", "$provider sign-in is not available")

        fun ofMerchantConfig() = AuthResult(EventType.SDK_READY, JSONObject(), 200)

        /** A verification answer: [response] with the channel ([authType]) it was made on. */
        fun fromResponse(statusCode: Int, response: JSONObject, authType: String) =
            AuthResult(EventType.VERIFY, response.put("authType", authType), statusCode)

        fun fromErrorCode(statusCode: Int, errorCode: String, message: String) = error(EventType.FAILED, statusCode, errorCode, message)

        fun fromFailedStatus(detail: JSONObject, statusCode: Int, internalCode: String) =
            AuthResult(EventType.FAILED, detail.put("authType", internalCode), statusCode)

        /** The server moved the request to another channel: the app continues on [channel]. */
        fun fromChannelResponse(authData: String?, channel: String, requestId: String, networkType: String?, offset: Int) =
            AuthResult(EventType.FALLBACK_TRIGGERED, JSONObject().put("requestId", requestId).put("channel", channel)
                .put("authType", channel).put("deliveryChannel", networkType).put("authData", authData).put("offset", offset), 200)
    }
}
