package com.payu.checkoutpro.utils;

import android.app.Activity;

import com.payu.base.listeners.BaseTransactionListener;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.InternalConfig;
import com.payu.base.models.PaymentOption;
import com.payu.base.models.PayuToolbar;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.checkoutpro.models.UiThreadListener;
import com.payu.india.Model.PayuConfig;
import com.payu.otpassist.listeners.PayUHashGenerationListener;
import com.payu.otpassist.listeners.PayUOtpAssistCallback;
import com.payu.otpassist.models.PayUAcsRequest;
import com.payu.paymentparamhelper.PaymentParams;
import com.payu.ui.model.listeners.PayUCheckoutProListener;

import java.util.HashMap;

/**
 * Adapts OTP Assist callbacks to the Checkout flow:
 * <ul>
 *     <li><b>generateHash(...)</b> — delegates hash creation to the host via
 *         {@link PayUCheckoutProListener} and adapts the result through
 *         {@link HashGenerationListenerAdapter}. No hash computation happens here.</li>
 *     <li><b>onPaymentSuccess(...)</b> / <b>onPaymentFailure(...)</b> — forwarded to
 *         {@link PaymentFlowHelper}.</li>
 *     <li><b>shouldHandleFallback(PayUAcsRequest)</b> — stores the ACS request, builds the
 *         custom-browser fallback via {@link PaymentFlowHelper} and advances the UI via
 *         {@link BaseTransactionListener}.</li>
 *     <li><b>onError(String, String)</b> — clears the selected offer fields, maps the raw
 *         error into an {@link ErrorResponse} and surfaces it to {@link BaseTransactionListener}.</li>
 *     <li><b>onPaymentInitiate(String)</b> — no-op.</li>
 * </ul>
 *
 * @see PaymentFlowHelper
 * @see BaseTransactionListener
 * @see PayUCheckoutProListener
 * @see UiThreadListener
 */

public final class OtpAssistCheckoutCallback extends PayUOtpAssistCallback {

    public final PayUCheckoutProListener checkoutProListener;
    public final BaseTransactionListener transactionListener;
    public final PaymentFlowHelper flowHandler;
    public final Activity activity;
    public final PaymentOption paymentOption;
    public final PayuConfig payuConfig;
    public final PayuToolbar toolbar;
    public final PayUCheckoutProConfig checkoutProConfig;
    public final PaymentParams paymentParams;

    /**
     * The UiThreadListener is stored as a BaseTransactionListener. Every method guards the
     * listener fields, but not flowHandler.
     */
    public OtpAssistCheckoutCallback(PayUCheckoutProListener checkoutProListener, UiThreadListener transactionListener,
                                     PaymentFlowHelper flowHandler, Activity activity,
                                     PaymentOption paymentOption, PayuConfig config,
                                     PayuToolbar toolbar, PayUCheckoutProConfig checkoutProConfig,
                                     PaymentParams paymentParams) {
        this.checkoutProListener = checkoutProListener;
        this.transactionListener = transactionListener;
        this.flowHandler = flowHandler;
        this.activity = activity;
        this.paymentOption = paymentOption;
        this.payuConfig = config;
        this.toolbar = toolbar;
        this.checkoutProConfig = checkoutProConfig;
        this.paymentParams = paymentParams;
    }

    @Override
    public void onPaymentInitiate(String s) {
        // No-op
    }

    /**
     * OTP Assist supplies the merchant response first. The arguments are swapped into the helper's
     * payu-then-merchant order.
     */
    @Override
    public void onPaymentSuccess(String merchantResponse, String payuResponse) {
        PaymentFlowHelper.Companion.handlePaymentSuccess(flowHandler, payuResponse, merchantResponse, transactionListener);
    }

    /**
     * The same swap as for success: the helper takes the payu response first.
     */
    @Override
    public void onPaymentFailure(String merchantResponse, String payuResponse) {
        PaymentFlowHelper.Companion.handleFailureOrRetry(flowHandler, payuResponse, merchantResponse, transactionListener);
    }

    /**
     * acsRequest must be set before launchCustomBrowser is called, because the fallback is built
     * on flowHandler.
     */
    @Override
    public boolean shouldHandleFallback(PayUAcsRequest acsRequest) {
        flowHandler.setAcsRequest(acsRequest);

        if (transactionListener != null) {
            transactionListener.loadNextState(flowHandler.launchCustomBrowser(
                    activity, paymentOption, transactionListener,
                    payuConfig, toolbar, checkoutProConfig, paymentParams
            ));
        }
        // Always returns false, even when the listener is null and no fallback screen is loaded.
        return false;
    }

    /**
     * Offer selections are cleared before parsing, so they are reset even if the error code is
     * malformed.
     */
    @Override
    public void onError(String errorCode, String errorMessage) {
        // Clear any in-memory offer selections preserved in InternalConfig
        if (InternalConfig.INSTANCE.getSelectedOfferInfo() != null) {
            InternalConfig.INSTANCE.setSelectedOfferInfo(null);
        }
        if (InternalConfig.INSTANCE.getUserSelectedOfferInfo() != null) {
            InternalConfig.INSTANCE.setUserSelectedOfferInfo(null);
        }

        // Map raw error → ErrorResponse and surface to integrator
        ErrorResponse err = new ErrorResponse();
        // A non-numeric or null errorCode leaves the error code unset; the listener is still told.
        try {
            err.setErrorCode(Integer.parseInt(errorCode));
        } catch (NumberFormatException e) {
            // Keep the default error code
        }
        err.setErrorMessage(errorMessage);

        if (transactionListener != null) {
            transactionListener.onError(err);
        }
    }

    /**
     * With no checkout listener, the OTP Assist listener is never called back.
     */
    @Override
    public void generateHash(HashMap<String, String> params, PayUHashGenerationListener listener) {
        if (checkoutProListener != null) {
            checkoutProListener.generateHash(params, new HashGenerationListenerAdapter(listener));
        }
    }
}
