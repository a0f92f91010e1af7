package com.payu.olamoney;

import android.app.Activity;

import com.payu.olamoney.callbacks.OlaMoneyCallback;
import com.payu.olamoney.utils.PayUOlaMoneyParams;

public class OlaMoney {
    /**
     * This is the core method which can be used to confirm whether Ola Money
     * transaction can be initiated by Merchant or not.
     *
     * @param context  : Context required.
     * @param callback : Ola Money Payment callback.
     * @param params   : Params required.
     */
    public void checkForPaymentAvailability(Activity context, OlaMoneyCallback callback, PayUOlaMoneyParams params) {
        // Each call gets a fresh checker, so the callback, params and activity reference are never
        // shared between requests.
        OlaMoneyEligibilityChecker eligibilityChecker = new OlaMoneyEligibilityChecker();
        eligibilityChecker.checkEligibility(context, callback, params);
    }
}
