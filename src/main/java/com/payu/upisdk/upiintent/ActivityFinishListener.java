package com.payu.upisdk.upiintent;

/**
 * Listener with a single no-argument notification.
 */

public interface ActivityFinishListener {
    /**
     * Takes no arguments and returns nothing; implementations supply their own state.
     */
    void onFinish();
}
