package com.prirador.longclaw.tc

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity

/**
 * The caller-ID sign-in as the SDK uses it: consent from the caller-ID app with a PKCE verifier,
 * the answer handed to the listener.
 */
interface PriradorTrueCaller {
    fun setTrueCallerResultListener(listener: TrueCallerResultListener)

    /**
     * Sets the SDK up and, when the caller-ID app can answer, asks it for consent ([onLaunch] runs
     * first); false when it cannot.
     */
    fun initTrueCaller(context: Context, request: PriradorTruecallerRequest, onLaunch: () -> Unit): Boolean

    /** Asks the caller-ID app for consent again, with the sign-in's [state]. */
    fun requestAuthorization(state: String): Boolean

    fun getCodeVerifier(): String

    /** What the server needs to check an [otp] of the caller-ID app's own verification. */
    fun getVerificationCode(otp: String): Any

    fun clear()

    /** True when the result was the caller-ID app's answer. */
    fun onActivityResult(activity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
