/*
 * Maps each AnalyticsType ordinal to a fixed case number (CLEVERTAP 1, PAYU_ANALYTICS 2,
 * PAYU_DEVICE_ANALYTICS 3) so a switch can branch on it; any constant not listed stays 0.
 */
package com.payu.payuanalytics.analytics.factory;

import com.payu.payuanalytics.analytics.model.AnalyticsType;

public abstract class AnalyticsTypeSwitchMap {
    public static final int[] $SwitchMap$com$payu$payuanalytics$analytics$model$AnalyticsType;

    static {
        int[] mapping = new int[AnalyticsType.values().length];
        mapping[AnalyticsType.CLEVERTAP.ordinal()] = 1;
        mapping[AnalyticsType.PAYU_ANALYTICS.ordinal()] = 2;
        mapping[AnalyticsType.PAYU_DEVICE_ANALYTICS.ordinal()] = 3;
        $SwitchMap$com$payu$payuanalytics$analytics$model$AnalyticsType = mapping;
    }
}
