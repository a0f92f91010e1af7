package com.payu.checkoutpro.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;

import com.payu.base.listeners.BaseTransactionListener;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.InternalConfig;
import com.payu.custombrowser.Bank;
import com.payu.custombrowser.PayUCustomBrowserCallback;
import com.payu.ui.model.utils.CPCallbackType;

/**
 * Adapter that bridges custom-browser events to the Checkout SDK’s flow.
 *
 * <p>Responsibilities:
 * <ul>
 *   <li>Log callback events.</li>
 *   <li>Finalize success/failure via {@link PaymentFlowHelper}.</li>
 *   <li>Update analytics and internal state flags.</li>
 *   <li>Expose WebView/Bank props back to the hosting app (if desired).</li>
 * </ul>
 */
public final class CheckoutBrowserCallback extends PayUCustomBrowserCallback {

    public final Activity activity;
    public final PaymentFlowHelper flowHandler;
    public final BaseTransactionListener transactionListener;

    /**
     * The listener may be null. Each callback below checks it before use, but flowHandler is never
     * checked.
     */
    public CheckoutBrowserCallback(Activity activity,
                                   PaymentFlowHelper flowHandler,
                                   BaseTransactionListener transactionListener) {
        this.activity = activity;
        this.flowHandler = flowHandler;
        this.transactionListener = transactionListener;
    }



    /** Back approved → cancel the in-progress payment. */
    @Override
    public void onBackApprove() {
        // The in-progress flag is cleared before cancelling, so the session is already marked
        // inactive when cancelPayment runs.
        InternalConfig.INSTANCE.setPaymentInProgress(false);
        CallbackAnalytics.logCallbackEvent(activity, "CB - On Back Approve", LogLevel.Info);
        PaymentFlowHelper.Companion.cancelPayment(transactionListener);
    }

    /** Back pressed (non-approve) → if no dialog, cancel; otherwise let dialog flow proceed. */
    @Override
    public void onBackButton(AlertDialog.Builder dialog) {
        // The flag is cleared even when a dialog is shown. The payment stays uncancelled here and
        // is left to the dialog's own path.
        InternalConfig.INSTANCE.setPaymentInProgress(false);
        CallbackAnalytics.logCallbackEvent(activity, "CB - On Back Button", LogLevel.Info);
        // Only a missing dialog triggers cancellation. Without this check, showing the dialog
        // would also cancel.
        if (dialog == null) {
            PaymentFlowHelper.Companion.cancelPayment(transactionListener);
        }
    }

    /** Expose WebView/Bank properties to outer layer if host wants to configure. */
    @Override
    public void setCBProperties(WebView webview, Bank bank) {
        // The bank is stored on flowHandler even when there is no listener to receive the WebView.
        if (transactionListener != null) {
            transactionListener.setWebViewProperties(webview, bank);
        }
        flowHandler.setBank(bank);
    }

    /** CB error → mark session inactive and forward error. */
    @Override
    public void onCBErrorReceived(int errorCode, String errorMessage) {
        // Only logs and reports the error. No cancel or retry happens here. With a null listener,
        // the error goes nowhere.
        CallbackAnalytics.logCallbackEvent(activity, "On CB Error Received", LogLevel.Error);
        InternalConfig.INSTANCE.setPaymentInProgress(false);

        ErrorResponse err = new ErrorResponse();
        err.setErrorCode(errorCode);
        err.setErrorMessage(errorMessage);

        if (transactionListener != null) {
            transactionListener.onError(err);
        }
    }

    /** Provider reported success. */
    @Override
    public void onPaymentSuccess(String payuResponse, String merchantResponse) {
        // Each terminal callback clears the flag before handing off to flowHandler.
        InternalConfig.INSTANCE.setPaymentInProgress(false);
        CallbackAnalytics.logCallbackEvent(activity, CPCallbackType.Success.name(), LogLevel.Info);
        PaymentFlowHelper.Companion.handlePaymentSuccess(flowHandler, payuResponse, merchantResponse, transactionListener);
    }

    /** Provider reported failure. */
    @Override
    public void onPaymentFailure(String payuResponse, String merchantResponse) {
        InternalConfig.INSTANCE.setPaymentInProgress(false);
        CallbackAnalytics.logCallbackEvent(activity, CPCallbackType.Failure.name(), LogLevel.Info);
        // flowHandler decides between reporting the failure and retrying.
        PaymentFlowHelper.Companion.handleFailureOrRetry(flowHandler, payuResponse, merchantResponse, transactionListener);
    }

    /** Terminate signal from CB → log it and clear the in-progress flag. */
    @Override
    public void onPaymentTerminate() {
        // Nothing is forwarded to flowHandler or the listener on terminate. Only the log entry and
        // the flag change.
        CallbackAnalytics.logCallbackEvent(activity, "Payment Terminated", LogLevel.Error);
        InternalConfig.INSTANCE.setPaymentInProgress(false);
    }
}
