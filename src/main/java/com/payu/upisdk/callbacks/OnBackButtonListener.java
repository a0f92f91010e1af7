package com.payu.upisdk.callbacks;

/**
 * Back pressed in the host of a seamless payment fragment.
 */
public interface OnBackButtonListener {
    void onBackButtonClicked();
}
