/*
 * Holds a second-ping flag, true by default, and an optional DeepLink; from Java, the flag's
 * getter is named getCurrencyIso4217Code.
 */
package com.appsflyer.internal

import com.appsflyer.deeplink.DeepLink

internal data class AFa1mSDK(
    @get:JvmName("getCurrencyIso4217Code") val getRevenue: Boolean = true,
    @JvmField val getCurrencyIso4217Code: DeepLink? = null
) {
    override fun toString(): String =
        "DdlResponse(secondPing=$getRevenue, deepLink=$getCurrencyIso4217Code)"
}
