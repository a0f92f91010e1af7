package com.payu.checkoutpro.handlers;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.payu.base.listeners.BaseTransactionListener;
import com.payu.checkoutpro.layers.ApiLayerHolder;
import com.payu.checkoutpro.layers.PaymentOptionProcessor;

import kotlin.jvm.functions.Function0;

/**
 * Builds the next fragment on a background thread and hands it to the
 * transaction listener on the main thread.
 */
public final class NavigationHandler {
    /**
     * Created lazily by the first navigate call and never reset, not even after its looper quits.
     */
    public Handler workerHandler;

    public final ApiLayerHolder apiLayerHolder;

    public final Handler mainHandler;

    public NavigationHandler(ApiLayerHolder apiLayerHolder) {
        this.apiLayerHolder = apiLayerHolder;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs on the main thread. If the holder or its listener is null, nothing is delivered, but
     * the worker looper is still quit.
     */
    public static final void deliverFragment(NavigationHandler navigationHandler, Fragment fragment) {
        ApiLayerHolder holder = navigationHandler.apiLayerHolder;
        if (holder != null) {
            BaseTransactionListener listener = holder.apiLayer.getBaseTransactionListener();
            // a payment that hands over no screen (PPINTENT, an error already reported) has nothing to show
            if (listener != null && fragment != null) {
                listener.loadNextState(fragment);
            }
        }

        // The background looper is no longer needed once the fragment is delivered
        Handler worker = navigationHandler.workerHandler;
        if (worker != null) {
            Looper looper = worker.getLooper();
            if (looper != null) {
                // quitSafely lets messages that are already due finish first. After that the
                // worker thread ends.
                looper.quitSafely();
            }
        }
    }

    public static final void produceFragment(Function0 function, NavigationHandler navigationHandler) {
        // Runs on the worker thread, so the fragment is built off the main thread. A result that
        // is not a Fragment throws ClassCastException here.
        Fragment fragment = (Fragment) function.invoke();
        navigationHandler.mainHandler.post(() -> deliverFragment(navigationHandler, fragment));
    }

    public final void navigate(PaymentOptionProcessor paymentOptionProcessor) {
        Function0 function = paymentOptionProcessor;
        // Only the first call starts a thread. Later calls on this instance reuse it.
        if (workerHandler == null) {
            HandlerThread thread = new HandlerThread("payu_navigation_handler");
            thread.start();
            Looper looper = thread.getLooper();
            workerHandler = new Handler(looper);
        }

        Handler worker = workerHandler;
        if (worker != null) {
            worker.post(() -> produceFragment(function, this));
        }
    }
}
