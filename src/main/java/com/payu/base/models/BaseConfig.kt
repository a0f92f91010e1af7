/*
 * Holds mutable checkout settings for ordering, branding, cart and feature flags, and decides
 * whether screens are protected, forcing protection on any build it cannot show to be non-release.
 */
package com.payu.base.models

import android.content.Context
import java.lang.reflect.Field

open class BaseConfig {
    var paymentModesOrder: ArrayList<PaymentMode>? = null
    var cartDetails: ArrayList<OrderDetails>? = null
    var customNoteDetails: ArrayList<CustomNote>? = null
    var merchantLogo: Int? = null
    var enforcePaymentList: ArrayList<HashMap<String, String>>? = null
    var merchantLogoUrl: String? = null
    var primaryColor: String? = null
    var primaryColorDark: String? = null
    var primaryColorAccent: String? = null
    var baseTextColor: String? = null
    var showMerchantLogo: Boolean = false
    var isQrScan: Boolean = false
    var upiAppsOrder: String? = null
    var showExitConfirmationOnCheckoutScreen = true
    var merchantName: String = ""
    var enableSavedCard: Boolean = true
    var enableREOptions: Boolean = true

    var isProtectedScreen: Boolean = true

    /**
     * Reads BUILD_TYPE by reflection from the host app's BuildConfig; a missing class or field, or
     * a value that fails the String cast, ends in the catch.
     */
    fun isReleaseBuild(context: Context): Boolean {
        try {
            val clazz: Class<*> = Class.forName("${context.packageName}.BuildConfig")
            val field: Field = clazz.getField("BUILD_TYPE")
            return field.get(null) as String == "release"
        } catch (e: Exception) {
            return true // Treated as a release build when BuildConfig cannot be read
        }
    }

    /**
     * Example: a debug build with isProtectedScreen set to false returns false, while a release
     * build returns true whatever the property holds.
     */
    fun isProtectedScreen(context: Context): Boolean {
        return if (isReleaseBuild(context)) true else isProtectedScreen
    }
}
