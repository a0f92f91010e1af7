/*
 * Starts the checkout payment UI through four open overloads that differ in where the payment
 * layer comes from: built from params, built from params plus a config, passed in as a
 * BaseApiLayer, or parsed from a map. Each overload runs the same sequence on the main thread,
 * inline when already there and via activity.runOnUiThread otherwise: obtain the layer, stop if a
 * QR-scan config lacks the scanner module, call SdkUiInitializer.startPayment, then have Google
 * Play services update the security provider. Failures in that sequence reach the caller through
 * onError after an error analytics event; provider-update failures are only logged.
 */
package com.payu.checkoutpro

import android.app.Activity
import android.os.Looper
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.payu.base.models.BaseApiLayer
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PayUPaymentParams
import com.payu.checkoutpro.layers.RalreRelApiLayer
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import com.payu.checkoutpro.models.SdkModule
import com.payu.checkoutpro.parser.PayUParamsParser
import com.payu.checkoutpro.utils.CheckoutUtils
import com.payu.checkoutpro.utils.LogLevel
import com.payu.checkoutpro.utils.Priority
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.utils.AnalyticsHandler
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.CPCallbackType
import com.payu.ui.model.utils.SensitiveMasker
import java.util.HashMap
import org.json.JSONObject

object PayUCheckoutPro {

