/*
 * Casts the received value to a nullable String and stores it in InternalConfig.deviceId.
 */
package com.payu.checkoutpro.layers

import com.payu.base.models.InternalConfig

internal object DeviceIdSetter : ((Any?) -> Unit) {
    override fun invoke(params: Any?) {
        val deviceId = params as String?
        InternalConfig.deviceId = deviceId
    }
}
