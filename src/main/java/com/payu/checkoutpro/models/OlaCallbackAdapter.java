/*
 * Turns OlaMoneyCallback events into ApiResponse objects for the owning EmiEligibilityApiObject's
 * verifyListener. A failed initialisation gives status false with a fixed no-account message,
 * ignoring the code and message it receives. A successful one gives status true with an empty
 * success message.
 */
package com.payu.checkoutpro.models;

import com.payu.base.listeners.VerifyServiceListener;
import com.payu.base.models.ApiResponse;
import com.payu.olamoney.callbacks.OlaMoneyCallback;

public final class OlaCallbackAdapter implements OlaMoneyCallback {

    public final EmiEligibilityApiObject owner;

    public OlaCallbackAdapter(EmiEligibilityApiObject owner) {
        this.owner = owner;
    }

    @Override
    public final void onPaymentInitialisationFailure(int code, String message) {
        ApiResponse response = new ApiResponse();
        response.setStatus(Boolean.FALSE);
        response.setErrorMessage("No Ola Money account found with this number");

        // The listener is read from the owner on each call, so a listener set after construction
        // is used, and when it is null the result is dropped.
        VerifyServiceListener verifyListener = owner.verifyListener;
        if (verifyListener != null) {
            verifyListener.eligibilityDetails(response);
        }
    }

    @Override
    public final void onPaymentInitialisationSuccess() {
        ApiResponse response = new ApiResponse();
        response.setStatus(Boolean.TRUE);
        response.setSuccessMessage("");

        VerifyServiceListener verifyListener = owner.verifyListener;
        if (verifyListener != null) {
            verifyListener.eligibilityDetails(response);
        }
    }
}
