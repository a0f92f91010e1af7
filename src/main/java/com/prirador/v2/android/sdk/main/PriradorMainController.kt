/*
 * Drives the SDK's sign-in flows for one Activity. verify checks an AuthRequest against the
 * session's merchant channel config, may offer saved accounts, then either opens a provider link
 * or sends a transaction-status request. Provider SDK logins, SSO tokens and OTP auto-read feed
 * into the same path. Most outcomes go through dispatchResponse, which updates the shared flow
 * flags (pendingRequestCount, oneTapActive, otpAutoReadReceived), reports an analytics event
 * through the repository and posts the result to responseCallback on the main thread. Instance
 * work runs in an IO scope that release cancels, while callback delivery uses a companion scope
 * shared by all instances.
 */
package com.prirador.v2.android.sdk.main

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.prirador.autoread.main.AutoReadManager
import com.prirador.longclaw.tc.PriradorTruecallerRequest
import com.prirador.v2.android.sdk.dto.AuthRequest
import com.prirador.v2.android.sdk.dto.AuthResult
import com.prirador.v2.android.sdk.dto.AuthSession
import com.prirador.v2.android.sdk.dto.EventType
import com.prirador.v2.android.sdk.dto.IdentityType
import com.prirador.v2.android.sdk.dto.SdkLoginRequest
import com.prirador.v2.android.sdk.dto.SdkResponse
import com.prirador.v2.android.sdk.dto.SocialLoginRequest
import com.prirador.v2.android.sdk.dto.SocialProvider
import com.prirador.v2.android.sdk.network.model.ChannelConfig
import com.prirador.v2.android.sdk.network.model.Email
import com.prirador.v2.android.sdk.network.model.MerchantConfigResponse
import com.prirador.v2.android.sdk.network.model.Mobile
import com.prirador.v2.android.sdk.network.model.UserDetails
import com.prirador.v2.android.sdk.repository.NetworkRepository
import com.prirador.v2.android.sdk.usecase.StateUseCase
import com.prirador.v2.android.sdk.usecase.ConfigUseCase
import com.prirador.v2.android.sdk.usecase.GoogleUseCase
import com.prirador.v2.android.sdk.usecase.SdkConfig
import com.prirador.v2.android.sdk.usecase.SdkRequestData
import com.prirador.v2.android.sdk.usecase.MerchantConfigUseCase
import com.prirador.v2.android.sdk.network.model.StateApiResponse
import com.prirador.v2.android.sdk.usecase.TransactionStatusDispatcher
import com.prirador.v2.android.sdk.usecase.TransactionStatusUseCase
import com.prirador.v2.android.sdk.usecase.TrueCallerUseCase
import com.prirador.v2.android.sdk.usecase.UseCaseProvider
import com.prirador.v2.android.sdk.usecase.routeAuthRequest
import com.prirador.v2.android.sdk.utils.DeviceInfoCollector
import com.prirador.v2.android.sdk.utils.Logger
import com.prirador.v2.android.sdk.utils.SdkHelper
import com.prirador.v2.android.sdk.utils.SdkResult
import com.prirador.v2.android.sdk.view.AccountChooserView
import java.lang.reflect.InvocationTargetException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The timeouts and cellular flag only configure the NetworkRepository, which every use case and
 * every event report shares.
 */
internal class PriradorMainController(internal val activity: Activity, connectTimeoutMs: Long, readTimeoutMs: Long, cellularEnabled: Boolean) : SdkController, UseCaseProvider {

    /**
     * This init block runs before any property below is initialised, so it must use the companion
     * scope: the instance coroutineScope field is still null at this point.
     */
    init {
        scope.launch { DeviceInfoCollector.init(activity) }
    }

    private val repository = NetworkRepository(activity, connectTimeoutMs, readTimeoutMs, cellularEnabled)

    /**
     * Each use case below is built on first access over the shared repository, so none exists
     * until a flow needs it.
     */
    private val googleUseCase: GoogleUseCase by lazy { GoogleUseCase(repository) }

    private val sdkConfig: SdkConfig by lazy { SdkConfig(repository) }

    private val transactionStatusUseCase: TransactionStatusUseCase by lazy { TransactionStatusUseCase(repository) }

    private val transactionStatusDispatcher: TransactionStatusDispatcher by lazy { TransactionStatusDispatcher(repository, config) }

    internal val configUseCase: ConfigUseCase by lazy { ConfigUseCase(repository) }

    private val passkeyAuthenticator: PasskeyAuthenticator by lazy { PasskeyAuthenticator(activity) }

    private val stateUseCase: StateUseCase by lazy { StateUseCase(repository) }

    private val merchantConfigUseCase: MerchantConfigUseCase by lazy { MerchantConfigUseCase(repository) }

    /**
     * Receives the controller itself rather than the repository.
     */
    internal val trueCallerUseCase: TrueCallerUseCase by lazy { TrueCallerUseCase(this) }

