// Stand-in for the caller-ID SDK (not served), with real PKCE (RFC 7636): a random verifier and its S256 challenge.
package com.obromex.android.sdk.oAuth

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom

object CodeVerifierUtil {
    private const val FLAGS = Base64.NO_WRAP or Base64.NO_PADDING or Base64.URL_SAFE

    @JvmStatic fun generateRandomCodeVerifier(): String =
        ByteArray(64).also { SecureRandom().nextBytes(it) }.let { Base64.encodeToString(it, FLAGS) }

    @JvmStatic fun getCodeChallenge(codeVerifier: String): String? = try {
        Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(codeVerifier.toByteArray(Charsets.US_ASCII)), FLAGS)
    } catch (e: Exception) {
        null
    }
}
