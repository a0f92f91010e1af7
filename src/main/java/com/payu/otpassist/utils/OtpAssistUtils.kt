/*
 * Stateless helpers for the OTP screens. They build the cancel dialog, start the looping loader
 * animation, hide the keyboard, tint buttons, rebuild a cookie header from WebView cookies, decode
 * Base64, check the network transport, send device details to analytics and write verbose logs.
 * The methods do not call each other except logVerbose, which recurses, and logDeviceDetails,
 * which takes its payload keys from Constants. logVerbose is synchronized on this object and holds
 * the lock while it recurses, so the chunks of one message are not interleaved with another
 * caller's message.
 */
package com.payu.otpassist.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.widget.Button

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.payu.otpassist.DrawableIds
import com.payu.otpassist.StyleIds
import com.payu.payuanalytics.analytics.factory.AnalyticsFactory
import com.payu.payuanalytics.analytics.model.AnalyticsType
import com.payu.payuanalytics.analytics.model.PayUDeviceAnalytics

import java.lang.ref.WeakReference

import org.json.JSONObject

internal object OtpAssistUtils {

    /**
     * Returns an unshown builder, so the caller still has to create or show it. If the listener is
     * null, the builder carries only the style, with no message or buttons. Otherwise each
     * non-null text is set, and both buttons share the one listener, which tells them apart by the
     * button id it receives.
     */
    fun buildCancelDialog(
        activity: FragmentActivity,
        onClickListener: DialogInterface.OnClickListener?,
        positiveText: String?,
        negativeText: String?,
        message: String?
    ): AlertDialog.Builder {
        val alertDialogBuilder =
            AlertDialog.Builder(activity, StyleIds.PayU_Otp_Acs_Cancel_Dialog)
        onClickListener?.let {
            message?.let { text -> alertDialogBuilder.setMessage(text) }
            positiveText?.let { text -> alertDialogBuilder.setPositiveButton(text, it) }
            negativeText?.let { text -> alertDialogBuilder.setNegativeButton(text, it) }
        }
        return alertDialogBuilder
    }

    /**
     * Loads the launcher icon of the calling app at XXXHIGH density whatever the device density,
     * with no theme. The caller gets the largest bitmap variant and can scale it down.
     */
    fun getAppIcon(context: Context): Drawable? {
        val applicationInfo =
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        val appResources = context.packageManager.getResourcesForApplication(applicationInfo)

        return appResources.getDrawableForDensity(applicationInfo.icon, DisplayMetrics.DENSITY_XXXHIGH, null)
    }

