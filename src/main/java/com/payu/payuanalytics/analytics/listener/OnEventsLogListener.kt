package com.payu.payuanalytics.analytics.listener

import okhttp3.E

/**
 * Reports whether an attempt to log events succeeded or failed.
 */
interface OnEventsLogListener {
    fun onEventsLoggedSuccessful(res: E)
    fun onEventsLoggedFailed()
}
