package com.payu.upisdk.upiintent;

import com.payu.socketverification.interfaces.FragmentListener;

/**
 * No-op implementation of {@link FragmentListener}.
 */
public final class NoOpFragmentListener implements FragmentListener {
    /**
     * Completion is ignored, so no one is notified through this listener.
     */
    @Override
    public final void onPaymentFinished() {
        // no-op
    }
}
