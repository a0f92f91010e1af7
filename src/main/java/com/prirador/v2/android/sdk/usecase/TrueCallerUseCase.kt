/*
 * Connects a caller-ID sign-in SDK, loaded by reflection, to the coroutine-based auth flow.
 * initialize must run first: it loads the SDK, registers this class as its result listener and
 * opens the shared preferences that later methods dereference with !!. requestAuth installs a
 * CompletableDeferred through startAuthentication, and the next listener callback completes it.
 * When nothing is waiting, callbacks go to dispatchResult, which verifies on
 * PriradorMainController.scope and dispatches the AuthResult itself. requestVerificationCode saves
 * the code verifier to preferences so that this listener-driven path can still read it.
 */
package com.prirador.v2.android.sdk.usecase

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import com.prirador.longclaw.tc.OTOAuthData
import com.prirador.longclaw.tc.OTOAuthError
import com.prirador.longclaw.tc.PriradorTrueCaller
import com.prirador.longclaw.tc.PriradorTruecallerRequest
import com.prirador.longclaw.tc.TrueCallerResultListener
import com.prirador.v2.android.sdk.dto.AuthResult
import com.prirador.v2.android.sdk.dto.EventType
import com.prirador.v2.android.sdk.main.PriradorMainController
import com.prirador.v2.android.sdk.main.PriradorSession
import com.prirador.v2.android.sdk.utils.Logger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException

internal class TrueCallerUseCase(private val store:UseCaseProvider):TrueCallerResultListener {
    /**
     * Set by startAuthentication and completed by the next listener callback; while null,
     * callbacks are routed to dispatchResult instead.
     */
    private var pendingResult: CompletableDeferred<Pair<OTOAuthError?, OTOAuthData?>>? = null
    /**
     * Both stay null until initialize runs, so the methods that use !! throw NullPointerException
     * if called earlier.
     */
    private var trueCaller: PriradorTrueCaller?=null
    private var prefs:SharedPreferences?=null

    // no coroutine is waiting, deliver result directly
    private fun dispatchResult(pair:Pair<OTOAuthError?, OTOAuthData?>){
        val logger=Logger.instance
        // If the session bridge is not an PriradorMainController, the result is dropped.
        val controller= PriradorSession.instance
            .bridge as? PriradorMainController ?: return

        PriradorMainController.scope.launch {

            // lowMem is true because no coroutine was waiting, so the verifier saved by
            // requestVerificationCode is preferred over the SDK's current one.
            val authResult=performVerification(pair,PriradorSession.instance::updateUserId,true)
            controller.dispatchResponse(authResult)
        }
    }

    /**
     * A null data half counts as failure even when the error half is also null. On failure the
     * report is launched without awaiting it, and the error AuthResult is returned at once. On
     * success fetchStatus is awaited, its first value is returned, and a non-null second value is
     * passed to setUserId.
     */
    private suspend fun performVerification(
        pair:Pair<OTOAuthError?,OTOAuthData?>,
        setUserId:(String)->Unit,
        lowMem:Boolean=false
    ):AuthResult = coroutineScope {

        val ssoResponse= JSONObject()
        val store=store.getStore()
        val config=this@TrueCallerUseCase.store.getConfig()

        if(pair.second==null) {
            ssoResponse.put("success",false)
            // With no error object either, a fixed message and code 15001 are sent so the report
            // always carries both fields.
            pair.first.let {
                if(it!=null){
                    ssoResponse.put("errorMessage",it.getErrorMessage())
                    ssoResponse.put("errorCode",it.getErrorCode().toString())
                }else{
                    ssoResponse.put("errorMessage", "truecaller sdk null error")
                    ssoResponse.put("errorCode", "15001")
                }
            }

            Logger.instance.debug("verifying in truecaller error")

            PriradorMainController.scope.launch {
                val logResponse= mapOf(TC_SSO_SDK_RESPONSE to ssoResponse.toString())
                store.fetchStatus(logResponse,config)
            }

            return@coroutineScope ErrorResponses.fromOtpError(pair.first)
        }

        // low-mem resume: prefer the verifier stored by requestVerificationCode
        val verifier=if(lowMem){
            val stored=prefs!!.getString(LOW_MEMORY_VERIFIER,"") ?: ""
            // The saved entry is removed before it is used, so it is read only once; an empty or
            // missing entry falls back to the SDK's verifier.
            prefs!!.edit { remove(LOW_MEMORY_VERIFIER) }
            stored.ifEmpty { trueCaller!!.getCodeVerifier() }
        } else {
            trueCaller!!.getCodeVerifier()
        }

        ssoResponse.put("success",true)
        ssoResponse.put("code",pair.second!!.getAuthorizationCode())
        ssoResponse.put("codeVerifier",verifier)
        ssoResponse.put("state",pair.second!!.getState())

        val logResponse= mapOf(TC_SSO_SDK_RESPONSE to ssoResponse.toString())

        val result=store.fetchStatus(logResponse,config)

        result.second?.let(setUserId)

        result.first
    }

