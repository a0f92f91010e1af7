/*
 * Runs on the UI thread after UpiPaymentBridge.finishTransaction posts it, and reads the bridge's
 * isSuccess, lastResponse and responseMessage as they are when it runs, not when it was posted. It
 * stores the final step in the bridge's pendingAction slot and runs it at once only while
 * actionReady is true; otherwise the step waits in that slot for other code to run it. After
 * reporting it resets the config's payment type to none.
 */
package com.payu.upisdk.upi;

import com.payu.upisdk.UpiSdkState;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.util.Logger;

/**
 * Reports the payment result to the PayUUPICallback, then notifies the
 * WebViewListener or, if none is set, finishes the activity.
 */
public final class PaymentResultNotifier implements Runnable {

    public final UpiPaymentBridge handler;

    public PaymentResultNotifier(UpiPaymentBridge handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Overwrites any step already waiting in pendingAction, so only the latest result is kept.
        handler.pendingAction =
                () -> finishPayment(); // Send the payment final result back to the merchant
        // actionReady decides whether the result is delivered now or left waiting; clearing the
        // slot after running keeps the same result from being delivered twice.
        if (handler.pendingAction != null && handler.actionReady) {
            handler.pendingAction.run();
            handler.pendingAction = null;
        }
    }

    private void finishPayment() {
        // When the activity is already finishing or destroyed nothing is reported and the payment
        // type is left unchanged.
        if (!handler.activity.isFinishing() && !handler.activity.isDestroyed()) {
            if (handler.isSuccess) {
                // The callback is read from the shared UpiSdkState singleton at this moment; when
                // none is set the result is only logged, not delivered.
                PayUUPICallback callback = UpiSdkState.SINGLETON.payUCallback;
                if (callback != null) {
                    callback.onPaymentSuccess(handler.lastResponse, handler.responseMessage);
                } else {
                    Logger.logVerbose(
                            ClassNameAppender.appendClassName(PaymentResultNotifier.class, new StringBuilder("Class Name: "),
                                    "| No RalneRoSdkCallback found, used when trying payment through CB, please assign a callback: com.payu.upisdk.UpiData.setPayUPICallback(PayUUPICallback payUPICallback)")
                                    .toString());
                }
            } else {
                // Same lookup as the success branch, but the callback gets onPaymentFailure with
                // the same two strings.
                PayUUPICallback callback = UpiSdkState.SINGLETON.payUCallback;
                if (callback != null) {
                    callback.onPaymentFailure(handler.lastResponse, handler.responseMessage);
                } else {
                    Logger.logVerbose(
                            ClassNameAppender.appendClassName(PaymentResultNotifier.class, new StringBuilder("Class Name: "),
                                    " | No RalneRoSdkCallback found, used when trying payment through UPI SDK, please assign a callback: com.payu.upisdk.UpiData.setPayUPICallback(PayUUPICallback payUPICallback)")
                                    .toString());
                }
            }

            handler.config.setPaymentType("none");

            // With a WebViewListener the host is told the payment has finished and the activity is
            // left open; without one the activity finishes itself.
            if (this.handler.webViewListener != null) {
                handler.webViewListener.onPaymentFinished();
            } else {
                if (!handler.activity.isFinishing() && !handler.activity.isDestroyed()) {
                     handler.activity.finish();
                }
            }
        }
    }
}
