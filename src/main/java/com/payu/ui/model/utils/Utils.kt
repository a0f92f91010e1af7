/*
 * Gathers the helpers that the payment UI shares. They filter and look up payment modes and
 * options, validate user input such as card numbers, CVV, expiry, VPA, phone, IFSC and PAN, format
 * amounts, dates and card numbers, and decide offer eligibility from InternalConfig. Persisted
 * values such as the device id, user consent, vault token and GAID go through
 * getStringFromSharedPreference and addStringToSharedPreference. Those encrypt with an AES-GCM key
 * held in the Android Keystore, and they still read values written to older CBC-encrypted
 * preference files. The object holds mutable state: bank and UPI intent lists that filterBankList
 * and getIntentAppsList fill and later getters read, a per-file SharedPreferences cache, and a
 * custom note string.
 */
package com.payu.ui.model.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.payu.base.models.ApiResponse
import com.payu.base.models.BnplOption
import com.payu.base.models.CardScheme
import com.payu.base.models.CardType
import com.payu.base.models.CustomNote
import com.payu.base.models.EMIOption
import com.payu.base.models.EmiType
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.PayUBeneficiaryAccountType
import com.payu.base.models.PayUBillingCycle
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PayUSIParams
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentOptionOfferinfo
import com.payu.base.models.PaymentType
import com.payu.ui.DrawableRes
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.managers.OfferFilterManager
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.KeyStore
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec

internal object Utils {

    /**
     * These three parts are joined in decryptData into the CBC transformation with PKCS7 padding,
     * which is used only to read values stored under the older preference files.
     */
    private const val CIPHER_TRANSFORMATION1 = "AES/"
    private const val CIPHER_TRANSFORMATION2 = "CBC/"
    private const val CIPHER_TRANSFORMATION3 = "PKCS7Padding"
    /**
     * Used by both encrypt and decrypt, so every value written by addStringToSharedPreference is
     * in this GCM format.
     */
    private const val CIPHER_TRANSFORMATION = "AES/GCM/NoPadding"

    /**
     * The IV is 12 bytes. decrypt takes it from the front of the stored bytes, and encrypt writes
     * the cipher-chosen IV there.
     */
    private const val GCM_IV_LENGTH = 12
    /**
     * The tag is 128 bits, which is 16 bytes appended to each ciphertext. This is why decrypt
     * rejects input of 12 + 16 bytes or fewer.
     */
    private const val GCM_TAG_LENGTH = 128

    /**
     * filterBankList refills this list and otherBanksList. getTopBankList and getOtherBanksList
     * return whatever the last split left, so the split must run first.
     */
    private val topBankList: ArrayList<PaymentOption> = ArrayList()
    private var otherBanksList: ArrayList<PaymentOption> = ArrayList()
    /**
     * getIntentAppsList replaces this list on every call, using an empty list when no UPI_INTENT
     * option exists. getUpiIntentList reads it.
     */
    private var upiIntentList: ArrayList<PaymentOption> = ArrayList()

    /**
     * Keystore alias of the 256-bit AES-GCM key that getSecretKey returns or creates.
     */
    private const val PAYU_ENCRYPTION_KEY_GCM = "payu_encryption_key_gcm"
    private const val KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore"
    private const val ENCRYPTION_ALGORITHM = "AES"

    /**
     * Created lazily by getSharedPref. It maps a file name to its opened SharedPreferences, and
     * clearSharedPref drops the entry for a cleared file.
     */
    private var prefMap: HashMap<String, SharedPreferences?>? = null

    const val DATE_FORMAT_dd_MM_yyyy = "dd/MM/yyyy"
    const val DATE_FORMAT_dd_MMM_yyyy = "dd MMM yyyy"
    const val DATE_FORMAT_MMM_yyyy = "MMM yyyy"
    const val DATE_FORMAT_yyyy_MM_dd = "yyyy-MM-dd"
    const val DATE_FORMAT_DD = "dd"

    private const val AMEX_CARD_REGEX = "^3[47][\\d]+"

    /**
     * isCustomeNoteCategoryNull overwrites this as a side effect, and setCustomNote sets it
     * directly. getCustomNote returns it.
     */
    private var customNote: String? = null

    private const val VALIDATE_VPA_REGEX = "^[a-zA-Z0-9.-]+@[a-zA-Z0-9.-]+\$"
    /**
     * The pattern must match the whole string, so it accepts exactly ten digits with the first one
     * 6, 7, 8 or 9. The trailing ? only makes the {9} count reluctant and does not make it
     * optional.
     */
    private const val VALIDATE_MOBILE_NUMBER_REGEX = "[6789][0-9]{9}?"
    private const val VALIDATE_IFSC_REGEX = "^[A-Z0-9]{11}\$"
    private const val VALIDATE_BAJAJ_CARD_REGEX = "^203040\\d{10}$"
    private var offerInfo: OfferInfo? = null

    /**
     * Accepts months 01 to 12, then a slash and a two-digit year. isValidExpiry applies this
     * before any date parsing.
     */
    private var CARD_EXPIRE_REGEX = "^(0[1-9]|1[0-2])[/][0-9]{2}$"
    private const val VALIDATE_PAN_NUMBER_REGEX = "^[A-Za-z]{5}[0-9]{4}[A-Za-z]\$"
    private const val NAME_ON_CARD_REGEX = "^[a-zA-Z0-9. ]+\$"
    private const val NUMBER_REGEX = "[0-9]+"

    /**
     * Keystore alias of the AES-CBC key that getKeys and createKeys manage. decryptData uses this
     * key for the older preference files.
     */
    private const val mAlias = "PayUKeyAlias"
    private val TAG = "Utils"

    /**
     * Builds a slash-separated device string, for example "Android/33/Maker Model/Total: 5600
     * MB/Free: 2100 MB/" followed by the app version. The memory figures come from AnalyticsUtils.
     */
    fun getUpiAnalyticsString(context: Context): String {
        val total = AnalyticsUtils.getTotalMemoryInfo(context)
        val free = AnalyticsUtils.getAvailableMemoryInfo(context)
        val device = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + "/"
        val os_version = "Android/" + Build.VERSION.SDK_INT + "/"
        val data = os_version + device + "Total: " + total + " MB/" + "Free: " + free + " MB/"
        // The merchant app name is added only when it contains nothing but ASCII letters, digits,
        // spaces, underscores and hyphens. Any other name leaves the segment out entirely.
        return if (isAppNameInEnglish(context.getString(StringResourceIds.app_name))) {
            data + "MerchantAppName: " + context.getString(StringResourceIds.app_name)+"/"+getAppVersion(context)
        } else {
            data+getAppVersion(context)
        }
    }


    /**
     * Copies each declared field of the params object into the Builder field of the same name by
     * reflection. Each copied value is assigned to the builder field as is.
     */
    @Throws(NoSuchFieldException::class)
    internal fun clonePayUPaymentParams(from: PayUPaymentParams): PayUPaymentParams.Builder {
        val paramsFields = from.javaClass.declaredFields
        val paramsBuilder = PayUPaymentParams.Builder()
        for (field in paramsFields) {
            // Synthetic fields generated by the compiler have no counterpart in the Builder, so
            // they are skipped.
            if (!field.isSynthetic) {
                try {
                    field.isAccessible = true
                    val value = field[from]
                    // When the Builder has no field of this name, NoSuchFieldException is not
                    // caught here and leaves the method. Access or argument errors are only
                    // logged, and that one field is left unset.
                    val builderField = PayUPaymentParams.Builder::class.java.getDeclaredField(field.name)
                    builderField.isAccessible = true
                    builderField[paramsBuilder] = value
                    field.isAccessible = false
                    builderField.isAccessible = false
                } catch (illegalArgument: IllegalArgumentException) {
                    Log.d(Utils.javaClass.simpleName, "IllegalArgumentEx $illegalArgument")
                } catch (e: IllegalAccessException) {
                    Log.d(Utils.javaClass.simpleName, "IllegalAccessEx $e")
                }
            }
        }
        return paramsBuilder
    }

    /**
     * A random UUID with its hyphens removed gives 32 hexadecimal characters.
     */
    fun generateUUID(): String {
        return UUID.randomUUID().toString().replace("-", "")
    }

