package com.prirador.v2.android.sdk.main

import com.prirador.v2.android.sdk.dto.AuthRequest
import com.prirador.v2.android.sdk.dto.AuthResult
import com.prirador.v2.android.sdk.dto.AuthSession
import com.prirador.v2.android.sdk.dto.SdkResponse
import com.prirador.v2.android.sdk.dto.SocialLoginRequest
import com.prirador.v2.android.sdk.dto.SocialProvider
import com.prirador.v2.android.sdk.network.model.MerchantConfigResponse
import com.prirador.v2.android.sdk.usecase.SdkRequestData
import com.prirador.v2.android.sdk.utils.Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

internal open class PriradorMainController {

    /**
     * Installed as a context element, it only logs an uncaught coroutine failure; nothing is
     * rethrown or reported to a callback.
     */
    class CoroutineErrorHandler(
        coroutineErrorHandler: CoroutineExceptionHandler.Key
    ) : AbstractCoroutineContextElement(coroutineErrorHandler), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.instance.error(exception)
        }

    }

    // Starts the native SDK login of the requested provider and waits until its result has been dispatched.
    private suspend fun socialLogin(
        request: SocialLoginRequest,
        callback: (String?) -> Unit
    ) {
        // Handlers launch into this scope, so socialLogin returns only after their launched work
        // finishes as well as after the resume.
        coroutineScope {
            when (request.provider) {
                SocialProvider.FACEBOOK_SDK, SocialProvider.FACEBOOK -> {
                    logEvent("native_facebook_sdk_headless_sdk")
                    // Suspends until SocialLoginHandler resumes it; if the helper never invokes
                    // the handler, this waits until cancelled.
                    suspendCancellableCoroutine<Unit> { continuation ->
                        facebookLoginHelper.login(
                            request.loginParams,
                            SocialLoginHandler(this, callback, continuation)
                        )
                    }
                }

                // Unlike the Facebook path, the transaction id from the status is not passed to
                // the callback here.
                SocialProvider.GMAIL, SocialProvider.GOOGLE_SDK -> {
                    logEvent("native_google_sdk_headless_sdk")
                    suspendCancellableCoroutine<Unit> { continuation ->
                        googleLoginHelper.login(
                            request.loginParams,
                            SsoErrorHandler(this, continuation)
                        )
                    }
                }

                else -> dispatchResponse(AuthResult.fromSocialProvider(request.provider.name))
            }
        }
    }

    private inner class DeeplinkDispatcher(
        private val scope: CoroutineScope,
        private val handler: CoroutineExceptionHandler,
        private val callback: (SdkResponse) -> Unit
    ) {

        /**
         * onError runs first, and only when the response carries an error; the callback always
         * receives the response afterwards.
         */
        fun dispatch(response: SdkResponse, onError: (String?) -> Unit) {
            scope.launch(handler) {
                response.error?.also(onError)
                callback(response)
            }
        }

        fun loadConfig(
            request: SdkRequestData,
            onLoaded: (String?) -> Unit
        ) {
            scope.launch(handler) {
                this@PriradorMainController.socialLogin(request.socialLoginRequest, onLoaded)
            }
        }

        fun ssoLogin(
            request: SdkRequestData,
            requestData: AuthRequest,
            onLoaded: (String?) -> Unit
        ) {
            scope.launch(handler) {
                // A null session token is passed on as an empty string.
                this@PriradorMainController.ssoLogin(request.token, requestData.getSessionToken().orEmpty(), onLoaded)
            }
        }

    }

    private inner class MerchantConfigHandler(
        private val onLoaded: (MerchantConfigResponse) -> Unit
    ) : (MerchantConfigResponse) -> Unit {

        /**
         * The caller sees the config before the merchant-config result is dispatched.
         */
        override fun invoke(response: MerchantConfigResponse) {
            onLoaded(response)
            dispatchResponse(AuthResult.ofMerchantConfig())
        }

    }

    private inner class SsoErrorHandler(
        private val scope: CoroutineScope,
        private val continuation: CancellableContinuation<Unit>
    ) : (JSONObject) -> Unit {

        override fun invoke(response: JSONObject) {
            scope.launch {
                val sdkRequest = mapOf(
                    "ssoSdkResponse" to response.toString()
                )
                val status = transactionStatus().fetchStatus(sdkRequest, config())
                dispatchResponse(status.first)
                // The resume is guarded because the continuation may already be cancelled or
                // resumed, and resuming twice throws.
                if (continuation.isActive) continuation.resume(Unit)
            }
        }

    }

    private inner class SocialLoginHandler(
        private val scope: CoroutineScope,
        private val callback: (String?) -> Unit,
        private val continuation: CancellableContinuation<Unit>
    ) : (JSONObject) -> Unit {

        override fun invoke(response: JSONObject) {
            Logger.instance.debug(response.toString())
            scope.launch {
                val sdkRequest = mapOf(
                    "ssoSdkResponse" to response.toString()
                )
                val status = transactionStatus()
                    .fetchStatus(sdkRequest, config())
                dispatchResponse(status.first)
                // The callback is skipped when the status has no transaction id; the continuation
                // is still resumed.
                val iTxnId = status.second
                if (iTxnId != null) {
                    callback(iTxnId)
                }
                if (continuation.isActive) continuation.resume(Unit)
            }
        }

    }

    private inner class SendRequestLauncher(
        private val scope: CoroutineScope,
        private val onSuccess: (AuthResult) -> Unit,
        private val onError: (String?) -> Unit,
        private val continuation: CancellableContinuation<Unit>
    ) : (AuthSession) -> Unit {

        override fun invoke(session: AuthSession) {
            onResponse(session)
        }

        /**
         * The session token goes into a fresh AuthRequest, and the session's token is sent
         * alongside it.
         */
        private fun onResponse(session: AuthSession) {
            scope.launch {
                val sdkRequestData = AuthRequest().apply {
                    setSession(session.sessionToken)
                }
                performRequest(sdkRequestData, session.token, onSuccess, onError)
                if (continuation.isActive) continuation.resume(Unit)
            }
        }

    }

    private inner class FallbackLauncher(
        private val scope: CoroutineScope,
        private val request: AuthRequest,
        private val onSuccess: (AuthResult) -> Unit,
        private val onError: (String?) -> Unit,
        private val continuation: CancellableContinuation<Unit>
    ) : () -> Unit {

        override fun invoke() {
            // One-tap is marked active before the request starts; the request is sent with a null
            // token.
            markOneTapActive(true)
            scope.launch {
                performRequest(request, null, onSuccess, onError)
                if (continuation.isActive) continuation.resume(Unit)
            }
        }

    }

}
