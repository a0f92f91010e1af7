/*
 * Holds an entry whose revenue field is read as an expiry time in seconds, and reports whether
 * that time has passed by the clock of the SDK's service container. Equality and hashing cover all
 * six constructor fields.
 */
package com.appsflyer.internal

import java.util.concurrent.TimeUnit

class AFExpiringDataSDK(
    @JvmField var revenue: Long,
    @JvmField val adRevenue: Float,
    @JvmField var mediationNetwork: List<String>,
    @JvmField val currencyIso4217Code: Int,
    @JvmField val monetizationNetwork: String,
    @JvmField val label: String
) {
    val isRevenueExpired: Boolean
        get() {
            // Converts seconds to milliseconds to match the clock's scale, so 90 becomes 90000.
            val revenueMillis = TimeUnit.SECONDS.toMillis(revenue)
            // The service container is resolved through the SDK's dispatcher.
            val args = arrayOfNulls<Any>(1)
            args[0] = AFCoreSDK.getInstance()
            val services = AFCoreSDK.dispatch(
                args, 389316487, -389316474, System.identityHashCode(args[0])
            ) as AFServicesSDK
            // The entry counts as expired once the current time reaches the expiry instant,
            // including the exact millisecond where they are equal.
            return revenueMillis <= services.clock().currentTimeMillis()
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the same runtime class; a null other fails here through the safe call.
        if (javaClass != other?.javaClass) return false
        other as AFExpiringDataSDK
        if (revenue != other.revenue) return false
        if (adRevenue != other.adRevenue) return false
        if (mediationNetwork != other.mediationNetwork) return false
        if (currencyIso4217Code != other.currencyIso4217Code) return false
        if (monetizationNetwork != other.monetizationNetwork) return false
        if (label != other.label) return false
        return true
    }

    override fun hashCode(): Int {
        var result = revenue.hashCode()
        result = 31 * result + adRevenue.hashCode()
        result = 31 * result + mediationNetwork.hashCode()
        result = 31 * result + currencyIso4217Code
        result = 31 * result + monetizationNetwork.hashCode()
        result = 31 * result + label.hashCode()
        return result
    }
}