    /**
     * Builds a RalreRelApiLayer from the params and listener alone, so no caller config goes in
     * and the QR check below reads whatever config that layer holds. The method never waits for
     * the payment: off the main thread it only posts the work and returns, so the caller learns of
     * any failure only through the listener.
     */
    @JvmStatic
    fun open(
        activity: Activity,
        payUPaymentParams: PayUPaymentParams,
        payUCheckoutProListener: PayUCheckoutProListener
    ) {
        // Compares the current thread's Looper with the main Looper. A plain background thread has
        // no Looper and gets null here, which fails the test and takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper())
            // On the main thread the block runs inline and finishes before open returns. runOnUi
            // itself does no thread switch.
            runOnUi {
                try {
                    // The layer is built inside the try, so an exception thrown while building it
                    // becomes an onError callback instead of escaping onto the main thread.
                    val ralreRelApiLayer = RalreRelApiLayer(activity, payUPaymentParams, payUCheckoutProListener)
                    // Only QR-scan configs need the scanner module, and its presence is checked by
                    // a runtime class lookup. Example: isQrScan true and the class absent gives an
                    // error analytics event, then onError with the fixed message, and startPayment
                    // is never reached.
                    if (ralreRelApiLayer.config.isQrScan && !CheckoutUtils.isClassAvailable(SdkModule.QR_SCANNER.className)){
                        // In every failure path of this object the error analytics event is logged
                        // first and the listener is called after it.
                        AnalyticsUtils.logCPCallbackEventKibana(activity, CPCallbackType.Error)
                        payUCheckoutProListener.onError(ErrorResponse().apply { errorMessage = "QR Scanner SDK not available" })
                        // return@runOnUi leaves only this lambda, not open. The label comes from
                        // the name of the helper function that receives the lambda.
                        return@runOnUi
                    }
                    // Starts the payment UI with the layer. This call comes before the provider
                    // update, so a provider-install failure below cannot cancel a start that has
                    // already been requested.
                    SdkUiInitializer.startPayment(
                        activity,
                        ralreRelApiLayer,
                        payUCheckoutProListener
                    )
                    // ProviderInstaller.installIfNeeded updates the device security provider
                    // through Google Play services and blocks the calling thread, here the main
                    // thread, until it finishes. Its two checked failures are caught right here
                    // and only logged, so the flow carries on without reaching onError.
                    try {
                        ProviderInstaller.installIfNeeded(activity)
                    } catch (e: GooglePlayServicesRepairableException) {
                        // Builds an info-level, low-severity analytics event under the transaction
                        // event name. The exception message is masked before it is stored, and a
                        // null message is stored as the text "null" because of toString.
                        val analyticsBuilderObj = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(activity, "checkout_pro_sdk_transaction", "com.payu.checkoutpro", "PayUCheckoutProUI", "3.3.13")
                        analyticsBuilderObj.put("event_value", SensitiveMasker.maskSensitiveData(e.message.toString()))
                        analyticsBuilderObj.put("event_type", LogLevel.Info)
                        analyticsBuilderObj.put("event_severity", Priority.Low)
                        AnalyticsHandler.logKibanaData(activity, analyticsBuilderObj)
                    } catch (e: GooglePlayServicesNotAvailableException) {
                        // Has the same event shape as the repairable case, so the two failures
                        // differ only in the masked message text.
                        val analyticsBuilderObj = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(activity, "checkout_pro_sdk_transaction", "com.payu.checkoutpro", "PayUCheckoutProUI", "3.3.13")
                        analyticsBuilderObj.put("event_value", SensitiveMasker.maskSensitiveData(e.message.toString()))
                        analyticsBuilderObj.put("event_type", LogLevel.Info)
                        analyticsBuilderObj.put("event_severity", Priority.Low)
                        AnalyticsHandler.logKibanaData(activity, analyticsBuilderObj)

                    }
                } catch (e: Exception){
                    // Reached by any Exception from building the layer, reading its config,
                    // startPayment, or any provider-install exception not caught above.
                    // errorMessage copies e.message and may therefore be null.
                    var errorResponse = ErrorResponse()
                    errorResponse.errorMessage = e.message
                    AnalyticsUtils.logCPCallbackEventKibana(activity, CPCallbackType.Error)
                    // The listener runs on the main thread here, because the whole block runs
                    // there.
                    payUCheckoutProListener.onError(errorResponse)
                }

            }
        else
            activity.runOnUiThread { runOnUi {
                // Repeats the steps of the inline branch once the posted runnable reaches the main
                // thread. open does not wait for this runnable to run.
                try {
                    val ralreRelApiLayer = RalreRelApiLayer(activity, payUPaymentParams, payUCheckoutProListener)
                    if (ralreRelApiLayer.config.isQrScan && !CheckoutUtils.isClassAvailable(SdkModule.QR_SCANNER.className)){
                        AnalyticsUtils.logCPCallbackEventKibana(activity, CPCallbackType.Error)
                        payUCheckoutProListener.onError(ErrorResponse().apply { errorMessage = "QR Scanner SDK not available" })
                        // The label points to the inner runOnUi lambda. Leaving that lambda also
                        // ends the runOnUiThread runnable, because nothing follows the call inside
                        // it.
                        return@runOnUi
                    }
                    SdkUiInitializer.startPayment(
                        activity,
                        ralreRelApiLayer,
                        payUCheckoutProListener
                    )
                    try {
                        // The provider update also blocks the main thread in this branch, because
                        // the whole lambda was posted there.
                        ProviderInstaller.installIfNeeded(activity)
                    } catch (e: GooglePlayServicesRepairableException) {
                        val analyticsBuilderObj = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(activity, "checkout_pro_sdk_transaction", "com.payu.checkoutpro", "PayUCheckoutProUI", "3.3.13")
                        analyticsBuilderObj.put("event_value", SensitiveMasker.maskSensitiveData(e.message.toString()))
                        analyticsBuilderObj.put("event_type", LogLevel.Info)
                        analyticsBuilderObj.put("event_severity", Priority.Low)
                        AnalyticsHandler.logKibanaData(activity, analyticsBuilderObj)
                    } catch (e: GooglePlayServicesNotAvailableException) {
                        val analyticsBuilderObj = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(activity, "checkout_pro_sdk_transaction", "com.payu.checkoutpro", "PayUCheckoutProUI", "3.3.13")
                        analyticsBuilderObj.put("event_value", SensitiveMasker.maskSensitiveData(e.message.toString()))
                        analyticsBuilderObj.put("event_type", LogLevel.Info)
                        analyticsBuilderObj.put("event_severity", Priority.Low)
                        AnalyticsHandler.logKibanaData(activity, analyticsBuilderObj)

                    }
                } catch (e: Exception){
                    var errorResponse = ErrorResponse()
                    errorResponse.errorMessage = e.message
                    AnalyticsUtils.logCPCallbackEventKibana(activity, CPCallbackType.Error)
                    // Delivered on the main thread after open has already returned to the
                    // background caller.
                    payUCheckoutProListener.onError(errorResponse)
                }
            }
                   }
    }
    /**
     * Unlike the other overloads, this one logs a CheckoutPro_Initialised event on the calling
     * thread before any dispatch, so the event fires even when startup later fails. That code sits
     * outside every try, so an exception from convertToJson or from the logging call goes to the
     * caller instead of onError.
     */
    @JvmStatic
    fun open(activity: Activity, payUPaymentParams: PayUPaymentParams, payUCheckoutProConfig: PayUCheckoutProConfig, payUCheckoutProListener: PayUCheckoutProListener) {
        // Capture analytics for CheckoutPro_Initialised event
        val applicationContext = activity.applicationContext
        // Both inputs are serialized to JSON text here, and only masked forms of that text ever go
        // into the event.
        val payUPaymentParamsString = payUPaymentParams.convertToJson().toString()
        val payUCheckoutProConfigString = payUCheckoutProConfig.convertToJson().toString()

        // Uses applicationContext, whereas every other analytics call in this object passes the
        // activity.
        var analyticsBuilderObject = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(
            applicationContext,
            "CheckoutPro_Initialised",
            "com.payu.checkoutpro",
            "PayUCheckoutProWrapper",
            "3.3.13"
        ).apply {
            // Masking happens twice. Each serialized input is masked on its own, and then the
            // combined JSON text is masked again, so event_value holds a string whose two inner
            // values were already masked.
            put("event_value", SensitiveMasker.maskSensitiveData(
                JSONObject().apply {
                    put("payUCheckoutProConfig", SensitiveMasker.maskSensitiveData(payUCheckoutProConfigString))
                    put("payUPaymentParams", SensitiveMasker.maskSensitiveData(payUPaymentParamsString))
                }.toString()
            ))
            put("event_type", LogLevel.Info)
            put("event_severity", Priority.Low)
        }

        // Sent before the thread check, so it goes out on whichever thread called open and runs
        // ahead of the layer being built.
        AnalyticsHandler.logKibanaData(applicationContext, analyticsBuilderObject)
        if (Looper.myLooper() == Looper.getMainLooper())
            runConfigOnUi {
                try {
                    // This overload passes the caller's config into the layer. The QR check then
                    // reads that config through ralreRelApiLayer.config.
                    val ralreRelApiLayer = RalreRelApiLayer(activity, payUPaymentParams, payUCheckoutProConfig, payUCheckoutProListener)
                // The layer was built from the caller's config, so isQrScan here follows the
                // caller's own setting.
                if (ralreRelApiLayer.config.isQrScan && !CheckoutUtils.isClassAvailable(SdkModule.QR_SCANNER.className)){
                    AnalyticsUtils.logCPCallbackEventKibana(activity, CPCallbackType.Error)
                    payUCheckoutProListener.onError(ErrorResponse().apply { errorMessage = "QR Scanner SDK not available" })
                    // Leaves only the runConfigOnUi lambda. The initialisation event above has
                    // already been logged by this point.
                    return@runConfigOnUi
                }

                SdkUiInitializer.startPayment(
                    activity,
                    ralreRelApiLayer,
                    payUCheckoutProListener
                )
                    // Runs only after startPayment has returned normally. If an exception escapes
                    // startPayment, control jumps to the outer catch and this update is skipped.
                    try {
                        ProviderInstaller.installIfNeeded(activity)
                    } catch (e: GooglePlayServicesRepairableException) {
                        val analyticsBuilderObj = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(activity, "checkout_pro_sdk_transaction", "com.payu.checkoutpro", "PayUCheckoutProUI", "3.3.13")
                        analyticsBuilderObj.put("event_value", SensitiveMasker.maskSensitiveData(e.message.toString()))
                        analyticsBuilderObj.put("event_type", LogLevel.Info)
                        analyticsBuilderObj.put("event_severity", Priority.Low)
                        AnalyticsHandler.logKibanaData(activity, analyticsBuilderObj)
                    } catch (e: GooglePlayServicesNotAvailableException) {
                        val analyticsBuilderObj = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(activity, "checkout_pro_sdk_transaction", "com.payu.checkoutpro", "PayUCheckoutProUI", "3.3.13")
                        analyticsBuilderObj.put("event_value", SensitiveMasker.maskSensitiveData(e.message.toString()))
                        analyticsBuilderObj.put("event_type", LogLevel.Info)
                        analyticsBuilderObj.put("event_severity", Priority.Low)
                        AnalyticsHandler.logKibanaData(activity, analyticsBuilderObj)

                    }
                } catch (e: Exception){
                    // The same catch-all as in the other overloads. The initialisation event above
                    // stays logged even when this error path runs.
                    var errorResponse = ErrorResponse()
                    errorResponse.errorMessage = e.message
                    AnalyticsUtils.logCPCallbackEventKibana(activity, CPCallbackType.Error)
                    payUCheckoutProListener.onError(errorResponse)
                }
           }

        else
            activity.runOnUiThread {
                // Runs the block at once inside the posted runnable and gives the lambda the label
                // that return@runConfigOnUi targets.
                runConfigOnUi {
                    try {
                        val ralreRelApiLayer = RalreRelApiLayer(activity, payUPaymentParams, payUCheckoutProConfig, payUCheckoutProListener)
                    if (ralreRelApiLayer.config.isQrScan && !CheckoutUtils.isClassAvailable(SdkModule.QR_SCANNER.className)){
                        AnalyticsUtils.logCPCallbackEventKibana(activity, CPCallbackType.Error)
                        payUCheckoutProListener.onError(ErrorResponse().apply { errorMessage = "QR Scanner SDK not available" })
                        // Ends this posted block only. open returned as soon as it posted the
                        // runnable.
                        return@runConfigOnUi
                    }
                    SdkUiInitializer.startPayment(
                        activity,
                        ralreRelApiLayer,
                        payUCheckoutProListener
                    )
                        try {
                            ProviderInstaller.installIfNeeded(activity)
                        } catch (e: GooglePlayServicesRepairableException) {
                            val analyticsBuilderObj = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(activity, "checkout_pro_sdk_transaction", "com.payu.checkoutpro", "PayUCheckoutProUI", "3.3.13")
                            analyticsBuilderObj.put("event_value", SensitiveMasker.maskSensitiveData(e.message.toString()))
                            analyticsBuilderObj.put("event_type", LogLevel.Info)
                            analyticsBuilderObj.put("event_severity", Priority.Low)
                            AnalyticsHandler.logKibanaData(activity, analyticsBuilderObj)
                        } catch (e: GooglePlayServicesNotAvailableException) {
                            val analyticsBuilderObj = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(activity, "checkout_pro_sdk_transaction", "com.payu.checkoutpro", "PayUCheckoutProUI", "3.3.13")
                            analyticsBuilderObj.put("event_value", SensitiveMasker.maskSensitiveData(e.message.toString()))
                            analyticsBuilderObj.put("event_type", LogLevel.Info)
                            analyticsBuilderObj.put("event_severity", Priority.Low)
                            AnalyticsHandler.logKibanaData(activity, analyticsBuilderObj)

                        }
                    } catch (e: Exception){
                        var errorResponse = ErrorResponse()
                        errorResponse.errorMessage = e.message
                        AnalyticsUtils.logCPCallbackEventKibana(activity, CPCallbackType.Error)
                        payUCheckoutProListener.onError(errorResponse)
                    }
                }
            }
    }

