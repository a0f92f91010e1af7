package com.appsflyer.internal

/**
 * Result of an advertising ID lookup.
 */
internal data class AdvertisingIdData(
    var advertisingId: String? = null,
    var isLimited: Boolean? = null,
    var isEnabled: Boolean? = null,
    var isGaidWithGps: Boolean? = null,
    var isGaidWithSamsungCloudDev: Boolean? = null,
    var gaidError: String? = null,
    var retry: Boolean? = null,
    var metadata: MutableMap<String, Any> = HashMap()
)
