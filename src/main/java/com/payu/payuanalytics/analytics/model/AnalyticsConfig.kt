package com.payu.payuanalytics.analytics.model

/**
 * Settings for one analytics client. urlString, when a valid URL, replaces the built-in PayU
 * endpoints; initiatorIdentifier keeps each initiator's stored events apart.
 */
class AnalyticsConfig {
    var ctAccountId: String? = null
    var ctPassCode: String? = null
    var headers: HashMap<String, String> = HashMap()
    var urlString: String? = null
    var isProduction: Boolean = false
    var initiatorIdentifier: String = ""
}
