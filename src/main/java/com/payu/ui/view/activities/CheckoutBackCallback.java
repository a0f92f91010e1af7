/*
 * Back-press callback that hands every back press to the checkout activity's own navigation
 * method.
 */
package com.payu.ui.view.activities;

import androidx.activity.OnBackPressedCallback;

import org.jetbrains.annotations.NotNull;

public final class CheckoutBackCallback extends OnBackPressedCallback {
    @NotNull
    public final CheckoutActivity activity;

    public CheckoutBackCallback(@NotNull CheckoutActivity activity) {
        // Passing true enables the callback from the start, so it intercepts back presses as soon
        // as it is registered.
        super(true);
        this.activity = activity;
    }

    public void handleOnBackPressed() {
        this.activity.handleBackNavigation();
    }
}