    /**
     * Takes a layer the caller has already built, so any exception while building it is thrown in
     * the caller's code, outside this try. Any BaseApiLayer subtype is accepted, and its config is
     * the only input the QR check reads.
     */
    @JvmStatic
    fun open(
        activity: Activity,
        baseApiLayer: BaseApiLayer,
        payUCheckoutProListener: PayUCheckoutProListener
    ) {
        if (Looper.myLooper() == Looper.getMainLooper())
            runLayerOnUi {
                try {
                    // Reads config inside the try, so an exception from that getter becomes an
                    // onError callback.
                    if (baseApiLayer.config.isQrScan && !CheckoutUtils.isClassAvailable(SdkModule.QR_SCANNER.className)) {
                        AnalyticsUtils.logCPCallbackEventKibana(activity, CPCallbackType.Error)
                        payUCheckoutProListener.onError(ErrorResponse().apply { errorMessage = "QR Scanner SDK not available" })
                        return@runLayerOnUi
                    }
                    // The caller's layer object itself is handed on here, so later changes the
                    // caller makes to that object are visible to the UI.
                    SdkUiInitializer.startPayment(
                        activity,
                        baseApiLayer,
                        payUCheckoutProListener
                    )
                    try {
                        // Comes last here too, after startPayment, matching the order used in the
                        // other overloads.
                        ProviderInstaller.installIfNeeded(activity)
                    } catch (e: GooglePlayServicesRepairableException) {
                        val analyticsBuilderObj = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(activity, "checkout_pro_sdk_transaction", "com.payu.checkoutpro", "PayUCheckoutProUI", "3.3.13")
                        analyticsBuilderObj.put("event_value", SensitiveMasker.maskSensitiveData(e.message.toString()))
                        analyticsBuilderObj.put("event_type", LogLevel.Info)
                        analyticsBuilderObj.put("event_severity", Priority.Low)
                        AnalyticsHandler.logKibanaData(activity, analyticsBuilderObj)
                    } catch (e: GooglePlayServicesNotAvailableException) {
                        val analyticsBuilderObj = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(activity, "checkout_pro_sdk_transaction", "com.payu.checkoutpro", "PayUCheckoutProUI", "3.3.13")
                        analyticsBuilderObj.put("event_value", SensitiveMasker.maskSensitiveData(e.message.toString()))
                        analyticsBuilderObj.put("event_type", LogLevel.Info)
                        analyticsBuilderObj.put("event_severity", Priority.Low)
                        AnalyticsHandler.logKibanaData(activity, analyticsBuilderObj)

                    }
                } catch (e: Exception){
                    var errorResponse = ErrorResponse()
                    errorResponse.errorMessage = e.message
                    AnalyticsUtils.logCPCallbackEventKibana(activity, CPCallbackType.Error)
                    payUCheckoutProListener.onError(errorResponse)
                }
            }
        else
            activity.runOnUiThread {
                runLayerOnUi {
                    try {
                        // The same check as the inline branch, evaluated when the posted runnable
                        // runs rather than when open was called.
                        if (baseApiLayer.config.isQrScan && !CheckoutUtils.isClassAvailable(SdkModule.QR_SCANNER.className)) {
                            AnalyticsUtils.logCPCallbackEventKibana(activity, CPCallbackType.Error)
                            payUCheckoutProListener.onError(ErrorResponse().apply { errorMessage = "QR Scanner SDK not available" })
                            return@runLayerOnUi
                        }
                        SdkUiInitializer.startPayment(
                            activity,
                            baseApiLayer,
                            payUCheckoutProListener
                        )
                        try {
                            ProviderInstaller.installIfNeeded(activity)
                        } catch (e: GooglePlayServicesRepairableException) {
                            val analyticsBuilderObj = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(activity, "checkout_pro_sdk_transaction", "com.payu.checkoutpro", "PayUCheckoutProUI", "3.3.13")
                            analyticsBuilderObj.put("event_value", SensitiveMasker.maskSensitiveData(e.message.toString()))
                            analyticsBuilderObj.put("event_type", LogLevel.Info)
                            analyticsBuilderObj.put("event_severity", Priority.Low)
                            AnalyticsHandler.logKibanaData(activity, analyticsBuilderObj)
                        } catch (e: GooglePlayServicesNotAvailableException) {
                            val analyticsBuilderObj = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(activity, "checkout_pro_sdk_transaction", "com.payu.checkoutpro", "PayUCheckoutProUI", "3.3.13")
                            analyticsBuilderObj.put("event_value", SensitiveMasker.maskSensitiveData(e.message.toString()))
                            analyticsBuilderObj.put("event_type", LogLevel.Info)
                            analyticsBuilderObj.put("event_severity", Priority.Low)
                            AnalyticsHandler.logKibanaData(activity, analyticsBuilderObj)

                        }
                    } catch (e: Exception){
                        var errorResponse = ErrorResponse()
                        errorResponse.errorMessage = e.message
                        AnalyticsUtils.logCPCallbackEventKibana(activity, CPCallbackType.Error)
                        payUCheckoutProListener.onError(errorResponse)
                    }

                }
            }
    }