    /**
     * -1 means no OTP length is known. verify sets it from the request or, failing that, through
     * setOtpLengthFor, and googleUseCase.buildRequestData receives it.
     */
    internal var otpLength = -1

    /**
     * Instance scope for the observers and status work. SupervisorJob keeps one failed child from
     * cancelling the others, and the handler only logs uncaught errors. release cancels this
     * scope.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { _, e -> Logger.instance.error(e) })

    /**
     * Target of every dispatchResponse. It is replaced on each verify and by setListener, and read
     * on the main thread.
     */
    private var responseCallback: ((AuthResult) -> Unit)? = null

    /**
     * Incremented by each startRequest and reset to zero only when a ONETAP result is dispatched.
     * Together with oneTapActive it decides isOtpAutoReadActive.
     */
    private var pendingRequestCount = 0

    /**
     * Set once a provider link has opened or FallbackLauncher runs, and cleared by a ONETAP
     * result.
     */
    private var oneTapActive = false

    /**
     * A provider's own sign-in, handed in by its fusion module (loadFusionModules); without the
     * module the answer is a failure that names the provider.
     */
    fun interface LoginHelper {
        /**
         * The callback receives a JSON answer. The default helpers below reply at once with
         * success false and an errorMessage.
         */
        fun login(params: JSONObject?, callback: (JSONObject) -> Unit)
    }

    /**
     * Defaults kept when loadFusionModules finds no module. They must be initialised before the
     * init block below runs, or their initialisers would overwrite the loaded helpers.
     */
    private var facebookLoginHelper = LoginHelper { _, callback -> callback(JSONObject().put("success", false).put("errorMessage", "FACEBOOK sign-in module is not installed")) }

    private var googleLoginHelper = LoginHelper { _, callback -> callback(JSONObject().put("success", false).put("errorMessage", "GOOGLE sign-in module is not installed")) }

    /**
     * Shared by the three auto-read listeners so that only the first OTP is dispatched. It is also
     * sent as isOTPAutoRead with non-prompt status requests.
     */
    private var otpAutoReadReceived = false

    /**
     * Placed after the helpers and coroutineScope are initialised: loadFusionModules replaces the
     * default helpers, and both observers launch in coroutineScope.
     */
    init {
        loadFusionModules()
        startSessionObserver()
        startTimeoutObserver()
    }

    /**
     * Maps the identity type to the config's identifierType spelling (PHONE becomes MOBILE), then
     * looks for OTP channels under that identifier type.
     */
    private fun setOtpLengthFor(channelConfig: List<ChannelConfig>?, identityType: IdentityType) {
        val identifierType = when (identityType) {
            IdentityType.EMAIL -> "EMAIL"
            IdentityType.PHONE -> "MOBILE"
            else -> "NONE"
        }
        // Identity types other than EMAIL and PHONE clear any earlier length.
        if (identifierType == "NONE") {
            otpLength = -1
            return
        }
        // Every matching OTP or OTP_LINK channel overwrites otpLength, so the last one wins.
        // Lengths 4 then 6 leave 6, and a matching channel without a length gives -1. With no
        // match at all, the previous value stays.
        channelConfig?.forEach { config ->
            if (config.identifierType?.uppercase() == identifierType) {
                val channels = config.channel
                channels?.forEach { channel ->
                    if (channel.name?.uppercase() == "OTP" || channel.name?.uppercase() == "OTP_LINK") {
                        otpLength = channel.otpLength ?: -1
                    }
                }
            }
        }
    }

    /**
     * Only forwarded when the host is a FragmentActivity; otherwise the result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (activity is FragmentActivity) trueCallerUseCase.handleActivityResult(activity, requestCode, resultCode, data)
    }

    /**
     * Calls onNone at once when there is no merchant config or no saved identifier of the needed
     * kind. Otherwise it matches the given hint directly, or shows the saved accounts that fit the
     * requested provider.
     */
    private fun showAccountChooser(request: AuthRequest, onSelect: (AuthRequest) -> Unit, onNone: () -> Unit) {
        val config = PriradorSession.instance.merchantConfig ?: return onNone()
        if (request.isPhoneFlow()) {
            val mobiles = config.userDetails?.mobile
            if (mobiles.isNullOrEmpty()) {
                onNone()
                return
            }

            // A typed number goes straight to matching. countryCode "+12" and phoneNumber "345"
            // give the key "12345", which must equal a saved mobile value exactly.
            if (request.hasCountryCode()) {
                val key = "${request.countryCode?.removePrefix("+")}${request.phoneNumber}"
                if (!matchIdentifier(key, config.userDetails?.mobile, null, onSelect)) onNone()
                return
            }

            // Without a number, the saved mobiles whose logo matches a channel of the requested
            // provider are offered.
            val sessions = collectChannelDetails(config.channelConfig, config.userDetails, true, request.socialProvider?.name)
            if (sessions.isEmpty()) {
                onNone()
                return
            }
            // The entry with an empty uiId lets the user skip the saved accounts.
            sessions.add(AuthSession("", "Use another account", "", null))
            AccountChooserView.show(activity, onSelect, sessions, onNone)
        } else {
            // Same steps for email. A hint is matched exactly against saved email values, and a
            // null address is compared as an empty string.
            val userDetails = PriradorSession.instance.merchantConfig?.userDetails
            val emails = userDetails?.email
            if (emails.isNullOrEmpty()) {
                onNone()
                return
            }

            if (request.hasEmailHint()) {
                if (!matchIdentifier(request.emailAddress ?: "", null, userDetails?.email, onSelect)) onNone()
                return
            }

            val sessions = collectChannelDetails(config.channelConfig, userDetails, false, request.socialProvider?.name)
            if (sessions.isEmpty()) {
                onNone()
                return
            }
            sessions.add(AuthSession("", "Use another account", "", null))
            AccountChooserView.show(activity, onSelect, sessions, onNone)
        }
    }

