package com.payu.otpassist.javascriptinterface;

import android.app.Activity;

import com.payu.otpassist.OtpAssistHolder;
import com.payu.otpassist.PayUOtpAssistActivity;
import com.payu.otpassist.listeners.PayUOtpAssistCallback;
import com.payu.otpassist.utils.OtpAssistUtils;

/**
 * Reports the payment result to the host app and finishes the activity.
 *
 * <p>Runs only when the Activity is alive and notifies via the configured callback.</p>
 */
public final class PaymentResultNotifier implements Runnable {

    public final PayUOtpAssistWebInterface webInterface;

    /**
     * Creates a new notifier.
     *
     * @param webInterface Owning JavaScript interface instance that holds the final result.
     */
    public PaymentResultNotifier(PayUOtpAssistWebInterface webInterface) {
        this.webInterface = webInterface;
    }

    @Override
    public void run() {
        // If the activity is gone, neither callback fires and finish is skipped, so the result is
        // dropped without notice.
        if (webInterface.activity == null
                || webInterface.activity.isFinishing()
                || webInterface.activity.isDestroyed()) {
            return;
        }

        // Both branches pass the same result and getPayuReponse(); only the callback method
        // differs. A null callback is logged rather than thrown, so the flow still reaches finish.
        if (webInterface.isSuccessTransaction()) {
            PayUOtpAssistCallback callback = OtpAssistHolder.callback;
            if (callback != null) {
                callback.onPaymentSuccess(
                        webInterface.result,
                        webInterface.getPayuReponse()
                );
            } else {
                OtpAssistUtils.INSTANCE.logVerbose(
                        "Class Name: "
                                + PaymentResultNotifier.class.getCanonicalName()
                                + "PayUOtpAssistCallback is null, Please provide a non-null callback object");
            }
        } else {
            PayUOtpAssistCallback callback = OtpAssistHolder.callback;
            if (callback != null) {
                callback.onPaymentFailure(
                        webInterface.result,
                        webInterface.getPayuReponse()
                );
            } else {
                OtpAssistUtils.INSTANCE.logVerbose(
                        "Class Name: "
                                + PaymentResultNotifier.class.getCanonicalName()
                                + "PayUOtpAssistCallback is null, Please provide a non-null callback object");
            }
        }

        // Finish comes after the callback and runs whether or not a callback was set. The host
        // therefore hears the result while the activity is still alive. In the seamless flow the
        // activity is the host's own (OtpAssistFragment), whose screens follow the result: it stays.
        Activity activity = webInterface.activity;
        if (activity instanceof PayUOtpAssistActivity) {
            activity.finish();
        }
    }
}
