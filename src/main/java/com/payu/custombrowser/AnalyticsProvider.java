/*
 * Lazily builds one PayUAnalytics object through AnalyticsFactory and caches it in a static field,
 * so later calls return the same object. The factory is configured with the normalized name of
 * AnalyticsType.PAYU_ANALYTICS as the initiator identifier.
 */
package com.payu.custombrowser;

import android.content.Context;

import com.payu.custombrowser.util.BrowserUtils;
import com.payu.payuanalytics.analytics.factory.AnalyticsFactory;
import com.payu.payuanalytics.analytics.model.AnalyticsConfig;
import com.payu.payuanalytics.analytics.model.AnalyticsType;
import com.payu.payuanalytics.analytics.model.PayUAnalytics;

public abstract class AnalyticsProvider {
    private static PayUAnalytics analytics = null;

    public static PayUAnalytics getAnalytics(Context context) {
        // The context passed to the first call that yields a non-null result is the only one given
        // to the factory, and later arguments are ignored. If the factory returns null, the cache
        // stays empty and the next call builds again.
        if (analytics == null) {
            AnalyticsType analyticsType = AnalyticsType.PAYU_ANALYTICS;
            AnalyticsConfig analyticsConfig = new AnalyticsConfig();
            analyticsConfig.setInitiatorIdentifier(BrowserUtils.normalizeName(analyticsType.name()));
            AnalyticsFactory analyticsFactory = new AnalyticsFactory(context, analyticsConfig);
            analytics = (PayUAnalytics) analyticsFactory.getAnalyticsClass(analyticsType);
        }
        return analytics;
    }
}