    /**
     * Reads the stored id through the encrypted preference path, which also checks the older
     * "android_id_pref" file. When nothing usable is found, it creates and stores a new id.
     */
    fun getAndroidId(context: Context): String {
        val androidId =
            getStringFromSharedPreference(
                context,
                "android_id_pref_file",
                "android_id",
                "",
                "android_id_pref"
            )
        // Blank covers a missing value, a failed decryption, and the empty default returned after
        // an error.
        if (androidId.isNullOrBlank()) {
            return saveAndGetAndroidId(context)
        }
        return androidId
    }


    /**
     * Keeps only the CARD modes and preserves their order. The input list is not changed.
     */
    fun getCardPaymentOptionList(cardPaymentList: ArrayList<PaymentMode>): ArrayList<PaymentMode> {
        val cardPaymentOptionList = ArrayList<PaymentMode>()
        cardPaymentList.forEach{ paymentMode ->
            if (paymentMode.type == PaymentType.CARD) {
                cardPaymentOptionList.add(paymentMode)
            }
        }
        return cardPaymentOptionList
    }

    fun getSodexoPaymentOptionList(paymentModeList: ArrayList<PaymentMode>): ArrayList<PaymentMode> {
        val sodexoPaymentModeList = ArrayList<PaymentMode>()
        paymentModeList.forEach{ paymentMode ->
            if (paymentMode.type == PaymentType.SODEXO) {
                sodexoPaymentModeList.add(paymentMode)
            }
        }
        return sodexoPaymentModeList
    }

    internal fun getCustomNote(): String? {
        return customNote
    }

    /**
     * Returns true when any note has a null or empty category. As a side effect it stores the
     * custom_note of the last note in the list. A null list returns false and leaves the stored
     * note unchanged.
     */
    internal fun isCustomeNoteCategoryNull(customNote: ArrayList<CustomNote>?): Boolean {
        var isINull = false
        if (customNote != null) {
            customNote.forEach{ cn ->
                if (cn.custom_note_category == null) {
                    isINull = true
                } else if (cn.custom_note_category?.isEmpty() == true) {
                    isINull = true
                }
                // This runs for every element, so after the loop the stored note belongs to the
                // last element, whatever its category.
                Utils.customNote = cn.custom_note
            }
        }

        return isINull
    }

    /**
     * The conversion truncates toward zero, so a 2999 ms gap gives "2". A currentTime earlier than
     * startTime gives a negative value.
     */
    fun getTimeDifferenceInSeconds(startTime: Long, currentTime: Long): String {
        return TimeUnit.MILLISECONDS.toSeconds(currentTime - startTime).toString()
    }

