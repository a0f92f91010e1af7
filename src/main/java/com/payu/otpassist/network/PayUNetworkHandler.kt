/*
 * Sends one HTTP request described by a PayUNetworkData through OkHttp, with Firebase Performance
 * tracing, and hands the result to a PayUAsyncTaskResponse on the main thread. executeApi builds a
 * fresh client, the headers and the body, and keeps the Call so cancel() can abort it. It then
 * enqueues the call, and both callbacks hop to the main looper. Failures and 504 responses become
 * small JSON error objects; any other response passes its raw body, headers and status code. The
 * data's type field is echoed back as the request type, so one listener can tell several requests
 * apart.
 */
package com.payu.otpassist.network

import android.os.Handler
import android.os.Looper

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.payu.otpassist.utils.OtpAssistUtils

import java.io.IOException
import java.net.SocketException
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject

class PayUNetworkHandler {

    /**
     * Holds only the most recent call: each executeApi replaces it, so cancel() stops just that
     * one.
     */
    var call: Call? = null

    fun cancel() {
    call?.cancel()
    }

    fun executeApi(payUNetworkObject: PayUNetworkData, asyncTask: PayUAsyncTaskResponse) {
        val clientBuilder = OkHttpClient.Builder()
        // Only the connect timeout is set, and read and write keep OkHttp's defaults; with timeOut
        // 55, a connection attempt is abandoned after 55 seconds.
        clientBuilder.connectTimeout(payUNetworkObject.timeOut, TimeUnit.SECONDS)
        val client = clientBuilder.build()
        OtpAssistUtils.logVerbose("API networkCall")
        // Yields null for an unparseable content type, and the body is then sent without one.
        val mediaType = payUNetworkObject.contentType.toMediaTypeOrNull()
        val body = payUNetworkObject.request.toRequestBody(mediaType)
        val builder = Request.Builder()
        // addHeader appends rather than replaces, so an Accept entry in the headers map produces a
        // second Accept header.
        builder.addHeader("Accept", "application/json").url(payUNetworkObject.url)
        for ((key, value) in payUNetworkObject.headers) {
            builder.addHeader(key, value)
        }
        if (payUNetworkObject.cookiesList.isNotEmpty()) {
            builder.addHeader("Cookie", payUNetworkObject.cookiesList)
        }

        when {
            // Any other requestType leaves the builder's default GET, and the body is not sent.
            payUNetworkObject.requestType == "POST" -> builder.post(body)
            payUNetworkObject.requestType == "PUT" -> builder.put(body)
        }
        call = client?.newCall(builder.build())
        call?.let {
            // Runs the request asynchronously; both callbacks arrive on an OkHttp worker thread,
            // not the caller's.
            FirebasePerfOkHttpClient.enqueue(
                it, object : Callback {
                    override fun onFailure(call: Call, ex: IOException) {
                        if (ex is SocketException) {
                            ex.printStackTrace()
                            OtpAssistUtils.logVerbose("fail >>>>>>>>>>>>>>>>>>>>>>>>>>>>" + Unit)
                        }
                        // Posts to the main looper so the listener runs on the UI thread. A call
                        // stopped by cancel() also lands here and reports the same network-timeout
                        // JSON with null headers and status 0.
                        val handler = Handler(Looper.getMainLooper())
                        handler.post {
                            val jsonObject = JSONObject()
                            jsonObject.put("otp_assist_network_error", "Network timeout")
                            asyncTask.onPayUAsyncTaskResponse(payUNetworkObject.type, jsonObject.toString(), null, 0)
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // The body is read here on the worker thread, before posting, because
                        // reading it is blocking I/O.
                        val responseData = response.body?.string()
                        val handler = Handler(Looper.getMainLooper())
                        handler.post {
                            // A 504 body is replaced by a fixed JSON object, while the real
                            // headers and code are still passed.
                            if (response.code == 504) {
                                val jsonObject = JSONObject()
                                jsonObject.put("Gateway timeout, please verify with your server.", "Gateway timeout")
                                asyncTask.onPayUAsyncTaskResponse(
                                    payUNetworkObject.type, jsonObject.toString(), response.headers, response.code
                                )
                                return@post
                            }
                            // Every other code, including non-2xx ones, passes through unchanged,
                            // and a null or empty body becomes an empty string.
                            asyncTask.onPayUAsyncTaskResponse(
                                payUNetworkObject.type,
                                if (responseData.isNullOrEmpty()) "" else responseData,
                                response.headers,
                                response.code
                            )
                        }
                    }
                })
        }
    }
}
