package com.payu.upisdk.upiintent;

/**
 * Lifecycle-aware event sink for tracking events and checking lifecycle state.
 */
public interface LifecycleEventSink {
    /**
     * False means callbacks should be dropped; `VerifyResponseHandler` returns early on it.
     */
    boolean isActive();
    void trackEvent(String eventName, String description);
}
