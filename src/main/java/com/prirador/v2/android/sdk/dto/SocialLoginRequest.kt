package com.prirador.v2.android.sdk.dto

import org.json.JSONObject

/** A sign-in through a provider's own SDK, with the parameters that SDK takes. */
data class SocialLoginRequest(val provider: SocialProvider, val loginParams: JSONObject?)

/** A sign-in through a carrier link (silent network authentication). */
data class SdkLoginRequest(val uri: String, val timerSettings: com.prirador.v2.android.sdk.network.model.TimerSettings, val retries: Int)