    /**
     * Linear search for an exact value match, mobiles first and then emails. The first hit is
     * turned into a one-tap identity and passed to onSelect, and false means nothing was selected.
     */
    private fun matchIdentifier(identifier: String, mobiles: List<Mobile>?, emails: List<Email>?, onSelect: (AuthRequest) -> Unit): Boolean {
        mobiles?.let { list ->
            for (mobile in list) {
                if (mobile.value == identifier) {
                    onSelect(mobile.toOneTapIdentity())
                    return true
                }
            }
        }
        emails?.let { list ->
            for (email in list) {
                if (email.value == identifier) {
                    onSelect(email.toOneTapIdentity())
                    return true
                }
            }
        }
        return false
    }

    /**
     * Builds one chooser entry per account and channel pair. The account's logo must equal the
     * channel's logo, and when a provider is requested, both names must agree after stripSuffixes.
     */
    private fun collectChannelDetails(channelConfig: List<ChannelConfig>?, userDetails: UserDetails?, isPhone: Boolean, channelName: String?): MutableList<AuthSession> {
        val sessions = mutableListOf<AuthSession>()
        for (config in channelConfig.orEmpty()) {
            if (isPhone) {
                for (mobile in userDetails?.mobile.orEmpty()) {
                    for (channel in config.channel.orEmpty()) {
                        val name = channel.name
                        // A requested channel only matches channels of the same base name
                        if (name != null && channelName != null && SdkHelper.instance.stripSuffixes(name) != SdkHelper.instance.stripSuffixes(channelName)) continue
                        // An account is listed once per matching channel, so an account matching
                        // several channels or config entries appears several times.
                        if (mobile.logo == channel.logo) {
                            sessions.add(AuthSession(mobile.name, mobile.value, mobile.uiId, mobile.logo))
                        }
                    }
                }
            } else {
                for (email in userDetails?.email.orEmpty()) {
                    for (channel in config.channel.orEmpty()) {
                        val name = channel.name
                        if (name != null && channelName != null && SdkHelper.instance.stripSuffixes(name) != SdkHelper.instance.stripSuffixes(channelName)) continue
                        if (email.logo == channel.logo) {
                            sessions.add(AuthSession(email.name, email.value, email.uiId, email.logo))
                        }
                    }
                }
            }
        }
        return sessions
    }

    /**
     * Validates the request, fixes otpLength, then starts the request directly or after the
     * account chooser. It returns only once the request has been started.
     */
    override suspend fun verify(request: AuthRequest, responseCallback: ((AuthResult) -> Unit)?, listener: (AuthResult) -> Unit, onInitiate: (AuthResult) -> Unit) = coroutineScope {
        // Set first so that validation failures already reach the new callback.
        this@PriradorMainController.responseCallback = responseCallback
        if (!validateRequest(request)) return@coroutineScope
        // An explicit length on the request takes precedence over the merchant config.
        if (request.otpLength != -1) {
            otpLength = request.otpLength
        } else {
            val identifierType = request.identityType
            setOtpLengthFor(PriradorSession.instance.merchantConfig?.channelConfig, identifierType)
        }
        // While a request is pending and a link is open, a further verify skips the chooser and
        // starts at once.
        if (isOtpAutoReadActive()) {
            startRequest(request, null, listener, onInitiate)
            return@coroutineScope
        }
        // verify stays suspended until a chooser callback has started the request. Each callback
        // launches in this coroutineScope, so the start and the resume happen after the callback
        // returns.
        if (PriradorSession.instance.autoReadEnabled && !request.isNativeFlow() && request.hintValue.isNullOrBlank()) {
            // Let the user pick a saved account before starting the request
            suspendCancellableCoroutine<Unit> { continuation ->
                showAccountChooser(request, { selected ->
                    launch {
                        // The chosen identity goes on with the request's channel
                        selected.socialProvider = request.socialProvider
                        startRequest(selected, null, listener, onInitiate)
                        continuation.resume(Unit)
                    }
                }, {
                    launch {
                        startRequest(request, null, listener, onInitiate)
                        continuation.resume(Unit)
                    }
                })
            }
            return@coroutineScope
        }
        startRequest(request, null, listener, onInitiate)
    }

