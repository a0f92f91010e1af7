package com.payu.otpassist

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

/**
 * Holds the caller's options. PayUOtpAssist writes paymentUrl and may fill merchantLogo before
 * storing it in OtpAssistHolder.
 */
class PayUOtpAssistConfig {

    /**
     * postData : This is encoded post data received from the PayU Server
     */
    var postData: String? = null

    /**
     * webInterface (optional) : override default javascript interface
     */
    var webInterface: Any? = null

    /**
     * merchantLogo (optional) : Merchant Logo
     */
    var merchantLogo: Drawable? = null

    /**
     * shouldShowSecureWebView (optional)
     */
    var shouldShowSecureWebView: Boolean = false

    /**
     * sdkLessFlow (optional) : flag for the sdk less flow
     */
    var isSdkLessFlow: Boolean = false

    /**
     * primaryColor (optional) : PrimaryColor
     */
    @ColorInt
    var primaryColor: Int? = null

    /**
     * shouldAllowAutoSubmit (optional) : shouldSubmit to bank post otp read
     */
    var shouldAllowAutoSubmit: Boolean = true

    /**
     * waitingTime (optional) : time in milliseconds for self retry if no sms received.
     * Default value is 30000 ms.
     */
    var waitingTime: Long? = 30000

    /**
     * merchantResponseTimeout (optional) : terminate ACS if no response from merchant is received
     * within the provided timespan.
     * Default value is 15000 ms.
     */
    var merchantResponseTimeout: Long? = 15000

    /**
     * shouldVibrateAfterPaymentSuccess (optional) : Boolean value flag , This Boolean flag define whether to vibrate the device or not after successful payment.
     */
    var shouldVibrateAfterPaymentSuccess: Boolean = true

    /**
     * Variable of type String to store the url to which we are making the payment call
     */
    var paymentUrl = ""

    /**
     * Address of the transaction status check; null means the gateway's own for isProduction
     */
    var transactionStatusUrl: String? = null

    var shouldShowMerchantSummary = true

    var isProduction = true

    var isProtectedScreen = true

    fun isReleaseBuild(context: Context): Boolean {
        return try {
            // Looks up BuildConfig under the app's package name. A missing class or field, or a
            // non-String value, lands in the catch and counts as a release build.
            val clazz = Class.forName("${context.packageName}.BuildConfig")
            val field = clazz.getField("BUILD_TYPE")
            val buildType = field.get(null) as String
            return buildType == "release"
        } catch (e: Exception) {
            true
        }
    }
    fun isProtectedScreen(context: Context): Boolean {
        // Release builds are always protected, so the property only matters in other build types.
        if (isReleaseBuild(context)) return true
        return isProtectedScreen
    }
}
