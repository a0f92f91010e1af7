/*
 * Callback pair reporting an event upload; success carries the okhttp Response.
 */
package com.payu.payuanalytics.analytics.listener

import okhttp3.Response

interface OnEventsLogListener {
    fun onEventsLoggedSuccessful(res: Response)
    fun onEventsLoggedFailed()
}