    /**
     * Checks run in a fixed order: session initialised, MFA off, some identifier given, then a
     * configured channel for the identity type. The first failure dispatches its result and
     * returns false.
     */
    private fun validateRequest(request: AuthRequest): Boolean {
        val session = PriradorSession.instance
        if (session.stateValue.isBlank() || session.merchantConfig == null) {
            dispatchResponse(AuthResult.sdkNotInitialized())
            return false
        }
        val config = session.merchantConfig
        if (config?.isMFAEnabled == true) {
            dispatchResponse(AuthResult.mfaNotSupported())
            return false
        }
        // At least one of country code, social provider, hint value or email hint is needed.
        if (!request.hasCountryCode() && request.socialProvider == null && request.hintValue.isNullOrBlank() && !request.hasEmailHint()) {
            dispatchResponse(AuthResult.hintRequired(request))
            return false
        }
        when (request.identityType) {
            IdentityType.PHONE -> {
                // Phone requests need a MOBILE channel whose name contains session.inputChannel.
                if (!hasChannelMatch(session.inputChannel, true)) {
                    dispatchResponse(AuthResult.channelUnavailable("phone"))
                    return false
                }
            }
            IdentityType.EMAIL -> {
                // Email requests check session.headlessState against non-MOBILE entries only.
                if (!hasChannelMatch(session.headlessState, false)) {
                    dispatchResponse(AuthResult.channelUnavailable("email"))
                    return false
                }
            }
            IdentityType.OAUTH -> {
                val channelType = request.socialProvider?.channelTypeName.orEmpty()
                // WhatsApp and Truecaller are searched among MOBILE entries, and every other
                // provider among the rest.
                val suffix = request.socialProvider == SocialProvider.WHATSAPP || request.socialProvider == SocialProvider.TRUECALLER
                if (!hasChannelMatch(channelType, suffix)) {
                    dispatchResponse(AuthResult.channelUnavailable(request.socialProvider?.name.orEmpty()))
                    return false
                }
            }
            IdentityType.WEB_AUTHN -> {
                // Only an explicit false rejects the request; a missing flag lets it through.
                if (session.merchantConfig?.merchant?.config?.isWebauthnEnabled == false) {
                    dispatchResponse(AuthResult.channelUnavailable("WebAuthn"))
                    return false
                }
            }
            else -> Unit
        }
        return true
    }

