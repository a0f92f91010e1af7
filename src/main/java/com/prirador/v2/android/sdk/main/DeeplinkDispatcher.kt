/*
 * Routes one parsed SDK request to its handlers. A carried auth result is dispatched first, and if
 * its errorCode is listed in EventCodes the whole dispatch ends there. Otherwise the SDK response,
 * config loading, SSO login, the timer, native SNA verification and the redirect deeplink each run
 * as a child job of the calling scope. Every launched or async job goes into one list: the
 * function suspends in joinAll until all of them finish, and on an exception it cancels each
 * listed job and reports a launch error through the controller.
 */
package com.prirador.v2.android.sdk.main

import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.prirador.v2.android.sdk.dto.AuthRequest
import com.prirador.v2.android.sdk.dto.AuthResult
import com.prirador.v2.android.sdk.dto.EventCodes
import com.prirador.v2.android.sdk.dto.EventType
import com.prirador.v2.android.sdk.dto.SdkResponse
import com.prirador.v2.android.sdk.usecase.SdkRequestData
import com.prirador.v2.android.sdk.utils.Logger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import org.json.JSONObject

internal suspend fun CoroutineScope.dispatchDeeplink(
    requestData: SdkRequestData,
    controller: PriradorMainController,
    onResponse: (SdkResponse) -> Unit,
    onVerify: (SdkResponse) -> Unit,
    request: AuthRequest,
) {
    // Collected so that joinAll can wait for every child and the catch block can cancel them
    // together.
    val jobs = mutableListOf<Job>()
    try {

        requestData.authResult?.let {
            controller.dispatchResponse(it)
            // A null json gives a null errorCode here, so a result without json is tested as null
            // against the code list.
            val errorCode = it.json?.optString("errorCode")
            if (errorCode in EventCodes.INSTANCE.eventCodes) {
                val terminalNativeSna = AuthResult(
                    EventType.AUTH_TERMINATED, it.json?.toString()?.let { j -> JSONObject(j) }, it.code)
                controller.sendEvent("native_sna_init_terminal_response")
                controller.dispatchResponse(terminalNativeSna)
                // Leaves before any job is launched, so no config, SSO, timer or redirect work
                // runs for this request.
                return
            }
        }

        val sdkResponse = requestData.sdkResponse
        if (sdkResponse != null) {
            jobs.add(
                launch {
                    ResultDispatchCoroutine(sdkResponse, onResponse, onVerify)
                }
            )
        }

        if (requestData.configData != null) {
            jobs.add(
                launch {
                    ConfigLoadCoroutine(controller, requestData, onVerify)
                }
            )
        }

        if (requestData.ssoData != null) {
            jobs.add(
                launch {
                    SsoLoginCoroutine(controller, requestData, request, onVerify)
                }
            )
        }

        if (requestData.isTimerPending && !requestData.isNativeSna) {
            jobs.add(
                launch {
                    controller.config.startTimer(requestData.sdkResponse?.timerSettings)
                }
            )
        }

        if (requestData.isNativeSna) {
            val redirectUrl = requestData.redirectUrl
            if (!redirectUrl.isNullOrBlank()) {
                jobs.add(
                    launch {
                        // Without timerSettings on the response, the return@launch ends this job
                        // before verifySna is called.
                        val apiResponse = controller.configUseCase.verifySna(
                            firebaseDeeplink = redirectUrl,
                            timeSetting = requestData.sdkResponse?.timerSettings ?: return@launch,
                            otpLength = controller.otpLength,
                        )
                        // Results are dispatched in order. A ONETAP result, or one whose errorCode
                        // is listed in EventCodes, ends the job right after it is dispatched, so
                        // onResponse and the timer below run only if no result stops the loop.
                        apiResponse.results?.forEach { authResult ->
                            controller.dispatchResponse(authResult)
                            if (authResult.eventType == EventType.ONETAP) {
                                return@launch
                            }
                            val errorCode = authResult.json?.optString("errorCode")
                            if (errorCode in EventCodes.INSTANCE.eventCodes) {
                                controller.sendEvent("native_sna_auth_terminal_response")
                                return@launch
                            }
                        }
                        apiResponse.sdkResponse?.let(onResponse)
                        controller.config.startTimer(apiResponse.sdkResponse?.timerSettings)
                    }
                )
            }
        }

        requestData.redirectUrl?.let redirect@{ deeplink ->
            if (deeplink.isNotBlank() && deeplink.lowercase() != "ok" && !requestData.isNativeSna) {
                val uri = Uri.parse(deeplink)
                val protocol = uri.scheme
                when {
                    // https links open in a Custom Tab on the main thread. The pushed channel
                    // keeps only the scheme, "://" and the host, without path or query.
                    protocol == "https" -> {
                        jobs.add(
                            launch(Dispatchers.Main) {
                                val channel = "$protocol://" + uri.host

                                controller.pushEvent("native_deeplink_headless_sdk",
                                    JSONObject().put("channel", channel))
                                val customTabsIntent = CustomTabsIntent.Builder().build()
                                customTabsIntent.launchUrl(controller.activity, uri)
                            }
                        )
                    }
                    // Only a truecallersdk link whose host is truesdk takes this branch; that
                    // scheme with any other host falls to the else branch.
                    protocol == "truecallersdk" && uri.host == "truesdk" -> {
                        uri.getQueryParameter("state")?.let { priradorStateCode ->
                            Logger.instance.debug("launching native truecaller")
                            // The async job is added to jobs before the await, so the catch block
                            // can cancel it while it is pending.
                            val tcAuthRequest = async {
                                controller.trueCallerUseCase.requestAuth(priradorStateCode)
                            }
                            jobs.add(tcAuthRequest)
                            val tcResult = tcAuthRequest.await()
                            Logger.instance.debug("received result from of native truecaller")
                            // tcResult.first holds a failure. When it is set, the exception
                            // handler produces the result; otherwise the whole pair is verified,
                            // and verify is handed updateUserId to record the user.
                            val authResult = if (tcResult.first != null) {
                                Logger.instance.error(tcResult.first as Throwable)
                                controller.trueCallerUseCase.handleException(tcResult.first as Exception)
                            } else {
                                Logger.instance.debug("processing verify code native truecaller")
                                controller.trueCallerUseCase.verify(tcResult, PriradorSession.instance::updateUserId)
                            }
                            jobs.add(
                                launch(Dispatchers.Main) {
                                    controller.dispatchResponse(authResult)
                                }
                            )
                            return@redirect
                        }
                        // Opens the link in whichever app handles it, on the main thread. A failed
                        // start is reported as a launch error that uses the exception message, or
                        // the deeplink itself when the message is null.
                        jobs.add(
                            launch(Dispatchers.Main) {
                                try {
                                    val deepLink = Intent(Intent.ACTION_VIEW, uri).apply {
                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    }
                                    controller.activity.startActivity(deepLink)
                                } catch (ex: Exception) {
                                    if (ex is CancellationException) {
                                        // cancellation is not reported
                                    } else {
                                        controller.dispatchResponse(
                                            controller.buildLaunchErrorResponse(ex.message ?: deeplink
                                            )
                                        )
                                    }
                                }
                            }
                        )
                    }
                    else -> {
                        jobs.add(
                            launch(Dispatchers.Main) {
                                try {
                                    val deepLink = Intent(Intent.ACTION_VIEW, uri).apply {
                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    }
                                    controller.activity.startActivity(deepLink)
                                } catch (ex: Exception) {
                                    if (ex is CancellationException) {
                                        // cancellation is not reported
                                    } else {
                                        controller.dispatchResponse(
                                            controller.buildLaunchErrorResponse(ex.message ?: deeplink
                                            )
                                        )
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }
        // Suspends until every child job above has finished, so the function returns only after
        // all dispatched work is done.
        jobs.joinAll()
    } catch (ex: Exception) {
        // Cancels every job started before the failure, then reports any failure other than
        // cancellation with its message, or Something Went Wrong when the message is null.
        jobs.forEach {
            it.cancel()
        }
        if (ex is CancellationException) {
            // cancellation is not reported
        } else {
            controller.dispatchResponse(
                controller.buildLaunchErrorResponse(ex.message ?: "Something Went Wrong"
                )
            )
        }
    }
}

// The parts of dispatchDeeplink, each in its own job. An error of a silent authentication reaches
// onVerify before the answer reaches onResponse; a transaction id that a provider or SSO login
// yields becomes the session's user id.
private fun ResultDispatchCoroutine(response: SdkResponse, onResponse: (SdkResponse) -> Unit, onVerify: (SdkResponse) -> Unit) {
    // onResponse is called for every response, with or without an error.
    if (response.error != null) onVerify(response)
    onResponse(response)
}

/**
 * Builds a new controller.DeeplinkDispatcher bound to the launching job's scope for each call. A
 * null uid from the config load leaves the session's user id unchanged.
 */
private fun CoroutineScope.ConfigLoadCoroutine(controller: PriradorMainController, requestData: SdkRequestData, onVerify: (SdkResponse) -> Unit) =
    controller.DeeplinkDispatcher(this, PriradorMainController.CoroutineErrorHandler(CoroutineExceptionHandler), onVerify)
        .loadConfig(requestData) { uid -> uid?.let(PriradorSession.instance::updateUserId) }

private fun CoroutineScope.SsoLoginCoroutine(controller: PriradorMainController, requestData: SdkRequestData, request: AuthRequest, onVerify: (SdkResponse) -> Unit) =
    controller.DeeplinkDispatcher(this, PriradorMainController.CoroutineErrorHandler(CoroutineExceptionHandler), onVerify)
        .ssoLogin(requestData, request) { uid -> uid?.let(PriradorSession.instance::updateUserId) }
