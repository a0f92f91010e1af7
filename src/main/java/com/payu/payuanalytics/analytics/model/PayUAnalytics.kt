/*
 * Uses the base client unchanged, adding only its own storage file name and a getInstance.
 * getInstance returns one shared instance per initiator identifier, with its url and headers
 * replaced on each call.
 */
package com.payu.payuanalytics.analytics.model

import android.content.Context

/** Event analytics, uploaded as a JSON array to the analytics endpoint. */
class PayUAnalytics private constructor(
    context: Context, url: String, config: AnalyticsConfig, headers: Map<String, String>
) : BaseAnalytics(context, url, config, headers, "payu_analytics_events") {

    companion object {
        @JvmStatic
        fun getInstance(context: Context, url: String, config: AnalyticsConfig, headers: Map<String, String>): PayUAnalytics =
            instance(PayUAnalytics::class.java, url, config, headers) { PayUAnalytics(context, url, config, headers) }
    }
}