    internal suspend fun verify(
        pair:Pair<OTOAuthError?,OTOAuthData?>,
        setUserId:(String) -> Unit
    ):AuthResult =performVerification(pair,setUserId)


    /** Asks the caller-ID app for consent with the sign-in's [state] and waits for its answer. */
    internal suspend fun requestAuth(state: String): Pair<OTOAuthError?, OTOAuthData?> {
        // startAuthentication is typed Any by the listener interface; the cast restores the
        // deferred type it actually creates.
        @Suppress("UNCHECKED_CAST")
        val deferred = startAuthentication() as CompletableDeferred<Pair<OTOAuthError?, OTOAuthData?>>
        // When requestAuthorization returns false, the deferred is completed here with error 5, so
        // await returns at once instead of waiting for a callback.
        if (!trueCaller!!.requestAuthorization(state)) deferred.complete(Pair(OTOAuthError(5, "Truecaller app is not usable"), null))
        return deferred.await()
    }

    internal fun clearSession() {
        trueCaller?.clear()
    }

    internal suspend fun requestVerificationCode(otp:String):Any{
        // persist the codeVerifier so a low-mem resume can still read it
        prefs!!.edit {
            putString(LOW_MEMORY_VERIFIER,trueCaller!!.getCodeVerifier())
        }
        return trueCaller!!.getVerificationCode(otp)
    }

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchFieldException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun initialize(context: Context,
                   request:PriradorTruecallerRequest,
                   onShowAlert:()->Unit):Boolean{

        // Loads the implementation class by name, reads its static INSTANCE field and calls
        // getInstance on it; a missing class or member throws one of the declared exceptions.
        val tcManage=Class.forName("com.prirador.longclaw.tc.impl.PriradorTrueCallerManage")
        val traceUtilInstance=tcManage.getField("INSTANCE").get(null)
        val traceUtilGetInstance=tcManage.getMethod("getInstance").invoke(traceUtilInstance) as PriradorTrueCaller

        traceUtilGetInstance.setTrueCallerResultListener(this)
        prefs=context.getSharedPreferences("prirador_low_mem_pref", Context.MODE_PRIVATE)

        trueCaller = traceUtilGetInstance

        // The listener and preferences are set before init, so a callback fired during
        // initTrueCaller already finds them.
        return traceUtilGetInstance.initTrueCaller(context,request,onShowAlert)
    }

    fun handleActivityResult(activity: FragmentActivity,requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returns false when initialize has not run yet.
        return trueCaller?.onActivityResult(activity,requestCode, resultCode, data) ?: false
    }

    /**
     * Turns the exception into a failure response, reports it without waiting, and returns an
     * INITIATE result with status 400.
     */
    internal suspend fun handleException(exception:Exception):AuthResult = coroutineScope {
        val store=store.getStore()
        val config=this@TrueCallerUseCase.store.getConfig()
        val failedResponse=ErrorResponses.fromException(exception)
        // report the failure without waiting for it
        PriradorMainController.scope.launch {

            // Same key as TC_SSO_SDK_RESPONSE, written as a literal.
            val sdkResponse= mapOf("ssoSdkResponse" to failedResponse.toString())
            store.fetchStatus(sdkResponse,config)
        }
        AuthResult(EventType.INITIATE,failedResponse, 400)
    }

    override fun onFailure(error: OTOAuthError) {
        val result=Pair<OTOAuthError?, OTOAuthData?>(error,null)
        val pending=pendingResult
        if(pending!=null){
            // a caller is awaiting via startAuthentication
            pending.complete(result)
            return
        }
        dispatchResult(result)
    }

    override fun onSuccess(data: OTOAuthData) {
        Logger.instance.debug("truecaller auth success")
        val result=Pair<OTOAuthError?, OTOAuthData?>(null,data)
        val pending=pendingResult
        if(pending!=null){
            // a caller is awaiting via startAuthentication
            pending.complete(result)
            return
        }
        dispatchResult(result)
    }

    override fun onVerificationRequired(error: OTOAuthError) {
        val result=Pair<OTOAuthError?, OTOAuthData?>(error,null)
        val pending=pendingResult
        if(pending!=null){
            // Cleared before completing, so a later callback goes to a new waiter or to
            // dispatchResult rather than to this finished deferred.
            pendingResult=null
            // a caller is awaiting via startAuthentication
            pending.complete(result)
            return
        }
        dispatchResult(result)
    }

    /**
     * Each call replaces any earlier pending deferred; the previous waiter is not completed here.
     */
    override suspend fun startAuthentication(): Any = coroutineScope {
        val deferred = kotlinx.coroutines
            .CompletableDeferred<Pair<OTOAuthError?, OTOAuthData?>>()
        pendingResult = deferred
        deferred
    }

    companion object {
        private const val LOW_MEMORY_VERIFIER = "prirador_low_mem_code_verifier"
        private const val TC_SSO_SDK_RESPONSE = "ssoSdkResponse"
    }
}
