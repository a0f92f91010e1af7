/*
 * Builds the analytics object for a requested AnalyticsType from a context and a mutable
 * AnalyticsConfig. The config is read on every call, so changing analyticsConfig between calls
 * affects later results. CLEVERTAP needs both an account id and a passcode and posts to a fixed
 * upload URL. The two PayU types share the same endpoint choice. Each branch hands the URL, the
 * config and the headers to that model's getInstance and returns what it gives back.
 */
package com.payu.payuanalytics.analytics.factory

import android.content.Context
import android.webkit.URLUtil
import com.payu.payuanalytics.StringResources
import com.payu.payuanalytics.analytics.model.AnalyticsConfig
import com.payu.payuanalytics.analytics.model.AnalyticsType
import com.payu.payuanalytics.analytics.model.BaseAnalytics
import com.payu.payuanalytics.analytics.model.ClevertapAnalytics
import com.payu.payuanalytics.analytics.model.PayUAnalytics
import com.payu.payuanalytics.analytics.model.PayUDeviceAnalytics

class AnalyticsFactory @JvmOverloads constructor(
    val context: Context,
    var analyticsConfig: AnalyticsConfig = AnalyticsConfig()
) {

    /**
     * The when covers every enum value and each branch returns, so no value falls through; an
     * unusable CLEVERTAP config throws instead.
     */
    fun getAnalyticsClass(analyticsType: AnalyticsType): BaseAnalytics {
        when (analyticsType) {
            AnalyticsType.CLEVERTAP -> {
                // A null or empty account id or passcode throws a RuntimeException whose message
                // comes from a string resource, and nothing is built.
                if (analyticsConfig.ctAccountId.isNullOrEmpty() || analyticsConfig.ctPassCode.isNullOrEmpty()) {
                    throw RuntimeException(context.getString(StringResources.account_id_and_passcode_is_required_for_clevertap))
                }
                var clevertapUrl = "https://in.api.clevertap.com/1/upload"
                // ifEmpty passes a new empty HashMap when the configured headers are empty, and
                // the configured map itself otherwise.
                return ClevertapAnalytics.getInstance(context, clevertapUrl, analyticsConfig, analyticsConfig.headers.ifEmpty { HashMap() })
            }

            AnalyticsType.PAYU_ANALYTICS -> {
                var payuAnalyticsUrl = "https://mobiletest.analytics.example/merchant/MobileAnalytics"
                // A valid custom URL takes precedence over the test and production endpoints
                when {
                    // Example: urlString null, or "abc" which fails isValidUrl, gives the test
                    // URL, or the info URL when isProduction is true; a valid urlString is used
                    // whatever isProduction says.
                    analyticsConfig.urlString.isNullOrEmpty() || !URLUtil.isValidUrl(analyticsConfig.urlString) -> {
                        if (analyticsConfig.isProduction) {
                            payuAnalyticsUrl = "https://info.analytics.example/merchant/MobileAnalytics"
                        }
                    }

                    else -> payuAnalyticsUrl = analyticsConfig.urlString.orEmpty()
                }
                return PayUAnalytics.getInstance(context, payuAnalyticsUrl, analyticsConfig, analyticsConfig.headers.ifEmpty { HashMap() })

            }

            // The URL is chosen exactly as for PAYU_ANALYTICS, but the result comes from
            // PayUDeviceAnalytics.
            AnalyticsType.PAYU_DEVICE_ANALYTICS -> {
                var payuAnalyticsUrl = "https://mobiletest.analytics.example/merchant/MobileAnalytics"
                when {
                    analyticsConfig.urlString.isNullOrEmpty() || !URLUtil.isValidUrl(analyticsConfig.urlString) -> {
                        if (analyticsConfig.isProduction) {
                            payuAnalyticsUrl = "https://info.analytics.example/merchant/MobileAnalytics"
                        }
                    }

                    else -> payuAnalyticsUrl = analyticsConfig.urlString.orEmpty()
                }
                return PayUDeviceAnalytics.getInstance(
                    context,
                    payuAnalyticsUrl,
                    analyticsConfig,
                    analyticsConfig.headers.ifEmpty { HashMap() }
                )
            }
        }
    }
}
