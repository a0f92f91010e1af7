package com.payu.crashlogger.network

import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/** Sends one report to a Sentry store endpoint. */
object SentryHttpClient {
    /**
     * Returns the server's answer when it took the report, or the report itself when it did not,
     * so that the caller keeps it for the next start. Transport errors throw.
     */
    fun postToSentry(url: String?, event: JSONObject?, key: String?): JSONObject? {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("X-Sentry-Auth", "Sentry sentry_version=7, sentry_client=payu-crashlogger/1.1.13, sentry_key=$key")
            connection.outputStream.use { it.write(event.toString().toByteArray()) }
            val code = connection.responseCode
            if (code !in 200..299) return event
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            return if (body.isBlank()) JSONObject() else JSONObject(body)
        } finally {
            connection.disconnect()
        }
    }
}
