/*
 * Wraps a string-keyed map for writes and presence checks, optionally reporting the whole map to
 * an AFa1hSDK after each write; instances come only from the companion factories.
 */
package com.appsflyer.internal

internal class AFa1gSDK private constructor(
    private val AFAdRevenueData: MutableMap<String, Any?>,
    private val getMediationNetwork: AFa1hSDK? = null
) {

    /**
     * Stores the value and notifies the update handler, if there is one.
     */
    fun getCurrencyIso4217Code(key: String, value: Any?) {
        AFAdRevenueData[key] = value
        // The handler receives the full map, not just the changed entry.
        getMediationNetwork?.getMonetizationNetwork(AFAdRevenueData)
    }

    fun getCurrencyIso4217Code(key: String): Boolean {
        // True even when the stored value is null.
        return AFAdRevenueData.containsKey(key)
    }

    companion object AFa1vSDK {
        @JvmStatic
        fun AFAdRevenueData(sdk: AFh1jSDK): AFa1gSDK =
                getMediationNetwork(sdk)

        @JvmStatic
        fun getMonetizationNetwork(sdk: AFa1hSDK): AFa1gSDK =
                AFAdRevenueData(sdk)

        /**
         * Writes go into the map that property returns, with no copy and no handler.
         */
        fun getMediationNetwork(sdk: AFh1jSDK): AFa1gSDK =
                AFa1gSDK(sdk.getCurrencyIso4217Code)

        fun AFAdRevenueData(sdk: AFa1hSDK): AFa1gSDK =
                AFa1gSDK(LinkedHashMap(), sdk)
    }

}