    // Rebuilds the "name=value;..." cookie header from the WebView cookies of the url
    fun getCookieHeader(application: Application, url: String): String {
        var cookie = ""
        try {
            val webViewCookie: String? = CookieManager.getInstance().getCookie(url)

            webViewCookie?.let {
                // For the cookie "a=1; b=2" the pieces are "a=1" and " b=2"; the leading space is
                // kept in the output.
                val keyValuePair: Array<String> = it.split(";".toRegex()).toTypedArray()
                for (element in keyValuePair) {
                    // Limit 2 splits only at the first "=", so a value that itself contains "="
                    // stays whole. A piece with no "=" throws on index 1. The catch below then
                    // returns whatever text was built up to that point.
                    val singleKeyValue: Array<String> = element.split("=".toRegex(), 2).toTypedArray()
                    cookie += singleKeyValue[0] + "=" + singleKeyValue[1] + ";"
                }
            }
            // Drops the final ";" added by the loop, so "a=1; b=2;" becomes "a=1; b=2". A null
            // WebView cookie leaves the result as "".
            if (cookie.isNotEmpty()) {
                cookie = cookie.substring(0, cookie.length - 1)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return cookie
    }

    /**
     * Input that is not valid Base64 throws IllegalArgumentException and yields null instead. The
     * bytes are read with the platform default charset.
     */
    fun decodeBase64(encodedString: String): String? {
        return try {
            val byteArray = Base64.decode(encodedString, Base64.DEFAULT)
            String(byteArray)
        } catch (exception: IllegalArgumentException){
            return null
        }
    }

    /**
     * Hides the soft keyboard from the focused view's window. When nothing has focus it uses a
     * new, unattached View, whose window token is null.
     */
    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        var view = activity.currentFocus
        view?.let { v ->
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        } ?: run {
            view = View(activity)
            imm.hideSoftInputFromWindow(view?.windowToken, 0)
        }
    }

    /**
     * Changes nothing unless the colour, the button and its background are all non-null, because
     * the tint list only applies to the background drawable.
     */
    fun setButtonTint(button: Button?, materColorCode: Int?) {
        if (materColorCode != null && button != null && button.background != null) {
            button.backgroundTintList = ColorStateList.valueOf(materColorCode)
        }
    }

    /**
     * If the loader drawable cannot be created, the image view is cleared and nothing animates.
     */
    @JvmStatic
    fun startLoaderAnimation(progressView: AppCompatImageView, context: Context) {
        val progressDrawable: AnimatedVectorDrawableCompat? =
            AnimatedVectorDrawableCompat.create(context, DrawableIds.payu_loader)
        progressView.setImageDrawable(progressDrawable)
        if (progressDrawable != null) {
            // The callback is registered before start() so that it is in place for the first run
            // of the animation.
            progressDrawable.registerAnimationCallback(AnimationEndRestarter(progressDrawable))
            progressDrawable.start()
        }
    }

    /**
     * Sends one JSON string with txn id, merchant key, OS API level, manufacturer, model, SDK
     * version and package name through the device analytics class. A null application logs
     * nothing. Exceptions are printed and not rethrown, so a failed log never reaches the caller.
     */
    fun logDeviceDetails(merchantKey: String, application: Application?, txnId: String) {
        val weakReference = WeakReference(application)
        application?.let {

            val jsonObject = JSONObject()
            try {

                jsonObject.put(Constants.TXNID, txnId)
                jsonObject.put(Constants.MERCHANT_KEY, merchantKey)
                jsonObject.put(Constants.DEVICE_OS_VERSION, "" + Build.VERSION.SDK_INT)
                jsonObject.put(Constants.DEVICE_MANUFACTURE, Build.MANUFACTURER)
                jsonObject.put(Constants.DEVICE_MODEL, Build.MODEL)
                jsonObject.put(Constants.SDK_VERSION_NAME, "1.6.5")
                jsonObject.put(Constants.PACKAGE_NAME, weakReference?.get()?.packageName)


                // Logging Device details
                (AnalyticsFactory(it.applicationContext).getAnalyticsClass(
                    AnalyticsType.PAYU_DEVICE_ANALYTICS
                ) as PayUDeviceAnalytics).log(
                    jsonObject.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns false when there is no active network or its capabilities are null. Otherwise it
     * returns true only if that network's transport is Wi-Fi, cellular or Ethernet.
     */
    @JvmStatic
    fun isNetworkConnected(application: Application): Boolean {
        var result = false
        val cm = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetwork ?: return false
        cm.getNetworkCapabilities(activeNetwork)?.run {
            result = when {
                hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                else -> false
            }
        }
        return result
    }

    // Logs in chunks of 4000 characters to stay within the logcat line limit
    @Synchronized
    fun logVerbose(message: String?) {
        // Nothing is written unless the PAYU tag is loggable at VERBOSE. A null message is logged
        // as an empty line.
        if (Log.isLoggable("PAYU", Log.VERBOSE)) {
            // A 9000-character message is written as 4000, then 4000, then 1000 characters, each
            // later part coming from a recursive call on the remainder.
            if (message?.length ?: 0 > 4000) {
                Log.v("PAYU", message?.substring(0, 4000).orEmpty())
                logVerbose(message?.substring(4000))
            } else {
                Log.v("PAYU", message ?: "")
            }
        }
    }

}
