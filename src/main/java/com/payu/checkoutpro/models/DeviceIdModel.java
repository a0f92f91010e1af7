package com.payu.checkoutpro.models;

import com.payu.base.models.DeviceIdRequestModel;
import com.payu.base.models.PayUPaymentParams;
import com.payu.paymentparamhelper.PaymentParams;

import org.jetbrains.annotations.NotNull;

/**
 * Model class for the device_id API.
 */
public final class DeviceIdModel extends HashRequestBase {

    public final DeviceIdRequestModel deviceIdRequest;

    /**
     * Constructor
     *
     * @param deviceIdRequest The device ID request model.
     * @param payUPaymentParams The PayU payment params object
     * @param paymentParams The payment params object
     */
    public DeviceIdModel(
            final DeviceIdRequestModel deviceIdRequest,
            final PayUPaymentParams payUPaymentParams,
            final PaymentParams paymentParams) {
        super(payUPaymentParams, paymentParams);
        this.deviceIdRequest = deviceIdRequest;
    }

    @NotNull
    @Override
    public final String getApiName() {
        // This is the name under which this request is identified to the base class.
        return "device_id";
    }

    @Override
    public final void sendRequest() {
        // The PayU ID and GA ID are read from deviceIdRequest at send time, so a null
        // deviceIdRequest throws NullPointerException here. This model is passed as the sole
        // callback object.
        new com.payu.india.Tasks.PayuTaskDispatcher(paymentParams.getKey(), payuConfig).fetchDeviceId(
                new com.payu.india.Model.DeviceIdRequest.Builder()
                        .setPayuId(deviceIdRequest.getPayUID())
                        .setGaId(deviceIdRequest.getGaID()).build(),
                this);
    }
}
