/*
 * Registers a JCA provider whose KeyStore and AES KeyGenerator share one in-memory map from alias
 * to SecretKey. Generator takes the alias and size from a KeyGenParameterSpec, makes a SunJCE AES
 * key and files it under that alias. Store answers lookups, entries, aliases, sizes and deletes
 * from the same map. Certificates are never kept: certificate queries answer null or false, and
 * certificate or raw-byte entries throw. install() must run before anything asks for the
 * AndroidKeyStore type.
 */
package host

import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * The device's "AndroidKeyStore" (every Android device has one; the JVM has none; installed by the start's login: step): secret keys generated
 * under an alias (KeyGenParameterSpec) and kept by it for the run. Keys are plain JVM AES keys, so the
 * JVM's own Cipher works with them.
 */
class AndroidKeyStoreProvider : Provider("AndroidKeyStore", "1.0", "the device key store, played by the host") {
    /**
     * Each entry maps a service type and algorithm to a class name that JCA instantiates by
     * reflection, so both nested classes need public no-argument constructors.
     */
    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", Generator::class.java.name)
    }

    class Store : KeyStoreSpi() {
        /**
         * Loading and storing do nothing because the keys live only in memory, so load(null)
         * succeeds.
         */
        override fun engineLoad(stream: java.io.InputStream?, password: CharArray?) {}
        override fun engineLoad(param: KeyStore.LoadStoreParameter?) {}
        override fun engineStore(stream: java.io.OutputStream?, password: CharArray?) {}
        /**
         * The password is ignored; any alias in the map returns its key.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? =
            keys[alias]?.let { KeyStore.SecretKeyEntry(it) }
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * The creation date is the time of the query, not the time the key was stored.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            // A key that is not a SecretKey fails the cast with ClassCastException.
            keys[alias] = key as SecretKey
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys)
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
    }

    class Generator : KeyGeneratorSpi() {
        private var alias: String? = null
        /**
         * 256 is used unless init or the spec gives a size.
         */
        private var size = 256
        override fun engineInit(random: SecureRandom?) {}
        override fun engineInit(keysize: Int, random: SecureRandom?) { size = keysize }
        /**
         * Params of any other type are ignored, and a key size of 0 or less keeps the current
         * size.
         */
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            (params as? android.security.keystore.KeyGenParameterSpec)?.let { alias = it.keystoreAlias; if (it.keySize > 0) size = it.keySize }
        }
        override fun engineGenerateKey(): SecretKey {
            // SunJCE is named so the lookup cannot come back to this provider's own
            // KeyGenerator.AES.
            val key = KeyGenerator.getInstance("AES", "SunJCE").apply { init(size) }.generateKey()
            // With no alias set, the key is returned but not stored.
            alias?.let { keys[it] = key }
            return key
        }
    }

    companion object {
        /**
         * This map is static, so every Store and Generator instance shares it, and it is
         * concurrent for access from more than one thread.
         */
        private val keys = ConcurrentHashMap<String, SecretKey>()

        /** Installs the key store (afresh: each test sandbox loads its own classes); its keys stay for the run. */
        fun install() {
            // addProvider will not replace a provider that is already registered under the same
            // name, so the old one is removed first.
            Security.removeProvider("AndroidKeyStore")
            Security.addProvider(AndroidKeyStoreProvider())
        }

        /** Takes it away again (the JVM's providers outlive a test). */
        fun uninstall() {
            Security.removeProvider("AndroidKeyStore")
        }
    }
}
