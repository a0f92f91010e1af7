/*
 * Turns a finished hash map into navigation. When hashes arrive, it pairs them with the stored
 * payment API in a PaymentOptionProcessor and passes that to a fresh NavigationHandler, which
 * builds the next fragment off the main thread.
 */
package com.payu.checkoutpro.layers;

import com.payu.checkoutpro.handlers.NavigationHandler;
import com.payu.checkoutpro.models.BasePaymentApi;
import com.payu.checkoutpro.models.MakePaymentApi;
import com.payu.ui.model.listeners.PayUHashGenerationListener;

import java.util.HashMap;

public final class HashCallback implements PayUHashGenerationListener {
    public final RalreRelApiLayer apiLayer;
    public final BasePaymentApi paymentApi;

    public HashCallback(RalreRelApiLayer apiLayer, MakePaymentApi paymentApi) {
        this.apiLayer = apiLayer;
        this.paymentApi = paymentApi;
    }

    @Override
    public final void onHashGenerated(HashMap hashMap) {
        // A new NavigationHandler is made for each call, so each call starts its own background
        // HandlerThread; deliverFragment quits that thread's looper once the fragment is handed
        // over.
        new NavigationHandler(new ApiLayerHolder(apiLayer)).navigate(new PaymentOptionProcessor(paymentApi, hashMap));
    }
}
