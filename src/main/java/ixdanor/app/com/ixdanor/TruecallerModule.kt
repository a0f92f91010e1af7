/*
 * Connects a phone-number OAuth SDK (TcSdk) to React Native as a native module, so JavaScript can
 * check whether the flow is usable and request an authorization code. The SDK is configured once
 * with a callback object. Each of its three outcomes settles the single pending Promise held in
 * loginCallback and then clears it. getAuthorizationCode prepares a fresh state, code verifier and
 * code challenge, then starts the SDK screen through the current FragmentActivity's result
 * registry. isSdkInitialized guards setup: it resets on host destroy, and isUsable and
 * onHostResume retry initialization.
 */
package ixdanor.app.com.ixdanor

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.obromex.android.sdk.oAuth.CodeVerifierUtil
import com.obromex.android.sdk.oAuth.TcOAuthCallback
import com.obromex.android.sdk.oAuth.TcOAuthData
import com.obromex.android.sdk.oAuth.TcOAuthError
import com.obromex.android.sdk.oAuth.TcSdk
import com.obromex.android.sdk.oAuth.TcSdkOptions
import java.math.BigInteger
import java.security.SecureRandom

@ReactModule(name = TruecallerModule.NAME)
class TruecallerModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), ActivityEventListener, LifecycleEventListener {

    /**
     * Holds the Promise of the request in flight, if any. Every outcome path resolves or rejects
     * it and then sets it to null, so a later duplicate callback finds null and settles nothing.
     */
    private var loginCallback: Promise? = null
    /**
     * Set anew by each getAuthorizationCode call and never cleared. onSuccess returns it next to
     * the code, because the JavaScript side needs both to exchange the code.
     */
    private var codeVerifier: String? = null
    /**
     * Becomes true only once TcSdk.init has returned without throwing. It goes back to false on
     * destroy or on an init-related error, which lets initializeSdk run again.
     */
    private var isSdkInitialized = false

    companion object {
        /**
         * getName returns this value, and JavaScript looks the module up under it.
         */
        const val NAME = "TruecallerAuth"
        private const val TAG = "TruecallerModule"
    }

    /**
     * The listeners are registered first, so onHostResume and onHostDestroy reach this instance.
     * If the eager init fails, the error is only logged, and isUsable or the next resume retries
     * it.
     */
    init {
        reactContext.addActivityEventListener(this)
        reactContext.addLifecycleEventListener(this)
        initializeSdk()
    }

    override fun getName(): String = NAME

