/*
 * Adapts the buffered analytics client to CleverTap by reshaping each upload request. getInstance
 * keeps one shared instance per initiator.
 */
package com.payu.payuanalytics.analytics.model

import android.content.Context
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Events for CleverTap's upload API: the account id and passcode go in its headers and the
 * events under "d".
 */
class ClevertapAnalytics private constructor(
    context: Context, url: String, config: AnalyticsConfig, headers: Map<String, String>
) : BaseAnalytics(context, url, config, headers, "clevertap_analytics_events") {

    /**
     * A null account id or passcode becomes an empty header value. The body is a JSON array string
     * of events, which is parsed and wrapped, so ["e1"] is sent as {"d":["e1"]}. A body that is
     * not a JSON array throws JSONException.
     */
    override fun getRequest(builder: Request.Builder, body: String): Request.Builder =
        builder.header("X-CleverTap-Account-Id", analyticsConfig.ctAccountId.orEmpty())
            .header("X-CleverTap-Passcode", analyticsConfig.ctPassCode.orEmpty())
            .post(JSONObject().put("d", JSONArray(body)).toString().toRequestBody("application/json; charset=utf-8".toMediaType()))

    companion object {
        @JvmStatic
        fun getInstance(context: Context, url: String, config: AnalyticsConfig, headers: Map<String, String>): ClevertapAnalytics =
            instance(ClevertapAnalytics::class.java, url, config, headers) { ClevertapAnalytics(context, url, config, headers) }
    }
}