    /**
     * Direct prompts build request data and go through handleResult to the caller's callbacks. All
     * other requests go to the status dispatcher, whose results arrive only through
     * dispatchResponse.
     */
    private suspend fun startRequest(request: AuthRequest, eventType: String?, listener: (AuthResult) -> Unit, onInitiate: (AuthResult) -> Unit) {
        // Counted even if the request later fails; only a ONETAP result resets the count.
        pendingRequestCount++
        if (request.isDirectPrompt()) {
            // A new prompt allows auto-read to deliver an OTP again.
            otpAutoReadReceived = false
            // Auto-read listeners are started on the main thread before the request data is built.
            if (request.requiresAutoRead()) withContext(Dispatchers.Main) { startAutoRead(activity) }
            val data = googleUseCase.buildRequestData(config, request, eventType, otpLength)
            handleResult(data, request, onInitiate, listener)
            return
        }
        // Request extras plus the auto-read flag, for example isOTPAutoRead = "true" after an OTP
        // arrived.
        val params = request.extras.toMutableMap()
        params["isOTPAutoRead"] = otpAutoReadReceived.toString()
        transactionStatusDispatcher.execute(params) { dispatchResponse(it) }
    }

    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchFieldException::class, NoSuchMethodException::class, InvocationTargetException::class)
    override fun initTrueCaller(context: Context, request: PriradorTruecallerRequest, listener: () -> Unit): Boolean = trueCallerUseCase.initialize(context, request, listener)

    override fun getStore(): TransactionStatusUseCase = transactionStatusUseCase

    /**
     * The transaction id, when present, goes to the listener before the result is dispatched.
     */
    override suspend fun prepare(params: Map<String, String>, listener: (String) -> Unit) {
        val (result, tid) = store.fetchStatus(params, config)
        tid?.let { listener.invoke(it) }
        dispatchResponse(result)
    }

    override fun start() {
        trueCallerUseCase.clearSession()
    }

    override fun setListener(listener: ((AuthResult) -> Unit)?) {
        responseCallback = listener
    }

    /**
     * A Failure carries the transaction id in data. Without one nothing is dispatched; otherwise
     * the status is fetched with params built from that id and the token.
     */
    private suspend fun verifyOtpResult(token: String, result: SdkResult, listener: (String) -> Unit) {
        when (result) {
            is SdkResult.Failure -> {
                val tid = result.data as String? ?: return
                val params = PriradorSession.instance.buildParams("", tid, token)
                val (data, transactionId) = store.fetchStatus(params, config)
                transactionId?.let { listener.invoke(it) }
                dispatchResponse(data)
            }

            is SdkResult.Success -> {
                dispatchResponse(AuthResult(EventType.INITIATE, result.error, 500))
            }
        }
    }

    /**
     * Resolves the token through routeAuthRequest, using the passkey authenticator, and hands the
     * outcome to verifyOtpResult.
     */
    private suspend fun fetchOtp(token: String, eventType: String, listener: (String) -> Unit) {
        val result = routeAuthRequest(token, passkeyAuthenticator)
        verifyOtpResult(eventType, result, listener)
    }

    /**
     * Needs a state value. On success, MerchantConfigHandler gives the config to the listener and
     * then dispatches a merchant-config result. Any failure is reported as sdkNotInitialized.
     */
    override fun startFlow(listener: (MerchantConfigResponse) -> Unit, params: Map<String, String>) {
        if (PriradorSession.instance.stateValue.isBlank()) {
            dispatchResponse(AuthResult.genericError())
            return
        }
        merchantConfigUseCase.fetchMerchantConfig(params.toMutableMap(), { result ->
            MerchantConfigHandler(listener)(result as MerchantConfigResponse)
        }, { dispatchResponse(AuthResult.sdkNotInitialized()) }, false)
    }

    /**
     * The state response goes only to the listener; a failure is dispatched as sdkNotInitialized.
     */
    override fun sendRequest(params: Map<String, String>, listener: (StateApiResponse) -> Unit) {
        stateUseCase.fetchState(params.toMutableMap(), { listener(it as StateApiResponse) }, { dispatchResponse(AuthResult.sdkNotInitialized()) }, false)
    }

    /**
     * Stops the session and timeout observers and any pending instance work. The companion scope
     * keeps running, so results already dispatched are still delivered.
     */
    override fun release() {
        coroutineScope.cancel()
    }

    override fun getConfig(): SdkConfig = sdkConfig

    // Optional sign-in modules are loaded by reflection when they are on the classpath
    private fun loadFusionModules() {
        // Each module is tried on its own, so a missing Google module does not stop the Meta one.
        try {
            val cls = Class.forName("com.prirador.fusiongoogle.GoogleFusionManager")
            // INSTANCE is the static field of a Kotlin object, read with a null receiver.
            val inst = cls.getField("INSTANCE").get(null)
            // The returned object replaces the default only if it implements LoginHelper; anything
            // else leaves the default in place.
            val method = cls.getMethod("getGoogleCredentialSdk", Context::class.java)
            (method.invoke(inst, activity) as? LoginHelper)?.let { googleLoginHelper = it }
        } catch (e: ClassNotFoundException) {
            // A module that is absent or has another shape is only logged at debug level, and the
            // default stays.
            Logger.instance.debugException(e)
        } catch (e: NoSuchFieldException) {
            Logger.instance.debugException(e)
        } catch (e: IllegalAccessException) {
            Logger.instance.debugException(e)
        } catch (e: NoSuchMethodException) {
            Logger.instance.debugException(e)
        } catch (e: InvocationTargetException) {
            Logger.instance.debugException(e)
        }
        try {
            // Same lookup for the Meta module, whose factory takes an Activity.
            val cls = Class.forName("com.prirador.fusionmeta.MetaFusionManager")
            val inst = cls.getField("INSTANCE").get(null)
            val method = cls.getMethod("getFacebookSignInSdk", Activity::class.java)
            (method.invoke(inst, activity) as? LoginHelper)?.let { facebookLoginHelper = it }
        } catch (e: ClassNotFoundException) {
            Logger.instance.debugException(e)
        } catch (e: NoSuchFieldException) {
            Logger.instance.debugException(e)
        } catch (e: IllegalAccessException) {
            Logger.instance.debugException(e)
        } catch (e: NoSuchMethodException) {
            Logger.instance.debugException(e)
        } catch (e: InvocationTargetException) {
            Logger.instance.debugException(e)
        }
    }

    companion object {
        /**
         * One scope for the whole process, shared by every controller and never cancelled. Its
         * errors are only logged at debug level.
         */
        private val globalScope = CoroutineScope(
            Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { _, e -> Logger.instance.debug("CoroutineException: ${e.message}") }
        )
        /**
         * Exposed to the constructor, which needs a scope before the instance scope exists.
         */
        val scope get() = globalScope
    }

    /**
     * onInitiate always gets the response first. Without a link the same response goes to
     * listener; with a link, the link is opened and the later outcome arrives through
     * dispatchResponse.
     */
    private suspend fun handleResult(requestData: SdkRequestData, request: AuthRequest, onInitiate: (AuthResult) -> Unit, listener: (AuthResult) -> Unit) = supervisorScope {
        val response = requestData.response
        onInitiate(response)
        val link = requestData.link
        if (link.isNullOrBlank()) {
            listener(response)
            return@supervisorScope
        }
        // Started on the main thread, and supervisorScope waits for it. oneTapActive is set only
        // once startActivity has returned.
        launch(Dispatchers.Main) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                oneTapActive = true
            } catch (e: ActivityNotFoundException) {
                // When no app can handle the link, an INITIATE result with errorCode 9001 and
                // status 500 is dispatched instead.
                dispatchResponse(buildLaunchErrorResponse(link))
            }
        }
    }

    /** Starts [request] with [token] as its event type; the result goes to onSuccess. */
    private suspend fun performRequest(request: AuthRequest, token: String?, onSuccess: (AuthResult) -> Unit, onError: (String?) -> Unit) {
        // onSuccess serves both as onInitiate and as listener. For a direct prompt without a link,
        // it is therefore called twice with the same result.
        startRequest(request, token, onSuccess, onSuccess)
    }

    /** Exchanges an SSO token of the session [sessionToken] for the result; the transaction id goes to onLoaded. */
    private suspend fun ssoLogin(token: String?, sessionToken: String, onLoaded: (String?) -> Unit) {
        // The session token is stored before the status fetch.
        PriradorSession.instance.setSessionToken(sessionToken)
        // An absent token is sent as an empty ssoToken. The result is dispatched before onLoaded
        // gets the transaction id, which may be null.
        val (result, tid) = getStore().fetchStatus(mapOf("ssoToken" to token.orEmpty()), getConfig())
        dispatchResponse(result)
        onLoaded(tid)
    }

    private suspend fun startSdkLogin(loginRequest: SdkLoginRequest, listener: (AuthResult) -> Unit) = coroutineScope {
        // The listener receives whatever configUseCase returns; nothing is dispatched here.
        listener(configUseCase.execute(loginRequest))
    }

    private fun startSessionObserver() {
        // Feeds every session value to a ResultCollector bound to this controller, until release
        // cancels the scope.
        coroutineScope.launch { config.sessionFlow.collect(ResultCollector(this@PriradorMainController)) }
    }

    private fun startTimeoutObserver() {
        // Only logs each uids value.
        coroutineScope.launch { config.uids.collect { Logger.instance.debug(it.toString()) } }
    }

    /**
     * Starts three OTP sources at once: the SMS retriever, WhatsApp zero-tap and WhatsApp one-tap.
     * startRequest calls it on the main thread. Each source reports a start event, then either
     * dispatches an OTP_AUTO_READ result with the otp or reports an error event.
     */
    private fun startAutoRead(context: Context) {
        sendEvent("native_sms_otp_autoread_start_android_headless_sdk")
        AutoReadManager.startSmsRetriever(context) { response ->
            if (otpAutoReadReceived) return@startSmsRetriever
            response.otp?.let {
                sendEvent("native_sms_otp_autoread_success")
                Logger.instance.debug("Received OTP from SMS")
                otpAutoReadReceived = true
                dispatchResponse(AuthResult(EventType.OTP_AUTO_READ, JSONObject().put("otp", it), 200))
            } ?: run {
                pushEvent("native_sms_otp_autoread_unknown_error", JSONObject().put("errorMessage", response.errorMessage ?: "Failed for unknown reason"))
            }
            // The SMS retriever is stopped after its first response, whether it brought an OTP or
            // an error.
            AutoReadManager.stopSmsRetriever()
        }
        sendEvent("native_whatsapp_otp_autoread_start_android_headless_sdk_zerotap")
        // The WhatsApp listeners stop only the SMS retriever, and only when they deliver an OTP.
        AutoReadManager.startZeroTap(context) { response ->
            if (otpAutoReadReceived) return@startZeroTap
            response.otp?.let {
                sendEvent("native_whatsapp_otp_autoread_success")
                otpAutoReadReceived = true
                AutoReadManager.stopSmsRetriever()
                dispatchResponse(AuthResult(EventType.OTP_AUTO_READ, JSONObject().put("otp", it), 200))
            } ?: run {
                pushEvent("native_whatsapp_otp_autoread_error", JSONObject().put("errorMessage", response.errorMessage ?: "Failed for unknown reason"))
            }
        }
        sendEvent("native_whatsapp_otp_autoread_start_android_headless_sdk_onetap")
        AutoReadManager.startOneTap(context) { response ->
            if (otpAutoReadReceived) return@startOneTap
            response.otp?.let {
                sendEvent("native_whatsapp_otp_autoread_success")
                otpAutoReadReceived = true
                AutoReadManager.stopSmsRetriever()
                dispatchResponse(AuthResult(EventType.OTP_AUTO_READ, JSONObject().put("otp", it), 200))
            } ?: run {
                pushEvent("native_whatsapp_otp_autoread_error", JSONObject().put("errorMessage", response.errorMessage ?: "Failed for unknown reason"))
            }
        }
    }

    /**
     * isMobile true limits the search to MOBILE entries, false to the other entries, and null
     * searches all of them. The first channel that matches returns true.
     */
    private fun hasChannelMatch(channel: String, isMobile: Boolean?): Boolean {
        val config = PriradorSession.instance.merchantConfig
        val channelConfig = config?.channelConfig.orEmpty()
        channelConfig.forEach { configItem ->
            if ((isMobile == true && configItem.identifierType != "MOBILE") || (isMobile == false && configItem.identifierType == "MOBILE")) return@forEach
            val channels = configItem.channel.orEmpty()
            channels.forEach { channelItem ->
                if (channel == "FACEBOOK_SDK" && channelItem.name?.startsWith("FACEBOOK") == true) {
                    PriradorSession.instance.setHeadlessInProgress(true)
                    return true
                }
                if (channel == "GOOGLE_SDK" && (channelItem.name?.startsWith("GMAIL") == true || channelItem.name?.startsWith("GOOGLE") == true)) {
                    PriradorSession.instance.setHeadlessInProgress(true)
                    return true
                }
                // Otherwise a substring test is used: a requested "ABC" matches a configured
                // "ABC_LINK".
                if (channelItem.name?.contains(channel) == true) return true
            }
        }
        return false
    }

    /**
     * Reports the result as an event and then posts it to responseCallback. Results of ONETAP type
     * also reset the per-flow state.
     */
    fun dispatchResponse(result: AuthResult) {
        // Results with code 9110 are dropped entirely, with no event and no callback.
        if (result.code == 9110) return
        // A ONETAP result ends the flow, so auto-read, the pending count and the headless session
        // state start over.
        if (result.eventType == EventType.ONETAP) {
            oneTapActive = false
            otpAutoReadReceived = false
            pendingRequestCount = 0
            PriradorSession.instance.resetHeadless()
        }
        // Codes 9103, 9104 and 9100 report a timeout event with the stored timeoutData, or an
        // empty object. All other results are reported through SdkHelper.handleResponse.
        if (result.code == 9103 || result.code == 9104 || result.code == 9100) {
            val requestData = PriradorSession.instance.headlessRequestData
            val payload = requestData?.timeoutData ?: JSONObject()
            pushEvent("native_headless_timeout", payload)
        } else {
            SdkHelper.instance.handleResponse(result) { payload, token, uid -> pushEvent("native_response_headless_sdk", payload, token, uid) }
        }
        // Delivered on the main thread through the companion scope, so delivery still happens
        // after release.
        globalScope.launch(Dispatchers.Main) {
            if (responseCallback == null) {
                Logger.instance.error(Throwable("Cannot invoke response because response callback is not set. Please set the response callback to receive responses."))
                return@launch
            }
            Logger.instance.debug(result.toString())
            responseCallback?.invoke(result)
        }
    }

    /**
     * True only after a link has opened while at least one request is counted as pending.
     */
    private fun isOtpAutoReadActive(): Boolean = pendingRequestCount > 0 && oneTapActive

    internal fun sendEvent(eventName: String) {
        pushEvent(eventName, JSONObject(), null, null)
    }

    /**
     * handleResult passes the link that failed to open.
     */
    internal fun buildLaunchErrorResponse(packageName: String): AuthResult {
        val payload = JSONObject().apply {
            put("errorCode", "9001")
            put("errorMessage", "Could not launch the provided intent: $packageName")
        }
        return AuthResult(EventType.INITIATE, payload, 500)
    }

    /**
     * Adds optional identifiers to the event parameters and sends them, in linked-map order,
     * through the repository.
     */
    override fun pushEvent(eventName: String, params: JSONObject, token: String?, musid: String?) {
        try {
            val payload = SdkHelper.instance.buildEventParams(eventName, params)
            // Token and musid are added only when they are non-blank.
            if (!token.isNullOrBlank()) payload["token"] = token
            if (!musid.isNullOrBlank()) payload["musid"] = musid
            val finalPayload = SdkHelper.instance.toLinkedMap(payload)
            repository.reportMap(finalPayload)
        } catch (e: OutOfMemoryError) {
            Logger.instance.error(e)
        }
    }


    /**
     * Context element registered under the given key; it logs every exception it receives as an
     * error.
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
        // Each provider branch suspends until its handler has fetched the status and resumed. The
        // handlers launch in this scope, so it also waits for them to finish.
        coroutineScope {
            // Providers other than Facebook and Google get an immediate fromSocialProvider result,
            // without suspending.
            when (request.provider) {
                SocialProvider.FACEBOOK_SDK, SocialProvider.FACEBOOK -> {
                    sendEvent("native_facebook_sdk_headless_sdk")
                    // If the Meta module is absent, the default helper answers at once with
                    // success false, and that answer still goes through the status fetch.
                    suspendCancellableCoroutine<Unit> { continuation ->
                        facebookLoginHelper.login(
                            request.loginParams,
                            SocialLoginHandler(this, callback, continuation)
                        )
                    }
                }

                // Google variants use SsoErrorHandler, which does not pass a transaction id to
                // callback.
                SocialProvider.GMAIL, SocialProvider.GOOGLE_SDK -> {
                    sendEvent("native_google_sdk_headless_sdk")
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

    /**
     * Runs provider and SSO steps in a caller-given scope and exception handler, and forwards them
     * to this controller.
     */
    internal inner class DeeplinkDispatcher(
        private val scope: CoroutineScope,
        private val handler: CoroutineExceptionHandler,
        private val callback: (SdkResponse) -> Unit
    ) {

        /**
         * Any error text goes to onError first; the response then goes to callback in every case.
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
                // Runs socialLogin with the request's social login data; onLoaded gets the
                // transaction id when there is one.
                this@PriradorMainController.socialLogin(request.socialLoginRequest, onLoaded)
            }
        }

        fun ssoLogin(
            request: SdkRequestData,
            requestData: AuthRequest,
            onLoaded: (String?) -> Unit
        ) {
            scope.launch(handler) {
                // A missing session token is passed as an empty string.
                this@PriradorMainController.ssoLogin(request.token, requestData.getSessionToken().orEmpty(), onLoaded)
            }
        }

    }

    /**
     * Gives the config to the caller before dispatching, so the caller has it when the
     * merchant-config result arrives.
     */
    private inner class MerchantConfigHandler(
        private val onLoaded: (MerchantConfigResponse) -> Unit
    ) : (MerchantConfigResponse) -> Unit {

        override fun invoke(response: MerchantConfigResponse) {
            onLoaded(response)
            dispatchResponse(AuthResult.ofMerchantConfig())
        }

    }

    /**
     * Sends the provider's JSON answer as ssoSdkResponse to the status fetch, dispatches the
     * result, then lets the suspended socialLogin continue.
     */
    private inner class SsoErrorHandler(
        private val scope: CoroutineScope,
        private val continuation: CancellableContinuation<Unit>
    ) : (JSONObject) -> Unit {

        override fun invoke(response: JSONObject) {
            scope.launch {
                val sdkRequest = mapOf(
                    "ssoSdkResponse" to response.toString()
                )
                val status = getStore().fetchStatus(sdkRequest, getConfig())
                dispatchResponse(status.first)
                // isActive guards against resuming a continuation that was already resumed or
                // cancelled; a second resume would throw.
                if (continuation.isActive) continuation.resume(Unit)
            }
        }

    }

    /**
     * Like SsoErrorHandler, but it also logs the raw answer and passes the transaction id to
     * callback.
     */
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
                val status = getStore()
                    .fetchStatus(sdkRequest, getConfig())
                dispatchResponse(status.first)
                val iTxnId = status.second
                // A null transaction id is not passed to callback.
                if (iTxnId != null) {
                    callback(iTxnId)
                }
                if (continuation.isActive) continuation.resume(Unit)
            }
        }

    }

    /**
     * Starts a request for the session picked in a chooser, then resumes the waiting coroutine.
     */
    private inner class SendRequestLauncher(
        private val scope: CoroutineScope,
        private val onSuccess: (AuthResult) -> Unit,
        private val onError: (String?) -> Unit,
        private val continuation: CancellableContinuation<Unit>
    ) : (AuthSession) -> Unit {

        override fun invoke(session: AuthSession) {
            onResponse(session)
        }

        private fun onResponse(session: AuthSession) {
            scope.launch {
                // A fresh request carrying only the chosen session's session token; session.token
                // becomes its event type.
                val sdkRequestData = AuthRequest().apply {
                    setSession(session.sessionToken)
                }
                performRequest(sdkRequestData, session.token, onSuccess, onError)
                if (continuation.isActive) continuation.resume(Unit)
            }
        }

    }

    /**
     * Runs the original request when no saved session is used, then resumes the waiting coroutine.
     */
    private inner class FallbackLauncher(
        private val scope: CoroutineScope,
        private val request: AuthRequest,
        private val onSuccess: (AuthResult) -> Unit,
        private val onError: (String?) -> Unit,
        private val continuation: CancellableContinuation<Unit>
    ) : () -> Unit {

        override fun invoke() {
            // Set before the request starts, so a verify arriving while a request is pending skips
            // the chooser.
            oneTapActive = true
            scope.launch {
                performRequest(request, null, onSuccess, onError)
                if (continuation.isActive) continuation.resume(Unit)
            }
        }

    }
}
