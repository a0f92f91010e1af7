// Stand-in for the caller-ID SDK (a sign-in service, not served). It asks the caller-ID app
// (package com.truecaller) for consent with an intent and hands the app's answer to the callback:
// RESULT_OK with an "authorizationCode" extra is a success, anything else a failure with the
// "errorCode"/"errorMessage" extras (2, user cancelled, when there are none).
package com.obromex.android.sdk.oAuth

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity

class TcSdk private constructor(private val options: TcSdkOptions) {
    private var state = ""
    private var scopes = emptyArray<String>()
    private var codeChallenge = ""

    val isOAuthFlowUsable: Boolean
        get() = options.context.packageManager.resolveActivity(consentIntent(), 0) != null

    fun setOAuthState(state: String) { this.state = state }
    fun setOAuthScopes(scopes: Array<String>) { this.scopes = scopes }
    fun setCodeChallenge(codeChallenge: String) { this.codeChallenge = codeChallenge }

    private fun consentIntent() = Intent(ACTION_CONSENT).setPackage(APP_PACKAGE)

    private fun consentRequest(activity: FragmentActivity) = consentIntent()
        .putExtra("state", state)
        .putExtra("scopes", scopes)
        .putExtra("codeChallenge", codeChallenge)
        .putExtra("caller", activity.packageName)

    fun getAuthorizationCode(activity: FragmentActivity, launcher: ActivityResultLauncher<Intent>) {
        if (!isOAuthFlowUsable) {
            options.callback.onFailure(TcOAuthError(5, "Truecaller app is not installed"))
            return
        }
        launcher.launch(consentRequest(activity))
    }

    /** The same request for a host that answers through onActivityResult ([REQUEST_CODE]). */
    fun getAuthorizationCode(activity: FragmentActivity) {
        if (!isOAuthFlowUsable) {
            options.callback.onFailure(TcOAuthError(5, "Truecaller app is not installed"))
            return
        }
        activity.startActivityForResult(consentRequest(activity), REQUEST_CODE)
    }

    fun onActivityResultObtained(activity: FragmentActivity, resultCode: Int, data: Intent?) {
        val code = data?.getStringExtra("authorizationCode")
        if (resultCode == Activity.RESULT_OK && code != null) {
            options.callback.onSuccess(TcOAuthData(code, data.getStringExtra("state") ?: state, scopes.toList()))
        } else {
            options.callback.onFailure(TcOAuthError(data?.getIntExtra("errorCode", 2) ?: 2, data?.getStringExtra("errorMessage")))
        }
    }

    companion object {
        const val APP_PACKAGE = "com.truecaller"
        const val ACTION_CONSENT = "com.obromex.android.sdk.OAUTH_CONSENT"
        const val REQUEST_CODE = 100
        private var instance: TcSdk? = null

        @JvmStatic fun init(options: TcSdkOptions) { instance = TcSdk(options) }
        @JvmStatic fun getInstance(): TcSdk = instance ?: throw IllegalStateException("Call TcSdk.init() first")
        @JvmStatic fun clear() { instance = null }
    }
}
