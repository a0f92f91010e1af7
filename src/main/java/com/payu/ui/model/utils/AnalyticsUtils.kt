/*
 * Builds and sends checkout analytics events in two forms. Flat key-value maps go to
 * AnalyticsHandler.logAnalytics, and JSON payloads go through AnalyticsHandler.logKibanaData. The
 * JSON payloads start from getAnalyticsJsonWithBasicProperties, which adds transaction, device and
 * app fields. Most of them then pass through the private logKibanaData, which also flushes events
 * that addLogInLogListWithoutContext queued in logList while no Context was at hand. Many click
 * events measure elapsed time against the shared time field and then reset it to now, so each
 * duration runs from the previous resetting event. The isSavedCardAvailable flag, set by
 * logCardsL2ClickEvents, later picks the page logged for card payments.
 */
package com.payu.ui.model.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.SdkUiInitializer
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * As a Kotlin object, its fields are single instances shared by every caller in the process, so
 * logList, time and isSavedCardAvailable carry state from one event to the next.
 */
internal object AnalyticsUtils {

    /**
     * Events waiting for a Context. It is a plain ArrayList, so every access in this object holds
     * readWriteLock's write lock around it.
     */
    internal val logList: MutableList<JSONObject> = ArrayList<JSONObject>()

    /**
     * Only the write lock is ever taken in this object, so it acts as an exclusive lock guarding
     * logList, including against the flush coroutine started by logKibanaData.
     */
    internal val readWriteLock = ReentrantReadWriteLock()

    /**
     * Epoch milliseconds of the last event that reset it. It stays 0 until the first resetting
     * event, such as the checkout screen loading.
     */
    var time: Long = 0

    /**
     * Set to true only by logCardsL2ClickEvents when the CTA is Add Card, and nothing in this
     * object sets it back to false. logMakePaymentEvent reads it to log card payments as L3
     * instead of L2.
     */
    var isSavedCardAvailable: Boolean = false

    /**
     * Releases the write lock after clearing, so it may only run on a thread that already holds
     * that lock; otherwise ReentrantReadWriteLock throws IllegalMonitorStateException.
     */
    private fun clearLogList() {
        logList.clear()
        readWriteLock.writeLock().unlock()
    }

    /**
     * Reads the host app's versionName from the package manager. If the package lookup fails it
     * returns the literal UnKnown, and it can still return null when the package declares no
     * versionName.
     */
    private fun getAppVersion(context: Context): String? {
        var appVersion: String? = null
        try {
            appVersion =
                context.applicationContext.packageManager.getPackageInfo(
                    context.applicationContext.packageName, 0
                ).versionName

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            appVersion = "UnKnown"
        }
        return appVersion
    }

    /**
     * Synchronized on the object, which orders the immediate send and the coroutine launch. The
     * flush coroutine itself runs later on the IO dispatcher, outside this monitor, and relies on
     * the write lock instead.
     */
    @Synchronized
    private fun logKibanaData(
        context: Context, jsonObject: JSONObject
    ) {

        // The current event is sent first, on the calling thread, ahead of any queued ones, which
        // are then sent with this same Context.
        AnalyticsHandler.logKibanaData(context, jsonObject)

        // Flush the events that were queued without a context
        CoroutineScope(Dispatchers.IO).launch {

            // Held across both the send loop and clear(), so an event added by
            // addLogInLogListWithoutContext must wait. It cannot land between sending and clearing
            // and be dropped unsent, nor alter the list while it is iterated.
            readWriteLock.writeLock().lock()

            // A new coroutine is launched on every call, even when the list is empty. If a send
            // throws, finally still releases the lock but clear() is skipped, so every queued
            // event, including ones already sent, stays for the next flush.
            try {
                for (logData in logList) {
                    AnalyticsHandler.logKibanaData(context, logData)
                }
                logList.clear()
            } finally {
                readWriteLock.writeLock().unlock()
            }

        }
    }


    /**
     * Queues an event for later when no Context is available. It is only sent once some later call
     * reaches the private logKibanaData, which passes its own Context to every queued event.
     */
    fun addLogInLogListWithoutContext(jsonObject: JSONObject) {
        readWriteLock.writeLock().lock()
        try {
            logList.add(jsonObject)
        } finally {
            readWriteLock.writeLock().unlock()
        }
    }

