/*
 * Runs passkey and credential sign-in through the Android Credential Manager and turns the outcome
 * into an SdkResult. Each public method builds a request from the caller's JSON, makes a new
 * CredentialManager and awaits its suspend call. It then maps either the returned response or a
 * caught credential exception. Exceptions and unexpected result types go through buildErrorJson,
 * which cuts the type string to its last dot segment and looks it up in toErrorCode. No state is
 * kept beyond the Context.
 */
package com.prirador.v2.android.sdk.main

import android.content.Context
import android.os.Build
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.Credential
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.GetPasswordOption
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialException
import com.prirador.v2.android.sdk.utils.SdkResult
import org.json.JSONObject

internal class PasskeyAuthenticator(private val context: Context) {

    /**
     * requestJson is handed unchanged to CreatePublicKeyCredentialRequest, so it must be WebAuthn
     * creation-options JSON. Below API 28 the method returns the error JSON without calling
     * Credential Manager.
     */
    suspend fun authenticateWithPasskey(requestJson: String): SdkResult {
        val minVersion = Build.VERSION_CODES.P
        if (Build.VERSION.SDK_INT < minVersion) {
            // The code has no dot, so the whole string is looked up, matches no case and gets
            // errorCode "500". On API 27 the errorMessage is "UNSUPPORTED_ANDROID_VERSION:Passkeys
            // are not supported on Android version 27.".
            val unsupportedError = buildErrorJson(
                code = "UNSUPPORTED_ANDROID_VERSION",
                description = "Passkeys are not supported on Android version ${Build.VERSION.SDK_INT}."
            )
            return SdkResult.Success(unsupportedError)
        }

        val credentialManager = CredentialManager.create(context)
        val getPublicKeyCredentialOption = CreatePublicKeyCredentialRequest(requestJson = requestJson)

        return try {
            // Suspends while the system UI is shown; a user dismissal or failure arrives as a
            // CreateCredentialException subtype.
            val result = credentialManager.createCredential(
                context = context,
                request = getPublicKeyCredentialOption
            )
            toResultFromAny(result)
        } catch (e: CreateCredentialException) {
            // The message can be null, so the fixed text fills in. Exceptions other than
            // CreateCredentialException are not caught and reach the caller.
            val errorJson = buildErrorJson(e.type, e.message ?: "Authorization attempt failed.")
            SdkResult.Success(errorJson)
        }
    }

    suspend fun authenticateWithCredentials(requestJson: String): SdkResult {
        val credentialManager = CredentialManager.create(context)

        // Both options go in one request, so the system sheet can offer saved passwords and
        // passkeys together. Whichever the user picks comes back as response.credential.
        val options = listOf(GetPasswordOption(), GetPublicKeyCredentialOption(requestJson))
        val getCredentialRequest = GetCredentialRequest(options)

        return try {
            val result = credentialManager.getCredential(
                context = context,
                request = getCredentialRequest
            )
            toCredentialResult(result)
        } catch (e: GetCredentialException) {
            val errorJson = buildErrorJson(e.type, e.message ?: "Authorization attempt failed.")
            SdkResult.Success(errorJson)
        }
    }

    /**
     * Matches only the already shortened type name. Anything unlisted, including this class's own
     * "unexpected_result_type", maps to "500".
     */
    private fun toErrorCode(type: String): String = when (type) {
        "TYPE_USER_CANCELED" -> "9005"
        "TYPE_NO_CREDENTIAL" -> "9003"
        "TYPE_INTERRUPTED" -> "9002"
        "TYPE_TIMEOUT_ERROR" -> "9008"
        "TYPE_NOT_ALLOWED_ERROR" -> "9007"
        "TYPE_CONSTRAINT_ERROR" -> "9009"
        "TYPE_NO_CREATE_OPTIONS" -> "9006"
        "TYPE_UNKNOWN" -> "9004"
        else -> "500"
    }

    /**
     * Only CreatePublicKeyCredentialResponse carries registrationResponseJson. Any other response
     * type falls to the else branch, which reports its fully qualified class name.
     */
    private fun toResultFromAny(result: Any): SdkResult {
        return when (result) {
            is CreatePublicKeyCredentialResponse -> {
                SdkResult.Failure(result.registrationResponseJson)
            }
            else -> {
                // Fallback for any unexpected types
                SdkResult.Success(
                    buildErrorJson(
                        code = "unexpected_result_type",
                        description = "Unexpected result type: ${result.javaClass.name}"
                    )
                )
            }
        }
    }

    private fun toCredentialResult(response: GetCredentialResponse): SdkResult {
        val credential: Credential = response.credential

        // Picking a saved password returns a non-passkey credential. It lands in the else branch
        // with errorMessage "unexpected_result_type:Unexpected credential type:
        // PasswordCredential" and errorCode "500".
        return when (credential) {
            is PublicKeyCredential -> {
                SdkResult.Failure(credential.authenticationResponseJson)
            }
            else -> {
                SdkResult.Success(
                    buildErrorJson(
                        code = "unexpected_result_type",
                        description = "Unexpected credential type: ${credential.javaClass.simpleName}"
                    )
                )
            }
        }
    }

    private fun buildErrorJson(
        code: String,
        description: String
    ): JSONObject {
        val errorPayload = JSONObject()
        // Any exception here is swallowed, so the caller gets whatever fields were put before it,
        // possibly an empty object.
        try {
            // substringAfterLast returns the whole string when there is no dot. For example,
            // "a.b.TYPE_USER_CANCELED" becomes "TYPE_USER_CANCELED", which gives errorCode "9005"
            // and errorMessage "TYPE_USER_CANCELED:<description>".
            val errorCode = toErrorCode(code.substringAfterLast("."))
            errorPayload.put("errorCode", errorCode)
            errorPayload.put("errorMessage", "${code.substringAfterLast(".")}:${description}")
        } catch (_: Exception) {
        }
        return errorPayload
    }
}
