/*
 * Two-case outcome: Success fills error with a JSONObject, Failure fills data.
 */
package com.prirador.v2.android.sdk.utils

import org.json.JSONObject

internal sealed class SdkResult(val data: Any?, val error: JSONObject?) {

    class Success(error: JSONObject) : SdkResult(null, error)

    class Failure(data: Any?) : SdkResult(data, null)

}
