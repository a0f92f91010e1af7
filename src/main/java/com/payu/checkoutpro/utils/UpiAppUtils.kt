package com.payu.checkoutpro.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.payu.base.models.PaymentOption
import com.payu.base.models.UPIOption
import com.payu.checkoutpro.layers.GaidResponseHandler
import com.payu.ui.model.utils.AnalyticsUtils

object UpiAppUtils {

    fun fetchUpiApps(context: Context?): ArrayList<PaymentOption>? {

        // Safety check if the context is null
        if (context == null) return null

        val upiApps = ArrayList<PaymentOption>()
        val upiAppPackageManagerIntent = Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay?"))
        AnalyticsUtils.logEventNameForKibana(context, "UPI Apps Fetch Initiated")
        // The ResolveInfoFlags overload exists only from API 33; older devices take the int flags
        // form.
        val installedUpiApps = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.queryIntentActivities(
                upiAppPackageManagerIntent,
                PackageManager.ResolveInfoFlags.of(0L)
            )
        } else {
            context.packageManager.queryIntentActivities(
                upiAppPackageManagerIntent, 0
            )
        }

        AnalyticsUtils.logEventNameForKibana(
            context, "UPI Apps Fetched", installedUpiApps.size.toString()
        )

        // Loop through each UPI app and fetch its details
        for (app in installedUpiApps) {
            // A failure on one app is logged and skipped, so the remaining apps still load.
            try {
                val appBuildInfo = app.activityInfo.applicationInfo
                val packageName = appBuildInfo.packageName
                // The cast throws if the label is not a String, and that app is then skipped.
                val upiLabel = context.packageManager.getApplicationLabel(appBuildInfo) as String

                // Construct the UPI Model with the attributes
                val upiOption = UPIOption()
                upiOption.bankName = upiLabel
                upiOption.packageName = packageName

                // Add the UPI option to the list
                upiApps.add(upiOption)
            } catch (e: Exception) {
                AnalyticsUtils.logEventNameForKibana(
                    context, "UPI App Load Failed", app.activityInfo.packageName
                )
            }
        }

        // Options without a package contribute an empty entry to this log.
        AnalyticsUtils.logEventNameForKibana(
            context, "UPI Apps Available", upiApps.joinToString(transform = PackageNameOrEmptyMapper.instance))
        return upiApps

    }

    internal fun fetchAndroidId(
        activity: Activity,
        handler: GaidResponseHandler
    ) {
        val action: () -> Unit = {
            deliverAndroidId(activity, handler)
        }

        // Run everything on a background thread
        val backgroundThread = Thread(action)
        // The ID is read off the caller's thread, so the handler runs on this background thread.
        backgroundThread.start()
    }

    fun deliverAndroidId(
        context: Context,
        function: (String?) -> Unit
    ) {
        // Any failure, including Errors, yields null instead of propagating.
        try {
            val androidId = Settings.Secure.getString(
                context.contentResolver, Settings.Secure.ANDROID_ID
            )
            // Call the response handler with the Android ID
            function(androidId)
        } catch (exception: Exception) {
            function(null)
        } catch (err: Throwable) {
            function(null)
        }
    }

    fun isUpiAppInstalled(context: Context?, upiApp: String?): Boolean {

        if (context == null) return false

        // The installed apps are queried again on every call, and the match ignores case.
        val paymentOptions = fetchUpiApps(context)

        if (paymentOptions?.isNotEmpty() == true) {
            for (paymentOption in paymentOptions) {
                val packageName =
                    (paymentOption as? UPIOption)?.packageName
                if (packageName.equals(upiApp, ignoreCase = true)) return true
            }
        }

        return false
    }
}