    /**
     * Takes loose key-value params. PayUParamsParser turns them into a layer or returns null, and
     * both the parsing and any exception it throws happen inside the try on the main thread.
     */
    @JvmStatic
    fun open(
        activity: Activity,
        checkoutProPaymentParams: HashMap<String, Any>,
        payUCheckoutProListener: PayUCheckoutProListener
    ) {
        if (Looper.myLooper() == Looper.getMainLooper())
            runMapOnUi {
                try {
                    // The parser also receives the listener along with the activity and the map.
                    val baseApiLayer =
                        PayUParamsParser.parse(activity, checkoutProPaymentParams, payUCheckoutProListener)
                    // A null result from the parser ends the flow here with a fixed message,
                    // before the QR check and before startPayment.
                    if (baseApiLayer == null) {
                        AnalyticsUtils.logCPCallbackEventKibana(activity, CPCallbackType.Error)
                        payUCheckoutProListener.onError(ErrorResponse().apply { errorMessage = "Payment param missing" })
                        return@runMapOnUi
                    }

                    // Must stay after the null check, because config is read from the parsed layer
                    // and would be unreachable on null.
                    if (baseApiLayer.config.isQrScan && !CheckoutUtils.isClassAvailable(SdkModule.QR_SCANNER.className)) {
                        AnalyticsUtils.logCPCallbackEventKibana(activity, CPCallbackType.Error)
                        payUCheckoutProListener.onError(ErrorResponse().apply { errorMessage = "QR Scanner SDK not available" })
                        return@runMapOnUi
                    }


                    // Reached only when the map parsed into a layer and the QR condition passed.
                    SdkUiInitializer.startPayment(
                        activity,
                        baseApiLayer,
                        payUCheckoutProListener
                    )
                    try {
                        ProviderInstaller.installIfNeeded(activity)
                    } catch (e: GooglePlayServicesRepairableException) {
                        val analyticsBuilderObj = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(activity, "checkout_pro_sdk_transaction", "com.payu.checkoutpro", "PayUCheckoutProUI", "3.3.13")
                        analyticsBuilderObj.put("event_value", SensitiveMasker.maskSensitiveData(e.message.toString()))
                        analyticsBuilderObj.put("event_type", LogLevel.Info)
                        analyticsBuilderObj.put("event_severity", Priority.Low)
                        AnalyticsHandler.logKibanaData(activity, analyticsBuilderObj)
                    } catch (e: GooglePlayServicesNotAvailableException) {
                        val analyticsBuilderObj = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(activity, "checkout_pro_sdk_transaction", "com.payu.checkoutpro", "PayUCheckoutProUI", "3.3.13")
                        analyticsBuilderObj.put("event_value", SensitiveMasker.maskSensitiveData(e.message.toString()))
                        analyticsBuilderObj.put("event_type", LogLevel.Info)
                        analyticsBuilderObj.put("event_severity", Priority.Low)
                        AnalyticsHandler.logKibanaData(activity, analyticsBuilderObj)

                    }
                } catch (e: Exception){
                    var errorResponse = ErrorResponse()
                    errorResponse.errorMessage = e.message
                    AnalyticsUtils.logCPCallbackEventKibana(activity, CPCallbackType.Error)
                    payUCheckoutProListener.onError(errorResponse)
                }

            }
        else
            activity.runOnUiThread { runMapOnUi {
                try {
                    val baseApiLayer =
                        PayUParamsParser.parse(activity, checkoutProPaymentParams, payUCheckoutProListener)
                    // The same null gate as the inline branch, applied inside the posted runnable.
                    if (baseApiLayer == null) {
                        AnalyticsUtils.logCPCallbackEventKibana(activity, CPCallbackType.Error)
                        payUCheckoutProListener.onError(ErrorResponse().apply { errorMessage = "Payment param missing" })
                        return@runMapOnUi
                    }
                    // Depends on the non-null layer established just above, as in the inline
                    // branch.
                    if (baseApiLayer.config.isQrScan && !CheckoutUtils.isClassAvailable(SdkModule.QR_SCANNER.className)) {
                        AnalyticsUtils.logCPCallbackEventKibana(activity, CPCallbackType.Error)
                        payUCheckoutProListener.onError(ErrorResponse().apply { errorMessage = "QR Scanner SDK not available" })
                        return@runMapOnUi
                    }

                    // Starts the payment with the parsed layer, mirroring the inline branch.
                    SdkUiInitializer.startPayment(
                        activity,
                        baseApiLayer,
                        payUCheckoutProListener
                    )
                    try {
                        ProviderInstaller.installIfNeeded(activity)
                    } catch (e: GooglePlayServicesRepairableException) {
                        val analyticsBuilderObj = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(activity, "checkout_pro_sdk_transaction", "com.payu.checkoutpro", "PayUCheckoutProUI", "3.3.13")
                        analyticsBuilderObj.put("event_value", SensitiveMasker.maskSensitiveData(e.message.toString()))
                        analyticsBuilderObj.put("event_type", LogLevel.Info)
                        analyticsBuilderObj.put("event_severity", Priority.Low)
                        AnalyticsHandler.logKibanaData(activity, analyticsBuilderObj)
                    } catch (e: GooglePlayServicesNotAvailableException) {
                        val analyticsBuilderObj = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(activity, "checkout_pro_sdk_transaction", "com.payu.checkoutpro", "PayUCheckoutProUI", "3.3.13")
                        analyticsBuilderObj.put("event_value", SensitiveMasker.maskSensitiveData(e.message.toString()))
                        analyticsBuilderObj.put("event_type", LogLevel.Info)
                        analyticsBuilderObj.put("event_severity", Priority.Low)
                        AnalyticsHandler.logKibanaData(activity, analyticsBuilderObj)

                    }
                } catch (e: Exception){
                    var errorResponse = ErrorResponse()
                    errorResponse.errorMessage = e.message
                    AnalyticsUtils.logCPCallbackEventKibana(activity, CPCallbackType.Error)
                    // In this branch the listener hears about the failure only after open has
                    // returned.
                    payUCheckoutProListener.onError(errorResponse)
                }
            }}
    }

    /**
     * Invokes the block at once on the current thread; the callers choose the thread before
     * calling it. Its name gives the lambda the label used by return@runOnUi.
     */
    private fun runOnUi(function: () -> Unit) {
        // Any exception from function propagates out of here, but every caller's block catches
        // Exception itself.
        function.invoke()
    }

    /**
     * The same inline invocation as runOnUi. The BaseApiLayer overload's early returns target its
     * label, return@runLayerOnUi.
     */
    private fun runLayerOnUi(function: () -> Unit) {
        function.invoke()
    }

    /**
     * The same inline invocation, labelling the map overload's lambda, so return@runMapOnUi ends
     * only that block.
     */
    private fun runMapOnUi(function: () -> Unit) {
        function.invoke()
    }
    /**
     * The same inline invocation, labelling the config overload's lambda for return@runConfigOnUi.
     */
    private fun runConfigOnUi(function: () -> Unit) {
        function.invoke()
    }
}
