/*
 * Holds one caller-ID sign-in, made lazily, and adapts TcSdk to PriradorTrueCaller. initTrueCaller
 * sets up the SDK with this object as its OAuth callback and then asks for consent.
 * requestAuthorization creates a fresh PKCE verifier and stores the state for each request. The
 * host's onActivityResult passes the result back into the SDK, which answers through onSuccess,
 * onFailure or onVerificationRequired; each answer is wrapped and handed to the listener. The
 * stored verifier and state are what getVerificationCode sends along with an OTP.
 */
package com.prirador.longclaw.tc.impl

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.obromex.android.sdk.oAuth.CodeVerifierUtil
import com.obromex.android.sdk.oAuth.TcOAuthCallback
import com.obromex.android.sdk.oAuth.TcOAuthData
import com.obromex.android.sdk.oAuth.TcOAuthError
import com.obromex.android.sdk.oAuth.TcSdk
import com.obromex.android.sdk.oAuth.TcSdkOptions
import com.prirador.longclaw.tc.OTOAuthData
import com.prirador.longclaw.tc.OTOAuthError
import com.prirador.longclaw.tc.PriradorTrueCaller
import com.prirador.longclaw.tc.PriradorTruecallerRequest
import com.prirador.longclaw.tc.TrueCallerResultListener
import com.prirador.v2.android.sdk.main.PriradorSession

/**
 * Loaded by the SDK through reflection: hands out the one caller-ID sign-in.
 */
object PriradorTrueCallerManage {
    /**
     * The default lazy delegate is synchronized and creates one instance on the first getInstance.
     * Every caller then shares its listener, activity and verifier.
     */
    private val trueCaller by lazy { TrueCallerImpl() }

    fun getInstance(): PriradorTrueCaller = trueCaller

    /** The caller-ID SDK (com.obromex) behind [PriradorTrueCaller]. */
    private class TrueCallerImpl : PriradorTrueCaller, TcOAuthCallback {
        private var listener: TrueCallerResultListener? = null
        private var activity: FragmentActivity? = null
        private var codeVerifier = ""
        private var state = ""

        override fun setTrueCallerResultListener(listener: TrueCallerResultListener) {
            this.listener = listener
        }

        override fun initTrueCaller(context: Context, request: PriradorTruecallerRequest, onLaunch: () -> Unit): Boolean {
            // Set-up runs on every call, and it registers this object as the SDK's callback before
            // the scopes are set.
            TcSdk.init(TcSdkOptions.Builder(context, this).build())
            activity = context as? FragmentActivity
            TcSdk.getInstance().setOAuthScopes(request.scopes.toTypedArray())
            // A context that is not a FragmentActivity cannot host the consent screen. It returns
            // false, with the SDK already set up and onLaunch never run.
            if (!TcSdk.getInstance().isOAuthFlowUsable || activity == null) return false
            onLaunch()
            // A request without its own state uses the session's state value.
            return requestAuthorization(request.state ?: PriradorSession.instance.stateValue)
        }

        override fun requestAuthorization(state: String): Boolean {
            // getInstance can throw before init has run; runCatching turns that into false.
            val sdk = runCatching { TcSdk.getInstance() }.getOrNull() ?: return false
            val host = activity ?: return false
            this.state = state
            // A new verifier is created for each request, so the challenge sent now matches the
            // verifier later sent with the code. A repeat call replaces both.
            codeVerifier = CodeVerifierUtil.generateRandomCodeVerifier()
            sdk.setOAuthState(state)
            // If no challenge can be derived, the method returns false before asking for a code,
            // but state and codeVerifier have already been replaced.
            sdk.setCodeChallenge(CodeVerifierUtil.getCodeChallenge(codeVerifier) ?: return false)
            sdk.getAuthorizationCode(host)
            return true
        }

        override fun getCodeVerifier() = codeVerifier

        override fun getVerificationCode(otp: String): Any = mapOf("otp" to otp, "codeVerifier" to codeVerifier, "state" to state)

        /**
         * state is not reset here, so getVerificationCode after clear returns the last state with
         * an empty verifier.
         */
        override fun clear() {
            TcSdk.clear()
            activity = null
            codeVerifier = ""
        }

        override fun onActivityResult(activity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
            // Returns false for other request codes, so the host can route those results
            // elsewhere.
            if (requestCode != TcSdk.REQUEST_CODE) return false
            val sdk = runCatching { TcSdk.getInstance() }.getOrNull() ?: return false
            sdk.onActivityResultObtained(activity, resultCode, data)
            return true
        }

        override fun onSuccess(tcOAuthData: TcOAuthData) {
            listener?.onSuccess(OTOAuthData(tcOAuthData.authorizationCode, tcOAuthData.state))
        }

        override fun onFailure(tcOAuthError: TcOAuthError) {
            listener?.onFailure(OTOAuthError(tcOAuthError.errorCode, tcOAuthError.errorMessage))
        }

        override fun onVerificationRequired(tcOAuthError: TcOAuthError?) {
            // A null error becomes code 0 with a null message.
            listener?.onVerificationRequired(OTOAuthError(tcOAuthError?.errorCode ?: 0, tcOAuthError?.errorMessage))
        }
    }
}
