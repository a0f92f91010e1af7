/*
 * Lets polling code track events and ask whether the payment response activity is still usable,
 * without depending on the activity type itself.
 */
package com.payu.upisdk.upiintent;

/**
 * Adapter for activities to provide event tracking and lifecycle state checking.
 */
public final class ActivityEventSink implements LifecycleEventSink {
    public final PaymentResponseUpiSdkActivity activity;
    public ActivityEventSink(PaymentResponseUpiSdkActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isActive() {
        // Returns false once finish has begun or the activity is destroyed.
        return !activity.isFinishing() && !activity.isDestroyed();
    }
    
    @Override
    public void trackEvent(String eventName, String description) {
        activity.logEvent(eventName, description);
    }
}
