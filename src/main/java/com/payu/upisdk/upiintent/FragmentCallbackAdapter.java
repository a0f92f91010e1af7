/*
 * Lets polling code track events through the payment response fragment and check whether that
 * fragment is still usable.
 */
package com.payu.upisdk.upiintent;

/**
 * Adapter for fragments to provide event tracking and lifecycle state checking.
 */
public final class FragmentCallbackAdapter implements LifecycleEventSink {
    public final PaymentResponseUpiSdkFragment fragment;
    public FragmentCallbackAdapter(PaymentResponseUpiSdkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        // Active only while the fragment is attached to an activity.
        return fragment.getActivity() != null && fragment.isAdded();
    }
    
    @Override
    public void trackEvent(String eventName, String description) {
        fragment.logAnalytics(eventName, description);
    }
}