    /**
     * Does nothing while the flag is true. Any exception from building the options or from init is
     * logged and swallowed, leaving the flag false.
     */
    private fun initializeSdk() {
        if (!isSdkInitialized) {
            try {
                val tcSdkOptions = TcSdkOptions.Builder(
                    reactContext,
                    object : TcOAuthCallback {
                        override fun onSuccess(tcOAuthData: TcOAuthData) {
                            try {
                                // For example, the Promise resolves to {authorizationCode:
                                // "<code>", codeVerifier: "<verifier>"}. The codeVerifier key is
                                // left out when no request has set one.
                                val resultMap = Arguments.createMap()
                                resultMap.putString(
                                    "authorizationCode",
                                    tcOAuthData.authorizationCode
                                )
                                codeVerifier?.let {
                                    resultMap.putString("codeVerifier", it)
                                }
                                loginCallback?.resolve(resultMap)
                                loginCallback = null
                            } catch (e: Exception) {
                                // If building the map throws, the Promise is rejected with
                                // PARSE_ERROR instead of being left pending.
                                Log.e(TAG, "Error parsing OAuth data", e)
                                loginCallback?.reject(
                                    "PARSE_ERROR",
                                    "Failed to parse OAuth data: ${e.message}"
                                )
                                loginCallback = null
                            }
                        }

                        override fun onVerificationRequired(tcOAuthError: TcOAuthError?) {
                            // Falls back to a fixed message when the error object or its message
                            // is null.
                            val errorMessage =
                                tcOAuthError?.errorMessage ?: "Verification required"
                            Log.e(TAG, "Truecaller verification required: $errorMessage")
                            loginCallback?.reject("VERIFICATION_REQUIRED", errorMessage)
                            loginCallback = null
                        }

                        override fun onFailure(e: TcOAuthError) {
                            val errorName: String
                            val errorMessage: String

                            // Maps the SDK's numeric codes to stable names that JavaScript can
                            // switch on. For example, code 2 rejects with USER_CANCELLED. Codes 8,
                            // 9, 13, 15 and any others not listed fall through to the else branch.
                            when (e.errorCode) {
                                1 -> {
                                    errorName = "SDK_INTERNAL_ERROR"
                                    errorMessage = "Internal SDK error occurred"
                                }

                                2 -> {
                                    errorName = "USER_CANCELLED"
                                    errorMessage = "User denied while loading"
                                }

                                3 -> {
                                    errorName = "VERIFICATION_FAILED"
                                    errorMessage = "Verification failed"
                                }

                                4 -> {
                                    errorName = "NETWORK_ERROR"
                                    errorMessage = "Network error occurred"
                                }

                                5 -> {
                                    errorName = "TRUECALLER_NOT_INSTALLED"
                                    errorMessage = "Truecaller app is not installed or logged in"
                                }

                                6 -> {
                                    errorName = "SDK_COMPATIBILITY_ERROR"
                                    errorMessage =
                                        "Truecaller SDK is old and not compatible or conflicting request code"
                                }

                                7 -> {
                                    errorName = "TRUECALLER_CLOSED"
                                    errorMessage = "Truecaller app closed unexpectedly"
                                }

                                10 -> {
                                    errorName = "INVALID_ACCOUNT_STATE"
                                    errorMessage = "Truecaller user has an invalid account state"
                                }

                                11 -> {
                                    errorName = "USER_DENIED_FOOTER"
                                    errorMessage = "User denied by pressing the footer button"
                                }

                                12 -> {
                                    errorName = "INVALID_PARTNER"
                                    errorMessage =
                                        "Invalid partner or partner information is missing"
                                }

                                14 -> {
                                    errorName = "USE_ANOTHER_NUMBER"
                                    errorMessage = "User denied by dismissing consent screen"
                                }

                                16 -> {
                                    errorName = "DEVICE_NOT_SUPPORTED"
                                    errorMessage = "Device is not supported"
                                }

                                0 -> {
                                    errorName = "SDK_ERROR"
                                    errorMessage = "Something went wrong"
                                }

                                else -> {
                                    // Unknown codes: detect a "use another number" choice from the message text
                                    val originalMessage = e.errorMessage?.lowercase() ?: ""
                                    // For example, the message "Use a different number" is
                                    // lowercased and contains "different", so it becomes
                                    // USE_ANOTHER_NUMBER. Any other text, including an empty
                                    // message, ends in UNKNOWN_ERROR carrying the SDK's own text,
                                    // or a default when that is null.
                                    if (originalMessage.contains("another") ||
                                        originalMessage.contains("different") ||
                                        originalMessage.contains("manual")
                                    ) {
                                        errorName = "USE_ANOTHER_NUMBER"
                                        errorMessage = "User selected use another number"
                                    } else {
                                        errorName = "UNKNOWN_ERROR"
                                        errorMessage =
                                            e.errorMessage ?: "Truecaller OAuth authentication failed"
                                    }
                                }
                            }

                            // For known codes this logs the mapped message, not the SDK's own
                            // text.
                            Log.e(
                                TAG,
                                "Truecaller OAuth failed - errorCode: ${e.errorCode}, errorMessage: $errorMessage",
                            )
                            loginCallback?.reject(errorName, errorMessage)
                            loginCallback = null
                        }
                    }
                )
                    .buttonShapeOptions(128)
                    .footerType(1)
                    .sdkOptions(32)
                    .ctaText(1)
                    .buttonColor(0xFFAC2B57.toInt())
                    .buttonTextColor(0xFFFFFFFF.toInt())
                    .build()
                // If init throws, the next line is skipped and the catch leaves the flag false.
                TcSdk.init(tcSdkOptions)
                isSdkInitialized = true
                Log.d(TAG, "Truecaller SDK initialized")
            } catch (e: Exception) {
                Log.e(TAG, "Error initializing Truecaller SDK", e)
                isSdkInitialized = false
            }
        }
    }

    /**
     * Empty, as is removeListeners: this module emits no events, so there is nothing to track.
     */
    @ReactMethod
    fun addListener(eventName: String?) {
    }

