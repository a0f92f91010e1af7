/*
 * Implements BaseTransactionListener by posting each callback to the given Handler and, when the
 * posted task runs, forwarding it to the listener held by the paymentApi. Static notify helpers do
 * the forwarding and skip the call when that listener is null. The listener is looked up when each
 * task runs, not when it is posted. Tasks posted to one Handler run in posting order, so a loader
 * show followed by a hide arrives in that order.
 */
package com.payu.checkoutpro.models;

import android.os.Handler;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.payu.base.listeners.BaseApiListener;
import com.payu.base.listeners.BaseTransactionListener;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PaymentModel;

public final class UiThreadListener implements BaseTransactionListener {

    /**
     * MakePaymentApi supplies a Handler on the main looper, so forwarded calls reach the listener
     * on the UI thread.
     */
    public final Handler handler;
    /**
     * Read only inside the posted tasks, to reach its listener field at run time.
     */
    public final MakePaymentApi paymentApi;

    public UiThreadListener(Handler handler, MakePaymentApi paymentApi) {
        this.handler = handler;
        this.paymentApi = paymentApi;
    }

    /**
     * Like every notify helper here, it returns quietly when paymentApi.listener is null, so a
     * posted task never fails for lack of a receiver.
     */
    public static final void notifyRetryPayment(MakePaymentApi paymentApi) {
        BaseTransactionListener baseTransactionListener = paymentApi.listener;
        if (baseTransactionListener == null) {
            return;
        }

        baseTransactionListener.loadRetryPaymentOption();
    }

    public static final void notifyWebViewProperties(MakePaymentApi paymentApi, WebView webView, Object obj) {
        BaseTransactionListener baseTransactionListener = paymentApi.listener;
        if (baseTransactionListener == null) {
            return;
        }

        baseTransactionListener.setWebViewProperties(webView, obj);
    }

    public static final void notifyNextFragment(MakePaymentApi paymentApi, Fragment fragment) {
        BaseTransactionListener baseTransactionListener = paymentApi.listener;
        if (baseTransactionListener == null) {
            return;
        }

        baseTransactionListener.loadNextState(fragment);
    }

    public static final void notifyError(MakePaymentApi paymentApi, ErrorResponse errorResponse) {
        // The listener is typed as BaseApiListener here, so onError, like showProgressDialog, is
        // declared on that parent interface.
        BaseApiListener baseApiListener = paymentApi.listener;
        if (baseApiListener == null) {
            return;
        }

        baseApiListener.onError(errorResponse);
    }

    public static final void notifyNextModel(MakePaymentApi paymentApi, PaymentModel paymentModel) {
        BaseTransactionListener baseTransactionListener = paymentApi.listener;
        if (baseTransactionListener == null) {
            return;
        }

        baseTransactionListener.loadNextState(paymentModel);
    }

    public static final void notifyPaymentFailure(MakePaymentApi paymentApi, Object obj) {
        BaseTransactionListener baseTransactionListener = paymentApi.listener;
        if (baseTransactionListener == null) {
            return;
        }

        baseTransactionListener.onPaymentFailure(obj);
    }

    public static final void notifyLoader(MakePaymentApi paymentApi, boolean show) {
        BaseTransactionListener baseTransactionListener = paymentApi.listener;
        if (baseTransactionListener == null) {
            return;
        }

        baseTransactionListener.showLoaderScreen(show);
    }

    public static final void notifyPaymentCancel(MakePaymentApi paymentApi) {
        BaseTransactionListener baseTransactionListener = paymentApi.listener;
        if (baseTransactionListener == null) {
            return;
        }

        baseTransactionListener.onPaymentCancel();
    }

    public static final void notifyPaymentSuccess(MakePaymentApi paymentApi, Object obj) {
        BaseTransactionListener baseTransactionListener = paymentApi.listener;
        if (baseTransactionListener == null) {
            return;
        }

        baseTransactionListener.onPaymentSuccess(obj);
    }

    public static final void notifyProgressDialog(MakePaymentApi paymentApi, boolean show) {
        BaseApiListener baseApiListener = paymentApi.listener;
        if (baseApiListener == null) {
            return;
        }

        baseApiListener.showProgressDialog(show);
    }

    @Override
    public final void loadNextState(PaymentModel paymentModel) {
        // The lambda captures the model and the paymentApi; the Fragment overload of loadNextState
        // below forwards to the matching overload in the same way.
        this.handler.post(()-> UiThreadListener.notifyNextModel(this.paymentApi,paymentModel));
    }

    @Override
    public final void loadRetryPaymentOption() {
        this.handler.post(()-> UiThreadListener.notifyRetryPayment(this.paymentApi));
    }

    @Override
    public final void onError(ErrorResponse errorResponse) {
        // The error object is forwarded as is, after any tasks already posted, such as a loader
        // hide.
        this.handler.post(()-> UiThreadListener.notifyError(this.paymentApi,errorResponse));
    }

    @Override
    public final void onPaymentCancel() {
        this.handler.post(()-> UiThreadListener.notifyPaymentCancel(this.paymentApi));
    }

    @Override
    public final void onPaymentFailure(Object obj) {
        this.handler.post(()-> UiThreadListener.notifyPaymentFailure(this.paymentApi,obj));
    }

    @Override
    public final void onPaymentSuccess(Object obj) {
        this.handler.post(()-> UiThreadListener.notifyPaymentSuccess(this.paymentApi,obj));
    }

    @Override
    public final void setWebViewProperties(WebView webView, Object obj) {
        this.handler.post(()-> UiThreadListener.notifyWebViewProperties(this.paymentApi,webView,obj));
    }

    @Override
    public final void showLoaderScreen(boolean show) {
        // makePayment relies on this for its loader: a show posted before the build and a hide
        // posted after it run in that order.
        this.handler.post(()-> UiThreadListener.notifyLoader(this.paymentApi,show));
    }

    @Override
    public final void showProgressDialog(boolean show) {
        this.handler.post(()-> UiThreadListener.notifyProgressDialog(this.paymentApi,show));
    }

    @Override
    public final void loadNextState(Fragment fragment) {
        // Fragment variant of loadNextState, posted and forwarded like the PaymentModel one.
        this.handler.post(()-> UiThreadListener.notifyNextFragment(this.paymentApi,fragment));
    }
}
