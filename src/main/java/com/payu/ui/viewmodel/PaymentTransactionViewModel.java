/*
 * Receives transaction callbacks and turns them into view-model state and checkout-listener calls.
 * Success, failure, cancel and error share one sequence: set resultLive, reset the shared API
 * layer if present, log a callback event of the matching type, then forward to the checkout
 * listener. A retry request raises a one-shot retryEvent. A non-null fragment is wrapped in a
 * FragmentModel and published through clearedLive. WebView setup is delegated to the listener, and
 * eligibilityEvent is written by EligibilityVerificationListener.
 */
package com.payu.ui.viewmodel;

import android.app.Application;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.payu.base.listeners.BaseTransactionListener;
import com.payu.base.models.BaseApiLayer;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PaymentModel;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.models.FragmentModel;
import com.payu.ui.model.utils.AnalyticsUtils;
import com.payu.ui.model.utils.CPCallbackType;
import com.payu.ui.model.utils.ViewUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Payment Transaction ViewModel for handling success, failure, and cancellation callbacks
 */
public final class PaymentTransactionViewModel extends OfferViewModel implements BaseTransactionListener {

    /**
     * Context passed to analytics logging in the success, failure and cancel paths.
     */
    public final Application app;

    @NotNull
    public final MutableLiveData retryEvent;

    @NotNull
    public final MutableLiveData resultEvent;

    @NotNull
    public final MutableLiveData progressEvent;

    /**
     * Receives Event(TRUE) from EligibilityVerificationListener after an option's eligibility has
     * been updated.
     */
    @NotNull
    public final MutableLiveData eligibilityEvent;

    public PaymentTransactionViewModel(@NotNull Application application) {
        super(application);
        this.app = application;
        this.retryEvent = new MutableLiveData();
        this.resultEvent = new MutableLiveData();
        this.progressEvent = new MutableLiveData();
        this.eligibilityEvent = new MutableLiveData();
    }

    @Override // com.payu.base.listeners.BaseTransactionListener
    public final void showProgressDialog(boolean showProgress) {
    }

    @Override // com.payu.base.listeners.BaseTransactionListener
    public final void loadNextState(PaymentModel paymentModel) {
    }

    @Override // com.payu.base.listeners.BaseTransactionListener
    public final void showLoaderScreen(boolean showLoaderScreen) {
    }

    @Override // com.payu.base.listeners.BaseTransactionListener
    public final void loadRetryPaymentOption() {
        // resultLive is set before retryEvent, so observers dispatched synchronously see the
        // result flag first.
        resultLive.setValue(true);
        this.retryEvent.setValue(new Event(true));
    }

    @Override // com.payu.base.listeners.BaseTransactionListener
    public final void setWebViewProperties(WebView webView, Object bankModel) {
        // Without a registered listener, the WebView is left as it is.
        PayUCheckoutProListener checkoutProListener = SdkUiInitializer.INSTANCE.getCheckoutProListener();
        if (checkoutProListener != null) {
            checkoutProListener.setWebViewProperties(webView, bankModel);
        }
    }

    @Override // com.payu.base.listeners.BaseTransactionListener
    public final void loadNextState(Fragment fragment) {
        // A null fragment is ignored, with no snackbar dismissal and nothing published.
        if (fragment != null) {
            // Any visible snackbar is dismissed before the next screen is published.
            ViewUtils.INSTANCE.dismissSnackBar();
            FragmentModel fragmentModel = new FragmentModel();
            fragmentModel.setFragment(fragment);
            // Every fragment arriving through this path carries the same tag.
            fragmentModel.setTag("DynamicFragment");
            clearedLive.setValue(fragmentModel);
        }
    }

    @Override // com.payu.base.listeners.BaseTransactionListener
    public final void onPaymentSuccess(Object any) {
        // setValue here requires the main thread, unlike onError, which posts.
        resultLive.setValue(true);
        SdkUiInitializer sdkUiInitializer = SdkUiInitializer.INSTANCE;
        BaseApiLayer apiLayer = sdkUiInitializer.getApiLayer();
        if (apiLayer != null) {
            apiLayer.reset();
        }
        // The event type differs per outcome: Success here, Failure and Cancel in the methods
        // below.
        AnalyticsUtils.INSTANCE.logCPCallbackEventKibana(this.app, CPCallbackType.Success);
        PayUCheckoutProListener checkoutProListener = sdkUiInitializer.getCheckoutProListener();
        if (checkoutProListener != null) {
            checkoutProListener.onPaymentSuccess(any);
        }
    }

    @Override // com.payu.base.listeners.BaseTransactionListener
    public final void onPaymentFailure(Object any) {
        resultLive.setValue(true);
        SdkUiInitializer sdkUiInitializer = SdkUiInitializer.INSTANCE;
        BaseApiLayer apiLayer = sdkUiInitializer.getApiLayer();
        if (apiLayer != null) {
            apiLayer.reset();
        }
        AnalyticsUtils.INSTANCE.logCPCallbackEventKibana(this.app, CPCallbackType.Failure);
        PayUCheckoutProListener checkoutProListener = sdkUiInitializer.getCheckoutProListener();
        if (checkoutProListener != null) {
            checkoutProListener.onPaymentFailure(any);
        }
    }

    @Override // com.payu.base.listeners.BaseTransactionListener
    public final void onPaymentCancel() {
        // Same sequence as success and failure, except the listener receives onPaymentCancel(true)
        // and no payload.
        resultLive.setValue(true);
        SdkUiInitializer sdkUiInitializer = SdkUiInitializer.INSTANCE;
        BaseApiLayer apiLayer = sdkUiInitializer.getApiLayer();
        if (apiLayer != null) {
            apiLayer.reset();
        }
        AnalyticsUtils.INSTANCE.logCPCallbackEventKibana(this.app, CPCallbackType.Cancel);
        PayUCheckoutProListener checkoutProListener = sdkUiInitializer.getCheckoutProListener();
        if (checkoutProListener != null) {
            checkoutProListener.onPaymentCancel(true);
        }
    }

    @Override
    public final void onError(ErrorResponse errorResponse) {
        // postValue lets errors arrive from any thread. The flag reaches observers later, after
        // the listener call below has already run.
        resultLive.postValue(true);
        SdkUiInitializer sdkUiInitializer = SdkUiInitializer.INSTANCE;
        BaseApiLayer apiLayer = sdkUiInitializer.getApiLayer();
        if (apiLayer != null) {
            apiLayer.reset();
        }
        AnalyticsUtils.INSTANCE.logCPCallbackEventKibana(this.application.getApplicationContext(), CPCallbackType.Error);
        PayUCheckoutProListener checkoutProListener = sdkUiInitializer.getCheckoutProListener();
        if (checkoutProListener != null) {
            checkoutProListener.onError(errorResponse);
        }
    }
}
