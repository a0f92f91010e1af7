/*
 * Data classes for the JSON answers of the status, state and intent calls and for the body posted
 * to start an intent. A status answer carries an AuthDetail and, depending on progress, a OneTap
 * with the finished sign-in or a QuantumLeap with a silent network authentication still running.
 * Nearly every field is nullable and defaults to null; AuthDetail and User instead have non-null
 * defaults, so authDetail.user.uid can be read without null checks.
 */
package com.prirador.v2.android.sdk.network.model

import org.json.JSONObject

/** The answer of the status, otp and code calls. */
data class TransactionStatusResponse(
    val authDetail: AuthDetail = AuthDetail(),
    val oneTap: OneTap? = null,
    val quantumLeap: QuantumLeap? = null
)

/**
 * communicationDelivered defaults to false and user defaults to a User with an empty uid, so
 * AuthDetail() is never missing a user.
 */
data class AuthDetail(
    val status: String? = null,
    val communicationMode: String? = null,
    val channel: String? = null,
    val communicationDelivered: Boolean = false,
    val errorDetails: String? = null,
    val token: String? = null,
    val user: User = User()
)

data class User(val uid: String = "")

/** A finished sign-in: the token the app's backend checks, and who signed in. */
data class OneTap(
    val token: String? = null,
    val userId: String? = null,
    val identityType: String? = null,
    val identityValue: String? = null,
    val name: String? = null
) {
    /**
     * Nests the fields under "data", e.g. {"data": {"token": …, "userId": …}}; org.json's put
     * drops a key whose value is null, so null fields are left out rather than written as null.
     */
    fun toJson(): JSONObject = JSONObject().put("data", JSONObject()
        .put("token", token).put("userId", userId).put("identityType", identityType)
        .put("identityValue", identityValue).put("name", name))
}

/** A silent network authentication in progress. */
data class QuantumLeap(
    val channelAuthToken: String? = null,
    val asId: String? = null,
    val uid: String? = null,
    val channel: String? = null,
    val communicationMode: String? = null,
    val pollingRequired: Boolean? = null,
    val timerSettings: TimerSettings? = null
)

/** Milliseconds. */
data class TimerSettings(val timeout: Long? = null, val interval: Long? = null)

/** GET /v2/state. */
data class StateApiResponse(val state: String? = null)

/** POST /v3/lp/user/transaction/intent/{state}: how the server started the sign-in. */
data class IntentResponse(
    val requestId: String? = null,
    val asId: String? = null,
    val uid: String? = null,
    val channel: String? = null,
    val deliveryChannel: String? = null,
    val link: String? = null,
    val otpLength: Int? = null,
    val quantumLeap: QuantumLeap? = null
)

/**
 * GoogleUseCase fills this from an AuthRequest: otpLength is null when the caller passes -1, and
 * hasWhatsapp is the device info's value as a string.
 */
data class PostIntentRequestBody(
    val identityType: String? = null,
    val countryCode: String? = null,
    val mobile: String? = null,
    val email: String? = null,
    val uiId: String? = null,
    val channel: String? = null,
    val otpLength: Int? = null,
    val eventType: String? = null,
    val hasWhatsapp: String? = null
)
