/*
 * Holds one process-wide session for the SDK and drives its startup. start records identifiers and
 * device data. fetchState then gets a state value from storage or the network, and
 * requestMerchantConfig loads the merchant configuration and marks the session READY. Redirect
 * codes are verified through the controller at once when ready, or parked in pendingCode and
 * replayed once the configuration arrives. Headless flows run through startHeadless, which
 * persists any user id returned. start must run first, because most calls rely on bridge, storage
 * or deviceInfo, which it sets.
 */
package com.prirador.v2.android.sdk.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.prirador.autoread.main.AutoReadManager
import com.prirador.longclaw.tc.PriradorTruecallerRequest
import com.prirador.v2.android.sdk.dto.AuthRequest
import com.prirador.v2.android.sdk.dto.AuthResult
import com.prirador.v2.android.sdk.dto.SocialProvider
import com.prirador.v2.android.sdk.network.model.ChannelConfig
import com.prirador.v2.android.sdk.network.model.MerchantConfigResponse
import com.prirador.v2.android.sdk.utils.DeviceInfo
import com.prirador.v2.android.sdk.utils.Logger
import com.prirador.v2.android.sdk.utils.PreferenceStore
import com.prirador.v2.android.sdk.utils.SdkHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.UUID

internal object PriradorSession {

    /** The object itself, as its Java and Kotlin callers name it. */
    @JvmField
    val instance = this

    private var onInitCallback: ((List<IdentityRecord>) -> Unit)? = null

    /**
     * Set to READY only inside requestMerchantConfig. start sets it back to NOT_READY, so codes
     * are queued again until the new configuration loads.
     */
    private var sdkState = SdkState.NOT_READY

    /**
     * Filled by findChannelInput for the EMAIL identifier type, so it holds a channel name or is
     * empty.
     */
    var headlessState = ""
        private set

    var headlessInProgress = false
        private set

    private var headlessEnabled = false
    var otpCode = ""
        private set
    var inputValue = ""
        private set
    var sessionId = ""
        private set
    var packageName = ""
        private set
    var sessionToken = ""
        internal set

    /** The token that requests and events carry: the session token. */
    val token get() = sessionToken

    var networkType = "NA"
        internal set
    /**
     * A redirect code that arrived before READY; empty means none is waiting. startHeadless also
     * clears it, so a headless start drops any parked code.
     */
    private var pendingCode = ""
    var redirectUrl: String? = null
        private set

    var bridge: SdkController? = null
        private set

    var autoReadEnabled = true
        private set
    private var truecallerEnabled = false
    var merchantConfig: MerchantConfigResponse? = null
        private set
    var userId: String? = null
        private set

    var appId = ""
        private set
    private var deviceIdPrefix = ""
    /**
     * Both timeouts are in milliseconds and are handed to the controller when start builds it.
     */
    private var connectTimeoutMs = 5000L
    private var readTimeoutMs = 20000L
    var stateValue = ""
        private set
    /**
     * Starts at 1, and nextRequestId post-increments it, so the first id is 1 and the second is 2.
     */
    private var requestCounter = 1
    private var headlessRequest: SocialProvider? = null
    var headlessRequestData: AuthRequest? = null
        private set

    var deviceInfo: JSONObject? = null
        private set
    var appInfo: JSONObject? = null
        private set
    private var requestHeaders: Map<String, String>? = null
    var storage: PreferenceStore? = null
        private set

    var inputChannel = ""
        private set
    var instanceId = ""
        private set

    fun start(
        appId: String,
        activity: Activity,
        autoRead: Boolean = true,
        callback: ((List<IdentityRecord>) -> Unit)? = null,
        customRedirect: String? = null
    ) {
        // A blank id returns before any field is set, so bridge stays null and later calls do
        // nothing.
        if (appId.isBlank()) {
            Logger.instance.error(Throwable("APPID cannot be blank."))
            return
        }
        // Storage must exist before getOrCreateInstanceId and readStoredUserId run. With null
        // storage they would return a fresh id and an empty string.
        storage = PreferenceStore(activity)
        redirectUrl = if (customRedirect.isNullOrBlank()) "prirador.${appId.lowercase()}://prirador" else customRedirect
        this.appId = appId
        sessionId = generateSessionId()
        instanceId = getOrCreateInstanceId()
        autoReadEnabled = autoRead
        deviceInfo = DeviceInfo.instance.getDeviceInfo(activity)
        // substring throws StringIndexOutOfBoundsException if the prefix is shorter than 11
        // characters.
        deviceIdPrefix = DeviceInfo.instance.getAppSignaturePrefix().substring(0, 11)
        // JSONObject.getString throws JSONException if the device info lacks "packageName".
        packageName = deviceInfo!!.getString("packageName")
        appInfo = DeviceInfo.instance.getBrowserInfo(activity)
        // userId is read before buildUserMap, so a stored uid goes out as the "uid" header.
        userId = readStoredUserId()
        requestHeaders = buildUserMap()
        onInitCallback = callback
        bridge = PriradorMainController(activity, connectTimeoutMs, readTimeoutMs, truecallerEnabled)
        sdkState = SdkState.NOT_READY
        // Passes no onReady action; only the init callback is invoked when configuration arrives.
        fetchState(callback, null)
    }

