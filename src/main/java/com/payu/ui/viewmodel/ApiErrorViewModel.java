/*
 * A view model that also acts as an API listener. Progress callbacks are forwarded to the
 * inherited pendingLive. An API error ends the flow in a fixed order: flag resultLive, reset the
 * shared API layer, log an Error callback event, then hand the error to the registered checkout
 * listener.
 */
package com.payu.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.payu.base.models.PaymentMode;

import java.util.ArrayList;

import com.payu.base.listeners.BaseApiListener;
import com.payu.base.models.BaseApiLayer;
import com.payu.base.models.ErrorResponse;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.utils.AnalyticsUtils;
import com.payu.ui.model.utils.CPCallbackType;

import org.jetbrains.annotations.NotNull;

public final class ApiErrorViewModel extends OfferViewModel implements BaseApiListener {

    @NotNull
    public final MutableLiveData<Event<Boolean>> fetchResult;

    @NotNull
    public final MutableLiveData<ArrayList<PaymentMode>> errorEvent;

    @NotNull
    public final MutableLiveData<Boolean> loadingLive = new MutableLiveData<>();

    public ApiErrorViewModel(@NotNull Application application) {
        super(application);
        this.fetchResult = new MutableLiveData<>();
        this.errorEvent = new MutableLiveData<>();
    }

    @Override // com.payu.base.listeners.BaseApiListener
    public final void showProgressDialog(boolean showProgress) {
        pendingLive.setValue(Boolean.valueOf(showProgress));
    }

    @Override // com.payu.base.listeners.BaseApiListener
    public final void onError(ErrorResponse errorResponse) {
        // postValue lets onError be called from any thread. Observers get the flag later on the
        // main thread, possibly after the checkout listener below has already run.
        resultLive.postValue(true);
        SdkUiInitializer sdkUiInitializer = SdkUiInitializer.INSTANCE;
        BaseApiLayer apiLayer = sdkUiInitializer.getApiLayer();
        // The API layer may not exist yet. When it does, it is reset before the analytics event
        // and the listener call.
        if (apiLayer != null) {
            apiLayer.reset();
        }
        AnalyticsUtils.INSTANCE.logCPCallbackEventKibana(this.application, CPCallbackType.Error);
        PayUCheckoutProListener checkoutProListener = sdkUiInitializer.getCheckoutProListener();
        // With no checkout listener registered, the error is only flagged, reset and logged, and
        // is not reported further.
        if (checkoutProListener != null) {
            checkoutProListener.onError(errorResponse);
        }
    }
}
