// Stand-in for the caller-ID SDK (not served): the options that TcSdk.init takes.
package com.obromex.android.sdk.oAuth

import android.content.Context

class TcSdkOptions private constructor(val context: Context, val callback: TcOAuthCallback, val values: Map<String, Int>) {
    class Builder(private val context: Context, private val callback: TcOAuthCallback) {
        private val values = LinkedHashMap<String, Int>()
        fun buttonShapeOptions(value: Int) = apply { values["buttonShapeOptions"] = value }
        fun footerType(value: Int) = apply { values["footerType"] = value }
        fun sdkOptions(value: Int) = apply { values["sdkOptions"] = value }
        fun ctaText(value: Int) = apply { values["ctaText"] = value }
        fun buttonColor(value: Int) = apply { values["buttonColor"] = value }
        fun buttonTextColor(value: Int) = apply { values["buttonTextColor"] = value }
        fun build() = TcSdkOptions(context, callback, values)
    }
}
