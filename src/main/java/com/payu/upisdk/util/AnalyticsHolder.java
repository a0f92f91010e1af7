package com.payu.upisdk.util;

import android.content.Context;

import com.payu.payuanalytics.analytics.factory.AnalyticsFactory;
import com.payu.payuanalytics.analytics.model.AnalyticsConfig;
import com.payu.payuanalytics.analytics.model.AnalyticsType;
import com.payu.payuanalytics.analytics.model.PayUAnalytics;

/**
 * Process-wide accessor for the {@link PayUAnalytics} singleton.
 *
 * Lazily initializes a {@code PAYU_ANALYTICS}-typed analytics instance whose initiator
 * identifier is {@code "com.payu.upisdk"} followed directly by the analytics type name.
 */
public abstract class AnalyticsHolder {

    public static PayUAnalytics analytics;

    /**
     * Only the first call's context is used. Later calls return the cached instance, whatever
     * context they pass.
     */
    public static PayUAnalytics getAnalytics(Context context) {
        if (analytics == null) {
            AnalyticsType type = AnalyticsType.PAYU_ANALYTICS;
            String name = type.name();
            AnalyticsConfig analyticsConfig = new AnalyticsConfig();
            // No separator is added, so the identifier becomes "com.payu.upisdkPAYU_ANALYTICS".
            analyticsConfig.setInitiatorIdentifier("com.payu.upisdk" + name);
            analytics = (PayUAnalytics) new AnalyticsFactory(context, analyticsConfig).getAnalyticsClass(type);
        }
        return analytics;
    }
}
