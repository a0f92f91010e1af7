/*
 * Holds an integer scope and a string id as fields visible to Java.
 */
package com.appsflyer.internal

internal data class AFb1gSDK(@JvmField val getRevenue: Int, @JvmField val getCurrencyIso4217Code: String) {
    override fun toString(): String =
        "AppSetIdModel(scope=$getRevenue, id=$getCurrencyIso4217Code)"
}
