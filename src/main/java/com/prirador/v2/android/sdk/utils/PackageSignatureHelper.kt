/*
 * Computes and caches a hash of the app's own signing certificates, and checks whether either of
 * two fixed packages is installed and enabled. getAppSignatureHash returns the cached value when
 * it is set. Otherwise it reads signatures through the API that fits the Android version, hashes
 * each one, and keeps the first. The caught exceptions return an empty string without caching, so
 * the next call retries.
 */
package com.prirador.v2.android.sdk.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object PackageSignatureHelper {
    private var cachedHash = ""

    fun getAppSignatureHash(context: Context): String {
        if (cachedHash.isNotBlank()) return cachedHash

        val appContext = context.applicationContext
        val pm = appContext.packageManager
        val packageName = appContext.packageName

        try {
            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val signingInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
                // With several signers the current APK signers are used; with one, its rotation
                // history.
                if (signingInfo.hasMultipleSigners()) {
                    signingInfo.apkContentsSigners
                } else {
                    signingInfo.signingCertificateHistory
                }
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
            }

            val hashSignatures = ArrayList<String>()
            for (signature in signatures) {
                try {
                    // Each hash covers the package name, a space and the signature's char form,
                    // encoded as UTF-8.
                    val signatureText = String.format("%s %s", packageName, signature.toCharsString())
                    val messageDigest = MessageDigest.getInstance("SHA-256")
                    messageDigest.update(signatureText.toByteArray(Charset.forName("UTF-8")))
                    // Unpadded Base64 of the 32-byte digest is 43 characters on one line.
                    val hash = Base64.encodeToString(messageDigest.digest(), Base64.NO_PADDING or Base64.NO_WRAP)
                    hashSignatures.add(hash)
                } catch (_: NoSuchAlgorithmException) {
                    return ""
                } catch (_: UnsupportedEncodingException) {
                    return ""
                }
            }

            if (hashSignatures.isNotEmpty()) {
                // Only the first signature's hash is cached and returned.
                cachedHash = hashSignatures[0]
            }
            return cachedHash

        } catch (_: PackageManager.NameNotFoundException) {
            return ""
        } catch (_: UnsupportedOperationException) {
            return ""
        }
    }

    fun isWhatsAppInstalled(context: Context): Boolean {
        val pm = context.packageManager
        return isAppEnabled(pm, "com.whatsapp") || isAppEnabled(pm, "com.whatsapp.w4b")
    }

    /**
     * A package that is not installed counts as false; otherwise the result is
     * ApplicationInfo.enabled.
     */
    fun isAppEnabled(pm: PackageManager, appName: String): Boolean {
        return try {
            val info = pm.getApplicationInfo(appName, 0)
            info.enabled
        } catch (_: PackageManager.NameNotFoundException) {
            false
        }
    }
}
