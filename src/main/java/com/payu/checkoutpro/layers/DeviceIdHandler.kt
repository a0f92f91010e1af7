/*
 * Receives a device id, records it in the request params and in the API layer's biz params, then
 * builds a QuickPayTask with the layer's context, params and the given callback, stores it on the
 * layer and submits it.
 */
package com.payu.checkoutpro.layers

import com.payu.base.models.QuickOptionsModel
import com.payu.checkoutpro.models.QuickPayTask

internal class DeviceIdHandler(
    private val params: HashMap<String, String>,
    private val apiLayer: RalreRelApiLayer,
    private val callback: ((QuickOptionsModel?) -> Unit)
) : ((Any?) -> Unit) {

    override fun invoke(deviceId: Any?) {
        // A null id becomes an empty string, so the params map and biz params always get a value.
        val resolvedDeviceId = deviceId as String? ?: ""
        params["deviceId"] = resolvedDeviceId
        apiLayer.payuBizparams.setDeviceDetails(resolvedDeviceId)

        val quickPayTask = QuickPayTask(
            apiLayer.context,
            apiLayer.payuBizparams,
            apiLayer.payUPaymentParams,
            params,
            callback
        )
        apiLayer.quickPayTask = quickPayTask
        apiLayer.quickPayTask?.let { apiLayer.submitRequest(it) }
    }
}
