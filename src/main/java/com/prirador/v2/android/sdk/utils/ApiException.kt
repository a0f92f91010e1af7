package com.prirador.v2.android.sdk.utils

import org.json.JSONObject

/**
 * Status code defaults to 0 and response to null when not given.
 */
internal class ApiException(
    message: String?,
    private val statusCode: Int = 0,
    private val response: JSONObject? = null,
) : Throwable(
    message,
) {

    /**
     * Converts this ApiException to a JSON object.
     *
     * @return A JSON object representing the error details.
     */
    fun toJson(): JSONObject =
        JSONObject().apply {
            put("message", message)
            put("statusCode", statusCode)
            // org.json removes a key put with null, so a null message or response leaves that key
            // out.
            put("response", response)
        }


    /**
     * Returns a string representation of this ApiException, including the message,
     * status code, and response object, if available.
     *
     * @return The string representation of this ApiException.
     */
    override fun toString(): String {
        // The line break inside the raw string is part of the text. The response, when present, is
        // added as a third line.
        var result = """message: $message
statusCode: $statusCode"""
        response?.run {
            result += "\n" + response.toString()
        }

        return result
    }

}
