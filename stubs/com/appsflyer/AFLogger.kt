// Stand-in for the AppsFlyer SDK's logger (AppsFlyer 6.17.3 is not on Maven Central): the AbstractLogger
// that the SDK's internal classes log through, writing to the Android log.
package com.appsflyer

import android.util.Log
import com.appsflyer.internal.AbstractLogger
import com.appsflyer.internal.LogTag

internal object AFLogger : AbstractLogger() {
    private const val TAG = "AppsFlyer"

    override fun e(
        sdk: LogTag, message: String, throwable: Throwable, deferErrorLog: Boolean, exceptionBody: Boolean,
        shouldBeInstrumented: Boolean, shouldBringFurtherAttention: Boolean
    ) {
        Log.e(TAG, formatMessage(message, sdk), if (exceptionBody) throwable else null)
    }

    @JvmStatic
    fun afErrorLog(message: String, throwable: Throwable) {
        Log.e(TAG, message, throwable)
    }
}
