package com.payu.payuanalytics.analytics.utils

import android.content.Context
import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-GCM for the stored analytics buffer. The key is made on first use and kept in the app's
 * private preferences; each value is Base64 of a fresh 12-byte IV followed by the ciphertext.
 */
object EncryptionUtils {
    private const val KEY_FILE = "payu_analytics_keys"
    private const val KEY_NAME = "aes_key"

    @JvmStatic
    @Synchronized
    fun getKeys(context: Context): SecretKey {
        val prefs = context.getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE)
        prefs.getString(KEY_NAME, null)?.let {
            return SecretKeySpec(Base64.decode(it, Base64.NO_WRAP), "AES")
        }
        val key = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
        prefs.edit().putString(KEY_NAME, Base64.encodeToString(key.encoded, Base64.NO_WRAP)).commit()
        return key
    }

    @JvmStatic
    fun encrypt(context: Context, value: String): String {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, getKeys(context), GCMParameterSpec(128, iv))
        return Base64.encodeToString(iv + cipher.doFinal(value.toByteArray()), Base64.NO_WRAP)
    }

    /** An empty value (nothing stored) decrypts to "". */
    @JvmStatic
    fun decrypt(context: Context, value: String): String {
        if (value.isEmpty()) return ""
        val data = Base64.decode(value, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, getKeys(context), GCMParameterSpec(128, data, 0, 12))
        return String(cipher.doFinal(data, 12, data.size - 12))
    }
}
