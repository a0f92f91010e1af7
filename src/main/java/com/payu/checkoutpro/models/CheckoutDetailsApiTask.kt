/*
 * Sends the get_checkout_details request and, when the reply reports success, copies the merchant
 * settings into InternalConfig, filters the payment products in the reply and builds the payment
 * mode list. sendRequest builds the post data, records startTime and starts
 * FetchPaymentOptionsTask with this object as its callback, so the reply comes back through
 * onResponse. A success status goes to processSuccessResponse and anything else goes to
 * handleError, which logs an error event and reports to the listener. The state shared with the
 * rest of the program lives in InternalConfig, PaymentModeBuilder and ApiResponseDispatcher. The
 * list callback there is invoked and cleared once the list is ready, unless the quick-pay bottom
 * sheet is still pending.
 */
package com.payu.checkoutpro.models

import android.app.Activity
import android.content.pm.PackageManager
import com.payu.assetprovider.enums.ImageType
import com.payu.base.listeners.BaseApiListener
import com.payu.base.models.ErrorResponse
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentState
import com.payu.base.models.UserAccountInfo
import com.payu.checkoutpro.R
import com.payu.checkoutpro.layers.RalreRelApiLayer
import com.payu.checkoutpro.utils.CheckoutProConfigParser
import com.payu.checkoutpro.utils.PaymentModeBuilder
import com.payu.checkoutpro.utils.PaymentOfferUtils
import com.payu.checkoutpro.utils.SecurePrefs
import com.payu.checkoutpro.utils.ApiResponseDispatcher
import com.payu.checkoutpro.utils.LogLevel
import com.payu.checkoutpro.utils.CallbackStatus
import com.payu.checkoutpro.utils.Priority
import com.payu.checkoutpro.handlers.UpiPaymentFilters
import com.payu.india.Model.MerchantParamInfo
import com.payu.india.Model.MerchantWebService
import com.payu.india.Model.PaymentProductDetails
import com.payu.india.Model.PayuResponse
import com.payu.india.Model.QuickPay.QuickPaySavedOption
import com.payu.paymentparamhelper.PaymentParams
import com.payu.ui.model.utils.AnalyticsHandler
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.SensitiveMasker
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * Handles the get_checkout_details API call.
 *
 * Applies the merchant configuration returned by the server and builds the
 * payment modes for the supplied [RalreRelApiLayer].
 */
