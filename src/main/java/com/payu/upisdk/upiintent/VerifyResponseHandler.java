/*
 * Receives each long-polling result for a PollingController and turns it into a merchant callback.
 * While the lifecycle sink reports the screen inactive, results are only tracked and otherwise
 * ignored. When the screen is active, polling is marked over, the progress dialog is closed, and
 * the status field in the response decides between success and failure.
 */
package com.payu.upisdk.upiintent;

import com.payu.socketverification.interfaces.IVerifyResponse;
import com.payu.socketverification.util.NetworkUtil;
import com.payu.upisdk.UpiSdkState;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.util.Logger;

/**
 * Handler for verification response from polling service.
 *
 * <p>Parses the transaction status of the response
 * to deliver the appropriate callback.
 */

public final class VerifyResponseHandler implements IVerifyResponse {

    public final PollingController controller;

    public VerifyResponseHandler(PollingController controller) {
        this.controller = controller;
    }

    /**
     * Callback for verification status response
     *
     * @param isFinished     indicated no more requests will be send to server
     * @param payUJsonObject response from server
     */
    @Override
    public void getVerifyResponse(boolean isFinished, String payUJsonObject) {
        Logger.logVerbose("PollingVerify response: " + payUJsonObject);
        if (controller.lifecycleSink != null) {
            controller.lifecycleSink.trackEvent("long_polling_from", "polling_response_received_isFinished_" + isFinished);
        }
        
        // Guard against processing callback when lifecycle is dead
        if (controller.lifecycleSink != null && !controller.lifecycleSink.isActive()) {
            if (controller.lifecycleSink != null) {
                controller.lifecycleSink.trackEvent("activity_finished", "polling_callback_ignored_lifecycle_dead");
            }
            return;
        }
        
        // The first handled result ends polling here, whatever isFinished says.
        controller.pollingVerify = null;
        controller.dismissProgressDialog();
        PayUUPICallback ralneRoCallback = UpiSdkState.SINGLETON.payUCallback;
        if (ralneRoCallback != null) {
            String transactionStatus = NetworkUtil.getTransactionStatus(payUJsonObject);
            if (controller.lifecycleSink != null) {
                controller.lifecycleSink.trackEvent("trxn_status_upi_sdk", "polling_verify_status_" + transactionStatus);
            }
            // Only a status equal to success, ignoring case, counts as success. Null or any other
            // value goes to failure, and both paths pass the full response.
            if (transactionStatus != null
                    && "success".equalsIgnoreCase(transactionStatus)) {
                if (controller.lifecycleSink != null) {
                    controller.lifecycleSink.trackEvent("trnx_status_onSuccess", "polling_verify_success");
                }
                ralneRoCallback.onPaymentSuccess(payUJsonObject, null);
            } else {
                if (controller.lifecycleSink != null) {
                    controller.lifecycleSink.trackEvent("trnx_status_onFailure", "polling_verify_failure_status_" + transactionStatus);
                }
                ralneRoCallback.onPaymentFailure(payUJsonObject, null);
            }
        } else {
            // Without a merchant callback the result is only tracked.
            if (controller.lifecycleSink != null) {
                controller.lifecycleSink.trackEvent("error_callback_failed", "PayUPICallback_is_null");
            }
        }
    }
}
