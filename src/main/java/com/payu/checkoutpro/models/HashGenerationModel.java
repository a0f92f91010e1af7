package com.payu.checkoutpro.models;

import com.payu.checkoutpro.listeners.HashGenerationListener;
import com.payu.paymentparamhelper.PaymentParams;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for the models whose request is sent once the hash
 * has been generated.
 */
public abstract class HashGenerationModel extends PayuConfigHolder
        implements HashGenerationListener {

    /**
     * Constructor
     *
     * @param paymentParams The payment params object
     */
    public HashGenerationModel(
            final PaymentParams paymentParams) {

        super(paymentParams);
    }

    /**
     * Subclasses use this same name as the key for their entry in the generated hash map.
     */
    public abstract String getApiName();

    public abstract void sendRequest(@NotNull final HashMap<String, String> hashMap);

    @Override
    public final void onHashGenerated(
            final HashMap<String, String> hashMap) {

        // Every hash callback sends the request at once with the whole map. The method is final,
        // so subclasses cannot delay or skip the send; they only choose which entry to read.
        sendRequest(hashMap);
    }
}
