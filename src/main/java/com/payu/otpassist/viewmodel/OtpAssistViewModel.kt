/*
 * Runs one OTP assist payment as a set of LiveData values that the host screen and the OTP sheet
 * observe; every network answer comes back through onPayUAsyncTaskResponse and is dispatched by
 * its request type. startTransaction has to come first: it stores the post data, resets finished
 * and registers with TxnStatusChecker, and its answer picks the native OTP sheet, the bank page or
 * a redirect. The finished flag is the shared guard: once it is set, later answers, submits and
 * back presses are ignored, and the callback hears at most one error or payment result. Four
 * CountDownTimers run the waits, and cancelAllTimers stops all of them whenever the flow ends.
 */
package com.payu.otpassist.viewmodel

import android.animation.TimeAnimator
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.CountDownTimer
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.payu.otpassist.OtpAssistHolder
import com.payu.otpassist.StringIds
import com.payu.otpassist.ViewModelAccessor
import com.payu.otpassist.apis.TxnStatusChecker
import com.payu.otpassist.models.PayUAcsRequest
import com.payu.otpassist.models.SdkLessResponse
import com.payu.otpassist.network.PayUAsyncTaskResponse
import com.payu.otpassist.network.PayUNetworkData
import com.payu.otpassist.network.PayUNetworkHandler
import com.payu.otpassist.utils.Constants
import com.payu.otpassist.utils.OtpAssistUtils
import com.payu.payuanalytics.analytics.model.PayUAnalytics
import okhttp3.Headers
import org.json.JSONObject
import java.util.StringTokenizer

/**
 * The state of one OTP assist payment, shared by PayUOtpAssistActivity or OtpAssistFragment and
 * the OTP sheet. startTransaction posts the payment to config.paymentUrl with txn_s2s_flow=4; the
 * gateway answers with the OTP endpoint of the bank (otpPostUrl, referenceId), a page to show
 * (acsTemplate or issuerUrl, or a page instead of JSON), or a redirect (redirectURL). The OTP is
 * then submitted, resent or the payment cancelled at that endpoint, and the result is handed to
 * OtpAssistHolder.callback.
 */