class CheckoutDetailsApiTask(
    private val layer: RalreRelApiLayer,
    paymentParams: PaymentParams,
    private val requestVar: String,
    apiListener: Any?,
    callback: ((ArrayList<PaymentMode>?) -> Unit)?
) : HashGenerationModel(paymentParams), com.payu.india.Interfaces.BankResponseCallback {

    /**
     * The cast happens at construction, so apiListener must be a BaseApiListener. Every error path
     * and every progress-dialog change goes through this listener.
     */
    private val listener: BaseApiListener = apiListener as BaseApiListener
    /**
     * This stays 0 until sendRequest starts the task. Both the success log and handleError
     * subtract it from the current clock to get the elapsed time.
     */
    private var startTime: Long = 0

    /**
     * A null response or a null responseStatus never equals "SUCCESS", so it takes the error branch.
     */
    override fun onResponse(response: PayuResponse?) {
        val endTime = System.currentTimeMillis()
        // This value is used only by the success log. handleError measures its own elapsed time
        // from the same startTime.
        val elapsedTime = endTime - startTime

        when {
            // Case is ignored, so "success" or "Success" also takes the success branch.
            response?.postData?.status.equals("SUCCESS", ignoreCase = true) -> {
                logSuccess(elapsedTime)
                // This can still end in handleError when the beneficiary check or the OPGSP check
                // fails.
                processSuccessResponse(response)
            }

            else -> {
                // The code and the result are passed through unchanged. When either is null, the
                // logged event leaves out the code or the event_value.
                handleError(response?.postData?.code, response?.postData?.result)
            }
        }
    }

    /**
     * This is the same string used as the command and as the key for the hash in sendRequest.
     */
    override fun getApiName(): String = "get_checkout_details"

    override fun sendRequest(postParams: HashMap<String, String>) {
        // The request carries the key, the command, requestVar as var1, and the hash stored under
        // the command name. WebServicePostParams turns it into a code and a result.
        val postData = MerchantWebService().run {
            setKey(paymentParams.key)
            setCommand("get_checkout_details")
            setVar1(requestVar)
            setHash(postParams["get_checkout_details"] as String?)
            com.payu.india.PostParams.WebServicePostParams(this).postData
        }

        // Only code 0 starts a network call. In that case the result is the request string handed
        // to payuConfig.
        if (postData.code == 0) {
            payuConfig.setRequestString(postData.result)
            val task = com.payu.india.Tasks.FetchPaymentOptionsTask(this)
            // The clock starts just before execute, so the elapsed time covers only the task's run
            // and its reply.
            startTime = System.currentTimeMillis()
            // the task reads its arguments as a PayuConfig[]: the array itself is the varargs array
            val configs = arrayOf(payuConfig)
            task.execute(*configs)
        } else {
            ErrorResponse().errorMessage = postData.result
            // The progress dialog is hidden because no request will be sent.
            listener.showProgressDialog(false)

            // No server reply exists here, so the list comes from PaymentModeBuilder.paymentModes.
            // It is handed to the dispatcher the same way as on success.
            val paymentModeList = PaymentModeBuilder.paymentModes
            ApiResponseDispatcher.listResponse?.response = paymentModeList
            // The listener is copied into listCallback before inProgress is cleared, so the
            // delivery step below finds it.
            ApiResponseDispatcher.listCallback = ApiResponseDispatcher.listResponse?.listener
            ApiResponseDispatcher.listResponse?.inProgress = false

            // Deliver the list now unless the quick-pay bottom sheet is still pending
            val shouldDispatch =
                !InternalConfig.userAccountInfoList.isNullOrEmpty() ||
                        !InternalConfig.isQuickPayEnabled ||
                        !InternalConfig.isQuickPayBottomSheetEnabled

            // The list is delivered now when saved beneficiary accounts exist, when quick pay is
            // off, or when the bottom sheet is off. For example, quick pay on, bottom sheet on and
            // an empty account list give false, so delivery waits for latestResponse.
            when {
                shouldDispatch -> {
                    ApiResponseDispatcher.listCallback?.invoke(ApiResponseDispatcher.listResponse?.response)
                    // The callback is cleared after invoking it so the same list is not delivered
                    // twice.
                    ApiResponseDispatcher.listCallback = null
                }

                // When neither case holds, nothing is delivered here and listCallback stays set
                // for later delivery.
                ApiResponseDispatcher.latestResponse != null -> {
                    ApiResponseDispatcher.notifyAndClear(ApiResponseDispatcher.latestResponse!!)
                }
            }
        }
    }

    // ---------- internal helpers ----------

    /**
     * Logs successful API call.
     */
    private fun logSuccess(
        elapsedTime: Long) {
        // This local shadows the constructor's requestVar and takes its value from payuConfig.data.
        val requestVar = payuConfig.data
        // The application context is used for the analytics event rather than the activity itself.
        val context = layer.context.applicationContext
        val analyticsUtility = AnalyticsUtils

        // This builds the base analytics JSON under the event name. The fields below are then
        // added to the same object.
        analyticsUtility.getAnalyticsJsonWithBasicProperties(
            context,
            "CP_API: get_checkout_details",
            "com.payu.checkoutpro",
            "PayUCheckoutProWrapper",
            "3.3.13"
        ).apply {
            put("event_time", elapsedTime)
            // The request text is masked on its own, and then the whole JSON string holding it is
            // masked again.
            put(
                "event_value",
                SensitiveMasker.maskSensitiveData(
                    JSONObject().apply {
                        put("request", SensitiveMasker.maskSensitiveData(requestVar.orEmpty()))
                    }.toString()
                )
            )
            put("event_type", LogLevel.Info)
            put("status", CallbackStatus.Success)
            put("event_severity", Priority.Low)
        }.also {
            // When there is no context, the event goes to a log list that needs no context.
            if (context != null) {
                AnalyticsHandler.logKibanaData(context, it)
            } else {
                analyticsUtility.addLogInLogListWithoutContext(it)
            }
        }
    }

    /**
     * Handles parsing of API response & updating internal config.
     */
    private fun processSuccessResponse(response: PayuResponse?) {

        // The same offer flag gates offerEnabled below. When it is false, the user token is dropped
        // from paymentParams before any later step can fail.
        response?.merchantInfo?.merchantParamInfo?.let { merchantParamInfo ->
            if (!merchantParamInfo.isOfferEnabled) {
                paymentParams.userToken = null
            }
        }

        // This check runs before the null-response check. A null response with beneficiaries
        // supplied therefore reports error 20, not the empty-response message.
        val beneficiaryDetailsList = layer.payUPaymentParams
            .beneficiaryDetailList
        if (!beneficiaryDetailsList.isNullOrEmpty()) {
            val v9BeneficiaryDetailList = response?.merchantInfo?.beneficiaryBanks
            if (v9BeneficiaryDetailList.isNullOrEmpty()) {
                handleError(20, "Invalid Beneficiary Details")
                return
            }
        }

        // With no beneficiaries supplied, a null response ends here with a null code and the
        // empty-response string.
        if (response == null) {
            handleError(null, layer.context.applicationContext.getString(R.string.empty_response_message))
            return
        }

        val merchantParamInfo: MerchantParamInfo? =
            response.merchantInfo?.merchantParamInfo

        // The check applies only to an OPGSP merchant. It fails when addressDetails is null, when any
        // of the seven address fields is null or empty, or when udf5 is missing, not a String, or
        // empty. For example, complete address fields with an empty udf5 still return true and
        // raise error 21.
        fun isInvalidOplgConfig(): Boolean {
            if (merchantParamInfo == null || !merchantParamInfo.isOpgspMerchant) return false

            val addressDetails = layer.payUPaymentParams.addressDetails
            val invoiceId = layer.payUPaymentParams.additionalParams?.get("udf5") as? String

            val addressValid = when {
                addressDetails != null -> {
                    val fields = listOf(
                        addressDetails.lastName,
                        addressDetails.address1,
                        addressDetails.address2,
                        addressDetails.city,
                        addressDetails.state,
                        addressDetails.country,
                        addressDetails.zipcode
                    )
                    fields.all { !it.isNullOrEmpty() }
                }
                else -> false
            }

            // For example, all seven fields set and udf5 "INV1" make addressValid true and
            // invoiceId non-empty, so this returns false and no error is raised.
            return !addressValid || invoiceId.isNullOrEmpty()
        }

        // Failing this check returns before any InternalConfig flag changes. Earlier values stay
        // in place.
        if (isInvalidOplgConfig()) {
            handleError(
                21,
                "For OPGSP Merchant lastname, address1, address2, city, state, country, pincode and Invoice ID as UDF5 is mandatory"
            )
            return
        }

        // When merchantParamInfo is null, this block is skipped and every flag keeps whatever
        // value it held before.
        if (merchantParamInfo != null) {
            // Set flags (single-line assignments)
            InternalConfig.isOfferEnabled =
                merchantParamInfo.isOfferEnabled &&
                        (layer.payUPaymentParams.beneficiaryDetailList.isNullOrEmpty() &&
                        layer.payUPaymentParams.payUSIParams?.isPreAuthTxn != true)

            InternalConfig.isAdsEnabled = merchantParamInfo.isAdsEnabled

            // A false value here makes shouldDispatch true below, so the list is delivered at
            // once.
            InternalConfig.isQuickPayEnabled =
                merchantParamInfo.isQuickPayEnabled &&
                        (layer.payUPaymentParams.beneficiaryDetailList.isNullOrEmpty() &&
                        layer.payUPaymentParams.payUSIParams?.isPreAuthTxn != true)

            InternalConfig.enableInternal3DSS = merchantParamInfo.isEnableInternal3DSS
            InternalConfig.internationalOn3DSS = merchantParamInfo.isInternationalOn3DSS
            InternalConfig.enable3dsSDK = merchantParamInfo.isEnable3dsSDK
            InternalConfig.isDeviceIdApiEnabled = merchantParamInfo.isDeviceFpEnabled
            InternalConfig.isQuickPayBottomSheetEnabled =
                merchantParamInfo.isQuickPayBottomSheetEnabled &&
                        (layer.payUPaymentParams.beneficiaryDetailList.isNullOrEmpty() &&
                        layer.payUPaymentParams.payUSIParams?.isPreAuthTxn != true)

            InternalConfig.threeDSSupportedBankList = merchantParamInfo.threeDSSupportedBankList
            // Nullable lists overwrite the config only when present and otherwise keep the earlier
            // value. threeDSSupportedBankList above is assigned as given, even when null.
            merchantParamInfo.supportedUpiSiIntentAppList?.let {
                InternalConfig.supportedUpiSiIntentAppList = it
            }

            InternalConfig.isPricingCFCall = merchantParamInfo.isPricingCFCall
            InternalConfig.isInsuranceMerchant = merchantParamInfo.isInsuranceMerchant
            InternalConfig.isTimerEnabled = merchantParamInfo.isCheckoutTimerEnabled

            InternalConfig.timerTime = merchantParamInfo.checkoutTimerDuration
            merchantParamInfo.pricingLiveModes?.let {
                InternalConfig.pricingEnabledModes = it
            }

            InternalConfig.disableConvFeeCompounding = merchantParamInfo.isDisableConvFeeCompounding
            merchantParamInfo.compoundingPercentage?.let {
                InternalConfig.compoundingPercentage = it
            }
            merchantParamInfo.freeTrialAmounts?.let {
                InternalConfig.freeTrialAmounts = it
            }
            // The buffer amount is copied as it is, with no null check.
            InternalConfig.siBufferAmount = merchantParamInfo.bufferAmount
        }

        // userAccountInfoList is replaced whenever merchantInfo is present, even with an empty
        // list. An empty list leaves the quick-pay flags to decide dispatch.
        response.merchantInfo?.let { merchantInfo ->
            InternalConfig.logo = merchantInfo.logo
            InternalConfig.oneClickPayBankCodes = merchantInfo.minkasuCodes
            InternalConfig.walletIdentifier = merchantInfo.walletIdentifier
            InternalConfig.merchantDisplayName = merchantInfo.displayName

            // One entry is added for each pair of saved instrument and beneficiary where the
            // beneficiary's IFSC contains the instrument's IFSC code, ignoring case. A beneficiary
            // matching two instruments therefore yields two entries. The icon path is the image base URL and the bank code
            // joined with no separator, plus ".svg".
            val customizedUserSavedInstrumentList = ArrayList<UserAccountInfo>()
            // If beneficiaryDetailList is null, the inner chain is skipped and no entries are
            // added for that bank.
            merchantInfo.beneficiaryBanks?.forEach { userInstrument ->
                layer.payUPaymentParams.beneficiaryDetailList
                    ?.filter {
                        !it.beneficiaryIfsc.isNullOrEmpty() &&
                                !it.beneficiaryAccountNumber.isNullOrEmpty() &&
                                it.beneficiaryIfsc?.contains(userInstrument.ifscCode, ignoreCase = true) == true
                    }?.forEach { beneficiary ->
                        customizedUserSavedInstrumentList.add(
                            UserAccountInfo(
                                userInstrument.bankName,
                                "${userInstrument.imageBaseUrl}${userInstrument.bankCode}.${ImageType.SVG.name.lowercase()}",
                                beneficiary
                            )
                        )
                    }
            }

            // A non-empty list here makes shouldDispatch true below.
            InternalConfig.userAccountInfoList = customizedUserSavedInstrumentList
        }

        // skipFilter is reset to false on every successful reply, after the down-bank list is
        // stored.
        PaymentModeBuilder.cachedList = response.downIssuingBanks as List<String>?
        PaymentModeBuilder.skipFilter = false
        // Falls back to 0 when the merchant info or its retry count is null.
        PaymentModeBuilder.selectedIndex = response.merchantInfo?.retryCount ?: 0
        // The flag is set before filtering and building, so other code sees the checkout call as
        // done even while the list is still being built.
        layer.checkoutAPICompleted = true

        // Each product group present in the reply goes to filterPaymentProductDetails, together
        // with the PaymentState names listed for that group.
        if (response.isCcEmiAvailable) {
            UpiPaymentFilters.filterPaymentProductDetails(response.ccEmi as ArrayList<PaymentProductDetails>, arrayOf(PaymentState.CardTenureEligibility.name))
        }
        if (response.isDcEmiAvailable) {
            UpiPaymentFilters.filterPaymentProductDetails(
                response.dcEmi as ArrayList<PaymentProductDetails>,
                arrayOf(PaymentState.CardnumMobileTenureEligibility.name, PaymentState.CardMobileTenureEligibility.name)
            )
        }
        if (response.isOtherEmiAvailable) {
            UpiPaymentFilters.filterPaymentProductDetails(
                response.otherEmi as ArrayList<PaymentProductDetails>,
                arrayOf(
                    PaymentState.CardnumTenureEligibility.name,
                    PaymentState.MobileEligibility.name,
                    PaymentState.MobilePanTenureEligibility.name
                )
            )
        }
        if (response.isCashCardsAvailable) {
            UpiPaymentFilters.filterPaymentProductDetails(
                response.cashCards as ArrayList<PaymentProductDetails>,
                arrayOf(
                    PaymentState.Default.name,
                    PaymentState.MobileEligibility.name,
                    PaymentState.Mobile.name,
                    PaymentState.OLW.name
                )
            )
        }
        if (response.isMcOptionsAvailable) {
            UpiPaymentFilters.filterPaymentProductDetails(response.mcOptions as ArrayList<PaymentProductDetails>, arrayOf(PaymentState.FullCard.name))
        }
        if (response.isNetBanksAvailable) {
            UpiPaymentFilters.filterPaymentProductDetails(response.netBanks as ArrayList<PaymentProductDetails>, arrayOf(PaymentState.Default.name, PaymentState.BankDetails.name))
        }
        if (response.isUpiSiAvailable) {
            UpiPaymentFilters.filterPaymentProductDetails(
                response.upiSi as ArrayList<PaymentProductDetails>,
                arrayOf(PaymentState.Default.name, PaymentState.INTENT.name, PaymentState.VPAEligibility.name)
            )
        }

        // Tez, UPI and UPI intent are not filtered. They are removed from the response when
        // isUpiFlowAllowed rejects them, so buildPaymentModes sees them as absent.
        if (response.isTezAvailable && !UpiPaymentFilters.isUpiFlowAllowed(response.tez)) {
            response.setTez(null)
        }
        if (response.isUpiAvailable && !UpiPaymentFilters.isUpiFlowAllowed(response.upi)) {
            response.setUpi(null)
        }
        if (response.isUpiIntentAvailable && !UpiPaymentFilters.isUpiFlowAllowed(response.upiIntent)) {
            response.setUpiIntent(null)
        }
        if (response.isBnplAvailable) {
            UpiPaymentFilters.filterPaymentProductDetails(response.bnpl as ArrayList<PaymentProductDetails>, arrayOf(PaymentState.MobileEligibility.name))
        }
        if (response.isClosedLoopWalletsAvailable) {
            UpiPaymentFilters.filterPaymentProductDetails(response.closedLoopWallets as ArrayList<PaymentProductDetails>, arrayOf(PaymentState.Default.name))
        }

        // Config cache
        if (!layer.configAPICompleted) {
            // The cached config is read only while the config API has not completed.
            val context = layer.context
            val checkoutProConfig = layer.payUCheckoutProConfig
            val cachedConfig = SecurePrefs.loadConfig(context)
            val cachedConfigJson = if (!cachedConfig.isNullOrEmpty()) {
                try {
                    // A missing app_version or bad JSON throws JSONException, which yields null
                    // and leaves the cache untouched.
                    val cachedVersion = JSONObject(cachedConfig).getString("app_version")
                    val currentVersion = try {
                        context.packageManager.getPackageInfo(context.packageName, 0).versionName
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                        ""
                    }
                    // The cached config is parsed only when its version matches the installed
                    // versionName, ignoring case. For example, cached "1.2" against installed
                    // "1.3" clears the cache and parses nothing.
                    if (cachedVersion.equals(currentVersion, ignoreCase = true)) {
                        JSONObject(cachedConfig)
                    } else {
                        SecurePrefs.clearConfig(context)
                        null
                    }
                } catch (_: JSONException) {
                    null
                }
            } else null
            cachedConfigJson?.let { CheckoutProConfigParser.parseConfig(it, checkoutProConfig) }
        }

        // Both fee-combination sets are cached; useCache keeps them apart.
        PaymentOfferUtils.cacheFeeCombinations(response.recurringAmtConvFee, useCache = false)
        // The recurring fees are cached with useCache false and the registered fees with useCache
        // true.
        PaymentOfferUtils.cacheFeeCombinations(response.registeredAmtConvFee, useCache = true)

        // Build payment modes
        PaymentModeBuilder.flagSet = true
        // This gets the response after the filters and removals above, so dropped products do not
        // appear in the built modes.
        val paymentModes = PaymentModeBuilder.buildPaymentModes(layer, payuResponse = response)
        ApiResponseDispatcher.listResponse?.response = paymentModes
        ApiResponseDispatcher.listCallback = ApiResponseDispatcher.listResponse?.listener
        ApiResponseDispatcher.listResponse?.inProgress = false

        // The same rule as in sendRequest's failure branch decides whether the list goes out now.
        val shouldDispatch =
            !InternalConfig.userAccountInfoList.isNullOrEmpty() ||
                    !InternalConfig.isQuickPayEnabled ||
                    !InternalConfig.isQuickPayBottomSheetEnabled

        if (shouldDispatch) {
            ApiResponseDispatcher.listCallback?.invoke(ApiResponseDispatcher.listResponse?.response)
            ApiResponseDispatcher.listCallback = null
        } else {
            // When the quick-pay response has already arrived, it is delivered first, then the
            // list, and both callbacks are cleared. If latestResponse is null, nothing is sent and
            // the callbacks stay set.
            ApiResponseDispatcher.latestResponse?.let { latestResponse ->
                ApiResponseDispatcher.responseCallback?.invoke(latestResponse.response)
                ApiResponseDispatcher.listCallback?.invoke(ApiResponseDispatcher.listResponse?.response)
                ApiResponseDispatcher.responseCallback = null
                ApiResponseDispatcher.listCallback = null
            }
        }

        // Quick options are built here only if a quick-pay response and its result callback were
        // both stored before this reply finished.
        PaymentModeBuilder.lastResponse?.let { lastResponse ->
            PaymentModeBuilder.resultCallback?.let { onResult ->
                PaymentModeBuilder.buildQuickOptions(layer.context, lastResponse.quickPaySavedOptions as ArrayList<QuickPaySavedOption>?, lastResponse.recommendedOptions, onResult)
            }
        }
    }

    /**
     * This is called for failed replies and for the beneficiary, empty-response and OPGSP checks.
     * It leaves ApiResponseDispatcher untouched, so any pending list callback stays set.
     */
    fun handleError(errorCode: Int?, errorMessage: String?) {
        val endTime = System.currentTimeMillis()
        val elapsedTime = endTime - startTime
        val errorResponse = ErrorResponse()
        errorResponse.errorMessage = errorMessage
        errorResponse.errorCode = errorCode

        val message = errorResponse.errorMessage

        val context: Activity = layer.context
        val analyticsUtility = AnalyticsUtils

        val event = analyticsUtility.getAnalyticsJsonWithBasicProperties(
            context, "CP_API: get_checkout_details",
            "com.payu.checkoutpro",
            "PayUCheckoutProWrapper",
            "3.3.13"
        )

        event.put("event_time", elapsedTime)
        // A null message leaves event_value out of the event, and a null code leaves the code out.
        message?.let {
            event.put("event_value", SensitiveMasker.maskSensitiveData(it))
        }
        event.put("event_type", LogLevel.Error)
        event.put("status", CallbackStatus.Failure)
        errorCode?.let {
            event.put("code", it)
        }
        event.put("event_severity", Priority.High)

        if (context != null) {
            AnalyticsHandler.logKibanaData(context, event)
        } else {
            analyticsUtility.addLogInLogListWithoutContext(event)
        }

        // The dialog is hidden before onError so the error is reported with no progress indicator
        // showing.
        listener.showProgressDialog(false)
        listener.onError(errorResponse)
    }
}