    fun isReady() = sdkState == SdkState.READY

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        bridge?.onActivityResult(requestCode, resultCode, data)
    }

    fun handleIntent(intent: Intent) {
        PriradorMainController.scope.launch {
            handleNewIntent(intent)
        }
    }

    /**
     * Only URIs whose host is "prirador" are handled; a missing or empty "code" query parameter
     * does nothing.
     */
    suspend fun handleNewIntent(intent: Intent) {
        intent.data?.takeIf { it.host == "prirador" }?.let { uri ->
            bridge?.pushEvent("native_new_intent", JSONObject())
            val code = uri.getQueryParameter("code")
            if (!code.isNullOrEmpty()) {
                // While not ready, only the latest code is kept, and a second code overwrites the
                // first.
                if (sdkState == SdkState.NOT_READY) {
                    Logger.instance.debug("enqueuing pending code in onNewIntent as sdk state is not_ready")
                    pendingCode = code
                } else {
                    Logger.instance.debug("processing code verification in onNewIntent as sdk state is ready")
                    // The callback stores and persists the uid the verification returns.
                    bridge?.prepare(buildParams(code)) { uid ->
                        userId = uid
                        persistUserId()
                    }
                }
            }
        }
    }

    /**
     * Afterwards bridge and storage are null, so bridge calls are skipped and persistUserId writes
     * nothing until start runs again.
     */
    fun shutdown() {
        AutoReadManager.stopSmsRetriever()
        bridge?.start()
        bridge?.release()
        bridge = null
        storage = null
    }

    fun commitHeadless(result: AuthResult) {
        SdkHelper.instance.handleResponse(result) { data, code, msg ->
            bridge?.pushEvent("native_headless_merchant_commit", data, code, msg)
        }
    }

    suspend fun startHeadless(request: AuthRequest, callback: ((AuthResult) -> Unit)?) {
        val channel = request.socialProvider
        // Resets only when both the old and new providers are non-null and differ. A null provider
        // keeps the earlier otp and input values.
        if (channel != null && headlessRequest != null && channel != headlessRequest) resetHeadless()
        pendingCode = ""
        headlessRequest = channel
        headlessRequestData = request
        // A null toJson result becomes an empty object, so the event still fires.
        bridge?.pushEvent("native_start_headless", request.toJson() ?: JSONObject())
        // The first lambda handles a completed result, saving otp, input and user id with null
        // stored as "". The second handles an initiated response and saves only the user id.
        bridge?.verify(request, callback, { result ->
            otpCode = result.otpCode ?: ""
            inputValue = result.inputValue ?: ""
            userId = result.userId ?: ""
            persistUserId()
        }, { initiated ->
            userId = initiated.userId ?: ""
            persistUserId()
        })
    }

    /**
     * Returns the Job so the caller can join or cancel the headless start.
     */
    fun startHeadlessAsync(request: AuthRequest, callback: ((AuthResult) -> Unit)?): Job =
        PriradorMainController.scope.launch {
            startHeadless(request, callback)
        }

    fun updateUserId(uid: String) {
        userId = uid
        persistUserId()
    }

    /**
     * headlessRequestData is left as it was; only the otp, input, progress flag and provider are
     * cleared.
     */
    fun resetHeadless() {
        otpCode = ""
        inputValue = ""
        headlessInProgress = false
        headlessRequest = null
    }

    fun setHeadlessFlag(enabled: Boolean) {
        headlessEnabled = enabled
    }

    fun setHeadlessInProgress(inProgress: Boolean) {
        headlessInProgress = inProgress
    }

    fun setHeadlessCallback(callback: ((AuthResult) -> Unit)?) {
        bridge?.setListener(callback)
        bridge?.pushEvent("native_set_headless_callback", JSONObject())
    }

    /**
     * Scans the configs in order and returns the name of the first INPUT channel under the
     * matching identifier type, with a null name giving "". With configs [EMAIL{INPUT "e"},
     * MOBILE{OTP, INPUT "m"}] and mobile true, the result is "m".
     */
    private fun findChannelInput(channels: List<ChannelConfig>?, mobile: Boolean): String {
        if (mobile) {
            channels.orEmpty().forEach {
                if (it.identifierType == "MOBILE") {
                    it.channel.orEmpty().forEach { ch ->
                        if (ch.type == "INPUT") return ch.name ?: ""
                    }
                }
            }
        } else {
            channels.orEmpty().forEach {
                if (it.identifierType == "EMAIL") {
                    it.channel.orEmpty().forEach { ch ->
                        if (ch.type == "INPUT") return ch.name ?: ""
                    }
                }
            }
        }
        return ""
    }

    fun setSessionToken(token: String) {
        sessionToken = token
    }

    fun setNetworkType(type: String) {
        // A blank or whitespace-only type is stored as "NA".
        networkType = type.ifBlank { "NA" }
    }

    private fun fetchState(callback: ((List<IdentityRecord>) -> Unit)?, onReady: (() -> Unit)?) {
        // Once a state is cached, later starts reuse it and skip the network request.
        val cached = storage?.getValue("prirador_longclaw_state", null)
        if (!cached.isNullOrBlank()) {
            stateValue = cached
            requestMerchantConfig(callback, onReady)
        } else {
            bridge?.sendRequest(requestHeaders.orEmpty()) { resp ->
                stateValue = resp.state ?: ""
                // A null state is saved as "", which counts as blank, so the next start asks the
                // network again.
                storage?.putValue("prirador_longclaw_state", resp.state ?: "")
                requestMerchantConfig(callback, onReady)
            }
        }
    }

    private fun requestMerchantConfig(callback: ((List<IdentityRecord>) -> Unit)?, onReady: (() -> Unit)?) {
        // Order inside the callback: onReady runs, the config and channel names are stored, the
        // state becomes READY, any pending code is replayed, then the callback runs and the init
        // event is pushed.
        bridge?.startFlow({ task ->
            onReady?.invoke()
            merchantConfig = task
            inputChannel = findChannelInput(merchantConfig?.channelConfig, true)
            headlessState = findChannelInput(merchantConfig?.channelConfig, false)
            sdkState = SdkState.READY
            if (pendingCode.isNotEmpty()) {
                // The code is copied and cleared before the launch, so a later ready callback
                // cannot verify it twice.
                val code = pendingCode
                pendingCode = ""
                Logger.instance.debug("going for pending code verification after init")
                PriradorMainController.scope.launch {
                    bridge?.prepare(buildParams(code)) { uid ->
                        userId = uid
                        persistUserId()
                    }
                }
            }
            // A config without user details hands the callback an empty list.
            callback?.invoke(task.userDetails?.toOneTapIdentities() ?: emptyList())
            bridge?.pushEvent("native_init_headless", JSONObject())
        }, requestHeaders.orEmpty())
    }

    private fun getOrCreateInstanceId(): String {
        // Unlike sessionId, this id is stored and reused across starts while storage keeps the
        // key.
        val existing = storage?.getValue("prirador_longclaw_inid", null) ?: ""
        if (existing.isNotBlank()) return existing
        val id = generateSessionId()
        storage?.putValue("prirador_longclaw_inid", id)
        return id
    }

    private fun buildUserMap(): Map<String, String> {
        // A null or blank uid yields an empty map, so no uid header is sent.
        userId?.let { if (it.isNotBlank()) return mapOf("uid" to it) }
        return emptyMap()
    }

    private fun persistUserId() {
        storage?.putValue("prirador_longclaw_uid", userId ?: "")
    }

    private fun readStoredUserId(): String {
        return storage?.getValue("prirador_longclaw_uid", null) ?: ""
    }

    /**
     * Gives a random UUID followed by a hyphen and the current epoch milliseconds.
     */
    private fun generateSessionId() = "${UUID.randomUUID()}-${System.currentTimeMillis()}"

    fun buildParams(code: String, webauthnData: String = "", requestId: String = ""): Map<String, String> {
        return HashMap<String, String>().apply {
            // Relies on deviceInfo from start; before start the !! throws NullPointerException.
            put("hasWhatsapp", deviceInfo!!.getString("hasWhatsapp"))
            put("code", code)
            // The device-channel keys are added only with non-blank webauthn data; requestId may
            // still be an empty string.
            if (webauthnData.isNotBlank()) {
                put("webauthnData", webauthnData)
                put("channel", "DEVICE")
                put("requestId", requestId)
            }
        }
    }

    fun nextRequestId() = requestCounter++

    fun getHeadlessState() = headlessEnabled

    /** The SDK logs only in headless mode. */
    fun isHeadless() = headlessEnabled

    /**
     * Returns false when there is no controller, that is, before start or after shutdown.
     */
    fun initTrueCaller(
        activity: Context,
        request: PriradorTruecallerRequest,
        onLaunch: () -> Unit
    ): Boolean = bridge?.initTrueCaller(activity, request, onLaunch) ?: false

}
