/*
 * Adds client context from PriradorSession to requests on the user-auth client just before they
 * are sent. GET requests get it as extra query parameters. POST requests with a body get it as
 * fields merged into the JSON object body. Other methods, and POSTs without a body, pass through
 * unchanged. Session values are read as each request runs, so changes apply to the next call.
 */
package com.prirador.v2.android.sdk.network.api

import com.prirador.v2.android.sdk.main.PriradorSession
import com.prirador.v2.android.sdk.utils.DeviceInfo
import java.nio.charset.StandardCharsets
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import org.json.JSONObject

/**
 * Adds client-context query parameters to GET requests and client-context fields to POST JSON bodies.
 */
internal class QueryParamInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        return if (original.method.equals("GET", ignoreCase = true)) {
            // addQueryParameter appends rather than replaces, so a name already on the URL appears
            // twice.
            val urlBuilder = original.url.newBuilder()
                .addQueryParameter("origin", "https://sdk.example")
                .addQueryParameter("version", "V3")

            val sdkSession = PriradorSession
            val urlBuilderExtended = urlBuilder
                .addQueryParameter("tsId", sdkSession.sessionId)
                .addQueryParameter("inId", sdkSession.instanceId)
                .addQueryParameter("isHeadless", "true")
                .addQueryParameter("platform", "android")
                .addQueryParameter("isLoginPage", "false")
                .addQueryParameter("packageName", sdkSession.packageName)
                .addQueryParameter("package", sdkSession.packageName)

            // uid is skipped when null or blank. token and asId are skipped only when empty, so a
            // whitespace-only value is still sent.
            if (!sdkSession.userId.isNullOrBlank()) {
                urlBuilderExtended.addQueryParameter("uid", sdkSession.userId)
            }
            if (sdkSession.sessionToken.isNotEmpty()) {
                urlBuilderExtended.addQueryParameter("token", sdkSession.sessionToken)
            }
            if (sdkSession.inputValue.isNotEmpty()) {
                urlBuilderExtended.addQueryParameter("asId", sdkSession.inputValue)
            }
            // These three are added on every GET regardless of their values; deviceInfo carries
            // appInfo's toString form.
            urlBuilderExtended.addQueryParameter("appId", sdkSession.appId)
            urlBuilderExtended.addQueryParameter("loginUri", sdkSession.redirectUrl)
            urlBuilderExtended.addQueryParameter("deviceInfo", sdkSession.appInfo.toString())

            val newUrl = urlBuilderExtended.build()
            val newRequest = original.newBuilder().url(newUrl).build()
            chain.proceed(newRequest)
        }
        else if (original.method.equals("POST", ignoreCase = true) && original.body != null) {
            // The condition above already ruled out a null body.
            val requestBody = original.body!!
            val buffer = Buffer()
            // The body is written into a buffer to read it as text. The new body built below
            // replaces it, including its media type.
            requestBody.writeTo(buffer)

            val bodyString = buffer.readString(StandardCharsets.UTF_8)
            // A body that is not a JSON object, such as a form body or a JSON array, makes this
            // throw a JSONException, which propagates out of intercept.
            val json = JSONObject(bodyString)

            // put overwrites keys the caller already set, unlike the GET branch, which appends
            // duplicates.
            json.put("origin", "https://sdk.example")
            json.put("version", "V4")

            val sdkSession = PriradorSession
            json.put("tsId", sdkSession.sessionId)
            json.put("inId", sdkSession.instanceId)
            json.put("deviceInfo", sdkSession.appInfo.toString())

            json.put("loginUri", sdkSession.redirectUrl)
            json.put("appId", sdkSession.appId)
            json.put("isHeadless", true)
            json.put("packageName", sdkSession.packageName)
            json.put("package", sdkSession.packageName)
            json.put("otpHash", DeviceInfo.instance.appSignaturePrefix)
            json.put("platform", "HEADLESS") // Explicitly override

            // The rebuilt body always carries a JSON UTF-8 media type and a length taken from the
            // new text.
            val newBody = json.toString().toRequestBody(
                "application/json; charset=utf-8".toMediaType()
            )

            // Keeps the method, URL and headers of the original and swaps only the body.
            val newRequest = original.newBuilder()
                .method(original.method, newBody)
                .build()
            chain.proceed(newRequest)
        }
        else {
            return chain.proceed(original)
        }
    }
}