    /**
     * Every Kibana payload starts here. Values read through SdkUiInitializer.apiLayer are null
     * when apiLayer or its payment params are null, and org.json's put with a null value removes
     * the key, so txnId, merchant_key and amount are then simply absent.
     */
    fun getAnalyticsJsonWithBasicProperties(
        context: Context?,
        eventName: String,
        platform: String,
        sdkName: String,
        version: String
    ): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("event_key", eventName)
        jsonObject.put("ts", ViewUtils.getSystemCurrentTime())
        jsonObject.put("sdk_version", version)
        jsonObject.put("logging_sdk", platform)
        jsonObject.put(
            "txnId",
            SdkUiInitializer.apiLayer?.payUPaymentParams?.transactionId
        )
        jsonObject.put(
            "merchant_key",
            SdkUiInitializer.apiLayer?.payUPaymentParams?.key
        )
        jsonObject.put("platform", "Android")
        jsonObject.put(
            "amount",
            SdkUiInitializer.apiLayer?.payUPaymentParams?.amount
        )
        jsonObject.put("sdk_name", sdkName)

        // device_details joins manufacturer, model and API level; the local named packageManager
        // holds Build.VERSION.SDK_INT, not a PackageManager.
        val deviceModelDetail = "${Build.MANUFACTURER} ${Build.MODEL}"
        val packageManager = Build.VERSION.SDK_INT
        // With a Context, the field also gets free memory as a whole percentage of total memory,
        // both in MB. For 1536 available and 4096 total, 100 * 1536 / 4096 is 37 by integer
        // division, giving <manufacturer> <model>_<api>_37%. A total below 1 is replaced by 1 so
        // the division never divides by zero.
        if (context != null) {
            val totalMemoryInfo = getTotalMemoryInfo(context)
            jsonObject.put(
                "device_details",
                "${deviceModelDetail}_${packageManager}_${100 * getAvailableMemoryInfo(context) / if (totalMemoryInfo < 1) 1 else totalMemoryInfo}%"
            )
            jsonObject.put(
                "application_package",
                context.applicationContext?.packageName ?: ""
            )
            jsonObject.put(
                "application_version",
                getAppVersion(context)
            )
        } else {
            // Without a Context, memory, package name and app version cannot be read, so only
            // model and API level are sent.
            jsonObject.put(
                "device_details",
                "${deviceModelDetail}_${packageManager}"
            )
        }
        return jsonObject
    }

    /**
     * Queries ActivityManager for currently available memory and converts bytes to whole megabytes
     * by dividing by 1048576 (1024 * 1024), discarding the remainder; for example, 3221225472
     * bytes gives 3072.
     */
    internal fun getAvailableMemoryInfo(context: Context): Long {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)

        val availableMegs = memoryInfo.availMem / 1048576L
        return availableMegs
    }

    /**
     * Maps the four listed payment types to their CTA labels; any other type falls back to its
     * enum constant name.
     */
    internal fun getCTANameValueForPaymentType(paymentType: PaymentType): String {
        return when (paymentType) {
            PaymentType.CARD -> "Cards"
            PaymentType.NB -> "NETBANKING"
            PaymentType.UPI -> "UPI"
            PaymentType.WALLET -> "Wallet"
            else -> paymentType.name
        }
    }

    /**
     * Same conversion as getAvailableMemoryInfo but for the device's total memory;
     * getAnalyticsJsonWithBasicProperties uses it as the divisor of the memory percentage.
     */
    internal fun getTotalMemoryInfo(context: Context): Long {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)

        val totalMegs = memoryInfo.totalMem / 1048576L
        return totalMegs
    }

    /**
     * Logs the back press with the time since the last reset but does not reset time itself, so
     * the next measured action still counts from the earlier event.
     */
    fun logBackButtonClickEvent(
        context: Context,
        ctaName: String,
        ctaPage: String,
        isFinishingSdk: Boolean = false
    ) {
        val data = HashMap<String, Any>()
        val currentTime = System.currentTimeMillis()
        val timeTakenForAction = Utils.getTimeDifferenceInSeconds(time, currentTime)

        data["Time"] = timeTakenForAction
        // Derived from the seconds value truncated to an Int, so a result of 2.7 becomes 2 and
        // then 2000; fractions of a second are dropped. Every timed event below uses the same
        // rule.
        data["Time milliseconds"] = timeTakenForAction.toInt() * 1000
        data["CTA name"] = ctaName
        data["CTA page"] = ctaPage
        data["CTA type"] = "Action"
        data["Section name"] = "Left Sidebar"
        if (isFinishingSdk) {
            data["SDK closed"] = "Yes"
        } else {
            data["SDK closed"] = "No"
        }
        logData(context, "Back button", data)
    }

    /**
     * Builds a callback event from the basic properties, then replaces the event_key those
     * properties set with CP_callback.
     */
    fun logCPCallbackEventKibana(
        context: Context,
        analyticsCallbackType: CPCallbackType
    ) {

        var data: JSONObject = getAnalyticsJsonWithBasicProperties(
            context,
            "checkout_pro_sdk_transaction",
            "com.payu.ui",
            "PayUCheckoutProUI",
            "1.23.9"
        )
        data.put("event_key", "CP_callback")
        val outerObj = JSONObject()
        // event_value ends up as the masked string form of a one-field JSON object holding the
        // callback's method under type.
        outerObj.put("type", analyticsCallbackType.method)

        data.put(
            "event_value",
            SensitiveMasker.maskSensitiveData(outerObj.toString())
        )

        data.put("event_type", analyticsCallbackType.eventType)
        data.put("status", analyticsCallbackType.status)


        // Goes through the private logKibanaData, so this call also flushes any events queued
        // without a context.
        logKibanaData(context, data)
    }

    /**
     * An Add Card CTA flips isSavedCardAvailable, so later card payments are logged on page L3.
     * The page logged here is always the card L2 screen, whatever the CTA.
     */
    fun logCardsL2ClickEvents(context: Context, ctaName: String, isOfferApplied: Boolean) {
        if (ctaName == "Add Card") {
            isSavedCardAvailable = true
        }
        val data = HashMap<String, Any>()
        val currentTime = System.currentTimeMillis()
        val timeTakenForAction = Utils.getTimeDifferenceInSeconds(time, currentTime)

        data["Time"] = timeTakenForAction
        data["Time milliseconds"] = timeTakenForAction.toInt() * 1000
        data["CTA name"] = ctaName
        data["CTA page"] = "L2 " + PaymentType.CARD
        data["CTA type"] = "Action"
        data["Offer applied"] = isOfferApplied
        logData(context, "L2 Proceed clicked", data)

        // Resets the shared timestamp so the next action measures from this click.
        time = System.currentTimeMillis()
    }

    /**
     * Calls AnalyticsHandler directly instead of logData; both routes end in the same call with
     * the same arguments.
     */
    fun logCheckoutL1CTAClickEvent(
        context: Context,
        ctaName: String,
        sectionName: String = "",
        isOfferTagShown: Boolean = false
    ) {
        val data = HashMap<String, Any>()

        val currentTime = System.currentTimeMillis()
        val timeTakenForAction = Utils.getTimeDifferenceInSeconds(time, currentTime)

        data["Time"] = timeTakenForAction
        data["Time milliseconds"] = timeTakenForAction.toInt() * 1000
        data["CTA type"] = "Action"
        data["CTA page"] = "Checkout L1"
        data["CTA name"] = ctaName
        data["Offer tag shown"] = isOfferTagShown
        data["Section name"] = sectionName
        AnalyticsHandler.logAnalytics(context, "L1 CTA Clicked", data)

        time = System.currentTimeMillis()
    }

    /**
     * Neither resets time nor updates any shared state, so the following action's duration also
     * covers time spent in the offer details.
     */
    fun logCheckoutOfferDetailsCTAClickEvent(context: Context, ctaName: String, ctaPage: String) {
        val data = HashMap<String, Any>()

        val currentTime = System.currentTimeMillis()
        val timeTakenForAction = Utils.getTimeDifferenceInSeconds(time, currentTime)

        data["Time"] = timeTakenForAction
        data["Time milliseconds"] = timeTakenForAction.toInt() * 1000
        data["CTA type"] = "Action"
        data["CTA page"] = ctaPage
        data["CTA name"] = ctaName
        AnalyticsHandler.logAnalytics(context, "Offers", data)
    }

    /**
     * A null screenLoadingTime logs nothing and leaves time untouched. Time here is measured from
     * the given start, not from the shared time field.
     */
    fun logCheckoutScreenLoadedEvent(context: Context, screenLoadingTime: Long?) {
        screenLoadingTime?.let {
            val data = HashMap<String, Any>()
            val end = System.currentTimeMillis()
            data["Time"] =
                Utils.getTimeDifferenceInSeconds(it, end)
            // Converting milliseconds to milliseconds returns its argument unchanged, so this
            // field holds the current epoch time, not a duration.
            data["Time milliseconds"] =
                TimeUnit.MILLISECONDS.toMillis(System.currentTimeMillis())
            data["CTA type"] = "View"
            logData(context, "Checkout Pro Loaded", data)
            // Starts the shared timer from which the first user action on checkout is measured.
            time = System.currentTimeMillis()
        }
    }

    fun logCheckoutViewDetailsCTAClickEvent(context: Context, ctaName: String, ctaPage: String) {
        val data = HashMap<String, Any>()

        val currentTime = System.currentTimeMillis()
        val timeTakenForAction = Utils.getTimeDifferenceInSeconds(time, currentTime)

        data["Time"] = timeTakenForAction
        data["Time milliseconds"] = timeTakenForAction.toInt() * 1000
        data["CTA type"] = "Action"
        data["CTA page"] = ctaPage
        data["CTA name"] = ctaName
        AnalyticsHandler.logAnalytics(context, "View Details", data)
    }

    /**
     * Pass-through used by several methods here; it adds nothing to the map before handing it to
     * AnalyticsHandler.
     */
    internal fun logData(context: Context, eventName: String, data: HashMap<String, Any>) {
        AnalyticsHandler.logAnalytics(context, eventName, data)
    }

    /**
     * Records the chosen tenure as the CTA name on an L4 page built from the type's string form,
     * without resetting time.
     */
    fun logEmiTenureClicked(context: Context, tenureCount: String, paymentType: PaymentType) {
        val data = HashMap<String, Any>()

        val currentTime = System.currentTimeMillis()
        val timeTakenForAction = Utils.getTimeDifferenceInSeconds(time, currentTime)

        data["Time"] = timeTakenForAction
        data["Time milliseconds"] = timeTakenForAction.toInt() * 1000
        data["CTA type"] = "View"
        data["CTA page"] = "L4 $paymentType"
        data["CTA name"] = tenureCount
        AnalyticsHandler.logAnalytics(context, "Tenure EMI", data)
    }

    /**
     * Any exception, whether from masking or JSON building, is caught and dropped with no log, so
     * a failed event is lost silently.
     */
    fun logEventNameForKibana(context: Context, eventName: String, eventData: String? = null) {
        try {
            val data = getAnalyticsJsonWithBasicProperties(
                context,
                "checkout_pro_sdk_transaction",
                "com.payu.ui",
                "PayUCheckoutProUI",
                "1.23.9"
            )

            data.put("evtName", eventName)
            // eventData is masked before it is stored; when it is null, evtData is left out of the
            // payload.
            eventData?.let {
                data.put(
                    "evtData",
                    SensitiveMasker.maskSensitiveData(it)
                )
            }
            logKibanaData(context, data)
        } catch (e: Exception) {
        }
    }

    /**
     * Sends vault tile counts and login state to Kibana; failures are only written to the debug
     * log.
     */
    fun logGVDataForKibana(
        context: Context,
        ctaName: String,
        tilesShownCount: Int,
        savedOptionsCount: Int,
        unlockSavedOptionShown: Boolean,
        isLoggedIn: Boolean = false
    ) {
        try {
            val data = getAnalyticsJsonWithBasicProperties(
                context,
                "checkout_pro_sdk_transaction",
                "com.payu.ui",
                "PayUCheckoutProUI",
                "1.23.9"
            )

            data.put("CTA name", ctaName)
            data.put("Tiles Shown Count", tilesShownCount)
            data.put("Logged In", isLoggedIn)
            data.put("Saved Option Count", savedOptionsCount)
            data.put(
                "Unlock Saved Option Shown",
                unlockSavedOptionShown
            )
            logKibanaData(context, data)
        } catch (e: Exception) {
            Log.d("AnalyticsUtils", e.message.toString())
        }
    }

    /**
     * Carries no timing fields and does not touch time.
     */
    fun logGVProceedToPayClicked(
        context: Context,
        ctaName: String,
        orderNumber: Int
    ) {
        val data = HashMap<String, Any>()
        data["CTA type"] = "Action"
        data["CTA name"] = ctaName
        data["Order No"] = orderNumber
        val event = "Global Vault Proceed clicked"
        AnalyticsHandler.logAnalytics(context, event, data)
    }

    internal fun logGetQuickPayOptionsEvent(context: Context) {
        val data = HashMap<String, Any>()
        AnalyticsHandler.logAnalytics(context, "Get QuickPayOptions", data)
    }

    /**
     * Each branch adds the field for its case: a saved option count when logged in, an
     * unlock-shown marker otherwise.
     */
    internal fun logGvDataShown(
        context: Context,
        eventName: String,
        tilesShownCount: Int,
        checkIsLoggedIn: Boolean,
        isUnlockSavedOptionsShown: Boolean,
        savedOptionCount: Int
    ) {
        val data = HashMap<String, Any>()
        data["Tiles Shown Count"] = tilesShownCount
        when {
            checkIsLoggedIn -> {
                data["Saved Option Count"] = savedOptionCount
                data["Logged In"] = "Yes"
            }

            else -> {
                data["Unlock Saved Option Shown"] = "Yes"
                data["Logged In"] = "No"
            }
        }
        // Replaces the Yes or No string set just above, so the map always ends with a Boolean
        // under Logged In.
        data["Logged In"] = checkIsLoggedIn
        AnalyticsHandler.logAnalytics(context, eventName, data)
    }

    /**
     * Adds the enforce payment list from apiLayer's config. When either is null, put removes the
     * key, so the field is absent instead of null.
     */
    fun logInitCpForKibana(context: Context, eventName: String) {
        try {
            val data = getAnalyticsJsonWithBasicProperties(
                context,
                "checkout_pro_sdk_transaction",
                "com.payu.ui",
                "PayUCheckoutProUI",
                "1.23.9"
            )

            val paymentList =
                SdkUiInitializer.apiLayer?.config?.enforcePaymentList
            data.put("PayuCheckoutPro Enforced List", paymentList)
            data.put("evtName", eventName)
            logKibanaData(context, data)
        } catch (e: Exception) {
            Log.d("AnalyticsUtils", e.message.toString())
        }
    }

    /**
     * Sends the given paymentParams string unchanged under paymentParam, alongside evtName.
     */
    fun logInitCpINITForKibana(context: Context, eventName: String, paymentParams: String) {
        try {
            val data = getAnalyticsJsonWithBasicProperties(
                context,
                "checkout_pro_sdk_transaction",
                "com.payu.ui",
                "PayUCheckoutProUI",
                "1.23.9"
            )

            data.put("paymentParam", paymentParams)
            data.put("evtName", eventName)
            logKibanaData(context, data)
        } catch (e: Exception) {
            Log.d("AnalyticsUtils", e.message.toString())
        }
    }

    /**
     * Unlike the other Kibana methods, it has no try/catch and calls
     * AnalyticsHandler.logKibanaData directly, so queued events are not flushed and exceptions
     * reach the caller. eventKey becomes the payload's event_key.
     */
    fun logKibanaInfoEvent(
        context: Context,
        eventKey: String,
        eventValue: JSONObject? = null,
        screenName: String? = null,
        status: String? = null,
        eventSeverity: String? = null
    ) {
        val data = getAnalyticsJsonWithBasicProperties(
            context,
            eventKey,
            "com.payu.ui",
            "PayUCheckoutProUI",
            "1.23.9"
        )
        // Each optional argument is added only when non-null, and eventValue is masked as a string
        // before being stored.
        eventValue?.let {
            data.put(
                "event_value",
                SensitiveMasker.maskSensitiveData(it.toString())
            )
        }

        data.put("event_type", EventType.Info)

        screenName?.let {
            data.put("screen_name", it)
        }

        status?.let {
            data.put("status", it)
        }

        eventSeverity?.let {
            data.put("event_severity", it)
        }
        AnalyticsHandler.logKibanaData(context, data)
    }

    /**
     * paymentType is nullable, and a string template renders null as the text null, so a null type
     * is logged on page L2 null.
     */
    fun logL2ClickEvents(
        context: Context,
        paymentType: PaymentType?,
        ctaName: String,
        offerApplied: Boolean = false
    ) {
        val data = HashMap<String, Any>()

        val currentTime = System.currentTimeMillis()
        val timeTakenForAction = Utils.getTimeDifferenceInSeconds(time, currentTime)

        data["Time"] = timeTakenForAction
        data["Time milliseconds"] = timeTakenForAction.toInt() * 1000
        data["CTA name"] = ctaName
        data["CTA page"] = "L2 $paymentType"
        data["CTA type"] = "Action"
        data["Offer applied"] = offerApplied
        logData(context, "L2 Proceed clicked", data)

        time = System.currentTimeMillis()
    }

    /**
     * Same page rule as logL2ClickEvents: a null paymentType yields L3 null. This event also
     * resets time.
     */
    fun logL3CTAClickEvent(context: Context, ctaName: String, paymentType: PaymentType?) {
        val data = HashMap<String, Any>()

        val currentTime = System.currentTimeMillis()
        val timeTakenForAction = Utils.getTimeDifferenceInSeconds(time, currentTime)

        data["Time"] = timeTakenForAction
        data["Time milliseconds"] = timeTakenForAction.toInt() * 1000
        data["CTA name"] = ctaName
        data["CTA page"] = "L3 $paymentType"
        data["CTA type"] = "Action"
        logData(context, "L3 Proceed clicked", data)

        time = System.currentTimeMillis()
    }

    /**
     * Joins event and screen with a space, so Created and Checkout give the evtName Created
     * Checkout, then masks and sends eventData through logEventNameForKibana.
     */
    fun logLifecycleEvent(context: Context, event: String, screenName: String, eventData:String? = null) {
        val name = "$event $screenName"
        logEventNameForKibana(context, name, eventData)
    }

    /**
     * Picks event name, page and CTA name from the payment type. Every branch logs exactly one
     * event, and time is reset afterwards whichever branch ran.
     */
    fun logMakePaymentEvent(
        context: Context,
        paymentOption: PaymentOption,
        ctaPage: String? = null,
        ctaName: String? = ""
    ) {
        when (paymentOption.paymentType) {
            PaymentType.CARD -> {
                val data = HashMap<String, Any>()

                val currentTime = System.currentTimeMillis()
                val timeTakenForAction = Utils.getTimeDifferenceInSeconds(time, currentTime)

                data["Time"] = timeTakenForAction
                data["Time milliseconds"] = timeTakenForAction.toInt() * 1000
                // A null or empty ctaName is logged as New Card.
                if (ctaName.isNullOrEmpty()){
                    data["CTA name"] = "New Card"
                }else{
                    data["CTA name"] = ctaName
                }

                // The page depends on whether logCardsL2ClickEvents has seen Add Card; the event
                // name stays L3 Proceed clicked either way.
                if (isSavedCardAvailable) {
                    data["CTA page"] = "L3 " + PaymentType.CARD
                } else {
                    data["CTA page"] = "L2 " + PaymentType.CARD
                }
                data["CTA type"] = "Action"
                logData(context, "L3 Proceed clicked", data)
            }

            PaymentType.SODEXO -> {
                val data = HashMap<String, Any>()

                val currentTime = System.currentTimeMillis()
                val timeTakenForAction = Utils.getTimeDifferenceInSeconds(time, currentTime)

                data["Time"] = timeTakenForAction
                data["Time milliseconds"] = timeTakenForAction.toInt() * 1000
                data["CTA name"] = "New Card"
                data["CTA page"] = "L3 " + PaymentType.SODEXO
                data["CTA type"] = "Action"
                logData(context, "L3 Proceed clicked", data)
            }

            // EMI is the only branch logged as an L4 event; its CTA name is always New Card.
            PaymentType.EMI -> {
                val data = HashMap<String, Any>()

                val currentTime = System.currentTimeMillis()
                val timeTakenForAction = Utils.getTimeDifferenceInSeconds(time, currentTime)

                data["Time"] = timeTakenForAction
                data["Time milliseconds"] = timeTakenForAction.toInt() * 1000
                data["CTA name"] = "New Card"
                data["CTA page"] = "L4 " + PaymentType.EMI
                data["CTA type"] = "Action"
                logData(context, "L4 Proceed clicked", data)
            }

            else -> {
                // The CTA name may be null here, so the map allows null values
                val data = HashMap<String, Any?>()

                val currentTime = System.currentTimeMillis()
                val timeTakenForAction = Utils.getTimeDifferenceInSeconds(time, currentTime)

                data["Time"] = timeTakenForAction
                data["Time milliseconds"] = timeTakenForAction.toInt() * 1000
                // ctaName defaults to an empty string, but callers may pass null, which is stored
                // as a null value. ctaPage is added only when non-null.
                data["CTA name"] = ctaName
                ctaPage?.let { it ->
                    data["CTA page"] = it
                }
                data["CTA type"] = "Action"
                // The cast only satisfies logData's signature; it is the same map and may still
                // hold a null CTA name.
                @Suppress("UNCHECKED_CAST")
                logData(context, "L2 Proceed clicked", data as HashMap<String, Any>)
            }
        }

        // Runs after whichever branch was taken, so the next action measures from this payment
        // click.
        time = System.currentTimeMillis()
    }

    /**
     * Logs Manage Card against an L2 page built from the type's string form, then resets time.
     */
    fun logManageCard(context: Context, ctaName: String, paymentType: PaymentType) {
        val data = HashMap<String, Any>()

        val currentTime = System.currentTimeMillis()
        val timeTakenForAction = Utils.getTimeDifferenceInSeconds(time, currentTime)

        data["Time"] = timeTakenForAction
        data["Time milliseconds"] = timeTakenForAction.toInt() * 1000
        data["CTA type"] = "Action"
        data["CTA page"] = "L2 $paymentType"
        data["CTA name"] = ctaName
        AnalyticsHandler.logAnalytics(context, "Manage Card", data)

        time = System.currentTimeMillis()
    }

    fun logNFCImpression(context: Context, eventName: String) {
        val data = HashMap<String, Any>()
        data["CTA type"] = "Action"
        AnalyticsHandler.logAnalytics(context, eventName, data)
    }

    internal fun logOtherFromQuickPay(context: Context) {
        val data = HashMap<String, Any>()
        AnalyticsHandler.logAnalytics(context, "Other from QuickPay", data)
    }

    /**
     * Plain-map counterpart of logOtpSubmissionForKibana; the status is sent as given under
     * Status.
     */
    fun logOtpSubmission(context: Context, eventName: String, status: String) {
        val data = HashMap<String, Any>()
        data["Status"] = status
        AnalyticsHandler.logAnalytics(context, eventName, data)
    }

    /**
     * Exceptions are swallowed with no log, so a failed OTP event is lost silently.
     */
    fun logOtpSubmissionForKibana(context: Context, eventName: String, status: String) {
        try {
            val data = getAnalyticsJsonWithBasicProperties(
                context,
                "checkout_pro_sdk_transaction",
                "com.payu.ui",
                "PayUCheckoutProUI",
                "1.23.9"
            )

            data.put("evtName", eventName)
            data.put("Status", status)

            logKibanaData(context, data)
        } catch (e: Exception) {
        }
    }

    internal fun logProceedToPayFromQuickPay(
        context: Context,
        position: Int,
        category: String,
        name: String
    ) {
        val data = HashMap<String, Any>()
        data["Position"] = position
        data["Category"] = category
        data["Name"] = name
        AnalyticsHandler.logAnalytics(context, "Proceed to Pay from QuickPay", data)
    }

    /**
     * Login state comes from the stored global vault token. A null or empty token yields Unlock
     * Saved Option Shown Yes and Logged In No; any other token gives the reverse.
     */
    internal fun logQuickPayOptionsFetched(
        context: Context,
        savedOptionCount: Int,
        category: String,
        name: String
    ) {
        val data = HashMap<String, Any>()
        val token = Utils.getGlobalVaultStoredUserToken(context).first
        data["Saved Option Count"] = savedOptionCount
        data["Unlock Saved Option Shown"] =
            if (token.isNullOrEmpty()) "Yes" else "No"
        data["Logged In"] =
            if (token.isNullOrEmpty()) "No" else "Yes"
        data["Category"] = category
        data["Name"] = name

        AnalyticsHandler.logAnalytics(context, "QuickPayOptions Fetched", data)
    }

    /**
     * Adds a constant true reset flag plus the event name to the basic properties. Failures only
     * reach the debug log.
     */
    fun logResetCpForKibana(context: Context, eventName: String) {
        try {
            val data = getAnalyticsJsonWithBasicProperties(
                context,
                "checkout_pro_sdk_transaction",
                "com.payu.ui",
                "PayUCheckoutProUI",
                "1.23.9"
            )

            data.put("PayuCheckoutPro Reset called", true)
            data.put("evtName", eventName)
            logKibanaData(context, data)
        } catch (e: Exception) {
            Log.d("AnalyticsUtils", e.message.toString())
        }
    }

    /**
     * ctaPage comes from the caller, while the CTA name is always Save Card; time is reset
     * afterwards.
     */
    fun logSaveCard(context: Context, ctaPage: String) {
        val data = HashMap<String, Any>()

        val currentTime = System.currentTimeMillis()
        val timeTakenForAction = Utils.getTimeDifferenceInSeconds(time, currentTime)

        data["Time"] = timeTakenForAction
        data["Time milliseconds"] = timeTakenForAction.toInt() * 1000
        data["CTA type"] = "Action"
        data["CTA page"] = ctaPage
        data["CTA name"] = "Save Card"
        AnalyticsHandler.logAnalytics(context, "Save Card", data)

        time = System.currentTimeMillis()
    }

    /**
     * Plain-map twin of logTilesDataForKibana, with no basic properties and no timing fields.
     */
    internal fun logTilesData(
        context: Context,
        ctaName: String,
        eventName: String,
        isLoggedIn: Boolean,
        orderNo: Int
    ) {

        val data = HashMap<String, Any>()
        data["CTA name"] = ctaName
        data["Logged In"] = isLoggedIn
        data["Order No"] = orderNo
        AnalyticsHandler.logAnalytics(context, eventName, data)
    }

    fun logTilesDataForKibana(
        context: Context,
        ctaName: String,
        eventName: String,
        orderNo: Int,
        isLoggedIn: Boolean = false
    ) {
        try {
            val data = getAnalyticsJsonWithBasicProperties(
                context,
                "checkout_pro_sdk_transaction",
                "com.payu.ui",
                "PayUCheckoutProUI",
                "1.23.9"
            )

            data.put("CTA name", ctaName)
            data.put("Logged In", isLoggedIn)
            // event_value is the same fixed label whatever tile or event name is passed.
            data.put("event_value", "Checkout L1 CTA Click")
            data.put("Order No", orderNo)
            data.put("evtName", eventName)
            logKibanaData(context, data)
        } catch (e: Exception) {
            Log.d("AnalyticsUtils", e.message.toString())
        }
    }

    /**
     * The CTA name appends the payment type's string form after a space, so Check with a type
     * whose string form is EMI gives Check EMI. bankName is logged under bankCode, and the
     * eligibility flag becomes Yes or No.
     */
    fun logVerify(
        context: Context,
        ctaName: String,
        paymentType: PaymentType,
        bankName: String,
        isEligibleForEmi: Boolean
    ) {
        val data = HashMap<String, Any>()

        val currentTime = System.currentTimeMillis()
        val timeTakenForAction = Utils.getTimeDifferenceInSeconds(time, currentTime)

        data["Time"] = timeTakenForAction
        data["Time milliseconds"] = timeTakenForAction.toInt() * 1000
        data["CTA type"] = "Action"
        data["CTA page"] = "L3 $paymentType"
        data["CTA name"] = ctaName + ' ' + paymentType.toString()
        data["bankCode"] = bankName

        if (isEligibleForEmi) {
            data["ISEligible"] = "Yes"
        } else {
            data["ISEligible"] = "No"
        }
        AnalyticsHandler.logAnalytics(context, "Verify", data)

        time = System.currentTimeMillis()
    }

    /**
     * Logs a VPA verification on the fixed L3 UPI page with the result as Yes or No, then resets
     * time.
     */
    fun logVerifyVpa(context: Context, ctaName: String, isVpaVerified: Boolean) {
        val data = HashMap<String, Any>()

        val currentTime = System.currentTimeMillis()
        val timeTakenForAction = Utils.getTimeDifferenceInSeconds(time, currentTime)

        data["Time"] = timeTakenForAction
        data["Time milliseconds"] = timeTakenForAction.toInt() * 1000
        data["CTA type"] = "Action"
        data["CTA page"] = "L3 UPI"
        data["CTA name"] = ctaName

        if (isVpaVerified) {
            data["VPA Verified"] = "Yes"
        } else {
            data["VPA Verified"] = "No"
        }
        AnalyticsHandler.logAnalytics(context, "Verify VPA", data)
        time = System.currentTimeMillis()
    }
}