    /**
     * Returns the package versionName. Any lookup failure gives an empty string, and a package
     * with no versionName gives null.
     */
    internal fun getAppVersion(context: Context): String? {

        var versionName: String? = ""
        try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            versionName = pInfo.versionName

        } catch (e: Exception) {
            versionName = ""
        }
        return versionName
    }


    /**
     * Returns the cached SharedPreferences for the file, or opens it in private mode and caches
     * it. On failure it logs and reports to analytics, then returns null without caching, so the
     * next call tries again.
     */
    private fun getSharedPref(context: Context, fileName: String): SharedPreferences? {
        // Calling getKeys here creates the CBC key under mAlias when the keystore lacks it, before
        // any preference file is opened.
        getKeys(context)

        if (prefMap == null) {
            prefMap = HashMap()
        }

        // A cached entry is returned even if an earlier clearSharedPref emptied the file.
        // clearSharedPref removes the entry, so the next call reopens the file.
        if (prefMap?.containsKey(fileName) == true) {
            return prefMap?.get(fileName)
        }
        try {
            val token = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
            prefMap?.put(fileName, token)

            return token
        } catch (ex: Exception) {
            Log.d(TAG, "getEncryptedSharedPreference Exception = $ex")
            AnalyticsUtils.logEventNameForKibana(
                context,
                "Global Vault Credentials Read & Write Exception",
                ex.message
            )
        }
        return null
    }



    /**
     * Generates a 256-bit AES key in the Android Keystore under mAlias for CBC with PKCS7 padding,
     * which is the format decryptData reads. It returns null if generation fails.
     */
    private fun createKeys(context: Context):SecretKey?{
        try {
            val keyGenerator =
                KeyGenerator.getInstance(ENCRYPTION_ALGORITHM, KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
            val builder = KeyGenParameterSpec.Builder(
                mAlias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setKeySize(256)
            keyGenerator.init(builder.build())
            return keyGenerator.generateKey()
        } catch (e: Exception) {
            Log.d("Utils","createKey:Exception" + e.localizedMessage)
        }
        return null
    }

    /**
     * Loads the Android Keystore and returns the CBC key stored under mAlias. It creates a new key
     * when the alias is missing or its entry holds no secret key.
     */
    private fun getKeys(context: Context):SecretKey?{
        try {
            val keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
            keyStore.load(null)
            val keyExists = keyStore.containsAlias(mAlias)
            var secretKey: SecretKey? = null

            if (keyExists) {
                // Key exists, we can safely retrieve it
                val keyEntry = keyStore.getEntry(mAlias, null) as? KeyStore.SecretKeyEntry
                secretKey = keyEntry?.secretKey

                return if (secretKey != null) {
                    Log.i("Utils","Using existing key")
                    secretKey
                } else {
                    Log.w("Utils","Key entry exists but key is null, creating new key")
                    createKeys(context)
                }
            } else {
                // Key does not exist, create a new one
                Log.i("Utils","Key doesn't exist, creating new key")
                return createKeys(context)
            }
        } catch (e: Exception) {
            // Any keystore error also ends in createKeys. A new key cannot decrypt values written
            // with the old key, so decryptData then returns null for them.
            return createKeys(context)
        }
    }

    /**
     * Reads a value from the current GCM file first. When that is blank, it reads the older CBC
     * file named by oldPreference. Whatever is found is rewritten, GCM-encrypted, into the current
     * file, so values move from the old format to the new one on first read.
     */
    private fun getStringFromSharedPreference(
        context: Context,
        fileName: String,
        key: String,
        defaultValue: String,
        oldPreference: String
    ): String {

        var value:String?
        return try {
            // A missing key yields defaultValue, which decrypt treats as blank and turns into
            // null. A value that fails decryption also becomes null.
            value = getSharedPref(context, fileName)?.getString(key, defaultValue)?.let { decrypt(context, it) }
            // The older file is tried only when the current file produced nothing. decryptData
            // returns null for absent or malformed data.
            if(value.isNullOrBlank()) value = getSharedPref(context, oldPreference)?.getString(key, defaultValue)?.let { decryptData(context, it) }
            // This write runs even when the value came from the current file, so every successful
            // read encrypts the value again with a new IV.
            value?.let { addStringToSharedPreference(context, fileName, key, it) }
           return value ?: defaultValue
        } catch (e: Exception) {
            // On any exception the whole current file is cleared. This drops every key in it, not
            // only the one requested, and the caller gets defaultValue.
            clearSharedPref(context, fileName)
            defaultValue
        }
    }

    /**
     * Encrypts the value with the GCM key and stores it under the key. When the file cannot be
     * opened, nothing is written.
     */
    private fun addStringToSharedPreference(
        context: Context,
        fileName: String,
        key: String,
        value: String

    ) {
        val sharedPref = getSharedPref(context, fileName)
        var editor: SharedPreferences.Editor? = sharedPref?.let {
            it.edit()
        }

        // When encryption fails, encrypt returns null, and putString stores null for this key.
        editor?.putString(key, encrypt(context, value))
        editor?.apply()
        editor?.commit()
    }

    /**
     * Removes every entry in the file and also drops the cached SharedPreferences for that file
     * name.
     */
    fun clearSharedPref(context: Context, fileName: String) {
        val sharedPref = getSharedPref(context, fileName)
        var editor: SharedPreferences.Editor? = sharedPref?.let {
            it.edit()
        }
        editor?.clear()?.apply()

        // Because the entry is removed, the next getSharedPref call for this name opens the file
        // again.
        if (prefMap?.containsKey(fileName) == true) {
            prefMap?.remove(fileName)
        }
    }

    internal fun addRupeeSymbolInPrefix(value: String?): String? {
        return if (value != null) "₹ $value" else null
    }

    /**
     * Removes only the ₹ character, so the output of addRupeeSymbolInPrefix keeps its space. For
     * example, "₹ 100" becomes " 100".
     */
    internal fun removeRupeeSymbolFromPrefix(text: String): String {
        val isRemoveRupeeSymbol = "\u20B9"
        return text.replace(isRemoveRupeeSymbol, "")
    }

    /**
     * Uses the platform ANDROID_ID, or a generated 32-character UUID when that is null or empty.
     * The id is stored encrypted before it is returned.
     */
    private fun saveAndGetAndroidId(context: Context): String {
        var androidId: String? = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )

        // The fallback is stored like a real id, so later calls return this same UUID until the
        // file is cleared.
        if (androidId == null || androidId.isEmpty()) {
            androidId = generateUUID()
        }

        addStringToSharedPreference(context, "android_id_pref_file", "android_id", androidId)

        return androidId
    }

    /**
     * Accepts only ASCII letters, digits, spaces, underscores and hyphens. Null or empty names
     * return false.
     */
    private fun isAppNameInEnglish(name: String?): Boolean {
        val regex = "^[ a-zA-Z0-9_-]*$".toRegex()
        return name != null && name.isNotEmpty() && regex.matches(name)
    }

    /**
     * Parses the date with inputFormat and formats it with outputFormat, both in the default
     * locale. When parsing fails, the input string comes back unchanged, and a null date gives an
     * empty string.
     */
    fun formatDate(date: String?, inputFormat:String = DATE_FORMAT_yyyy_MM_dd, outputFormat: String = DATE_FORMAT_dd_MMM_yyyy, suffix:Boolean = false): String {
        if (date != null) {
            try {

                val parseDate = SimpleDateFormat(inputFormat, Locale.getDefault()).parse(date)

                val format =
                    SimpleDateFormat(outputFormat, Locale.getDefault())

                // With suffix, the day of the month is placed first with its ordinal, so day 22
                // gives "22nd " followed by the fully formatted date.
                if(suffix) {
                    val day = SimpleDateFormat(DATE_FORMAT_DD, Locale.getDefault()).format(parseDate).toInt()
                    return "$day${getDayOfMonthSuffix(day)} ${format.format(parseDate)}"
                }
                val formattedDate = format.format(parseDate)
                return formattedDate
            } catch (ex: java.lang.Exception) {
                //Do nothing
            }
            // This is reached only when an exception was swallowed above.
            return date
        }

        return ""
    }

    /**
     * Maps short offer codes to category names. Wallet, CASH and CASHCARD all become "WALLET",
     * EMI, UPI, UPI_INTENT and BNPL are upper-cased, and any other value, including null, is
     * returned unchanged in its original case.
     */
    fun getCategoryForOffer(type: String?): String? {

        return when (type?.uppercase(Locale.ROOT)) {
            "CC" -> "CREDITCARD"
            "DC" -> "DEBITCARD"
            "NB" -> "NETBANKING"
            "Wallet".uppercase(Locale.ROOT), "CASH", "CASHCARD" -> "Wallet".uppercase(
                Locale.ROOT
            )
            "EMI", "UPI", "UPI_INTENT", "BNPL" -> type?.uppercase(
                Locale.ROOT
            )
            else -> type

        }
    }

    /**
     * Returns the optionDetail of the last mode whose type matches, because each match overwrites
     * the earlier one. It returns null when no mode matches.
     */
    fun getPaymentOptionList(paymentModeList: ArrayList<PaymentMode>, paymentType: PaymentType): ArrayList<PaymentOption>? {
        var paymentOptionList: ArrayList<PaymentOption>? = null
        paymentModeList.forEach{ paymentMode ->
            if(paymentMode.type == paymentType){
                paymentOptionList = paymentMode.optionDetail
            }
        }
        return paymentOptionList
    }

    /**
     * Wraps the last mode of the requested type in a new one-element list. A null or empty input,
     * or no match, gives null.
     */
    fun getSavedOptionsList(list: ArrayList<PaymentMode>?, paymentType: PaymentType): ArrayList<PaymentMode>? {
        var paymentOptionList: ArrayList<PaymentMode>? = null
        if (!list.isNullOrEmpty()) {
            list.forEach { paymentMode ->
                if (paymentMode.type == paymentType) {
                    paymentOptionList = ArrayList<PaymentMode>().also { it.add(paymentMode) }
                }
            }
        }
        return paymentOptionList
    }


    /**
     * A null scheme returns the number unchanged. AMEX is split 4-6-5, for example
     * "378282246310005" becomes "3782 822463 10005". Any other scheme gets a space after every
     * four characters.
     */
    fun getFormattedString(
        cardNumber: String?,
        cardScheme: CardScheme?
    ): String? {
        if (cardScheme == null) {
            return cardNumber
        }
        return when (cardScheme) {
            // The AMEX branch expects at least 10 characters, because substring(4, 10) throws on
            // shorter input.
            CardScheme.AMEX -> "${cardNumber?.substring(0, 4)} ${cardNumber?.substring(4, 10)} ${cardNumber?.substring(10)}"
            else -> {
                // For non-AMEX cards, add a space every 4 digits without a trailing space
                cardNumber?.replace("....(?!$)".toRegex(), "$0 ")
            }
        }
    }



    /**
     * Days 11, 12 and 13 take "th" before the last-digit rule applies. So 1 gives "st", 22 gives
     * "nd", 13 gives "th" and 23 gives "rd".
     */
    fun getDayOfMonthSuffix(n: Int): String {
        if (n in 11..13) {
            return "th"
        }
        return when (n % 10) {
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
    }

    fun phoneNumberLabel(paymentType: PaymentType?): String {

        Log.d(TAG, "PaymentType =$paymentType")
        return if (paymentType == PaymentType.BNPL) {
            "Mobile Number Registered"
        } else {
            "Phone Number"
        }
    }

    /**
     * Any text that does not parse as a number gives 0.0, for example "abc" or an empty string.
     */
    internal fun toDoubleOrZero(value:String): Double {
        return try {
            value.toDouble()
        } catch (e: NumberFormatException) {
            0.0
        }
    }

    /**
     * Uses the default locale, so the decimal separator can be a comma on some devices, for
     * example "12,50" instead of "12.50".
     */
    internal fun toStringFormatted(value:Double): String {
        return String.format("%.2f", value)
    }

    internal fun isSiTxn():Boolean {
        val params = SdkUiInitializer.apiLayer?.payUPaymentParams
        return params?.payUSIParams != null
    }

    /**
     * Returns the first option of the first matching mode that has a non-empty optionDetail. Modes
     * of the right type with no options are skipped.
     */
    fun getPaymentOptionFromModeList(paymentModeList: ArrayList<PaymentMode>, paymentType: PaymentType): PaymentOption? {
        paymentModeList.forEach { paymentMode ->
            if (paymentMode.type == paymentType && paymentMode.optionDetail?.isNotEmpty() == true) {
                return paymentMode.optionDetail?.get(0)
            }
        }
        return null
    }

    /**
     * Groups the integer part in the Indian style: three digits, then pairs. For example
     * "1234567.5" gives "12,34,567.5". The fraction is copied as it is, and anything after a
     * second dot is dropped.
     */
    internal fun formatAmount(amount: String?): String {
        if (amount.isNullOrEmpty()) return ""

        val sb = StringBuilder()
        var integerPart = ""
        var decimalPart = ""
        if (amount.contains(".")) {
            val parts = amount.split(".")
            integerPart = parts[0]
            decimalPart = parts[1]
        } else {
            integerPart = amount
        }
        // count tracks the first three digits read from the right. After that, groupCount
        // alternates so that a comma goes before every second digit.
        var count = 0
        var groupCount = 0

        // First group has three digits, then commas after every two digits
        for (digit in integerPart.toCharArray().reversed()) {
            if (count < 3) {
                sb.append(digit)
                count++
            } else if (groupCount < 2) {
                if (groupCount == 0) {
                    sb.append(",").append(digit)
                    groupCount++
                } else {
                    sb.append(digit)
                    groupCount = 0
                }
            }

        }



        // The builder was filled from the right, so reversing it restores the reading order. The
        // decimal part is added back only when the input had one.
        val formattedAmount = if (decimalPart.isEmpty())
            sb.reverse().toString()
        else
            StringBuilder().append(sb.reverse().toString()).append('.').append(decimalPart)
                .toString()
        return formattedAmount
    }

    internal fun isOfferSelected(): Boolean {
        return InternalConfig.selectedOfferInfo != null
    }

    /**
     * A bankCode that is missing or not a String gives an empty string.
     */
    fun getBankCodeFromMap(otherParams: Map<*, *>): String {
        val bankCode = otherParams["bankCode"] as? String
        return bankCode ?: ""
    }

    /**
     * Each bank has two codes, and both map to the same short name. Unknown codes are returned
     * unchanged.
     */
    fun getBankNameByBankCode(bankCode: String): String {
        return when (bankCode) {
            "PUNBENCC", "PNBB" -> "PNB"
            "HDFCENCC", "HDFB" -> "HDFC"
            "BARBENCC", "BBRB" -> "BOB"
            "SBINENCC", "SBIB" -> "SBI"
            "ICICENCC", "ICIB" -> "ICICI"
            "162B", "KKBKENCC" -> "KOTAK"
            "AXIB", "UTIBENCC" -> "AXIS"
            "AIRNB", "AIRPENCC" -> "AIRTEL"
            else -> bankCode
        }
    }

    /**
     * Sixteen codes, two for each of eight banks. filterBankList compares option bank codes
     * against this list.
     */
    fun getTopBanks(): ArrayList<String> {
        return arrayListOf(
            "SBIB", "SBINENCC", "HDFB", "HDFCENCC", "ICIB", "ICICENCC", "AXIB", "UTIBENCC",
            "PNBB", "PUNBENCC", "162B", "KKBKENCC", "AIRNB", "AIRPENCC", "BBRB", "BARBENCC"
        )
    }

    // Splits net banking options into at most six top banks and the remaining banks
    internal fun filterBankList(paymentOptionList: ArrayList<PaymentOption>) {
        // Both lists are cleared first, so each call replaces the previous split. Input order is
        // kept in both lists.
        otherBanksList.clear()
        topBankList.clear()
        paymentOptionList.forEach { paymentOption ->
            val topBanks = getTopBanks()
            val bankCode = (paymentOption.otherParams as? HashMap<*, *>)?.get("bankCode")
            // Once six top banks are collected, further matches go to otherBanksList. Options
            // whose otherParams is not a HashMap always go there too.
            if (topBanks.contains(bankCode) && topBankList.size != 6) {
                topBankList.add(paymentOption)
            } else {
                otherBanksList.add(paymentOption)
            }
        }
    }

    fun getWizRocketID(): Triple<String, String, String> {
        return Triple("ACCOUNT_ID_PART_1", "ACCOUNT_ID_PART_2", "ACCOUNT_ID_PART_3")
    }

    fun getWizRocketPass(): Triple<String, String, String> {
        return Triple("ACCOUNT_TOKEN_PART_1", "ACCOUNT_TOKEN_PART_2", "ACCOUNT_TOKEN_PART_3")
    }

    fun getSIParams(): PayUSIParams? {
        val apiLayer = SdkUiInitializer.apiLayer

        return apiLayer?.payUPaymentParams?.payUSIParams

    }

    fun getPaymentModel(paymentOption: PaymentOption, paymentFlowState: PaymentFlowState?): PaymentModel {
        val paymentModel = PaymentModel()
        paymentModel.paymentOption = paymentOption
        paymentModel.paymentFlowState = paymentFlowState
        return paymentModel
    }

    /**
     * Returns true at once when the selected offer covers all payment methods. Otherwise it checks
     * whether authPayLoad appears among the offer codes for this payment type.
     */
    internal fun isOfferAvailable(authPayLoad:String,paymentType: PaymentType?):Boolean {
        val offerInfo = InternalConfig.userSelectedOfferInfo
        // A null offer or a null flag fails this test and falls through to the per-type checks.
        if(offerInfo?.isAllPaymentMethodsAvailable == true) {
            return true
        }
        when (paymentType) {
            PaymentType.UPI -> {
                return isOfferAvailableForPaymentCode(InternalConfig.userSelectedOfferInfo?.upiOptionOfferInfoList, authPayLoad)
            }
            PaymentType.WALLET -> return isOfferAvailableForPaymentCode(InternalConfig.userSelectedOfferInfo?.walletOptionOfferInfoList, authPayLoad)
            // EMI codes are searched in the credit, debit and cardless lists with exact,
            // case-sensitive equality. The other types use the case-insensitive helper.
            PaymentType.EMI -> {


                InternalConfig.userSelectedOfferInfo?.emiOfferInfo?.emiCCOfferList?.forEach { transaction ->
                    if(transaction.paymentCode == authPayLoad) {
                        return true
                    }
                }
                InternalConfig.userSelectedOfferInfo?.emiOfferInfo?.emiDCOfferList?.forEach { transaction ->
                    if(transaction.paymentCode == authPayLoad) {
                        return true
                    }
                }
                InternalConfig.userSelectedOfferInfo?.emiOfferInfo?.emiCardLessOfferList?.forEach { transaction ->
                    if(transaction.paymentCode == authPayLoad) {
                        return true
                    }
                }
            }
            PaymentType.BNPL -> return  isOfferAvailableForPaymentCode(InternalConfig.userSelectedOfferInfo?.bnplOptionOfferInfoList,authPayLoad)
            PaymentType.NB -> return isOfferAvailableForPaymentCode(InternalConfig.userSelectedOfferInfo?.nbOptionOfferInfoList,authPayLoad)
            PaymentType.CLOSED_LOOP_WALLET -> return isOfferAvailableForPaymentCode(InternalConfig.userSelectedOfferInfo?.clwOptionOfferInfoList,authPayLoad)
            else -> {
                return false
            }

        }
        // Reached only from the EMI branch when none of its three lists matched.
        return false
    }

    /**
     * Compares codes case-insensitively using the root locale. A null or empty list returns false.
     */
    private fun isOfferAvailableForPaymentCode(paymentList:ArrayList<PaymentOptionOfferinfo>?,authPayLoad:String):Boolean {
        if (!paymentList.isNullOrEmpty()) {
            paymentList.forEach { paymentCode ->
                if(authPayLoad.lowercase(Locale.ROOT) == paymentCode.paymentCode.lowercase(Locale.ROOT)) {
                    return true
                }
            }
        }
        return  false
    }

    private fun isOfferAvailableInList(paymentList:ArrayList<PaymentOptionOfferinfo>?,authPayLoad:String):Boolean {
        paymentList?.forEach { paymentCode ->
            if(authPayLoad.contains(paymentCode.paymentCode)){
                return true
            }
        }
        return  false
    }

    /**
     * Expands a two-digit year to four digits using SimpleDateFormat's two-digit year rule, which
     * places it within 80 years before and 20 years after now. A parse failure gives "00".
     */
    fun getExpiryYear(expiry: String): String {
        return try {
            val input = SimpleDateFormat("yy", Locale.getDefault())
            val output = SimpleDateFormat("yyyy", Locale.getDefault())
            val oneWayTripDate = input.parse(expiry)
            output.format(oneWayTripDate)
        } catch (e: ParseException) {
            "00"
        }
    }

    /**
     * Focuses the view before asking the input method to show the keyboard for it.
     */
    fun displayKeyboard(view: View) {

        view.requestFocus()
        val imm =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)

    }

    /**
     * Clears focus, then hides the keyboard using the view's window token.
     */
    fun hideKeyboard(view: View) {

        view.clearFocus()
        val imm =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)

    }

    /**
     * Other cycles and null give null.
     */
    fun convertBillingCycle(cycle: PayUBillingCycle?): String? {
        if (PayUBillingCycle.YEARLY == cycle) return "year"
        return if (PayUBillingCycle.MONTHLY == cycle) "month" else if (PayUBillingCycle.DAILY == cycle) "day" else if (PayUBillingCycle.WEEKLY == cycle) "week" else null
    }

    /**
     * For EMI, the EMI type chooses the icon. Any payment type not listed gets the net banking
     * icon.
     */
    fun getDefaultDrawable(paymentType: PaymentType?, emiType: EmiType? = null): Int {
        return when (paymentType) {
            PaymentType.NB -> DrawableRes.payu_netbanking
            PaymentType.NEFTRTGS -> DrawableRes.payu_neft_rtgs
            PaymentType.EMI -> when (emiType) {
                EmiType.CARD_LESS -> DrawableRes.payu_cardless_emi
                EmiType.CC -> DrawableRes.payu_cc_emi
                EmiType.DC -> DrawableRes.payu_dc_emi
                else -> DrawableRes.payu_emi
            }
            PaymentType.WALLET, PaymentType.OPEN_LOOP_WALLET -> DrawableRes.payu_wallet
            PaymentType.CARD -> DrawableRes.payu_cards_placeholder
            PaymentType.BNPL -> DrawableRes.payu_bnpl
            PaymentType.UPI, PaymentType.UPI_INTENT-> DrawableRes.payu_upi
            else -> DrawableRes.payu_netbanking
        }
    }


    /**
     * Returns an empty string for an empty number. Otherwise it fills the masked-number string
     * resource with the last two digits.
     */
    internal fun getMaskedMobileNumber(context: Context, mobileNumber: String): String {
        if (mobileNumber.isEmpty()) {
            return ""
        }
        return context.getString(
            StringResourceIds.payu_masked_mobile_string,
            getLastTwoDigitFromNumber(mobileNumber)
        )
    }

    /**
     * takeLast(2) is empty only when the input is empty, so the fallback returns that empty input.
     * A one-character number comes back whole.
     */
    internal fun getLastTwoDigitFromNumber(number: String): String {
        return number.takeLast(2).let {
            if (it.isEmpty()) {
                return number
            }
            return it
        }
    }

    /**
     * Fills the given string resource with the last four characters of the account. An empty
     * account gives an empty string.
     */
    internal fun getMaskedAccountNoForTpv(stringRes: Int, context: Context, account: String): String {
        return if (account.isEmpty()) {
            ""
        } else {
            context.getString(stringRes, getLastFourDigitFromAccount(account))
        }
    }

    /**
     * Accounts shorter than four characters are returned whole.
     */
    internal fun getLastFourDigitFromAccount(account: String): String {
        return account.takeLast(4).let {
            if (it.isEmpty()) {
                return account
            }
            return it
        }

    }

    /**
     * Needs an exact, case-sensitive match on the label text. Anything else counts as savings.
     */
    fun getAccountType(type: String): PayUBeneficiaryAccountType {
        return when (type) {
            "Savings account" -> PayUBeneficiaryAccountType.SAVINGS
            "Current account" -> PayUBeneficiaryAccountType.CURRENT
            else -> PayUBeneficiaryAccountType.SAVINGS
        }
    }

    /**
     * Checks whether the user-selected offer has entries for this payment type. Cards also need
     * isCard to be true.
     */
    internal fun isOfferAvailableInPaymentType(paymentType: PaymentType,isCard:Boolean = true):Boolean {

        return when(paymentType) {
            PaymentType.UPI_INTENT, PaymentType.UPI -> InternalConfig.userSelectedOfferInfo?.upiOptionOfferInfoList?.isNotEmpty()==true
            PaymentType.CARD -> InternalConfig.userSelectedOfferInfo?.cardsOfferInfo!=null && isCard
            PaymentType.NB -> InternalConfig.userSelectedOfferInfo?.nbOptionOfferInfoList?.isNotEmpty()==true
            PaymentType.WALLET,PaymentType.L1_OPTION ->InternalConfig.userSelectedOfferInfo?.walletOptionOfferInfoList?.isNotEmpty()==true
            PaymentType.BNPL -> InternalConfig.userSelectedOfferInfo?.bnplOptionOfferInfoList?.isNotEmpty()==true
            // EMI counts only when isNoCostEmi is explicitly false. A null flag gives false here.
            PaymentType.EMI -> InternalConfig.userSelectedOfferInfo?.emiOfferInfo!=null && InternalConfig.userSelectedOfferInfo?.isNoCostEmi?.not()==true
            else -> false
        }
    }

    /**
     * Returns the last option of type UPI, or null when there is none.
     */
    fun getUpiCollectPaymentOption(list: ArrayList<PaymentOption>): PaymentOption? {
        var paymentOption: PaymentOption? = null
        list.forEach {option ->
            if(option.paymentType == PaymentType.UPI) {
                paymentOption = option
            }
        }
        return paymentOption
    }

    /**
     * True when at least one element is an EMIOption marked eligible. Other option types are
     * ignored.
     */
    internal fun isEligibleForEMI(paymentOptionList: ArrayList<PaymentOption>): Boolean {
        if (paymentOptionList.isEmpty()) {
            return false
        }
        paymentOptionList.forEach {
            val payementOption = it as? EMIOption

            if (payementOption?.isEligible == true) {
                return true
            }
        }

        return false
    }

    /**
     * Returns the optionList of the last UPI_INTENT option. As a side effect it resets
     * upiIntentList to that list, or to an empty list when none is found.
     */
    fun getIntentAppsList(list:ArrayList<PaymentOption>):ArrayList<PaymentOption>? {
        var intentList:ArrayList<PaymentOption>? = null
        list.forEach { option ->
            if(option.paymentType == PaymentType.UPI_INTENT) {
                intentList = option.optionList
            }
        }
        // getUpiIntentList reads this list, so it shows the result of the most recent call here or
        // in isUpiIntentAvailable.
        upiIntentList = intentList ?: ArrayList<PaymentOption>()
        return intentList
    }

    /**
     * Needs both a UPI_INTENT option and a non-empty app list. It also refreshes upiIntentList
     * through getIntentAppsList.
     */
    fun isUpiIntentAvailable(paymentOptionList: ArrayList<PaymentOption>): Boolean {
        val intentAppsList = getIntentAppsList(paymentOptionList)
        return isPaymentTypeAvailable(paymentOptionList, PaymentType.UPI_INTENT) && intentAppsList != null && intentAppsList.size > 0
    }

    fun isPaymentTypeAvailable(paymentOptionList: ArrayList<PaymentOption>,paymentType: PaymentType): Boolean {

        var isAvailable = false
        paymentOptionList.forEach {
            if(it.paymentType == paymentType){
                isAvailable = true
            }
        }
        return isAvailable
    }

    internal fun isEnachPayment(paymentType: PaymentType?): Boolean {
        if(paymentType == null) return false
        // Counts as e-NACH only for net banking while SI params are set on the current payment
        // params.
        if(paymentType == PaymentType.NB && SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams !=null){
          return  true
        }
        return  false

    }

    /**
     * Null or empty input gives null. When input exists but nothing is eligible, the result is an
     * empty list.
     */
    internal fun getEligibleEmiTenuresList(emiOptionList:ArrayList<PaymentOption>?):ArrayList<PaymentOption>? {
        if(emiOptionList.isNullOrEmpty()){
            return null
        }
        val eligibleEMIOption = ArrayList<PaymentOption>()
        emiOptionList.forEach {
            val emiOption = it as? EMIOption
            if(emiOption?.isEligible == true){
                eligibleEMIOption.add(emiOption)
            }
        }
        return eligibleEMIOption
    }

    /**
     * Without a second list, it keeps the eligible EMI options. With one, it keeps the eligible
     * options that are equal to an element of paymentOptionList, in emiOptionList order.
     */
    internal fun getNoCostEmiEligibleList(emiOptionList: ArrayList<PaymentOption>?, paymentOptionList:ArrayList<PaymentOption>? = null):ArrayList<PaymentOption>? {

        if(emiOptionList.isNullOrEmpty()){
            return null
        }

        val eligibleEMIOption = ArrayList<PaymentOption>()
        if(paymentOptionList.isNullOrEmpty()) {
            emiOptionList.forEach {
                val emiOption = it as? EMIOption
                if (emiOption?.isEligible == true) {
                    eligibleEMIOption.add(emiOption)
                }
            }
        } else {
            // Every pair is compared, so an option that occurs twice in paymentOptionList is added
            // twice.
            emiOptionList.forEach {
                paymentOptionList.forEach { paymentOption ->
                    val emiOption = it as? EMIOption
                    if (emiOption?.isEligible == true && emiOption == paymentOption) {
                        eligibleEMIOption.add(paymentOption)
                    }

                }
            }
        }

        return eligibleEMIOption
    }

    /**
     * True when any mode is neither SODEXO nor CLOSED_LOOP_WALLET. A null list gives false,
     * because the safe call yields null and counts as empty.
     */
    internal fun isListHasItemsWithoutSodexoAndClw(cardPaymentOptionList: ArrayList<PaymentMode>?): Boolean {
        return !(cardPaymentOptionList?.filter { option -> option.type != PaymentType.SODEXO && option.type != PaymentType.CLOSED_LOOP_WALLET }.isNullOrEmpty())
    }

    /**
     * True when the list holds at least one CARD mode.
     */
    internal fun isNonSodexoCardPresent(cardPaymentOptionList: ArrayList<PaymentMode>?):Boolean {
        return !cardPaymentOptionList.isNullOrEmpty() && getCardPaymentOptionList(cardPaymentOptionList).size > 0

    }

    /**
     * Updates the in-memory flag and stores "true" or "false" encrypted in the user token file.
     */
    fun storeUserConsent(context: Context, consent: Boolean) {
        InternalConfig.isUserConsentAvailableForPersonalisedOffers = consent
        addStringToSharedPreference(context, "userTokenPrefFile", "userConsent", consent.toString())
    }

    /**
     * Returns null when nothing is stored. The stored string gives true only for a
     * case-insensitive "true", and any other text gives false.
     */
    fun getUserConsent(context: Context): Boolean? {
        try {
            val consent = getStringFromSharedPreference(
                context,
                "userTokenPrefFile",
                "userConsent",
                "",
                "userTokenPref"
            )
            // An empty result also covers a read failure, because getStringFromSharedPreference
            // returns the empty default after clearing the file.
            return if (consent.isNullOrEmpty()) null else consent?.toBoolean()
        } catch (e: Exception) {
            clearSharedPref(context, "userTokenPrefFile")
        }
        return null
    }

    /**
     * The token and the mobile number go to the same file, and each is encrypted separately.
     */
    fun storeGlobalVaultUserToken(context: Context, userToken: String, mobileNumber: String) {
        addStringToSharedPreference(context, "userTokenPrefFile", "userToken", userToken)
        addStringToSharedPreference(context, "userTokenPrefFile", "mobileNumber", mobileNumber)
    }

    /**
     * Each part falls back to an empty string. Every successful read also rewrites that value,
     * freshly encrypted.
     */
    fun getGlobalVaultStoredUserToken(context: Context): Pair<String, String> {
        return try {
            Pair(
                getStringFromSharedPreference(context, "userTokenPrefFile", "userToken", "", "userTokenPref"),
                getStringFromSharedPreference(context, "userTokenPrefFile", "mobileNumber", "", "userTokenPref")
            )
        } catch (e: Exception) {
            clearSharedPref(context, "userTokenPrefFile")
            Pair("", "")
        }
    }

    fun storeGaidToken(context: Context, gaid: String) {
        addStringToSharedPreference(context, "gaidTokenPrefFile", "gaid", gaid)
    }

    /**
     * Reads the stored GAID through the encrypted path, which also checks the older
     * "gaidTokenPref" file. The result is an empty string when nothing is found.
     */
    fun getGaidToken(context: Context): String? {
        return try {
            getStringFromSharedPreference(context, "gaidTokenPrefFile", "gaid", "", "gaidTokenPref")
        } catch (e: Exception) {
            clearSharedPref(context, "gaidTokenPref")
            null
        }
    }

    /**
     * Encrypts with the GCM key and returns Base64 (no line wrap) of IV + ciphertext + tag. For a
     * 4-byte plaintext that is 12 + 4 + 16 = 32 bytes, which is 44 characters. Any failure returns
     * null.
     */
    private fun encrypt(context: Context, plaintext: String): String? {
        return try {
            val keyToUse = getSecretKey(context)
            keyToUse?.let {
                val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
                // No IV is supplied. The key requires randomized encryption, so the keystore picks
                // a new 12-byte IV, which is read back below.
                cipher.init(Cipher.ENCRYPT_MODE, it)

                val iv = cipher.iv
                val encryptedDataBytes = cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))

                // Puts the IV first so that decrypt can find it at a fixed offset.
                val combinedBytes = ByteArray(iv.size + encryptedDataBytes.size)
                System.arraycopy(iv, 0, combinedBytes, 0, iv.size)
                System.arraycopy(encryptedDataBytes, 0, combinedBytes, iv.size, encryptedDataBytes.size)

                // NO_WRAP keeps the output on one line, which decrypt expects because it decodes
                // with the same flag.
                val data =  Base64.encodeToString(combinedBytes, Base64.NO_WRAP)
                data
            } ?: run {
                Log.e("EncryptionUtils", "Failed to get secret key")
                null
            }
        } catch (e: Exception) {
            Log.e("EncryptionUtils", "Encryption error", e)
            null
        }
    }

    /**
     * Decrypts data that was encrypted using GCM mode
     */
    private fun decrypt(context: Context, encryptedData: String): String? {
        // Blank input, including an empty default from a missing preference, returns null before
        // the keystore is touched.
        if (encryptedData.isBlank()) {
            Log.d("EncryptionUtils","Empty encrypted data")
            return null
        }
        Log.d("EncryptionUtils","encrypted data $encryptedData")

        return try {
            val keyToUse = getSecretKey(context)
            // Input of 28 bytes or fewer, which is the 12-byte IV plus the 16-byte tag, holds no
            // ciphertext and is rejected. A wrong key or a changed byte makes doFinal fail, and
            // the method returns null.
            keyToUse?.let {
                // Decode Base64 string back to bytes
                val combinedBytes = Base64.decode(encryptedData, Base64.NO_WRAP)

                // Ensure we have enough bytes
                if (combinedBytes.size <= GCM_IV_LENGTH + 16) {
                    Log.d("EncryptionUtils","Invalid encrypted data format: too short")
                    return null
                }

                // Extract IV and encrypted data
                val iv = combinedBytes.copyOfRange(0, GCM_IV_LENGTH)
                val encryptedBytes = combinedBytes.copyOfRange(GCM_IV_LENGTH, combinedBytes.size)

                // Initialize cipher for decryption
                val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
                val spec = GCMParameterSpec(GCM_TAG_LENGTH, iv)
                cipher.init(Cipher.DECRYPT_MODE, it, spec)

                // Perform decryption
                val decryptedBytes = cipher.doFinal(encryptedBytes)
                String(decryptedBytes, Charsets.UTF_8)

            } ?: run {
                Log.d("EncryptionUtils","Failed to get secret key for decryption")
                null
            }
        } catch (e: Exception) {
            Log.e("EncryptionUtils", "Decryption error: ${e.message}", e)
            null
        }
    }

    /**
     * Returns the GCM key under its alias, or generates a 256-bit AES-GCM key with no padding when
     * none is usable. Keystore errors give null, so encrypt and decrypt then return null.
     */
    private fun getSecretKey(context: Context): SecretKey? {
        return try {
            val keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
            keyStore.load(null)

            // First check if key exists
            if (keyStore.containsAlias(PAYU_ENCRYPTION_KEY_GCM)) {
                // An alias whose entry is not a secret key falls through to generation, which
                // creates a key under the same alias.
                val key = (keyStore.getEntry(PAYU_ENCRYPTION_KEY_GCM, null) as? KeyStore.SecretKeyEntry)?.secretKey
                if (key != null) {
                    return key
                }
            }

            // Generate new key if none exists
            val keyGenerator = KeyGenerator.getInstance(ENCRYPTION_ALGORITHM, KEYSTORE_PROVIDER_ANDROID_KEYSTORE)

            val builder = KeyGenParameterSpec.Builder(
                PAYU_ENCRYPTION_KEY_GCM,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
            builder.setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            // Randomized encryption forces the IV to be produced by the keystore during
            // encryption, which is why encrypt passes none.
            builder.setRandomizedEncryptionRequired(true)
            builder.setKeySize(256)

            keyGenerator.init(builder.build())
            val key = keyGenerator.generateKey()
            key
        } catch (e: Exception) {
            Log.d("EncryptionUtils", "Error getting secret key", e)
            null
        }
    }

    /**
     * Decrypts values from the older preference files using the CBC key from getKeys. The first
     * block-size bytes, which are 16 for AES, are the IV. Any failure, including input shorter
     * than 16 bytes, returns null.
     */
    private fun decryptData(context: Context, encryptedText: String): String? {
        return try {
            val secretKey = getKeys(context)
            secretKey?.let {
                // The joined constants give "AES/CBC/PKCS7Padding".
                val cipher = Cipher.getInstance("$CIPHER_TRANSFORMATION1$CIPHER_TRANSFORMATION2$CIPHER_TRANSFORMATION3")

                val before = encryptedText.replace("\n", "")

                //Decodes the 64 bit string and stores the array of bytes in dataToDecrypt.
                val dataToDecrypt = Base64.decode(before, Base64.DEFAULT)

                //initialization vector has a length of 16 bytes irrespective of the length of the algorithm
                val sizeOfIv = cipher.blockSize

                //extracts the iv from the starting of the dataToDecrypt.
                val iv = dataToDecrypt.copyOfRange(0, sizeOfIv)

                //extracts the data except iv from dataToDecrypt from starting of the iv.
                val data = dataToDecrypt.copyOfRange(sizeOfIv, dataToDecrypt.size)

                //finally initialises the cipher with iv extracted above.
                cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(iv))

                //gives final plainText without padding. sets the plaintext.
                val result = cipher.doFinal(data)

                //formats the plain text to utf format.
                String(result, Charsets.UTF_8)
            }
        } catch (e: Exception) {
            Log.d("Utils","decrypt:Exception" + e.localizedMessage)
            null
        }
    }

    /**
     * Inserts a space after every four characters, so "123456789" becomes "1234 5678 9".
     */
    fun splitCardNumber(value: String): String {
        return value.chunked(4).joinToString(" ")
    }

    // Top UPI apps in descending order
    internal fun upiTopAppsDescending(): List<String> {
        val bankList: MutableList<String> = ArrayList()
        bankList.add("CRED")
        bankList.add("Amazon")
        bankList.add("PhonePe")
        bankList.add("Paytm")
        bankList.add("GPay")
        return bankList
    }

    /**
     * Keeps at most the first three apps and always appends a UPI option named "Others". The
     * result therefore has one to four entries.
     */
    fun prepareTopUpiAppList(upiAppList: ArrayList<PaymentOption>?):ArrayList<PaymentOption> {
        val filterList = ArrayList<PaymentOption>()
        upiAppList?.forEach { paymentOption ->
            if(filterList.size < 3){
                filterList.add(paymentOption)
            }
        }
        // This entry has only a name and a type. It stands for the remaining apps and is added
        // even when the input is null.
        filterList.add(PaymentOption().also { paymentOption ->
            paymentOption.bankName = "Others"
            paymentOption.paymentType = PaymentType.UPI
        })
        return filterList
    }

    /**
     * Passes the cached intent list through OfferFilterManager for UPI. A null result becomes an
     * empty list.
     */
    internal fun getUpiIntentList():ArrayList<PaymentOption> {
        return OfferFilterManager.filterPaymentOption(PaymentType.UPI, upiIntentList) ?:  ArrayList()
    }

    internal fun getTopBankList():ArrayList<PaymentOption> {
        return OfferFilterManager.filterPaymentOption(PaymentType.NB, topBankList) ?:  ArrayList()
    }

    internal fun getOtherBanksList():ArrayList<PaymentOption> {
        return OfferFilterManager.filterPaymentOption(PaymentType.NB, otherBanksList) ?: ArrayList()
    }

    /**
     * Matches bankCode case-insensitively. Each option's otherParams must be a HashMap or null,
     * because the cast throws for any other map type.
     */
    fun isPaymentOptionAvailable(paymentOptionList: ArrayList<PaymentOption>, code: String): Boolean {
        paymentOptionList.forEach { paymentOption ->
            val otherParams = paymentOption.otherParams as HashMap<String, Any>?
            val bankCode = getValueFromPaymentOption("bankCode", otherParams) as String?
            if(bankCode?.equals(code, true) == true){
                return  true
            }
        }

        return  false
    }

    /**
     * Lower-cases the mode with the root locale before looking it up in the configured set. A null
     * set gives false.
     */
    fun isPricingLiveModeEnabled(paymentMode: String?): Boolean {
        val pricingEnabledModes = InternalConfig.pricingEnabledModes
        return pricingEnabledModes != null && pricingEnabledModes.contains(paymentMode?.lowercase(Locale.ROOT))
    }

    /**
     * Reports whether a class of that name can be loaded by this class's loader. A null or empty
     * name, or a load failure, gives false.
     */
    fun isSdkAvailable(className: String?): Boolean {
        try {
            if (!className.isNullOrEmpty()) {
                Utils::class.java.classLoader?.loadClass(className)
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * matches() needs the whole string to fit the pattern, not only a part of it.
     */
    private fun isValidRegexValue(str: String, regex: String): Boolean {
        val pattern: Pattern = Pattern.compile(regex)
        val matcher: Matcher = pattern.matcher(str)
        return matcher.matches()
    }

    internal fun getValueFromPaymentOption(tag: String, otherParams: Map<*, *>?): Any? {
        if(otherParams != null && otherParams.containsKey(tag) && otherParams[tag] != null){
            return otherParams[tag]
        }
        return null
    }

    /**
     * Needs 3 to 120 characters shaped as name@handle, with letters, digits, dots and hyphens on
     * both sides. For example, "ab@cd" passes.
     */
    fun isValidVPA(value: String): Boolean {
        return if (value.isNotEmpty() && value.length >= 3 && value.length <= 120) isValidRegexValue(
            value,
            VALIDATE_VPA_REGEX
        ) else false
    }

    fun isValidPhoneNumber(mobileNumber: String): Boolean {
        return isValidRegexValue(mobileNumber, VALIDATE_MOBILE_NUMBER_REGEX)
    }

    /**
     * Exactly eleven characters, each an uppercase letter or a digit.
     */
    fun isValidIfsc(ifsc: String): Boolean {
        return isValidRegexValue(ifsc, VALIDATE_IFSC_REGEX)
    }

    /**
     * Five letters, four digits, then one letter. Either case is accepted.
     */
    fun isValidPanNumber(panNumber: String): Boolean {
        return isValidRegexValue(panNumber, VALIDATE_PAN_NUMBER_REGEX)
    }

    /**
     * One or more ASCII digits and nothing else. An empty string fails because + needs at least
     * one digit.
     */
    fun isValidNumber(value: String): Boolean {
        return isValidRegexValue(value, NUMBER_REGEX)
    }

    /**
     * Gives the same result as isValidNumber, with an explicit empty check first.
     */
    fun isValidNumberFormat(value: String): Boolean {
        if (value.isNotEmpty()) {
            return Regex(NUMBER_REGEX).matches(value)
        }
        return false
    }

    /**
     * Accepts exactly four or six characters of any kind, not only digits.
     */
    internal fun isValidMPin(mPin: String): Boolean {
        return Regex("^.{4}$|^.{6}$").matches(mPin)
    }

    // Luhn checksum over the card number digits
    fun luhn(cardNumber: String): Boolean {
        // Starting from the rightmost digit, every second digit is doubled. For "79927398713" the
        // digits add up to 70, so it passes. A non-digit character makes toInt throw, and an empty
        // string sums to 0 and returns true.
        var sum = 0
        var alternate = false
        for (i in cardNumber.length - 1 downTo 0) {
            var digit = cardNumber.substring(i, i + 1).toInt()
            if (alternate) {
                digit *= 2
                if (digit > 9) {
                    // For a doubled digit from 10 to 18 this equals subtracting 9. For example, 16
                    // becomes 7.
                    digit = digit % 10 + 1
                }
            }
            sum += digit
            alternate = !alternate
        }
        return sum % 10 == 0
    }

    /**
     * An empty CVV always fails, because isValidNumberFormat rejects it. The zero length that
     * isValidCvvLength allows for unknown schemes therefore never passes here.
     */
    fun isValidCvv(cvv: String, cardScheme: CardScheme?): Boolean {
        return isValidNumberFormat(cvv) && isValidCvvLength(cardScheme, cvv.length)
    }

    /**
     * AMEX must be 15 digits and DINR 14. The fixed-length schemes need 16, and VISA, the Maestro
     * schemes and unknown schemes accept 13 to 19.
     */
    fun isValidCardLength(cardScheme: CardScheme?, cardNumberLength: Int): Boolean {
        return when (cardScheme) {
            CardScheme.VISA, CardScheme.MAES, CardScheme.SMAE -> {
                cardNumberLength in 13..19
            }
            CardScheme.AMEX -> {
                cardNumberLength == 15
            }
            // Card length fixed at 16
            CardScheme.MAST, CardScheme.RUPAY, CardScheme.RUPAYCC, CardScheme.JCB, CardScheme.SODEXO, CardScheme.DISCOVER -> {
                cardNumberLength == 16
            }
            CardScheme.DINR -> {
                cardNumberLength == 14
            }
            // Default Check From 13 To 19
            else -> {
                cardNumberLength in 13..19
            }
        }
    }

    /**
     * Parses MM/yy as the first day of that month. It accepts a later date, or a string equal to
     * the current month formatted the same way, so an expiry in the current month is valid.
     */
    fun isValidExpiry(date: String): Boolean {
        val regexPasses= date.matches(CARD_EXPIRE_REGEX.toRegex())
        if (regexPasses) {
            val simpleDateFormat = SimpleDateFormat("MM/yy", Locale.getDefault())
            val date1 = simpleDateFormat.parse(date)
            val expiryDate = date1
            val calendar = Calendar.getInstance()
            val currentDate = calendar.time
            val currentDateStr = simpleDateFormat.format(currentDate)

            // The parsed date is the first of the month, which is never after now within that
            // month, so the string comparison is what accepts the current month.
            return expiryDate.after(currentDate) || currentDateStr == date
        }
        return false
    }

    /**
     * Rounds to two places, groups the digits, then drops an all-zero fraction. For example 1500.0
     * gives "1,500" and 1234567.5 gives "12,34,567.50". String.format always uses a dot as the
     * decimal separator, whatever the default locale.
     */
    internal fun getFormattedAmountValue(amount: Double?): String {
        val formattedAmount = String.format(Locale.ROOT, "%.2f", amount)
        val amountDetails = formatAmount(formattedAmount)
        val amountSplitDetails = amountDetails.split(".")
        if (amountSplitDetails.size > 1 && amountSplitDetails[1] == "00") {
            return amountSplitDetails[0]
        }
        return amountDetails
    }

    internal fun getFormattedAmount(
        amount: Double?,
        context: Context,
        resId: Int? = StringResourceIds.payu_amount_with_rupee_symbol
    ) = getFormattedAmountValue(amount).let { amount ->
        resId?.let {
            context.getString(it, amount)
        }
    }

    /**
     * True for digit strings that start with 34 or 37. Any non-digit after the prefix fails.
     */
    fun isAmexCard(cardNumber: String) = Regex(AMEX_CARD_REGEX).matches(cardNumber)

    /**
     * Needs a selected offer, an offer on this EMI option, and isNoCostEmi explicitly false.
     */
    fun isOffersInEmi(selectedEmiType: EMIOption):Boolean {
        return InternalConfig.userSelectedOfferInfo != null && selectedEmiType.isOfferAvailable && InternalConfig.userSelectedOfferInfo?.isNoCostEmi == false


    }

     /**
      * AMEX needs 4 digits, other known schemes need 3. Unknown or null schemes accept 0, 3 or 4.
      */
     fun isValidCvvLength(cardScheme: CardScheme?, cvvLength: Int): Boolean {
        return when (cardScheme) {
            CardScheme.AMEX -> {
                cvvLength == 4
            }
            CardScheme.UNKNOWN, null -> {
                cvvLength in intArrayOf(0, 3, 4)
            }
            else -> {
                cvvLength == 3
            }
        }
    }

    /**
     * Sets the CVV field length: 4 for AMEX, 3 for every other scheme, including null.
     */
    fun getCvvInputLength(cardScheme: CardScheme?): Int {
        return when (cardScheme) {
            CardScheme.AMEX -> 4
            else -> 3
        }
    }

    /**
     * Only SMAE cards are treated as needing no CVV.
     */
    fun isCvvLessCard(cardScheme: CardScheme?): Boolean {
        return cardScheme == CardScheme.SMAE
    }
    /**
     * Formats with the en-IN locale's grouping. Whole numbers show no fraction, and other numbers
     * show exactly two decimals rounded half up. For example, 1234.5 gives "1,234.50".
     */
    fun formatInr(amount: BigDecimal): String {
        // Wholeness is checked before rounding, so 2.999 is not whole and gives "3.00" rather than
        // "3".
        val isWholeNumber = amount.stripTrailingZeros().scale() <= 0
        val numberFormat = (NumberFormat.getNumberInstance(Locale("en", "IN")) as DecimalFormat).apply {
            minimumFractionDigits = if (isWholeNumber) 0 else 2
            maximumFractionDigits = 2
            isGroupingUsed = true
            roundingMode = RoundingMode.HALF_UP
        }
        return numberFormat.format(amount)
    }

    /**
     * BigDecimal.valueOf goes through the double's shortest decimal form, so 2.005 stays 2.005 and
     * rounds to "2.01".
     */
    fun formatInr(amount: Double): String = formatInr(BigDecimal.valueOf(amount))

    /**
     * A null amount formats as "0".
     */
    fun formatInr(amount: Double?): String = formatInr(BigDecimal.valueOf(amount ?: 0.0))

    /**
     * Only ASCII letters, digits, dots and spaces are allowed. Empty input fails.
     */
    fun isValidNameOnCard(input: String): Boolean {
        if (input.isEmpty())
            return false
        return input.matches(NAME_ON_CARD_REGEX.toRegex())

    }

    fun getCardIconId(cardScheme: CardScheme?): Int {
        return when (cardScheme) {
            CardScheme.MAST -> DrawableRes.payu_master_card
            CardScheme.VISA -> DrawableRes.payu_visa
            CardScheme.AMEX -> DrawableRes.payu_amex
            CardScheme.RUPAY,CardScheme.RUPAYCC -> DrawableRes.payu_rupay
            CardScheme.MAES, CardScheme.SMAE -> DrawableRes.payu_maestro
            CardScheme.JCB -> DrawableRes.payu_jcb
            CardScheme.DINR -> DrawableRes.payu_dinersclub
            CardScheme.SODEXO -> DrawableRes.payu_sodexo
            else -> DrawableRes.payu_cards_placeholder
        }
    }

    /**
     * The lengths leave room for the spaces that formatting inserts. For example, 16 digits plus 3
     * spaces is 19, 15 AMEX digits in 4-6-5 plus 2 spaces is 17, and the default 23 is 19 digits
     * plus 4 spaces.
     */
    fun getCardInputMaxLength(cardScheme: CardScheme?): Int {
        return when (cardScheme) {
            CardScheme.MAST ->  19
            CardScheme.AMEX -> 17
            CardScheme.RUPAY,CardScheme.RUPAYCC,CardScheme.JCB,CardScheme.DISCOVER -> 19
            CardScheme.DINR -> 17
            else -> 23
        }
    }

    /**
     * Exactly sixteen digits: the fixed six-digit prefix, then ten more digits.
     */
    fun isValidBajajcardNumber(bajajCardNumber: String): Boolean {
        return isValidRegexValue(bajajCardNumber, VALIDATE_BAJAJ_CARD_REGEX)
    }

    internal fun setCustomNote(customNote: String?) {
        Utils.customNote = customNote
    }

    /**
     * Returns the note of the last entry whose category includes the payment type. It returns null
     * for a null type or an empty list. It returns an empty string when a null list is passed or
     * no entry matches.
     */
    internal fun getCustomeNoteDetails(paymentType: PaymentType?, it: ArrayList<CustomNote>?): String? {
        if(paymentType == null || it?.isEmpty() == true) {
            return null
        }

        var note: String? = ""
        it?.forEach { cn ->
            if(cn.custom_note_category?.contains(paymentType) == true) {
                note = cn.custom_note
            }
        }
        return note
    }

    /**
     * Maps an eligibility response to a string resource id, or to -1 for a failed wallet check. It
     * returns null when there is nothing to show or for other payment types.
     */
    fun getEligibilityDetails(
        response: ApiResponse,
        paymentType: PaymentType?
    ): Int? {

        when(paymentType){
            PaymentType.UPI -> { return if(response.status == true) StringResourceIds.payu_vpa_supported_text else null }
            // The first option is cast to EMIOption without a null check. A null or empty list, or
            // another option type, throws here instead of returning null.
            PaymentType.EMI -> { return if((response.paymentOptionList?.get(0) as EMIOption).isEligible == false) StringResourceIds.payu_mobile_not_eligible_error else null }
            PaymentType.BNPL -> { return if((response.paymentOptionList?.get(0) as? BnplOption)?.isEligible == false) StringResourceIds.payu_mobile_not_eligible_error else null}
            // For wallets, -1 marks a response whose status is false. It is a flag value, not a
            // resource id.
            PaymentType.WALLET -> { return if(response.status == false) -1 else null }
            else -> { return null }
        }
    }

    /**
     * True when the current payment params carry either flat or percentage additional charges.
     * Null or empty values count as none.
     */
    fun isAdditionalChargePassedByMerchant(): Boolean {

        val checkAdditionalCharge = SdkUiInitializer.apiLayer?.payUPaymentParams?.additionalCharges
        if (!checkAdditionalCharge.isNullOrEmpty()) {
            return true
        }

        val checkAdditionalPercentageCharge =
            SdkUiInitializer.apiLayer?.payUPaymentParams?.percentageAdditionalCharges
        if (!checkAdditionalPercentageCharge.isNullOrEmpty()) {
            return true
        }

        return false
    }

    internal fun isOfferAvailableForCards(paymentCode: String?,bin:String,cardType: CardType?): Boolean {
        return false
    }
}
