// Stand-in for the AppsFlyer SDK (6.17.3 is not on Maven Central): told the whole map after each store
// into an AFa1gSDK.
package com.appsflyer.internal

internal fun interface AFa1hSDK {
    fun getMonetizationNetwork(values: MutableMap<String, Any?>)
}
