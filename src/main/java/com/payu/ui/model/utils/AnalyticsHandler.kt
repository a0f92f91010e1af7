/*
 * Sends SDK analytics through the payuanalytics library along two routes. logAnalytics fills the
 * caller's map with merchant, device and transaction details read from SdkUiInitializer.apiLayer,
 * wraps it in an event record and passes the JSON text to a CleverTap logger. logKibanaData stamps
 * a record with a running counter and sends it to the PayU analytics logger. That counter is
 * object state, so it persists across calls for the life of the process.
 */
package com.payu.ui.model.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.payu.payuanalytics.analytics.factory.AnalyticsFactory
import com.payu.payuanalytics.analytics.model.AnalyticsConfig
import com.payu.payuanalytics.analytics.model.AnalyticsType
import com.payu.payuanalytics.analytics.model.ClevertapAnalytics
import com.payu.payuanalytics.analytics.model.PayUAnalytics
import com.payu.ui.SdkUiInitializer
import org.json.JSONObject

object AnalyticsHandler {

    /**
     * Incremented before use, so records are numbered 1, 2, 3 and the count never resets within
     * this object.
     */
    var eventIndex: Int = 0
    @SuppressLint("HardwareIds")
    fun getDeviceID(context: Context): String? {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Adds fields to eventMap itself, so the caller's map is changed; any field whose source is
     * null is skipped rather than written as null.
     */
    fun logAnalytics(context: Context, logName: String, eventMap: HashMap<String, Any>) {
        val transactionId = SdkUiInitializer.apiLayer?.payUPaymentParams?.transactionId
        val key = SdkUiInitializer.apiLayer?.payUPaymentParams?.key
        val logObj = HashMap<String, Any>()
        logObj["evtName"] = logName
        // Plain concatenation with no separator, e.g. transaction id T1 and key K give T1K; a null
        // part appears as the text null.
        logObj["identity"] = "$transactionId$key"
        logObj["type"] = "event"
        key?.let { eventMap["Merchant Identifier"] = it }
        val merchantName = SdkUiInitializer.apiLayer?.config?.merchantName
        merchantName?.let { eventMap["Merchant Name"] = it }
        eventMap["Device"] = "Android"
        eventMap["Device name"] = Build.MANUFACTURER.toString() + " " + Build.MODEL
        eventMap["Device version"] = Build.VERSION.RELEASE
        eventMap["sdk_version"] = "1.23.9"
        val deviceId = getDeviceID(context)
        deviceId?.let { eventMap["Device id"] = it }
        transactionId?.let { eventMap["Transaction identifier"] = it }
        val amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount
        amount?.let { eventMap["amount"] = it }
        val enforcedList = SdkUiInitializer.apiLayer?.config?.enforcePaymentList
        if (enforcedList != null) {
            getEnforcedPaymentTypeString(SdkUiInitializer.apiLayer?.config?.enforcePaymentList)?.let { eventMap["Enforced"] = it }
        }
        logObj["evtData"] = eventMap
        val analyticsConfig = AnalyticsConfig()
        analyticsConfig.initiatorIdentifier = "com.payu.ui"
        analyticsConfig.ctAccountId = Utils.getWizRocketID().first + "-" + Utils.getWizRocketID().second + "-" + Utils.getWizRocketID().third
        analyticsConfig.ctPassCode = Utils.getWizRocketPass().first + "-" + Utils.getWizRocketPass().second + "-" + Utils.getWizRocketPass().third
        // A new factory and logger are built on every call, configured with the account id and
        // pass code assembled above.
        val analytics : ClevertapAnalytics = AnalyticsFactory(context, analyticsConfig).getAnalyticsClass(
            AnalyticsType.CLEVERTAP) as ClevertapAnalytics
        analytics.log(JSONObject(logObj).toString())
    }

    fun logKibanaData(context: Context, logObj: JSONObject) {
        // Mutates the caller's JSON object before logging it.
        logObj.put(AnalyticsConstant.CP_EVENTS_INDEX, ++eventIndex)
        // The endpoint follows the app's meta-data payu_web_service_url, as the payment core's calls do.
        val config = AnalyticsConfig().apply { urlString = context.packageManager.getApplicationInfo(context.packageName,
            PackageManager.GET_META_DATA).metaData?.getString("payu_web_service_url")?.let { it.trimEnd('/') + "/merchant/MobileAnalytics" } }
        val analytics : PayUAnalytics = AnalyticsFactory(
            context, config).getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS) as PayUAnalytics
        analytics.log(logObj.toString())
    }

    private fun getEnforcedPaymentTypeString(enforcedList: ArrayList<HashMap<String, String>>?): String? {
        val enforceString = null
        if (enforcedList.isNullOrEmpty())
            return enforceString
        for (enforcedMap in enforcedList) {
            enforcedMap["payment_type"]
        }
        return ""
    }
}