class OtpAssistViewModel(
    @JvmField val application: Application,
    private val analytics: PayUAnalytics?
) : PayUAsyncTaskResponse, TimeAnimator.TimeListener {

    /**
     * The key=value pairs given to startTransaction; parse reads the key and txnid back out of it
     * for each logged event.
     */
    var postData: String? = null

    /** The bank's OTP endpoint: submit, resend and cancel go there. */
    @JvmField
    var url: String? = null

    /**
     * Taken from the start answer's metadata, null when missing or empty; submit and cancel send
     * it, and the native sheet is only chosen when it is set.
     */
    @JvmField
    var referenceId: String? = null

    /**
     * Taken from the metadata txnId of the start answer and passed to onPaymentInitiate; null when
     * that value is missing or empty.
     */
    @JvmField
    var transactionId: String? = null

    /** The last navigation event of the Custom Tab (CustomTabsCallback: 2 finished, 6 hidden). */
    var state = 0

    /**
     * Set when a redirect opens in a Custom Tab; from then on a back press shows the alert dialog
     * instead of the sheet's cancel dialog.
     */
    var resumedFromBrowser = false

    /** The transaction status that ended the Custom Tab flow. */
    var responseData: String? = null

    /**
     * onTxnStatusResult asks the host to close the Custom Tab only while this is set.
     */
    var hostActivity: Activity? = null

    /** The countdown while the sheet waits for the SMS (SubmitOtpTimer). */
    @JvmField
    var timer: CountDownTimer? = null

    /**
     * Set to 1 when the native sheet opens, then replaced by the attempts left in each resend
     * answer, or 0 when that answer cannot be read.
     */
    @JvmField
    var resendCount = 0

    /**
     * True from an OTP submit until its answer arrives or cancelAllTimers runs; while it is true,
     * setStatusText leaves the input state alone.
     */
    @JvmField
    var isConfirmingPayment = false

    var isPendingHandlingEnabled = false

    /** The two progress flags as they stand, restored when the cancel dialog is answered "no". */
    val cancelTitle: Boolean get() = cancelTitleLiveData.value ?: false
    val cancelMessage: Boolean get() = networkState.value ?: false

    var customTabPackageName = "com.android.chrome"

    @JvmField
    var customTabsClient: CustomTabsClient? = null

    @JvmField
    var customTabsSession: CustomTabsSession? = null

    @JvmField
    var customTabsUrl: String? = null

    var customTabsConnection: CustomTabsConnection? = null

    /**
     * Created on the first read and kept, so every later read returns the same connection object.
     */
    val customTabsServiceConnection: CustomTabsServiceConnection
        get() = customTabsConnection ?: CustomTabsConnection(this).also { customTabsConnection = it }

    /**
     * Built from each start answer that has a result; showBankPage uses it at once, or later when
     * the user chooses the bank page.
     */
    private var acsRequest: PayUAcsRequest? = null
    private var bankTimer: CountDownTimer? = null
    private var resendTimer: CountDownTimer? = null
    private var confirmingTimer: CountDownTimer? = null
    /**
     * Only startTransaction resets this, so a view model whose flow has ended can be reused for a
     * new payment.
     */
    private var finished = false

    // The host screen (activity or fragment)
    @JvmField val postDataLive = MutableLiveData<String>()
    /**
     * showBankPage sets postDataLive just before this, so an observer of the URL can read the
     * matching POST body.
     */
    @JvmField val postUrlLive = MutableLiveData<String>()
    @JvmField val htmlContentLive = MutableLiveData<String>()
    @JvmField val errorLive = MutableLiveData<String>()
    @JvmField val dismissSheetLive = MutableLiveData<Boolean>()
    @JvmField val bottomSheetDismissLive = MutableLiveData<Boolean>()
    @JvmField val finishLiveData = MutableLiveData<Boolean>()
    @JvmField val backPressedLive = MutableLiveData<Boolean>()
    @JvmField val customTabLive = MutableLiveData<Boolean>()
    @JvmField val closeCustomTabLive = MutableLiveData<Boolean>()
    @JvmField val alertDialogLive = MutableLiveData<Boolean>()
    @JvmField val progressLive = MutableLiveData<Boolean>()
    /**
     * Set only when the start answer holds a redirect URL, together with its redirect type.
     */
    @JvmField val resultLive = MutableLiveData<SdkLessResponse>()

    // The OTP sheet
    @JvmField val toastMessage = MutableLiveData<String>()
    @JvmField val merchantLogoDrawable = MutableLiveData<Drawable>()
    @JvmField val errorMessage = MutableLiveData<String>()
    @JvmField val submitEnabled = MutableLiveData<Boolean>()
    @JvmField val resendText = MutableLiveData<String>()
    @JvmField val submitButtonEnabled = MutableLiveData<Boolean>()
    @JvmField val submittingText = MutableLiveData<String>()
    @JvmField val timeListener = MutableLiveData<TimeAnimator.TimeListener>()
    @JvmField val cardInfo = MutableLiveData<String>()
    @JvmField val waitingText = MutableLiveData<String>()
    @JvmField val inputState = MutableLiveData<Boolean>()
    @JvmField val autoSubmitDone = MutableLiveData<Boolean>()
    /**
     * Ranges from 0 to 10000, written by onTimeUpdate.
     */
    @JvmField val progressLevel = MutableLiveData<Int>()
    @JvmField val cancelAnimation = MutableLiveData<Boolean>()
    @JvmField val cancelDialogShown = MutableLiveData<Boolean>()
    @JvmField val confirmDialogShown = MutableLiveData<Boolean>()
    @JvmField val submittingVisible = MutableLiveData<Boolean>()
    @JvmField val otpReceived = MutableLiveData<String>()
    @JvmField val progressMessage = MutableLiveData<String>()
    @JvmField val amountText = MutableLiveData<String>()
    @JvmField val maskedCardNumber = MutableLiveData<String>()
    @JvmField val networkState = MutableLiveData<Boolean>()
    /**
     * Both progress flags are read back through cancelTitle and cancelMessage.
     */
    @JvmField val cancelTitleLiveData = MutableLiveData<Boolean>()
    /**
     * Carries the referenceId when the native sheet should start waiting for the OTP.
     */
    @JvmField val waitingStarted = MutableLiveData<String>()
    /**
     * The result JSON of the final submit answer, null when that answer had no result object.
     */
    @JvmField val paymentResponse = MutableLiveData<String>()
    @JvmField val isStatusLoading = MutableLiveData<Boolean>()
    @JvmField val isTxnPending = MutableLiveData<Boolean>()

    init {
        // A back press reaches the view model: in the Custom Tab flow it offers the cancel alert,
        // otherwise the sheet's cancel dialog.
        backPressedLive.observeForever { pressed ->
            if (pressed == true && !finished) {
                // Only an explicit true counts, so setting backPressedLive to false or null does
                // nothing.
                if (resumedFromBrowser) alertDialogLive.value = true else cancelDialogShown.value = true
            }
        }
    }

    fun startTransaction(postData: String?) {
        this.postData = postData
        finished = false
        // TxnStatusChecker reaches this view model through this static field; clear drops the link
        // only while it still points here.
        TxnStatusChecker.viewModel = this
        val params = parse(postData)
        // A missing key or txnid is logged as an empty string.
        OtpAssistUtils.logDeviceDetails(params[Constants.KEY].orEmpty(), application, params[Constants.TXNID].orEmpty())
        logEvent(Constants.OTP_ASSIST_EVENT, Constants.START_PAYMENT)
        // When offline the flow ends at once through reportError, so the callback hears the
        // no-internet error and the screens close.
        if (!OtpAssistUtils.isNetworkConnected(application)) {
            reportError(Constants.NO_INTERNET_ERROR_CODE, Constants.NO_INTERNET_ERROR, Constants.START_PAYMENT)
            return
        }
        // The answer returns through onPayUAsyncTaskResponse with the START_PAYMENT type and goes
        // on to onStartResponse.
        execute(
            OtpAssistHolder.config?.paymentUrl.orEmpty(),
            postData + Constants.AMPERSAND + Constants.TXN_S2S_FLOW + Constants.EQUALS + Constants.FOUR,
            Constants.START_PAYMENT
        )
    }

    /** Posts the OTP to the bank's endpoint; [manual] tells typed from read. */
    fun submitOtp(otp: String?, manual: Boolean) {
        // OTPs outside 4 to 8 characters are dropped without any message, which is the same length
        // range that OtpParser's pattern accepts: "123" returns here, while "123456" goes on.
        // Submits after the flow has finished are dropped the same way.
        if (otp == null || otp.length !in 4..8 || finished) return
        logEvent(Constants.OTP_EVENT, if (manual) Constants.OTP_SUBMIT_MANUALLY else Constants.OTP_SUBMIT_AUTO)
        // When offline the submit is not sent: a toast shows, autoSubmitDone is raised and the
        // flow stays open.
        if (!OtpAssistUtils.isNetworkConnected(application)) {
            toastMessage.value = application.getString(StringIds.payu_otp_no_network)
            autoSubmitDone.value = true
            return
        }
        // The OTP is in hand, so the countdown that waits for the SMS stops.
        timer?.cancel()
        isConfirmingPayment = true
        progressMessage.value = application.getString(StringIds.payu_confirming_your_payment)
        // This countdown runs alongside the request; onSubmitResponse and cancelAllTimers both
        // cancel it.
        confirmingTimer = ConfirmingPaymentTimer(this).start()
        // The body is sent without encoding; for reference R and OTP 123456 it reads
        // referenceId=R&otp=123456.
        execute(url.orEmpty(), "referenceId=$referenceId&otp=$otp", Constants.SUBMIT_OTP_WITHOUT_UNDERSCORE)
    }

    /** The title of the sheet (submit, submitting). */
    fun setSubmitText(text: String?) {
        submittingText.value = text
    }

    /** The wait for the SMS is over: the title changes and the sheet turns to typed entry. */
    fun setStatusText(text: String?) {
        submittingText.value = text
        // While a submit is being confirmed, the input state is left as it is.
        if (!isConfirmingPayment) inputState.value = true
    }

    /**
     * Each event carries the txnid and key parsed from postData; before startTransaction both are
     * absent, and JSONObject.put with a null value leaves the field out.
     */
    fun logEvent(key: String, value: String?) {
        try {
            val params = parse(postData)
            val event = JSONObject()
                .put(Constants.EVENT_KEY, key)
                .put(Constants.VALUE, value)
                .put(Constants.TIMESTAMP, System.currentTimeMillis())
                .put(Constants.TXNID, params[Constants.TXNID])
                .put(Constants.MERCHANT_KEY, params[Constants.KEY])
            analytics?.log(event.toString())
        } catch (e: Exception) {
            // Logging failures are only logged verbosely and are never thrown into the payment
            // flow.
            OtpAssistUtils.logVerbose("logEvent " + e.message)
        }
    }

    /** Logs a request about to go out (the body holds the OTP: verbose log only). */
    fun logApiRequest(url: String?, body: String?, method: String?) {
        OtpAssistUtils.logVerbose(Constants.REQUEST_URL + url + Constants.REQUEST_METHOD + method + Constants.REQUEST_BODY + body)
    }

    /** Ends the flow with an error for the host: the callback hears it once and the screens close. */
    fun reportError(code: String, message: String?, type: String) {
        logEvent(Constants.OTP_ASSIST_EVENT, "$type $code $message")
        // Timers stop even when the flow has already finished, so a late error leaves no countdown
        // running.
        cancelAllTimers()
        // This check keeps the host from hearing a second outcome, while close still runs so the
        // screens shut.
        if (!finished) {
            finished = true
            OtpAssistHolder.callback?.onError(code, message)
        }
        close()
    }

    /**
     * Meant for the owner's teardown: the timers stop, and the static link in TxnStatusChecker is
     * cleared only if no newer view model has replaced it.
     */
    fun clear() {
        cancelAllTimers()
        if (TxnStatusChecker.viewModel === this) TxnStatusChecker.viewModel = null
    }

    fun cancelAllTimers() {
        timer?.cancel()
        bankTimer?.cancel()
        resendTimer?.cancel()
        confirmingTimer?.cancel()
        // The flag is reset here as well, because once the confirming timer is cancelled no submit
        // is pending for the sheet.
        isConfirmingPayment = false
    }

    /** The user cancels while the bank's page shows: the bank endpoint hears it when known. */
    fun cancelPayment(userCancelled: Boolean) {
        // The bank hears the cancel only when its endpoint and reference are known and the device
        // is online. No branch in onPayUAsyncTaskResponse handles the answer, and finishFlow runs
        // without waiting for it.
        if (url != null && referenceId != null && OtpAssistUtils.isNetworkConnected(application)) {
            execute(url.orEmpty(), "referenceId=$referenceId&cancelTransaction=1", Constants.USER_CANCEL_TRANSACTION)
        }
        finishFlow(userCancelled)
    }

    /**
     * Closes the flow. [userEnded]: the user left before a result came (back, cancel, the tab
     * closed while polling), which the host hears as a cancelled payment (1004); otherwise the
     * result has already been reported.
     */
    fun finishFlow(userEnded: Boolean) {
        // Status polling stops before anything else, so that it does not go on after the flow
        // closes.
        TxnStatusChecker.timer?.let {
            it.cancel()
            TxnStatusChecker.timer = null
        }
        // The alert and the progress are cleared so that the host shows neither while it closes.
        alertDialogLive.value = false
        progressLive.value = false
        if (userEnded) {
            reportError(Constants.CANCEL_TRANSACTION_ERROR_CODE, Constants.CANCEL_TRANSACTION_ERROR_MESSAGE, Constants.USER_CANCEL_TRANSACTION)
        } else {
            cancelAllTimers()
            close()
        }
    }

    /** "Go to bank page" confirmed in the sheet: the OTP is left for the bank's own page. */
    fun onBankRedirectConfirmed() {
        cancelAllTimers()
        confirmDialogShown.value = false
        // If no start answer ever came, the empty PayUAcsRequest fails the check in showBankPage,
        // and the flow ends with the invalid URL error.
        showBankPage(acsRequest ?: PayUAcsRequest())
    }

    /** The end of the status polling (an empty result when it failed). */
    fun onTxnStatusResult(result: String) {
        // An empty result still closes the tab, and the host reads responseData afterwards.
        responseData = result
        isStatusLoading.value = false
        progressLive.value = false
        alertDialogLive.value = false
        // closeCustomTabLive is raised only while a host activity is registered.
        if (hostActivity != null) closeCustomTabLive.value = true
    }

    /** The auto-submit progress: fills the tap-to-pause button, then submits (AnimationEndListener). */
    override fun onTimeUpdate(animation: TimeAnimator, totalTime: Long, deltaTime: Long) {
        // Every tick of the auto-submit animation stops the countdown that waits for the SMS.
        timer?.cancel()
        // The progress is in ten-thousandths of AUTO_SUBMIT_MILLIS and capped at 10000: at 1500 ms
        // it is 1500 * 10000 / 3000 = 5000, which is half full.
        progressLevel.value = (totalTime * 10000 / AUTO_SUBMIT_MILLIS).coerceAtMost(10000).toInt()
        // Ending the animation hands over to its end listener, and ticks past 3000 ms keep the
        // level at 10000.
        if (totalTime >= AUTO_SUBMIT_MILLIS) animation.end()
    }

    override fun onPayUAsyncTaskResponse(requestType: String, responseData: String, headers: Headers?, statusCode: Int) {
        // Every answer is logged, even one that arrives after the flow has finished.
        logEvent(Constants.API, Constants.API_RESPONSE + requestType + " " + statusCode)
        if (finished) return
        // Network and gateway timeouts end the flow, whatever the request type.
        if (statusCode == Constants.NETWORK_TIMEOUT) {
            reportError(Constants.NETWORK_TIMEOUT_ERROR_CODE, Constants.NETWORK_TIMEOUT_ERROR_MESSAGE, requestType)
            return
        }
        if (statusCode == Constants.GATEWAY_TIMEOUT) {
            reportError(Constants.GATEWAY_TIMEOUT_ERROR_CODE, Constants.GATEWAY_TIMEOUT_ERROR_MESSAGE, requestType)
            return
        }
        // Only start, submit and resend answers are handled; any other type, such as the cancel
        // request's, falls through.
        when (requestType) {
            Constants.START_PAYMENT -> onStartResponse(responseData)
            Constants.SUBMIT_OTP_WITHOUT_UNDERSCORE -> onSubmitResponse(responseData)
            Constants.RESEND_OTP -> onResendResponse(responseData)
        }
    }

    private fun onStartResponse(response: String) {
        logEvent(Constants.OTP_ASSIST_EVENT, Constants.INITATE_PAYMENT_RESPONSE)
        // A body that does not start with '{' or fails to parse is treated as the bank's HTML page
        // and is shown as it is.
        val json = toJson(response)
        if (json == null) {
            // The gateway answered with the bank's page itself
            logEvent(Constants.OTP_ASSIST_EVENT, Constants.WEB_FLOW_THROUGH_ACS_TEMPLATE)
            dismissSheetLive.value = true
            htmlContentLive.value = response
            return
        }
        val metaData = json.optJSONObject(Constants.META_DATA)
        val result = json.optJSONObject(Constants.RESULT)
        // A JSON answer without a result object ends the flow, using the gateway's own message
        // when it gave a non-empty one.
        if (result == null) {
            reportError(Constants.UN_EXPECTED_RESPONSE_ERROR_CODE,
                metaData?.optString(Constants.MESSAGE)?.takeIf { it.isNotEmpty() } ?: Constants.UN_EXPECTED_RESPONSE_ERROR_MESSAGE,
                Constants.CHECK_INITIATE_RESPONSE)
            return
        }
        // optString gives an empty string for a missing key, so takeIf turns missing and empty
        // values alike into null.
        referenceId = metaData?.optString(Constants.REFERENCE_ID)?.takeIf { it.isNotEmpty() }
        transactionId = metaData?.optString("txnId")?.takeIf { it.isNotEmpty() }
        // The host learns the transaction id, which may be null, before any flow is chosen.
        OtpAssistHolder.callback?.onPaymentInitiate(transactionId)
        // Kept even when a redirect or the native sheet is chosen, so that a later switch to the
        // bank page still has it.
        acsRequest = PayUAcsRequest().apply {
            issuerUrl = result.optString(Constants.ISSUER_URL)
            issuerPostData = result.optString("issuerPostData")
            acsTemplate = result.optString(Constants.ACS_TEMPLATE)
        }

        // A redirect URL wins over every other field: the host receives it with its type, and
        // nothing after this runs.
        val redirectUrl = result.optString(Constants.PAYU_REDIRECT_URL)
        if (redirectUrl.isNotEmpty()) {
            resultLive.value = SdkLessResponse(redirectUrl, result.optString(Constants.PAYU_REDIRECT_TYPE))
            return
        }

        val otpPostUrl = result.optString(Constants.OTP_POST_URL)
        // The native sheet needs all three: the pure S2S flag, an OTP endpoint and a reference id.
        // If any one is missing, the flow falls back to the bank page.
        if (result.optBoolean(Constants.PURE_S2S_SUPPORTED) && otpPostUrl.isNotEmpty() && referenceId != null) {
            logEvent(Constants.OTP_ASSIST_EVENT, Constants.NATIVE_FLOW)
            url = otpPostUrl
            // Card type and issuing bank are joined with empty values dropped: type T and bank B
            // give "T - B", and a missing bank gives just "T".
            result.optJSONObject(Constants.BIN_DATA)?.let { bin ->
                cardInfo.value = listOf(bin.optString(Constants.CARD_TYPE), bin.optString(Constants.ISSUING_BANK))
                    .filter { it.isNotEmpty() }.joinToString(" - ")
            }
            resendCount = 1
            // Both progress flags start false, and cancelTitle and cancelMessage read them back
            // for the cancel dialog.
            cancelTitleLiveData.value = false
            networkState.value = false
            waitingStarted.value = referenceId
            // BankTimeoutTimer is given 300000 ms, five minutes, from the moment the sheet opens.
            bankTimer = BankTimeoutTimer(this, BANK_TIMEOUT_MILLIS).start()
            return
        }
        // acsRequest was assigned just above, so the non-null assertion holds here.
        showBankPage(acsRequest!!)
    }

    /** The bank's own page, in the host's WebView, unless the host takes the fallback over. */
    private fun showBankPage(acs: PayUAcsRequest) {
        // With neither a template nor an issuer URL there is nothing to show, and the flow ends
        // with the invalid URL error.
        if (acs.acsTemplate.isNullOrEmpty() && acs.issuerUrl.isNullOrEmpty()) {
            reportError(Constants.INVALID_URL_ERROR_CODE.toString(), Constants.INVALID_URL_ERROR_MESSAGE, Constants.CHECK_INITIATE_RESPONSE)
            return
        }
        // Without a callback the view model shows the page itself. A callback that returns false
        // takes the page over, and the flow then ends quietly, with finished set and no error.
        val handledHere = OtpAssistHolder.callback?.shouldHandleFallback(acs) ?: true
        logEvent(Constants.OTP_ASSIST_SHOULD_HANDLE_FALLBACK, handledHere.toString())
        if (!handledHere) {
            finished = true
            cancelAllTimers()
            close()
            return
        }
        dismissSheetLive.value = true
        if (!acs.acsTemplate.isNullOrEmpty()) {
            logEvent(Constants.OTP_ASSIST_EVENT, Constants.WEB_FLOW_THROUGH_ACS_TEMPLATE)
            // The template is shown decoded from Base64, or as it was given when decodeBase64
            // returns null.
            htmlContentLive.value = OtpAssistUtils.decodeBase64(acs.acsTemplate!!) ?: acs.acsTemplate
        } else {
            logEvent(Constants.OTP_ASSIST_EVENT, Constants.WEB_FLOW_THROUGH_ISSUER_URL)
            // The issuer URL is loaded with its post data, which is empty when the start answer
            // had none.
            postDataLive.value = acs.issuerPostData.orEmpty()
            postUrlLive.value = acs.issuerUrl
        }
    }

    private fun onSubmitResponse(response: String) {
        logEvent(Constants.OTP_ASSIST_EVENT, Constants.HANDLE_SUBMIT_OTP_RESPONSE)
        // The submit has been answered, so the confirming countdown and its flag end before any
        // outcome is chosen.
        confirmingTimer?.cancel()
        isConfirmingPayment = false
        val json = toJson(response)
        val metaData = json?.optJSONObject(Constants.META_DATA)
        val submit = metaData?.optJSONObject(Constants.SUBMIT_OTP_WITHOUT_UNDERSCORE)
        // A JSON body and the submit object inside metaData are both needed; any other answer ends
        // the flow as unexpected.
        if (json == null || submit == null) {
            reportError(Constants.UN_EXPECTED_RESPONSE_ERROR_CODE, Constants.UN_EXPECTED_RESPONSE_ERROR_MESSAGE, Constants.CHECK_SUBMIT_OTP_RESPONSE)
            return
        }
        val payuResponse = json.optJSONObject(Constants.RESULT)?.toString()
        // A failed status with attempts left keeps the flow open: attempts left 2 shows the
        // gateway's message and lets the user enter the OTP again, while attempts left 0 falls
        // through to a failed payment.
        if (submit.optString(Constants.STATUS) != Constants.SUCCESS && submit.optInt(Constants.ATTEMPTS_LEFT) > 0) {
            // A wrong OTP with attempts left: the sheet asks for it again
            cancelTitleLiveData.value = false
            networkState.value = false
            autoSubmitDone.value = true
            errorMessage.value = metaData.optString(Constants.MESSAGE)
            return
        }
        // From here the outcome is final, and finished blocks any other answer or error.
        finished = true
        cancelAllTimers()
        paymentResponse.value = payuResponse
        val callback = OtpAssistHolder.callback
        // Success needs both the submit status and the result's own status to read success; any
        // other mix reports a failure with the result JSON.
        if (submit.optString(Constants.STATUS) == Constants.SUCCESS &&
            json.optJSONObject(Constants.RESULT)?.optString(Constants.STATUS) == Constants.SUCCESS) {
            logEvent(Constants.TRNX_STATUS, Constants.SUCCESS)
            callback?.onPaymentSuccess(payuResponse, payuResponse)
        } else {
            logEvent(Constants.TRNX_STATUS, Constants.FAILURE)
            callback?.onPaymentFailure(payuResponse, payuResponse)
        }
        close()
    }

    private fun onResendResponse(response: String) {
        logEvent(Constants.OTP_ASSIST_EVENT, Constants.HANDLE_RESEND_OTP_RESPONSE)
        val metaData = toJson(response)?.optJSONObject(Constants.META_DATA)
        val resend = metaData?.optJSONObject(Constants.RESEND_OTP_WITHOUT_UNDERSCORE)
        // An unreadable answer sets the count to 0.
        resendCount = resend?.optInt(Constants.ATTEMPTS_LEFT) ?: 0
        // After a successful resend, ResendOtpTimer starts; otherwise the gateway's message or a
        // generic one shows, and the resend label comes back.
        if (resend?.optString(Constants.STATUS) == Constants.SUCCESS) {
            resendTimer = ResendOtpTimer(this).start()
        } else {
            errorMessage.value = metaData?.optString(Constants.MESSAGE)?.takeIf { it.isNotEmpty() }
                ?: Constants.SOMETHING_WENT_WRONG_ERROR
            resendText.value = application.getString(StringIds.payu_otp_resend_otp)
        }
    }

    /**
     * Every request goes through here, so each one is logged before it is sent, and its answer
     * returns to onPayUAsyncTaskResponse under the same type.
     */
    private fun execute(url: String, body: String, type: String) {
        val data = PayUNetworkData().apply {
            this.url = url
            request = body
            this.type = type
        }
        logApiRequest(data.url, data.request, data.requestType)
        PayUNetworkHandler().executeApi(data, this)
    }

    /**
     * Raises the three closing signals together, so whichever screen is showing closes.
     */
    private fun close() {
        bottomSheetDismissLive.value = true
        dismissSheetLive.value = true
        finishLiveData.value = true
    }

    private fun toJson(text: String): JSONObject? =
        try {
            // Only text whose first non-blank character is '{' is parsed; HTML, a JSON array and
            // malformed JSON all give null.
            if (text.trimStart().startsWith("{")) JSONObject(text) else null
        } catch (e: Exception) {
            null
        }

    /**
     * Splits on & and then on =, with no URL decoding. For example "key=K&txnid=T&flag" gives key
     * to K, txnid to T and flag to an empty string; a repeated name keeps its last value, "a=b=c"
     * keeps only b, and null input gives an empty map.
     */
    private fun parse(postData: String?): Map<String, String> {
        val map = HashMap<String, String>()
        val tokenizer = StringTokenizer(postData ?: "", Constants.AMPERSAND)
        while (tokenizer.hasMoreTokens()) {
            val pair = tokenizer.nextToken().split(Constants.EQUALS)
            map[pair[0]] = if (pair.size > 1) pair[1] else ""
        }
        return map
    }

    companion object {
        /**
         * The length of the auto-submit animation, against which onTimeUpdate scales the progress.
         */
        private const val AUTO_SUBMIT_MILLIS = 3000L
        private const val BANK_TIMEOUT_MILLIS = 300_000L

        /**
         * Where the gateway sends the payer (the SDK-less flow): a web page opens in a Custom Tab
         * with status polling, an app link in its app, whose return OtpAssistFragment handles
         * (request 102).
         */
        @JvmStatic
        fun handleRedirect(redirectUrl: String?, fragment: Fragment) {
            // When the accessor gives no view model, the redirect is dropped without any report.
            val viewModel = ViewModelAccessor.getViewModel() ?: return
            if (redirectUrl.isNullOrEmpty()) {
                viewModel.reportError(Constants.INVALID_URL_ERROR_CODE.toString(), Constants.INVALID_URL_ERROR_MESSAGE, Constants.CHECK_INITIATE_RESPONSE)
                return
            }
            TxnStatusChecker.instance.prepareRequest()
            viewModel.isStatusLoading.value = true
            // Any URL starting with "http", https included, opens in a Custom Tab; other schemes
            // go to whichever app handles them.
            if (redirectUrl.startsWith("http")) {
                viewModel.customTabsUrl = redirectUrl
                // Marks the Custom Tab flow, so that back presses offer the cancel alert from here
                // on.
                viewModel.resumedFromBrowser = true
                viewModel.customTabLive.value = true
            } else {
                try {
                    fragment.startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)), Constants.PAYMENT_REQUEST_CODE)
                } catch (e: Exception) {
                    viewModel.reportError(Constants.SOMETHING_WENT_WRONG_ERROR_CODE, e.message, Constants.OPEN_IN_BROWSER)
                }
            }
        }
    }
}
