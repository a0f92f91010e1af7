// Stand-in for the AppsFlyer SDK (6.17.3 is not on Maven Central): the SDK's state, with the map that
// an AFa1gSDK made from it stores into.
package com.appsflyer.internal

internal class AFh1jSDK(val getCurrencyIso4217Code: MutableMap<String, Any?> = LinkedHashMap())
