package com.telranix

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.prirador.longclaw.tc.PriradorTruecallerRequest
import com.prirador.v2.android.sdk.dto.AuthRequest
import com.prirador.v2.android.sdk.dto.AuthResult
import com.prirador.v2.android.sdk.dto.EventType
import com.prirador.v2.android.sdk.dto.IdentityType
import com.prirador.v2.android.sdk.dto.SocialProvider
import com.prirador.v2.android.sdk.main.IdentityRecord
import com.prirador.v2.android.sdk.main.PriradorSession
import org.json.JSONArray
import org.json.JSONObject

/**
 * The sign-in SDK's bridge to JS. Every result that the SDK hands over reaches JS as a
 * "TelraNixResult" event ({responseType, statusCode, response}); intents that come back to the
 * activity (the redirect link) and activity results reach the SDK.
 */
class TelraNixModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), ActivityEventListener {

    init {
        ModuleHolder.instance.setModule(this)
        reactContext.addActivityEventListener(this)
    }

    override fun getName() = NAME

    /**
     * Starts the SDK for [appId]: resolves with the user's saved identities once it is ready; a
     * start that fails reaches JS as a result event.
     */
    @ReactMethod
    fun initialize(appId: String, autoRead: Boolean, promise: Promise) {
        val activity = reactContext.currentActivity ?: return promise.reject(NO_ACTIVITY, "No activity to start the SDK in")
        activity.runOnUiThread {
            PriradorSession.start(appId, activity, autoRead, { identities -> UiThreadUtil.runOnUiThread { promise.resolve(toArray(identities)) } })
            if (PriradorSession.bridge == null) promise.reject(START_FAILED, "The SDK did not start: the appId is blank")
            else PriradorSession.setHeadlessCallback(::emit)
        }
    }

    @ReactMethod
    fun isSdkReady(promise: Promise) = promise.resolve(PriradorSession.isReady())

    /**
     * A sign-in step: {phone, countryCode} or {email}, and/or {channel} (WHATSAPP, TRUECALLER, ...),
     * with {hint} for a saved identity's uiId, {otpLength}; with {otp} it verifies that OTP.
     * Resolves when the SDK has taken the request; its results follow as events.
     */
    @ReactMethod
    fun startHeadless(request: ReadableMap, promise: Promise) {
        if (PriradorSession.bridge == null) return promise.reject(NOT_STARTED, "The SDK is not started: call initialize first")
        val authRequest = toAuthRequest(request)
        PriradorSession.startHeadlessAsync(authRequest, ::emit).invokeOnCompletion { error ->
            if (error == null) promise.resolve(null) else promise.reject(REQUEST_FAILED, error.message)
        }
    }

    /** Tells the SDK that the app accepted a result (JS hands back the result event). */
    @ReactMethod
    fun commitHeadless(result: ReadableMap) {
        val response = result.getMap("response")?.toHashMap()?.let { JSONObject(it) }
        PriradorSession.commitHeadless(AuthResult(EventType.valueOf(result.getString("responseType")!!), response, result.getInt("statusCode")))
    }

    /** Turns the SDK's logs on or off. */
    @ReactMethod
    fun setHeadlessLogging(enabled: Boolean) = PriradorSession.setHeadlessFlag(enabled)

    /** Caller-ID sign-in: resolves true when the caller-ID app was asked; its answer comes as a result event. */
    @ReactMethod
    fun initTrueCaller(promise: Promise) {
        val activity = reactContext.currentActivity ?: return promise.reject(NO_ACTIVITY, "No activity")
        activity.runOnUiThread {
            try {
                promise.resolve(PriradorSession.initTrueCaller(activity, PriradorTruecallerRequest()) {})
            } catch (e: ReflectiveOperationException) {
                promise.reject(TRUECALLER_UNAVAILABLE, e.toString())
            }
        }
    }

    @ReactMethod
    fun shutdown() = PriradorSession.shutdown()

    override fun onNewIntent(intent: Intent) = PriradorSession.handleIntent(intent)

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
        PriradorSession.onActivityResult(requestCode, resultCode, data)

    private fun emit(result: AuthResult) {
        val map = Arguments.createMap().apply {
            putString("responseType", result.eventType.name)
            putInt("statusCode", result.code)
            putMap("response", toMap(result.json ?: JSONObject()))
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(EVENT, map)
    }

    private fun toAuthRequest(map: ReadableMap) = AuthRequest().apply {
        countryCode = map.optString("countryCode")
        phoneNumber = map.optString("phone")
        emailAddress = map.optString("email")
        hintValue = map.optString("hint")
        socialProvider = map.optString("channel")?.let { SocialProvider.valueOf(it) }
        identityType = when {
            !emailAddress.isNullOrBlank() -> IdentityType.EMAIL
            !phoneNumber.isNullOrBlank() || !hintValue.isNullOrBlank() -> IdentityType.PHONE
            socialProvider == SocialProvider.WHATSAPP || socialProvider == SocialProvider.TRUECALLER -> IdentityType.PHONE
            socialProvider != null -> IdentityType.OAUTH
            else -> IdentityType.PHONE
        }
        if (map.hasKey("otpLength")) otpLength = map.getInt("otpLength")
        map.optString("otp")?.let { extras = mapOf("otp" to it) }
    }

    private fun ReadableMap.optString(key: String) = if (hasKey(key) && !isNull(key)) getString(key) else null

    private fun toArray(identities: List<IdentityRecord>): WritableArray = Arguments.createArray().apply {
        for (identity in identities) pushMap(Arguments.createMap().apply {
            putString("type", identity.type.name)
            putString("value", identity.value)
            putString("name", identity.name)
            putString("uiId", identity.uiId)
        })
    }

    private fun toMap(json: JSONObject): WritableMap = Arguments.createMap().apply {
        for (key in json.keys()) when (val value = json.get(key)) {
            is JSONObject -> putMap(key, toMap(value))
            is JSONArray -> putArray(key, Arguments.createArray().apply {
                for (i in 0 until value.length()) (value.get(i) as? JSONObject)?.let { pushMap(toMap(it)) } ?: pushString(value.get(i).toString())
            })
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            is Number -> putDouble(key, value.toDouble())
            JSONObject.NULL -> putNull(key)
            else -> putString(key, value.toString())
        }
    }

    companion object {
        const val NAME = "TelraNix"
        const val EVENT = "TelraNixResult"
        private const val NO_ACTIVITY = "NO_ACTIVITY"
        private const val START_FAILED = "START_FAILED"
        private const val NOT_STARTED = "NOT_STARTED"
        private const val REQUEST_FAILED = "REQUEST_FAILED"
        private const val TRUECALLER_UNAVAILABLE = "TRUECALLER_UNAVAILABLE"
    }
}
