package com.payu.upisdk.upiintent;

import android.view.KeyEvent;
import android.view.View;

/**
 * Handles hardware-back key events on {@link PaymentResponseUpiSdkFragment}.
 * On {@link android.view.KeyEvent#ACTION_UP} with {@link android.view.KeyEvent#KEYCODE_BACK},
 * forwards to the fragment's back-button handler and consumes the event.
 */
public final class FragmentBackKeyListener implements View.OnKeyListener {

    public final PaymentResponseUpiSdkFragment fragment;

    public FragmentBackKeyListener(PaymentResponseUpiSdkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key release fires the handler, so one press calls it once. ACTION_DOWN and all
        // other keys return false and pass on.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.onBackButtonClicked();
            return true;
        }
        return false;
    }
}
