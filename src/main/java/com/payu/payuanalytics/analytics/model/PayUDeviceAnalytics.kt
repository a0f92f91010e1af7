package com.payu.payuanalytics.analytics.model

import android.content.Context

/** Device details, uploaded as a JSON array to the analytics endpoint, apart from the events. */
class PayUDeviceAnalytics private constructor(
    context: Context, url: String, config: AnalyticsConfig, headers: Map<String, String>
) : BaseAnalytics(context, url, config, headers, "payu_device_analytics_events") {

    companion object {
        @JvmStatic
        fun getInstance(context: Context, url: String, config: AnalyticsConfig, headers: Map<String, String>): PayUDeviceAnalytics =
            instance(PayUDeviceAnalytics::class.java, url, config, headers) { PayUDeviceAnalytics(context, url, config, headers) }
    }
}
