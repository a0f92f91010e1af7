/*
 * Holds process-wide UPI SDK state in a single enum constant, so every class reaches the same
 * config, callback, view and pending-request set through UpiSdkState.SINGLETON.
 */
package com.payu.upisdk;

import android.view.View;

import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.upi.IValidityCheck;
import com.payu.upisdk.wrapper.SamsungPayBridge;

import java.util.HashSet;

public enum UpiSdkState {
    SINGLETON;

    /**
     * Raw HashSet, so its entries are untyped.
     */
    public final HashSet pendingRequests = new HashSet();
    public IValidityCheck  validityCheck;
    public PayUUPICallback payUCallback;
    public View            containerView;

    public UpiConfig         upiConfig;
    public String            transactionKey;
    public SamsungPayBridge  upiWrapper;


}