    @ReactMethod
    fun isUsable(currentCallback: Promise) {
        try {
            if (!isSdkInitialized) {
                initializeSdk()
            }
            currentCallback.resolve(TcSdk.getInstance().isOAuthFlowUsable)
        } catch (e: Exception) {
            Log.e(TAG, "Error checking Truecaller OAuth usability", e)
            // When getInstance fails because of missing initialization, the flag is reset and init
            // is retried. This call still answers false, and only a later call benefits.
            if (e.message?.contains("init") == true || e.message?.contains("init()") == true) {
                isSdkInitialized = false
                initializeSdk()
            }
            currentCallback.resolve(false)
        }
    }

    @ReactMethod
    fun removeListeners(count: Int?) {
    }

    @ReactMethod
    fun getAuthorizationCode(currentCallback: Promise) {
        // The SDK screen needs a host activity. Without one, the Promise is rejected at once and
        // the stored request state is left untouched.
        val currentActivity = getCurrentActivity()
        if (currentActivity == null) {
            currentCallback.reject("NO_ACTIVITY", "Current Activity is null")
            return
        }
        // The launch below registers on this activity's activityResultRegistry, so anything other
        // than a FragmentActivity is rejected up front.
        if (currentActivity !is FragmentActivity) {
            currentCallback.reject("INVALID_ACTIVITY", "Current activity is not a FragmentActivity")
            return
        }
        // A request still pending is settled before the new one takes its place.
        loginCallback?.reject("CANCELLED", "Authorization replaced by a newer request")
        loginCallback = currentCallback
        try {
            // 130 random bits written in base 32 give at most 26 characters, because 130 / 5 = 26.
            // Leading zeros are dropped, so the string can be shorter.
            val state = generateOAuthState()
            codeVerifier = CodeVerifierUtil.generateRandomCodeVerifier()
            // The challenge is derived from the verifier just stored. A null challenge becomes an
            // empty string, so the setter below always gets a non-null value.
            var codeChallenge =
                CodeVerifierUtil.getCodeChallenge(codeVerifier ?: "")
            codeChallenge = codeChallenge ?: ""
            val scope = arrayOf("profile", "phone", "email")
            // State, scopes and challenge are set on the SDK instance before getAuthorizationCode
            // is called below, since that call starts the flow.
            TcSdk.getInstance().setOAuthState(state)
            TcSdk.getInstance().setOAuthScopes(scope)
            TcSdk.getInstance().setCodeChallenge(codeChallenge)
            val launchActivity = currentActivity
            // The activity result is handed back to the SDK, which then calls one of the
            // TcOAuthCallback methods above to settle loginCallback.
            val launchActivityForResult =
                launchActivity.activityResultRegistry.register(
                    "truecaller_oauth_request",
                    ActivityResultContracts.StartActivityForResult(),
                    { result ->
                        TcSdk.getInstance().onActivityResultObtained(
                            launchActivity,
                            result.resultCode,
                            result.data
                        )
                    })
            // Returns before the user acts. The result arrives later through the callback object,
            // not through this method.
            TcSdk.getInstance().getAuthorizationCode(currentActivity, launchActivityForResult)
        } catch (e: Exception) {
            Log.e(TAG, "Error initiating Truecaller OAuth", e)
            // Covers only failures thrown while setting up or launching. Outcomes after launch
            // come through the callbacks.
            loginCallback?.reject("INIT_ERROR", "Failed to initiate OAuth: ${e.message}")
            loginCallback = null
        }
    }

    /**
     * Uses a new SecureRandom for each call, so every request gets an unpredictable state value.
     */
    private fun generateOAuthState(): String {
        val random = SecureRandom()
        return BigInteger(130, random).toString(32)
    }

    /**
     * Left empty because results reach the SDK through the registry callback in
     * getAuthorizationCode, not through this listener.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onNewIntent(intent: Intent) {}

    /**
     * Retries a failed or cleared init whenever the host comes back to the foreground.
     */
    override fun onHostResume() {
        if (!isSdkInitialized) {
            initializeSdk()
        }
    }

    override fun onHostPause() {}

    /**
     * Clears the SDK and resets the flag in both branches, so a later resume or isUsable call
     * initializes it again.
     */
    override fun onHostDestroy() {
        try {
            TcSdk.clear()
            isSdkInitialized = false
        } catch (e: Exception) {
            Log.e(TAG, "Error clearing Truecaller SDK: ${e.message}")
            isSdkInitialized = false
        }
    }
}
