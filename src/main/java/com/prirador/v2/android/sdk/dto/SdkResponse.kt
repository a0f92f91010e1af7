package com.prirador.v2.android.sdk.dto

import com.prirador.v2.android.sdk.network.model.TimerSettings

/**
 * What a silent network authentication gives back; [error] is set when it failed.
 */
data class SdkResponse(
    val idToken: String,
    val asid: String,
    val deviceId: String,
    val timerSettings: TimerSettings?,
    val error: String? = null
)
