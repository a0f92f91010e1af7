/*
 * Bridges the checkout UI to its network calls and keeps the session state those calls share. The
 * constructor records the SI and enforcement flags and builds payuBizparams once. Most methods
 * then copy request values into payuBizparams or into payUPaymentParams.additionalParams, wrap
 * them in a PayuConfigHolder task and pass it to submitRequest, which runs
 * CheckoutUtils.executeApiRequest. Results and in-flight markers live in the PaymentModeBuilder,
 * InternalConfig and ApiResponseDispatcher singletons, which reset and resetApiResponseRepo clear.
 * A payment goes from updatePaymentState through getPaymentState to either the listener's next
 * screen or a MakePaymentApi task that waits for merchant hashes; while callLookupApi is running,
 * that payment is parked and replayed once the lookup answers.
 */
package com.payu.checkoutpro.layers

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import com.payu.assetprovider.AssetManager
import com.payu.base.listeners.BaseApiListener
import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.listeners.EmiCalculationListener
import com.payu.base.listeners.OnDeleteSavedOptionListener
import com.payu.base.listeners.OnEmiDetailsListener
import com.payu.base.listeners.OnFetchGaidListener
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.listeners.OnGVQuickPayListener
import com.payu.base.listeners.OnIFSCDetailsListener
import com.payu.base.listeners.OnLookupApiListener
import com.payu.base.listeners.OnValidateOfferListener
import com.payu.base.listeners.PaymentVerificationListener
import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.ApiResponse
import com.payu.base.models.BaseApiLayer
import com.payu.base.models.BinBaseDetails
import com.payu.base.models.CFandAdditionalCharges
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardOption
import com.payu.base.models.CardScheme
import com.payu.base.models.DeviceIdRequestModel
import com.payu.base.models.DrawableType
import com.payu.base.models.EMIOption
import com.payu.base.models.ErrorResponse
import com.payu.base.models.FeeCombinations
import com.payu.base.models.FetchOfferDetails
import com.payu.base.models.GlobalVaultAPIsCommand
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.InternalConfig
import com.payu.base.models.OlwAPIResponse
import com.payu.base.models.OlwPaymentOption
import com.payu.base.models.PayUApiResponse
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.PayuToolbar
import com.payu.base.models.QuickOptionsModel
import com.payu.base.models.SavedCardOption
import com.payu.base.models.SelectedOfferInfo
import com.payu.base.models.SetMPinResponse
import com.payu.base.models.SodexoCardOption
import com.payu.base.models.UPIOption
import com.payu.base.models.VariableDynamics
import com.payu.base.models.WalletOption
import com.payu.base.models.calculateEmi.CalculateEmiRequest
import com.payu.checkoutpro.factory.AssetConfig
import com.payu.checkoutpro.models.ApiRunnable
import com.payu.checkoutpro.models.PayuConfigHolder
import com.payu.checkoutpro.models.BinDetailsTask
import com.payu.checkoutpro.models.CheckoutDetailsApiTask
import com.payu.checkoutpro.models.ConvenienceFeeTask
import com.payu.checkoutpro.layers.DeviceIdHandler
import com.payu.checkoutpro.models.DeviceIdModel
import com.payu.checkoutpro.models.CalculateEmiTask
import com.payu.checkoutpro.models.EmiEligibilityApiObject
import com.payu.checkoutpro.models.EmiEligibleBinsRequest
import com.payu.checkoutpro.models.EnforcementHandler
import com.payu.checkoutpro.models.GetSdkConfigModel
import com.payu.checkoutpro.models.QuickPayTask
import com.payu.checkoutpro.models.IfscFetchTask
import com.payu.checkoutpro.models.MakePaymentApi
import com.payu.checkoutpro.models.OfferDetailsFetcher
import com.payu.checkoutpro.models.SendOtpTask
import com.payu.checkoutpro.models.SodexoBalanceModel
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import com.payu.checkoutpro.models.ResendSignInOtpCommand
import com.payu.checkoutpro.models.SendSignInOtpCommand
import com.payu.checkoutpro.models.SetMPinModel
import com.payu.checkoutpro.models.ValidateOfferRequest
import com.payu.checkoutpro.models.VerifyPaymentRequest
import com.payu.checkoutpro.models.VerifySignInOtpCommand
import com.payu.checkoutpro.utils.ApiResponseDispatcher
import com.payu.checkoutpro.utils.CheckoutUtils
import com.payu.checkoutpro.utils.UpiAppUtils
import com.payu.checkoutpro.utils.PaymentModeBuilder
import com.payu.checkoutpro.utils.SecurePrefs
import com.payu.custombrowser.CBFragment
import com.payu.india.Model.McpConversionBean
import com.payu.india.Model.PaymentDetails
import com.payu.india.Model.QuickPay.QuickPaySavedOption
import com.payu.otpassist.OtpAssistFragment
import com.payu.paymentparamhelper.OlwParams
import com.payu.paymentparamhelper.PaymentParams
import com.payu.paymentparamhelper.SiConvenienceFeeData
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.managers.CFManager
import com.payu.ui.model.managers.OfferFilterManager
import com.payu.ui.model.utils.Utils
import com.payu.upisdk.upiintent.PaymentResponseUpiSdkFragment
import java.util.Locale
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * Per-instance flags and parked MCP data live here, while cached responses sit in process-wide
 * singletons. A second instance created without reset therefore sees the first one's caches.
 */
class RalreRelApiLayer :
    BaseApiLayer {

    /**
     * Replaced by connectListener. It is the Activity handed to every executed task, to image
     * loading and to MakePaymentApi, so later work uses whichever activity was connected last.
     */
    var context: Activity
    var payUCheckoutProConfig: PayUCheckoutProConfig
    /**
     * Receives generateHash requests from updatePaymentState and is passed to every
     * CheckoutUtils.executeApiRequest call.
     */
    var checkoutListener: PayUCheckoutProListener
    private val logTag = "RalreRelApiLayer"
    /**
     * When true, emiDetails answers from PaymentModeBuilder.emiOptions without any request. Within
     * these methods only reset writes it, setting it to false.
     */
    var isEligibleBinsApiResponseReceived = false
    /**
     * Read by emiDetails to decide whether to attach to the running EmiEligibleBinsRequest instead
     * of starting a new one. Only reset writes it here.
     */
    var isEmiDetailsApiInProgress = false
    /**
     * True from the start of a lookup in callLookupApi until its callback runs. While it is set,
     * updatePaymentState parks the payment in mcpPaymentModel instead of paying.
     */
    internal var isLookupApiInProgress = false
    var checkoutAPICompleted = false
    var configAPICompleted = false
    /**
     * Set by connectListener and nulled by reset and resetApiResponseRepo. Every use goes through
     * ?. so the calls are simply dropped while no listener is connected.
     */
    var baseTransactionListener: BaseTransactionListener? = null
    /**
     * Set on every updatePaymentState call, parked or not, and cleared by resetMcpFlags.
     */
    internal var isMakePaymentCalled = false
    /**
     * Payment parked by updatePaymentState while a lookup is in progress. The lookup callback in
     * callLookupApi clears it before replaying it.
     */
    internal var mcpPaymentModel: PaymentModel? = null
    /**
     * Toolbar parked together with mcpPaymentModel so that the replayed updatePaymentState gets
     * the same toolbar.
     */
    internal var mcpToolbar: PayuToolbar? = null
    /**
     * Built once in the constructor and never replaced. Many methods overwrite fields on it
     * (category, cardNumber, phone, amount, offerKey and others), so a later request sees values
     * left by an earlier call unless it sets them again.
     */
    internal val payuBizparams: PaymentParams
    /**
     * Kept so that a second emiDetails call made while the first request runs can swap in its own
     * listener.
     */
    private var emiDetailsTask: EmiEligibleBinsRequest? = null
    /**
     * Only cancelQuickPayTask and resetApiResponseRepo touch it here; it is internal, so other
     * code in the module assigns it.
     */
    internal var quickPayTask: QuickPayTask? = null
    /**
     * Set when fetchOfferDetails submits a new OfferDetailsFetcher; nulled by reset and
     * resetApiResponseRepo.
     */
    internal var fetchOfferDetailsApiObject: OfferDetailsFetcher? = null

    /**
     * Primary constructor. The order matters: the SDK holder is initialised first, then the static
     * SI and enforcement flags, and payuBizparams is built last because buildPaymentParams reads
     * context, assigned just above it.
     */
    constructor(
        activity: Activity,
        payUPaymentParams: PayUPaymentParams,
        payUCheckoutProConfig: PayUCheckoutProConfig,
        checkoutListener: PayUCheckoutProListener
    ) : super(payUPaymentParams, payUCheckoutProConfig) {

        this.context = activity
        this.payUCheckoutProConfig = payUCheckoutProConfig
        this.checkoutListener = checkoutListener
        // Initialised with the activity before any request can be made by this layer.
        com.payu.india.Payu.SdkHolder.init(activity)
        // SI mode is switched on for the session exactly when payUSIParams is non-null.
        PaymentModeBuilder.setSiTransaction(payUPaymentParams.payUSIParams != null)
        // InternalConfig.isEnforced is only ever switched on here. A null or empty list leaves
        // whatever value it already had, which reset and resetApiResponseRepo set back to false.
        if (!this.payUCheckoutProConfig.enforcePaymentList.isNullOrEmpty()) {
            InternalConfig.isEnforced = true
        }
        PaymentModeBuilder.setEnforcePaymentList(this.payUCheckoutProConfig.enforcePaymentList)
        // Snapshot of the merchant parameters in the form that tasks expect. isQrScan from the
        // config is passed through here.
        payuBizparams = CheckoutUtils.buildPaymentParams(
            payUPaymentParams,
            context,
            this@RalreRelApiLayer.payUCheckoutProConfig.isQrScan
        )
    }

    /**
     * Convenience constructor that uses a default PayUCheckoutProConfig, so no enforcement list
     * and default toolbar and QR settings apply.
     */
    constructor(
        activity: Activity,
        payUPaymentParams: PayUPaymentParams,
        checkoutListener: PayUCheckoutProListener
    ) : this(activity, payUPaymentParams, PayUCheckoutProConfig(), checkoutListener)

    /**
     * Three paths: a cached answer, attaching to the request already running, or starting a new
     * EmiEligibleBinsRequest. For example, a first call starts the request; a call while it is in
     * progress only shows the dialog and rebinds the listener.
     */
    override fun emiDetails(emiDetailsListener: OnEmiDetailsListener?) {
        if (isEligibleBinsApiResponseReceived) {
            // If emiOptions is still null even though the flag says received, the listener is not
            // called at all.
            PaymentModeBuilder.emiOptions?.let { emiExtra ->
                emiDetailsListener?.emiDetailsReceived(emiExtra)
            }
        } else if (isEmiDetailsApiInProgress) {
            // The dialog is shown for the new caller because the running request will answer
            // later.
            emiDetailsListener?.showProgressDialog(true)
            // The running task's emiListener is replaced, so the answer goes to this newest
            // listener and not to the one that started the request.
            emiDetailsTask?.let {
                it.emiListener = emiDetailsListener
            }
        } else {
            // The task gets this layer as well as payuBizparams, so it can reach back to the
            // layer's state.
            emiDetailsTask = EmiEligibleBinsRequest(
                payuBizparams, emiDetailsListener, this@RalreRelApiLayer
            )
            emiDetailsTask?.let { submitRequest(it) }
        }
    }

    /**
     * Full session teardown: clears offer, EMI, retry, MCP and dispatcher caches plus the CF and
     * coupon caches. It does not clear CheckoutUtils.hashGenerator, pendingRequests or the task
     * references; resetApiResponseRepo clears those.
     */
    override fun reset() {
        isEligibleBinsApiResponseReceived = false
        isEmiDetailsApiInProgress = false
        PaymentModeBuilder.cachedPaymentResponse = null
        PaymentModeBuilder.cachedOfferResponse = null
        PaymentModeBuilder.payuResponse = null
        PaymentModeBuilder.sodexoSourceId = null
        PaymentModeBuilder.isCardsFetched = false
        // Restored to -1, not 0, and that is the value getRetryCount returns until setRetryCount
        // is called.
        PaymentModeBuilder.retryCount = -1
        PaymentModeBuilder.emiOptions = null
        // Replaced with a fresh empty map rather than null, so readers of additionalInfoMap still
        // get a map after reset.
        PaymentModeBuilder.additionalInfoMap = java.util.HashMap()
        PaymentModeBuilder.upiAppList = null
        PaymentModeBuilder.paymentParams = null
        PaymentModeBuilder.quickPayOptions = null
        // Marks the next payment-option load as the first one again.
        PaymentModeBuilder.isFirstLoad = true
        PaymentModeBuilder.isVpaValidationRequired = false
        PaymentModeBuilder.bnplOptions = null
        InternalConfig.selectedOfferInfo = null
        InternalConfig.emiOfferInfo = null
        InternalConfig.noCostEmi = null
        InternalConfig.interestCharged = null
        fetchOfferDetailsApiObject = null
        InternalConfig.isOfferEnabled = false
        InternalConfig.userSelectedOfferInfo = null
        InternalConfig.outletId = null
        InternalConfig.offerBankListEmi = null
        InternalConfig.isPaymentOptionSelected = false
        // Drops lookupDetails and any parked payment, so a payment parked before reset is never
        // replayed.
        resetMcpFlags()
        // The six dispatcher slots hold cached list, offer and quick-pay responses and their
        // callbacks; clearing them forces the next fetch* calls to hit the network.
        ApiResponseDispatcher.responseCallback = null
        ApiResponseDispatcher.listCallback = null
        ApiResponseDispatcher.pendingCallback = null
        ApiResponseDispatcher.cachedResponse = null
        ApiResponseDispatcher.listResponse = null
        ApiResponseDispatcher.latestResponse = null
        InternalConfig.isEnforced = false
        PaymentModeBuilder.retryPaymentModes = null
        PaymentModeBuilder.isRetryTransaction = false
        PaymentModeBuilder.retryQuickOptions = null
        PaymentModeBuilder.retryResponse = null
        InternalConfig.isEnforced = false
        InternalConfig.isRetryTxn = false
        baseTransactionListener = null
        InternalConfig.couponsAvailable = false
        InternalConfig.appliedCouponOfferKey = null
        InternalConfig.isUserPersonalizedOffersAvailable = false
        InternalConfig.isUserConsentAvailableForPersonalisedOffers = false
        InternalConfig.pricingEnabledModes= null
        InternalConfig.siBufferAmount= null
        InternalConfig.paymentInProgress= false
        // Called last so that fee and coupon data computed for the previous order are not reused.
        CFManager.invalidateCFData()
        OfferFilterManager.clearCouponCache()
    }

    /**
     * Backed by PaymentModeBuilder.retryCount, which is static, so the count is shared by every
     * instance of this layer.
     */
    override fun getRetryCount(): Int {
        return PaymentModeBuilder.retryCount
    }

    /**
     * Writes straight into PaymentModeBuilder; reset puts it back to -1.
     */
    override fun setRetryCount(i: Int) {
        PaymentModeBuilder.retryCount = i
    }

    /**
     * Narrower than reset: it clears the dispatcher caches, retry data and this instance's task
     * references, and it also empties CheckoutUtils' pending requests and listeners. Offer, EMI
     * and CF state are kept.
     */
    override fun resetApiResponseRepo() {
        ApiResponseDispatcher.responseCallback = null
        ApiResponseDispatcher.listCallback = null
        ApiResponseDispatcher.pendingCallback = null
        ApiResponseDispatcher.cachedResponse = null
        ApiResponseDispatcher.listResponse = null
        ApiResponseDispatcher.latestResponse = null
        InternalConfig.isEnforced = false
        PaymentModeBuilder.retryPaymentModes = null
        PaymentModeBuilder.isRetryTransaction = false
        PaymentModeBuilder.retryQuickOptions = null
        PaymentModeBuilder.retryResponse = null
        // hashGenerator and checkoutListener on CheckoutUtils are cleared here; postOnMainThread
        // puts checkoutListener back before its next use.
        CheckoutUtils.hashGenerator = null
        CheckoutUtils.pendingRequests.clear()
        CheckoutUtils.checkoutListener = null
        quickPayTask = null
        mcpToolbar = null
        mcpPaymentModel = null
        fetchOfferDetailsApiObject = null
        emiDetailsTask = null
        baseTransactionListener = null
    }

    /**
     * Re-binds the layer to a new screen. payuBizparams still holds whatever was derived from the
     * activity given to the constructor.
     */
    override fun connectListener(activity: Activity, baseTransactionListener: BaseTransactionListener) {
        this.baseTransactionListener = baseTransactionListener
        context = activity
    }

    /**
     * No-op when no quick pay task or inner apiTask exists.
     */
    override fun cancelQuickPayTask() {
        quickPayTask?.apiTask?.cancelTask()
    }

    /**
     * Single entry point for every task built in this class, except the eligibility check, which
     * calls executeApiRequest directly. A null apiObject is passed on unchanged.
     */
    fun submitRequest(apiObject: PayuConfigHolder?) {
        CheckoutUtils.executeApiRequest(context, payUPaymentParams, checkoutListener, apiObject)
    }

    /**
     * CheckoutUtils.checkoutListener is restored first because resetApiResponseRepo nulls it. The
     * runnable runs later on the main looper, after this method has returned.
     */
    fun postOnMainThread(apiRunnable: ApiRunnable?) {
        CheckoutUtils.checkoutListener = checkoutListener
        Handler(Looper.getMainLooper()).post { apiRunnable?.execute() }
    }

    /**
     * Reads the Android id on a worker thread; a generated UUID is handed over when it can't be read.
     */
    fun fetchAndroidId(callback: (String) -> Unit) {
        // A new thread is started per call, and the callback runs on that worker thread, not on
        // the main thread.
        Thread {
            try {
                callback.invoke(Utils.getAndroidId(context))
            } catch (e: Throwable) {
                e.message?.let { Log.d(logTag, it) }
                callback.invoke(Utils.generateUUID())
            }
        }.start()
    }

    /**
     * Entry point when the user pays. Lookup-in-progress parks the request; otherwise the state
     * decides between the next screen and building a MakePaymentApi. Example: an international
     * card with MCP conversions gets state MCP and goes to loadNextState, while a UPI option with
     * no category gets null and is paid directly.
     */
    override fun updatePaymentState(
        paymentModel: PaymentModel,
        payuToolbar: PayuToolbar?
    ) {
        // Set even when the call is parked, so the flag reflects that payment was asked for.
        isMakePaymentCalled = true
        if (!isLookupApiInProgress) {
            // A null state or one without a name also takes the payment branch below.
            val state = getPaymentState(paymentModel)
            // Any state other than these is handled by the next screen of the flow
            if (state?.paymentState?.name != null &&
                !arrayOf(
                    PaymentState.Default.name, PaymentState.INTENT.name,
                    PaymentState.FullCard.name
                ).contains(state.paymentState?.name)
            ) {
                // The state is stored on the model so the next screen knows which flow to show.
                paymentModel.paymentFlowState = state
                baseTransactionListener?.loadNextState(paymentModel)
            } else {
                // From here on, payuBizparams fields are filled in for this payment; AssetConfig
                // below reads the same payuBizparams when it builds the hash request.
                val task = MakePaymentApi(
                    payuBizparams, baseTransactionListener,
                    this@RalreRelApiLayer,
                    checkoutListener
                )
                task.activity = context
                task.paymentType = paymentModel.paymentOption?.paymentType
                task.paymentOption = paymentModel.paymentOption

                // IFSC and account number are copied only when non-empty, so an empty value keeps
                // whatever an earlier call left on payuBizparams.
                if (paymentModel.paymentOption?.ifscCode?.isNotEmpty() == true) {
                    payuBizparams.ifscCode = paymentModel.paymentOption?.ifscCode
                }

                if (paymentModel.paymentOption?.accountNumber?.isNotEmpty() == true) {
                    payuBizparams.beneficiaryAccountNumber = paymentModel.paymentOption?.accountNumber
                }
                // With no offer chosen, either automatically or by the user, no offerKey is sent.
                if (InternalConfig.selectedOfferInfo == null && InternalConfig.userSelectedOfferInfo == null) {
                    payuBizparams.offerKey = null
                }

                if (paymentModel.paymentOption != null) {
                    // EMI and UPI options may carry their own phone number, which then replaces
                    // the merchant's phone for this payment.
                    if (paymentModel.paymentOption is EMIOption ||
                        paymentModel.paymentOption is UPIOption
                    ) {
                        if (!paymentModel.paymentOption?.phoneNumber.isNullOrEmpty()) {
                            payuBizparams.phone = paymentModel.paymentOption?.phoneNumber
                        }
                    }
                    // For UPI intent, a number stored in SecurePrefs wins over any phone copied
                    // just above, as long as it is non-empty.
                    if (paymentModel.paymentOption?.paymentType == PaymentType.UPI_INTENT) {
                        val phone = task.activity?.applicationContext?.let { SecurePrefs.getMobileNumber(it) }
                        if (!phone.isNullOrEmpty())
                            payuBizparams.phone = phone
                    }
                }

                // SKU cart rules: a null selected offer or one with isSkuOffer false clears
                // skuCartDetails. If isSkuOffer is true or null, the cart is built only when the
                // user-selected offer is SKU; otherwise skuCartDetails keeps its earlier value.
                if (InternalConfig.selectedOfferInfo != null) {
                    if (InternalConfig.selectedOfferInfo?.isSkuOffer != false) {
                        if (InternalConfig.userSelectedOfferInfo?.isSkuOffer == true) {
                            // The JSON object comes from PaymentModeBuilder and the items list
                            // from CheckoutUtils; both read the merchant parameters held by the
                            // task's apiLayer.
                            val skuJsonDetailAndFlag =
                                PaymentModeBuilder.buildSkuDetails(
                                    task.apiLayer.payUPaymentParams,
                                    false
                                )
                            val skuCartDetails = skuJsonDetailAndFlag.first
                            val result = CheckoutUtils.buildSkuDetails(
                                task.apiLayer.payUPaymentParams
                            )
                            // Adds the order amount and items to the cart JSON before it is stored
                            // as text on payuBizparams.
                            skuCartDetails?.put("amount", task.apiLayer.payUPaymentParams.amount)
                            skuCartDetails?.put("items", result?.first)
                            payuBizparams.skuCartDetails = skuCartDetails?.toString()
                            // When a SKU cart is sent, offerKey is cleared.
                            payuBizparams.offerKey = null
                        }
                    } else {
                        payuBizparams.skuCartDetails = null
                    }
                } else {
                    payuBizparams.skuCartDetails = null
                }

                if(InternalConfig.outletId!=null)
                    // outletId is passed through toInt() and back to text, so only its integer
                    // form is sent.
                    payuBizparams.outletId = InternalConfig.outletId?.toInt().toString()

                // A selected offer marked invalid drops offerKey even if an earlier step kept it.
                if(InternalConfig.selectedOfferInfo!= null && InternalConfig.selectedOfferInfo?.isValid == false)
                    payuBizparams.offerKey = null

                // paymentOption must be non-null here; the !! throws otherwise. storeCard is 1
                // when the card is to be saved and 0 otherwise.
                if (paymentModel.paymentOption!!.shouldSaveCard) {
                    payuBizparams.storeCard = 1
                } else {
                    payuBizparams.storeCard = 0
                }

                // Device details are only sent for payments that save the card.
                if (!paymentModel.paymentOption!!.shouldSaveCard) {
                    payuBizparams.deviceDetails = null
                }
                // Convenience-fee UUIDs are attached only when the merchant did not pass its own
                // additional charge and live pricing is on for this mode.
                if((!Utils.isAdditionalChargePassedByMerchant()) && Utils.isPricingLiveModeEnabled(
                        CFManager.getPaymentModeNameForCF(paymentModel.paymentOption))
                ){
                    val uuidList: ArrayList<String> = ArrayList()
                    var feeCombinationsData =
                        paymentModel.paymentOption?.feeCombinations
                    var feeCombinationsDataSI:FeeCombinations? =
                        paymentModel.paymentOption?.feeCombinationsSI
                    val otherParamsMap = paymentModel.paymentOption?.otherParams as? HashMap<*, *>
                    // When the option carries an otherParams map, the fee data is looked up again
                    // in CFManager by bank code and replaces the option's own values. The second
                    // lookup also passes whether SI params exist.
                    if(otherParamsMap!=null){
                        val bankCode = Utils.getBankCodeFromMap(otherParamsMap as HashMap<String, Any>)
                        feeCombinationsData =  CFManager.getCFData(bankCode);
                        feeCombinationsDataSI =  CFManager.getCFData(bankCode, payuBizparams.siParams !=null);

                    }

                    // One UUID per charge; a null chargeUuid is added as an empty string, so the
                    // list length matches the charge count.
                    feeCombinationsData?.convenienceFeeCharges?.let {
                        for (charge in it) {
                            uuidList.add(charge.chargeUuid.orEmpty())
                        }
                    }

                    task.paymentParams.requestUUID = feeCombinationsData?.requestUuid
                    task.paymentParams.combinationUUID =feeCombinationsData?.combinationUUID
                    // chargeUUIDs is left untouched when there are no charges.
                    if(!uuidList.isEmpty()){
                        task.paymentParams.chargeUUIDs  =  uuidList;
                    }

                    // For SI payments, each SI charge is copied into the paymentparamhelper model,
                    // and the SI amount, request UUID and combination UUID are bundled into
                    // SiConvenienceFeeData.
                    if(task.paymentParams.siParams != null){
                        val siCfUuidList : ArrayList<com.payu.paymentparamhelper.ConvenienceFeeCharges> = ArrayList()
                        feeCombinationsDataSI?.convenienceFeeCharges?.let { list ->
                            for (convenienceFeeCharge in list) {
                                siCfUuidList.add(
                                    com.payu.paymentparamhelper.ConvenienceFeeCharges(
                                        convenienceFeeCharge.chargeUuid,
                                        convenienceFeeCharge.chargeName,
                                        convenienceFeeCharge.baseFee,
                                        convenienceFeeCharge.taxAmount,
                                        convenienceFeeCharge.ruleId
                                    )
                                )
                            }
                        }
                        val siFeeData = SiConvenienceFeeData(task.paymentParams.siParams.details?.amount,
                            siCfUuidList,feeCombinationsDataSI?.requestUuid, feeCombinationsDataSI?.combinationUUID )
                        task.paymentParams.siConvenienceFeeData =siFeeData
                    }

                }

                // Open-loop wallet payments carry otp, token and mPin from the option. The
                // deviceId comes from InternalConfig, which sendOlwOtp fills in asynchronously.
                if (paymentModel.paymentOption?.paymentType == PaymentType.OPEN_LOOP_WALLET) {
                    val olwPaymentOption = paymentModel.paymentOption as? OlwPaymentOption
                    if (olwPaymentOption != null) {
                        val olwParam = OlwParams()
                        olwParam.otp = olwPaymentOption.otp
                        olwParam.token = olwPaymentOption.token
                        olwParam.mpin = olwPaymentOption.mPin
                        olwParam.deviceId = InternalConfig.deviceId
                        task.paymentParams.olwParams = olwParam
                    }
                }
                // The toolbar is attached only when the config asks for the CB toolbar.
                if (payuToolbar != null && payUCheckoutProConfig.showCbToolbar) {
                    task.toolbar = payuToolbar
                }
                // UPI and UPI intent SI payments are flagged in additionalParams; nothing is
                // written when additionalParams is null.
                if (payUPaymentParams.payUSIParams != null && (paymentModel.paymentOption?.paymentType == PaymentType.UPI || paymentModel.paymentOption?.paymentType == PaymentType.UPI_INTENT)
                ) {
                    payUPaymentParams.additionalParams?.put("isUPISI", true)
                }
                // Net-banking SI sends an amount of "0.0" and mirrors it as enach_amount.
                // fetchRetryOptions puts the real amount back and removes the key.
                if (payUPaymentParams.payUSIParams != null && paymentModel.paymentOption?.paymentType == PaymentType.NB) {
                    payuBizparams.amount = "0.0"
                    payUPaymentParams.additionalParams?.put("enach_amount",payuBizparams.amount)
                }
                // Nothing is posted here. The hash request is built from the task's post data, and
                // the task is handed to HashCallback together with this layer, to carry on when
                // the merchant's listener answers.
                checkoutListener.generateHash(
                    AssetConfig(payUPaymentParams, payuBizparams,
                        paymentModel.paymentOption
                    ).buildHashRequest(task.getPostData()),
                    HashCallback(this@RalreRelApiLayer, task)
                )
            }
        } else {
            // A lookup is still running, so the payment is parked; callLookupApi's callback
            // replays it with the same toolbar.
            baseTransactionListener?.showProgressDialog(true)
            mcpPaymentModel = paymentModel
            mcpToolbar = payuToolbar
        }
    }

    /**
     * Resolves the flow state for the selected payment option; MCP conversion options are
     * prepared for international cards that support it.
     */
    override fun getPaymentState(paymentModel: PaymentModel): PaymentFlowState? {
        val cardOption = paymentModel.paymentOption
        // A model that already has a named state always gets Default back, so a screen that set a
        // state gets a direct payment on the next call.
        if(paymentModel.paymentFlowState?.paymentState?.name?.isNotEmpty()!=true) {
            when (cardOption?.paymentType) {
                PaymentType.CARD -> {
                    // CARD with no lookup details skips the loop and reaches the Default state at
                    // the end of the method.
                    if (PaymentModeBuilder.lookupDetails != null) {
                        // The card schemes that the lookup reports are compared with the card's
                        // scheme name.
                        val bankCodeList: ArrayList<String>? = PaymentModeBuilder.lookupDetails?.cardSchemes as ArrayList<String>?
                        val info: CardBinInfo? = cardOption?.cardBinInfo
                        var convertedOptions: ArrayList<PaymentOption>? = null
                        if (!bankCodeList.isNullOrEmpty() && info != null) {
                            for (bankCode in bankCodeList) {
                                // Only non-domestic cards whose scheme name matches, ignoring
                                // case, are offered currency conversion.
                                if (!info.isDomestic && bankCode.equals(
                                        info.cardScheme?.name,
                                        ignoreCase = true
                                    )
                                ) {
                                    // If the lookup has no conversions, the loop breaks and the
                                    // card is paid in the default state.
                                    if (PaymentModeBuilder.lookupDetails?.mcpConversions?.isNotEmpty() == true) {
                                        val listMcpConversion: ArrayList<McpConversionBean>? = PaymentModeBuilder.lookupDetails?.mcpConversions as ArrayList<McpConversionBean>?
                                        if (!listMcpConversion.isNullOrEmpty()) {
                                            convertedOptions = ArrayList()
                                            for (mcpStateConversionMapper in listMcpConversion) {
                                                // SavedCardOption is tested before CardOption so
                                                // that saved cards keep their cardToken in each
                                                // converted copy.
                                                if (cardOption is SavedCardOption) {
                                                    val cardOption2 = CheckoutUtils.applyCardDetails(
                                                        SavedCardOption(),
                                                        cardOption as CardOption,
                                                        mcpStateConversionMapper.lookupId,
                                                        mcpStateConversionMapper.convertedAmount,
                                                        mcpStateConversionMapper.convertedCurrency
                                                    ) as SavedCardOption
                                                    cardOption2.cardToken = cardOption.cardToken
                                                    convertedOptions.add(cardOption2)
                                                } else if (cardOption is CardOption) {
                                                    convertedOptions.add(
                                                        CheckoutUtils.applyCardDetails(
                                                            CardOption(),
                                                            cardOption,
                                                            mcpStateConversionMapper.lookupId,
                                                            mcpStateConversionMapper.convertedAmount,
                                                            mcpStateConversionMapper.convertedCurrency
                                                        )
                                                    )
                                                }
                                            }
                                        }
                                        // One option per conversion replaces the model's list. For
                                        // example, two conversions yield two card options, each
                                        // with its own lookupId, amount and currency, plus state
                                        // MCP.
                                        paymentModel.paymentOptionList = convertedOptions
                                        val state = PaymentFlowState()
                                        state.paymentState = PaymentState.MCP
                                        return state
                                    } else {
                                        break
                                    }
                                }
                            }
                        }
                    }
                }

                PaymentType.EMI -> {
                    // The cast requires an EMIOption. The category must match a PaymentState name
                    // exactly, or valueOf throws IllegalArgumentException; a null category returns
                    // null after the list has been replaced.
                    paymentModel.paymentOptionList = CheckoutUtils.getEmiBankOptions(cardOption as EMIOption)
                    if (cardOption.category != null) {
                        val state = PaymentFlowState()
                        state.paymentState = PaymentState.valueOf(cardOption.category!!)
                        return state
                    }
                    return null
                }

                PaymentType.WALLET -> {
                    // otherParams must be a HashMap or the cast throws. A bankCode of "OLAM" with
                    // com.payu.olamoney.OlaMoney absent from the classpath falls back to Default.
                    if ((cardOption?.otherParams as HashMap<*, *>)["bankCode"].toString() == "OLAM" && !CheckoutUtils.isClassAvailable(
                            "com.payu.olamoney.OlaMoney"
                        )
                    ) {
                        val state = PaymentFlowState()
                        state.paymentState = PaymentState.Default
                        return state
                    }

                    if (cardOption?.category != null) {
                        val state = PaymentFlowState()
                        state.paymentState = PaymentState.valueOf(cardOption.category!!)
                        return state
                    }
                    return null
                }

                PaymentType.SODEXO -> {
                    val fetchedPB = PaymentModeBuilder.closedLoopWalletBalance
                    // Load-and-pay applies only when the balance fetch succeeded (fetchedStatus
                    // 1), both values parse, balance < amount, and no loadAmount is set. Example:
                    // balance "150.00", amount "200", empty loadAmount gives
                    // ClosedLoopWalletLoadAndPay; any non-numeric value gives Default.
                    if (fetchedPB.fetchedStatus == 1) {
                        val availPB = fetchedPB.balance
                        if(availPB!=null && PaymentModeBuilder.paymentParams!=null){
                            val reqAmount = PaymentModeBuilder.paymentParams!!.amount
                            var isHigherAmount = false
                            if (reqAmount != null
                                && availPB.toDoubleOrNull() != null
                                && reqAmount.toDoubleOrNull() != null
                                && availPB.toDouble() < reqAmount.toDouble()){
                                val loadAmount = (cardOption as? SodexoCardOption)?.loadAmount
                                if (loadAmount.isNullOrEmpty())
                                    isHigherAmount = true
                            }
                            if(isHigherAmount){
                                val state = PaymentFlowState()
                                state.paymentState = PaymentState.ClosedLoopWalletLoadAndPay
                                return state
                            }
                        }
                    }
                    val state = PaymentFlowState()
                    state.paymentState = PaymentState.Default
                    return state
                }

                else -> {
                    // Any other type maps its category to a PaymentState by name, and with no
                    // category it returns null, which updatePaymentState treats as a direct
                    // payment.
                    if (cardOption != null) {
                        if (cardOption.category != null) {
                            val state = PaymentFlowState()
                            state.paymentState = PaymentState.valueOf(cardOption.category!!)
                            return state
                        }
                    }
                    return null
                }
            }
        }else{
            // Reached only when the model already had a named state.
            val state = PaymentFlowState()
            state.paymentState = PaymentState.Default
            return state
        }
        // Reached when the CARD branch finds no matching scheme, no lookup details or no
        // conversions.
        val state = PaymentFlowState()
        state.paymentState = PaymentState.Default
        return state
    }

    override fun callLookupApi(
        paymentOption: CardOption,
        lookupApiListener: OnLookupApiListener
    ) {
        // The lookup runs only when additionalParams holds a non-empty merchantAccessKey; a null
        // or empty map is read as an empty one.
        val payuAdditionalParams = payUPaymentParams.additionalParams
        val orgPdPKey: String = CheckoutUtils.getStringParam(
            "merchantAccessKey",
            if (payuAdditionalParams.isNullOrEmpty()) HashMap() else payuAdditionalParams
        )
        // Any earlier lookup result and parked payment are dropped before a new lookup, and this
        // also clears isMakePaymentCalled.
        resetMcpFlags()
        if (orgPdPKey.isNotEmpty()) {
            val apiLayer = SdkUiInitializer.apiLayer
            var txnAmount: Double? = null
            // The amount comes from SdkUiInitializer.apiLayer, not this instance. Example: amount
            // "100" and additionalCharge 2.5 give 102.5 and post data "INR"+millis+"102.5"; a
            // missing or non-numeric amount leaves txnAmount null, and the text ends in "null".
            val amount = apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull()
            if (amount != null) {
                txnAmount = (paymentOption.cardBinInfo?.additionalCharge ?: 0.0) + amount
            }
            // The same timestamp string goes into the stored post data and into
            // prepareLookupRequest, so the two stay consistent.
            val txnDateString: String = System.currentTimeMillis().toString()
            payUPaymentParams.additionalParams?.put(
                "lookup_post_data",
                "INR" + txnDateString + txnAmount
            )
            // Until the answer, a payment asked for is parked (updatePaymentState); then it goes on,
            // offered the card's currencies when the lookup gave them.
            isLookupApiInProgress = true
            // The flag is cleared before the parked payment is replayed, otherwise
            // updatePaymentState would park it again.
            CheckoutUtils.prepareLookupRequest(orgPdPKey, txnDateString, txnAmount) { lookupDetails ->
                PaymentModeBuilder.lookupDetails = lookupDetails
                isLookupApiInProgress = false
                lookupApiListener.showProgressDialog(false)
                lookupApiListener.onLookupApiCalled()
                mcpPaymentModel?.let {
                    // Cleared before the replay so that a second callback cannot pay twice.
                    mcpPaymentModel = null
                    baseTransactionListener?.showProgressDialog(false)
                    updatePaymentState(it, mcpToolbar)
                }
            }
        } else {
            // Without an access key, the listener is told the lookup finished at once and no MCP
            // state can arise.
            lookupApiListener.showProgressDialog(false)
            lookupApiListener.onLookupApiCalled()
        }
    }


    /**
     * Prepares type-specific request data in additionalParams and then submits one
     * EmiEligibilityApiObject. Only the UPI suffix rejection returns earlier without any request.
     */
    override fun verifyEligibilityAPI(
        paymentOption: PaymentOption,
        verifyServiceListener: VerifyServiceListener
    ) {
        Log.d(logTag, "PaymentType =" + paymentOption.paymentType)
        var checkEligibilityData: String? = null
        when (paymentOption.paymentType) {
            // The wallet phone is copied onto payuBizparams even when additionalParams is null and
            // no eligibility JSON is built.
            PaymentType.WALLET -> {
                val currentPayOption = paymentOption as? WalletOption
                currentPayOption?.let {
                    payuBizparams.phone = it.phoneNumber
                    val paramsMap = payUPaymentParams.additionalParams
                    if (paramsMap != null) {
                        val payAdditionalParams = JSONObject()
                        payAdditionalParams.put("amount", payuBizparams.amount)
                        payAdditionalParams.put("txnid", payuBizparams.txnId)
                        val phoneVal: String =
                            payuBizparams.phone.toString().trim()
                        payAdditionalParams.put("mobile_number", phoneVal)
                        payAdditionalParams.put("first_name", payuBizparams.firstName)
                        payAdditionalParams.put("bankCode", "OLAM")
                        // email and last_name are sent as empty strings.
                        payAdditionalParams.put("email", "")
                        payAdditionalParams.put("last_name", "")
                        paramsMap["get_eligible_payment_options"] =
                            payAdditionalParams.toString()
                    }

                }
            }

            PaymentType.UPI -> {
                val upiOption = paymentOption as? UPIOption
                if (upiOption != null) {
                    // A VPA with an unknown suffix, when validation is required, gets an
                    // ApiResponse with status false, and nothing is sent.
                    if (!CheckoutUtils.hasKnownVpaSuffix(upiOption.vpa)
                        && PaymentModeBuilder.isVpaValidationRequired
                    ) {
                        val response = ApiResponse()
                        response.status=false
                        verifyServiceListener.eligibilityDetails(response)
                        return
                    }
                    val paramsMap = payUPaymentParams.additionalParams
                    paramsMap?.put("validateVPA", upiOption.vpa)
                }
            }

            PaymentType.EMI -> {
                val currentPayOption = paymentOption as? EMIOption
                if (currentPayOption != null) {
                    // subType and emiCode from otherParams become the category and bank code of
                    // the checkout-details request.
                    val category = CheckoutUtils.getMapValue(
                        "subType",
                        currentPayOption.otherParams as? HashMap<String, Any?>
                    ) as String?
                    val acsBankCode = CheckoutUtils.getMapValue(
                        "emiCode",
                        currentPayOption.otherParams as? HashMap<String, Any?>
                    ) as String?

                    val postPaymentRequest = com.payu.india.Model.PaymentDetailsFlags.Builder()
                        .setTaxSpecification(true)
                        .setCustomerEligibility(true).build()
                    // The same request text goes into check_eligibility_var1 and, through
                    // checkEligibilityData, to the task.
                    val payment = com.payu.india.Model.CustomerDetails.Builder()
                        .setPhone(currentPayOption.phoneNumber)
                        .build()
                    val pgField = com.payu.india.Model.PgDetails.Builder()
                        .setPaymentMode("emi")
                        .setCategory(category)
                        .setBankCode(acsBankCode).build()
                    val txnDetails = com.payu.india.Model.PaymentChargeRequest.Builder()
                        .setAmount(payuBizparams.amount.toDouble()).build()

                    // The request id is the txnId with the current millis appended, so repeated
                    // checks get distinct ids.
                    val result = com.payu.india.Model.CheckoutDetailsRequest.Builder()
                        .setPaymentDetailsFlags(postPaymentRequest)
                        .setCustomerDetails(payment)
                        .setRequestId(
                            (payuBizparams.txnId) + System.currentTimeMillis()
                        )
                        .setPgDetails(pgField)
                        .setPaymentChargeRequest(txnDetails)
                        .setSiDetails(PaymentModeBuilder.toSiParamsDetails(payUPaymentParams.payUSIParams))
                        .setFreeTrial(payUPaymentParams.payUSIParams?.isFreeTrial)
                        .setSiTxn(payUPaymentParams.payUSIParams!=null)
                        .build().toRequestString()
                    checkEligibilityData = result
                    val paramsMap = payUPaymentParams.additionalParams
                    paramsMap?.put("check_eligibility_var1", result)
                }
            }

            PaymentType.BNPL -> {
                // Like EMI, but the bankCode is sent as the category, with no separate bank code
                // and no request id.
                val acsBankCode = CheckoutUtils.getMapValue(
                    "bankCode",
                    paymentOption.otherParams as? HashMap<String, Any?>
                ) as String?
                val postPaymentRequest = com.payu.india.Model.PaymentDetailsFlags.Builder()
                    .setTaxSpecification(true)
                    .setCustomerEligibility(true).build()
                val payment = com.payu.india.Model.CustomerDetails.Builder()
                    .setPhone(paymentOption.phoneNumber)
                    .build()
                val pgField = com.payu.india.Model.PgDetails.Builder()
                    .setPaymentMode("bnpl")
                    .setCategory(acsBankCode).build()
                val txnDetails = com.payu.india.Model.PaymentChargeRequest.Builder()
                    .setAmount(payuBizparams.amount.toDouble()).build()

                val result = com.payu.india.Model.CheckoutDetailsRequest.Builder()
                    .setPaymentDetailsFlags(postPaymentRequest)
                    .setCustomerDetails(payment)
                    .setPgDetails(pgField)
                    .setPaymentChargeRequest(txnDetails)
                    .setSiDetails(PaymentModeBuilder.toSiParamsDetails(payUPaymentParams.payUSIParams))
                    .setFreeTrial(payUPaymentParams.payUSIParams?.isFreeTrial)
                    .setSiTxn(payUPaymentParams.payUSIParams!=null)
                    .build().toRequestString()
                checkEligibilityData = result
                val paramsMap = payUPaymentParams.additionalParams
                paramsMap?.put("check_eligibility_var1", result)
            }

            else -> {

            }
        }

        // For WALLET, UPI and the other types, checkEligibilityData stays null when passed to the
        // task.
        val eligibilityCheck = EmiEligibilityApiObject(
            paymentOption,
            this, checkEligibilityData, verifyServiceListener
        )
        eligibilityCheck.activity = context

        // Goes straight to executeApiRequest after the activity is set, instead of through
        // submitRequest.
        CheckoutUtils.executeApiRequest(
            context,
            payUPaymentParams, checkoutListener, eligibilityCheck

        )
    }

    /**
     * The mobile number and env are wrapped in a request model and submitted with both parameter
     * sets.
     */
    override fun callDeviceInfoApi(userMobileNumber: String, env: String) {
        submitRequest(DeviceIdModel(
            DeviceIdRequestModel(userMobileNumber, env), payUPaymentParams, payuBizparams
        ))
    }

    /**
     * Picks an image source by priority: explicit imageKey, card scheme, then per payment type. A
     * URL is preferred over a key wherever both exist.
     */
    override fun getImageForPaymentOption(
        imageParam: ImageParam,
        imageFetchListener: OnFetchImageListener
    ) {
        // With an imageKey set, the URL is used if present; otherwise the key is used, and no
        // other rule is checked.
        if (imageParam.imageKey != null) {
            if (!imageParam.paymentOption.imageURL.isNullOrEmpty()) {
                fetchImage(imageParam, imageFetchListener)
            } else {
                fetchImageForKey(imageParam.imageKey!!, imageParam, imageFetchListener)
            }
            return
        }
        // The key is the bankName unless it is empty or the text "null", in which case the card
        // scheme name is used. If bankName itself is null, no key is found and the listener is not
        // called.
        if (imageParam.isCardScheme) {
            val imageKey: Any? = imageParam.paymentOption.bankName?.let {
                if (it.isNotEmpty() && it != "null")
                    it
                else
                    (imageParam.paymentOption as? CardOption)?.cardBinInfo?.cardScheme?.name
            }
            imageKey?.let {
                fetchImageForKey(
                    it as String,
                    imageParam,
                    imageFetchListener
                )
            }
        } else {
            when (imageParam.paymentOption.paymentType) {
                PaymentType.UPI, PaymentType.UPI_INTENT -> {
                    // Runs with the Activity as receiver, so applicationContext and the drawable
                    // lookup below use it.
                    context?.run {
                        val paymentOptionOtherParams = imageParam.paymentOption.otherParams as? HashMap<*, *>

                        // An L1 UPI option with a String upiAppName and a URL loads from that URL.
                        if (paymentOptionOtherParams != null
                            && paymentOptionOtherParams.containsKey("isL1Option")
                            && paymentOptionOtherParams.containsKey("upiAppName")
                            && (paymentOptionOtherParams["upiAppName"] is String)
                            && !imageParam.paymentOption.imageURL.isNullOrEmpty()
                        ) {
                            fetchImage(imageParam, imageFetchListener)
                            return@run
                        }

                        // A bankCode on the option wins over the installed app's icon.
                        imageParam.paymentOption.bankCode?.let { bankCode ->
                            fetchImageForKey(bankCode, imageParam, imageFetchListener)
                            return@run
                        }

                        try {
                            val options: UPIOption? =
                                imageParam.paymentOption as? UPIOption
                            if (options != null) {
                                val packageName = options.packageName
                                // getApplicationIcon throws when the package is not installed,
                                // which sends control to the catch branch below.
                                val upiAppIcon = applicationContext?.let {
                                    it.packageManager.getApplicationIcon(packageName).toBitmap()
                                }
                                if (upiAppIcon != null) {
                                    imageFetchListener.onImageGenerated(
                                        ImageDetails(DrawableType.Bitmap, upiAppIcon)
                                    )
                                    return@run
                                }
                            }
                        } catch (e: Exception) {
                            // Fallback order: the bankCode from otherParams as a key, else the
                            // option's defaultDrawable rendered as a bitmap.
                            if (paymentOptionOtherParams?.get("bankCode") != null) {
                                fetchImageForKey(
                                    paymentOptionOtherParams["bankCode"].toString(),
                                    imageParam,
                                    imageFetchListener
                                )
                            } else {
                                AppCompatResources.getDrawable(this, imageParam.defaultDrawable)?.toBitmap()?.let {
                                    imageFetchListener.onImageGenerated(
                                        ImageDetails(DrawableType.Bitmap, it)
                                    )
                                }
                            }
                        }
                    }
                }

                // EMI uses its URL when present, otherwise bankShortName as the key; a null
                // bankShortName yields no image.
                PaymentType.EMI -> {
                    val emiOption: EMIOption? =
                        imageParam.paymentOption as? EMIOption

                    if (emiOption != null) {
                        if (!emiOption.imageURL.isNullOrEmpty()) {
                            fetchImage(imageParam, imageFetchListener)
                        } else {
                            emiOption.bankShortName?.let {
                                fetchImageForKey(
                                    it,
                                    imageParam,
                                    imageFetchListener
                                )
                            }
                        }
                    }
                }

                // Sodexo options are keyed by bankName.
                PaymentType.SODEXO -> {
                    val sodexoOption: SodexoCardOption? =
                        imageParam.paymentOption as? SodexoCardOption

                    if (sodexoOption != null) {
                        fetchImageForKey(
                            sodexoOption.bankName,
                            imageParam,
                            imageFetchListener
                        )
                    }
                }

                else -> {
                    // Any other type needs a String bankCode in otherParams; without one, nothing
                    // is fetched and the listener is not called.
                    val paymentOptionOtherParams = imageParam.paymentOption.otherParams as? HashMap<*, *>
                    if (paymentOptionOtherParams != null
                        && paymentOptionOtherParams.containsKey("bankCode")
                        && (paymentOptionOtherParams["bankCode"] is String)
                    ) {
                        val otherParamsBankCode = (paymentOptionOtherParams["bankCode"] as? String) ?: ""
                        if (!imageParam.paymentOption.imageURL.isNullOrEmpty()) {
                            fetchImage(imageParam, imageFetchListener)
                        } else {
                            fetchImageForKey(
                                otherParamsBankCode,
                                imageParam,
                                imageFetchListener
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the option's imageURL on a new five-thread pool with one task. shutdown lets that task
     * finish and then stops the pool. A null imageURL does nothing.
     */
    fun fetchImage(
        imageParam: ImageParam,
        imageFetchListener: OnFetchImageListener?
    ) {
        val fixedPool = Executors.newFixedThreadPool(5)
        fixedPool.execute(Runnable {
            // imageUpdatedOn defaults to 0 when absent; it is passed alongside the URL and the
            // default drawable.
            imageParam.paymentOption.imageURL?.let { imageUrl ->
                AssetManager.getInstance(context).getBitmapFromURL(
                    imageUrl,
                    imageParam.paymentOption.imageUpdatedOn ?: 0L,
                    imageParam.defaultDrawable,
                    DirectImageCallback(imageFetchListener)
                )
            }
        })
        fixedPool.shutdown()
    }

    /**
     * Unlike fetchImage, no executor is used; the call is made on the caller's thread, with the
     * listener wrapped in ImageCallback.
     */
    override fun getBitmapImageFormURL(
        imageURL: String,
        imageFetchListener: OnFetchImageListener
    ) {

        AssetManager.getInstance(context).getBitmapFromURL(
            imageURL,
            ImageCallback(imageFetchListener)
        )

    }

    /**
     * Key-based loading goes through the asset manager with a default drawable; the listener is
     * wrapped in MainThreadImageCallback.
     */
    fun fetchImageForKey(
        imageKey: String,
        imageParam: ImageParam,
        imageFetchListener: OnFetchImageListener?

    ) {
        // Keys are lower-cased with the root locale before lookup, as AssetLoader's keys are, so
        // "HDFC" and "hdfc" share one asset.
        AssetManager.getInstance(context).get(
            imageKey.lowercase(Locale.ROOT),
            imageParam.defaultDrawable,
            MainThreadImageCallback(imageFetchListener)
        )
    }
    /**
     * Submits the SDK config request built from payuBizparams and this layer.
     */
    override fun fetchConfig() {
        GetSdkConfigModel(payuBizparams, this).let {
            this@RalreRelApiLayer.submitRequest(it)
        }
    }

    /**
     * Updates payuBizparams with the card context only under the rule below, then always submits a
     * CalculateEmiTask.
     */
    override fun calculateEmiApi(
        category: String,
        cardNumber: String?,
        paymentCode: String?,
        cardToken: String?,
        mobileNumber: String?,
        devDriveFlow: Boolean,
        calculateEmiRequest: CalculateEmiRequest,
        validateOfferListener: OnValidateOfferListener,
        emiCalculationListener: EmiCalculationListener
    ) {
        // Card fields are copied when offers are on in a dev-drive flow for a category other than
        // neftrtgs or mc (compared lower-cased), or when there is no card token and no
        // beneficiaries. Example: devDriveFlow false with token "t1" copies nothing, so the task
        // sees earlier values.
        if ((devDriveFlow && InternalConfig.isOfferEnabled
                    && !arrayOf("NEFTRTGS".lowercase(Locale.ROOT), "mc").contains(category.lowercase(Locale.ROOT)))
            || (cardToken.isNullOrEmpty() && payUPaymentParams.beneficiaryDetailList.isNullOrEmpty())
        ) {
            payuBizparams.category = category
            payuBizparams.cardNumber = cardNumber
            payuBizparams.paymentCode = paymentCode
            payuBizparams.cardToken = cardToken
            payuBizparams.loggedInPhoneNumber = mobileNumber
        }

        // Submitted whether or not the fields above were updated.
        CalculateEmiTask(
            payuBizparams, payUPaymentParams, devDriveFlow, calculateEmiRequest,
            validateOfferListener,emiCalculationListener
        ).let {
            submitRequest(it)
        }
    }

    /**
     * Same field-copy rule as calculateEmiApi; the fee is then fetched for paymentModeName with
     * the given variable dynamics.
     */
    override fun fetchConvenienceFee(
        category: String,
        cardNumber: String?,
        paymentCode: String?,
        cardToken: String?,
        mobileNumber: String?,
        devDriveFlow: Boolean,
        paymentModeName: String,
        variableDynamics: ArrayList<VariableDynamics>,
        convenienceFeeCallback: (CFandAdditionalCharges?, SelectedOfferInfo?) -> Unit
    ) {
        // Example: category "MC" lower-cases to "mc" and fails the first test, so the fields are
        // copied only if there is no token and no beneficiary.
        if ((devDriveFlow && InternalConfig.isOfferEnabled
                    && !arrayOf("NEFTRTGS".lowercase(Locale.ROOT), "mc").contains(category.lowercase(Locale.ROOT)))
            || (cardToken.isNullOrEmpty() && payUPaymentParams.beneficiaryDetailList.isNullOrEmpty())
        ) {
            payuBizparams.category = category
            payuBizparams.cardNumber = cardNumber
            payuBizparams.paymentCode = paymentCode
            payuBizparams.cardToken = cardToken
            payuBizparams.loggedInPhoneNumber = mobileNumber
        }

        ConvenienceFeeTask(
            payuBizparams, payUPaymentParams, paymentModeName, variableDynamics,
            devDriveFlow, convenienceFeeCallback
        ).let {
            submitRequest(it)
        }
    }

    override fun fetchQuickPay(
        gvApiCommand: GlobalVaultAPIsCommand,
        additionalParams: HashMap<String, String>,
        gvQuickPayListener: OnGVQuickPayListener
    ) {
        // Only SEND_OTP, RESEND_OTP and VERIFY_OTP build a task; any other command submits nothing
        // and never calls the listener.
        var fetchTask: PayuConfigHolder? = null
        Log.d(logTag, "fetchQuickPay function call enum ${gvApiCommand.name}")
        when (gvApiCommand) {
            GlobalVaultAPIsCommand.SEND_OTP -> {
                fetchTask = SendSignInOtpCommand(
                    payuBizparams, payUPaymentParams, additionalParams, gvQuickPayListener
                )
            }

            GlobalVaultAPIsCommand.RESEND_OTP -> {
                fetchTask = ResendSignInOtpCommand(
                    payuBizparams, payUPaymentParams, additionalParams, gvQuickPayListener
                )
            }

            GlobalVaultAPIsCommand.VERIFY_OTP -> {
                fetchTask = VerifySignInOtpCommand(
                    payuBizparams, payUPaymentParams, additionalParams, gvQuickPayListener
                )
            }

            else -> {}
        }
        fetchTask?.let {
            submitRequest(it)
        }
    }

    /**
     * Needs InternalConfig.deviceId, which sendOlwOtp fills in; while it is null, nothing is sent
     * and setMPinCallback is never called.
     */
    override fun setMPin(
        otp: String,
        mPin: String,
        mobileNumber: String,
        walletIdentifier: String,
        ibiboCode: String,
        action: String,
        setMPinCallback: (SetMPinResponse?) -> Unit
    ) {
        val deviceId = InternalConfig.deviceId
        deviceId?.let { id ->
            SetMPinModel(
                otp,
                id,
                mPin,
                mobileNumber,
                action,
                walletIdentifier,
                ibiboCode,
                payuBizparams,
                payUPaymentParams,
                setMPinCallback
            ).also {
                submitRequest(it)
            }
        }
    }

    /**
     * The device id is read first on a worker thread; DeviceIdCallback then carries the card
     * token, PIN, OTP and token together with this layer.
     */
    override fun verifyMPin(
        cardToken: String,
        mPin: String,
        otp: String,
        token: String,
        verifyMPinCallback: (OlwAPIResponse?) -> Unit
    ) {
        fetchAndroidId(
            DeviceIdCallback(
                cardToken,
                mPin,
                otp,
                token,
                this,
                verifyMPinCallback
            )
        )
    }

    /**
     * Builds the balance request JSON, stores it as check_balance_var1 and submits it.
     * OlwOptionUpdater receives the option and the callback, cast to a generic function type.
     */
    override fun fetchBalanceForOlw(
        olwOption: OlwPaymentOption?,
        loginId: String,
        serviceProvider: String,
        callback: (OlwPaymentOption) -> Unit
    ) {
        val variable1 = JSONObject()
        // A null option gives a null walletIdentifier.
        val walletIdentifier = olwOption?.category?.lowercase()
        variable1.put("walletIdentifier", walletIdentifier)
        variable1.put("mobile", loginId)
        variable1.put("ibibo_code", serviceProvider)
        val stringVar1 = variable1.toString()
        payUPaymentParams.additionalParams?.put("check_balance_var1", stringVar1)
        @Suppress("UNCHECKED_CAST")
        val balanceCallback = OlwOptionUpdater(olwOption, callback as (Any?) -> Unit)
        val balanceHandler = SodexoBalanceModel(
            payuBizparams, balanceCallback, stringVar1
        )
        submitRequest(balanceHandler)
    }

    override fun sendOlwOtp(
        olwType: String,
        phone: String,
        token: String,
        sendOtpCallback: (OlwAPIResponse?) -> Unit
    ) {
        // The device id is stored asynchronously, and SendOtpTask is submitted without waiting for
        // it; updatePaymentState and setMPin read it later.
        fetchAndroidId { deviceId -> InternalConfig.deviceId = deviceId }
        // Both the phone passed in and payuBizparams.phone are handed to the task.
        SendOtpTask(
            olwType, phone, payuBizparams.phone, payuBizparams,
            payUPaymentParams, sendOtpCallback
        ).also {
            submitRequest(it)
        }
    }

    override fun getBalanceForClosedLoopWallet(
        clwtype: String?,
        loginId: String,
        callback: (QuickOptionsModel?) -> Unit
    ) {
        // Nothing is sent, and the callback is not invoked, when clwtype is null or the text
        // "null", or when payuResponse?.isClosedLoopWalletsAvailable is not true.
        if (clwtype != null && "null" != clwtype &&
            PaymentModeBuilder.payuResponse?.isClosedLoopWalletsAvailable == true
        ) {
            // The first closed-loop wallet's bankCode is sent as ibibo_code, or "" when it has
            // none.
            val payuResponseTemp = PaymentModeBuilder.payuResponse?.closedLoopWallets?.get(0)
            val serviceProvider = (payuResponseTemp as PaymentDetails?)?.bankCode ?: ""
            val variable1 = JSONObject()
            variable1.put("walletIdentifier", clwtype)
            variable1.put("mobile", loginId)
            variable1.put("ibibo_code", serviceProvider)
            val stringVar1 = variable1.toString()
            payUPaymentParams.additionalParams?.put("check_balance_var1", stringVar1)
            val balanceCallback = WalletQuickOptionsHandler(callback)
            val balanceHandler = SodexoBalanceModel(
                payuBizparams, balanceCallback, stringVar1
            )
            submitRequest(balanceHandler)
        }
    }

    /**
     * The listener is wrapped in GaidResponseHandler and passed to UpiAppUtils.fetchAndroidId with
     * the current activity.
     */
    override fun fetchGaid(callback: OnFetchGaidListener) {
        UpiAppUtils.fetchAndroidId(context, GaidResponseHandler(callback))
    }

    /**
     * Answers null at once in two cases; otherwise it writes the card context into payuBizparams
     * and submits ValidateOfferRequest.
     */
    override fun validateOfferDetails(
        category: String,
        cardNumber: String?,
        paymentCode: String?,
        cardToken: String?,
        mobileNumber: String?,
        validateOfferListener: OnValidateOfferListener
    ) {
        // With offers disabled, a category of neftrtgs or mc (lower-cased) gets null without a
        // request.
        if ((!InternalConfig.isOfferEnabled) && ((arrayOf("NEFTRTGS".lowercase(Locale.ROOT), "mc").contains(category.lowercase(Locale.ROOT)))
        )
        )
            validateOfferListener.onValidateOfferResponse(null)
        else if (!cardToken.isNullOrEmpty() && !payUPaymentParams.beneficiaryDetailList.isNullOrEmpty()) {
            validateOfferListener.onValidateOfferResponse(null)
        }else{
            // Unlike calculateEmiApi, the fields are always copied before validating.
            payuBizparams.category = category
            payuBizparams.cardNumber = cardNumber
            payuBizparams.paymentCode = paymentCode
            payuBizparams.cardToken = cardToken
            payuBizparams.loggedInPhoneNumber = mobileNumber
            ValidateOfferRequest(payuBizparams, payUPaymentParams, validateOfferListener).also {
                submitRequest(it)
            }
        }
    }

    /**
     * Shared by reset and callLookupApi; it forgets the lookup result and any parked payment.
     */
    fun resetMcpFlags() {
        PaymentModeBuilder.lookupDetails = null
        isLookupApiInProgress = false
        isMakePaymentCalled = false
        mcpPaymentModel = null
        mcpToolbar = null
    }

    /**
     * Returns null for a null or empty enforcement list. Otherwise a state machine is started at
     * the handler's initial state, with that state's nextState cleared, and its resolved state is
     * returned.
     */
    override fun getEnforcedState(): PaymentState? {
        return payUCheckoutProConfig.enforcePaymentList?.takeIf { it.isNotEmpty() }?.let {
            val enforcementHandler = EnforcementHandler(it)
            val stateMachine = enforcementHandler.stateMachine
            stateMachine.currentState = enforcementHandler.initialState
            enforcementHandler.initialState?.nextState = null
            stateMachine.resolveState()
        }
    }

    /**
     * Offer details are cached in ApiResponseDispatcher.cachedResponse; its inProgress flag keeps
     * callers that arrive while a fetch runs from sending a second request.
     */
    override fun fetchOfferDetails(
        shouldFetchNew: Boolean?,
        mobileNumber: String?,
        offerCallback: (FetchOfferDetails?) -> Unit
    ) {
        var cachedOfferDetails: FetchOfferDetails? = null
        val savedOfferResponse = ApiResponseDispatcher.cachedResponse
        if (savedOfferResponse != null) {
            cachedOfferDetails = savedOfferResponse.response as FetchOfferDetails?
        }
        // A cached answer is returned at once unless shouldFetchNew is true; pendingCallback
        // points at the caller only while it runs.
        if (cachedOfferDetails != null && shouldFetchNew != true) {
            ApiResponseDispatcher.pendingCallback = offerCallback
            offerCallback.invoke(
                ApiResponseDispatcher.cachedResponse?.response as FetchOfferDetails?
            )
            ApiResponseDispatcher.pendingCallback = null
        } else {
            // SI payments and payments with beneficiaries get null, and no request is made.
            if(payUPaymentParams.payUSIParams == null &&
            payUPaymentParams.beneficiaryDetailList.isNullOrEmpty()) {
                val pendingOfferResponse = ApiResponseDispatcher.cachedResponse
                // A new fetcher is submitted only if no fetch is in progress. Example: a second
                // call during a fetch sends nothing but still registers its callback below.
                if (pendingOfferResponse == null || !pendingOfferResponse.inProgress) {
                    payuBizparams.loggedInPhoneNumber = mobileNumber
                    OfferDetailsFetcher(payuBizparams, payUPaymentParams)
                        .also {
                            fetchOfferDetailsApiObject = it
                            submitRequest(it)
                        }
                }
                // The slot is replaced by a placeholder that has this callback, inProgress true
                // and no response, so the latest caller is recorded and later calls see no cached
                // details.
                ApiResponseDispatcher.cachedResponse = PayUApiResponse(offerCallback, true, null)
            }else{
                offerCallback.invoke(null)
            }
        }
    }

    /**
     * Payment modes are cached in ApiResponseDispatcher.listResponse. An empty or missing list
     * leads to a fetch unless one is already in progress.
     */
    override fun fetchPaymentOptions(
        apiListener: BaseApiListener,
        paymentModesCallback: (ArrayList<PaymentMode>?) -> Unit
    ) {
        val savedPmApiResponse = ApiResponseDispatcher.listResponse
        val cachedPaymentOptions = (savedPmApiResponse?.response) as ArrayList<PaymentMode>?

        if (cachedPaymentOptions.isNullOrEmpty()) {
            // Repeat calls made while the request runs skip building a new one but still replace
            // the placeholder's callback.
            if (savedPmApiResponse == null || !savedPmApiResponse.inProgress) {
                val postPaymentRequest = com.payu.india.Model.PaymentDetailsFlags.Builder()
                    .setCustomerEligibility(true)
                    .setCheckDownStatus(true)
                    .setAdditionalCharges(true)
                    .setExtendedPaymentDetails(true)
                    .setTaxSpecification(true)
                    .setMerchantDetails(true)
                    .setPaymentDetailsWithExtraFields(true)
                    .setSdkDetails(true).build()
                // amount must parse as a Double; the merchant's additional charges, SI pre-auth
                // flag, source and txnId go into the charge request.
                val txnDetails = com.payu.india.Model.PaymentChargeRequest.Builder()
                    .setAmount(payuBizparams.amount.toDouble())
                    .setAdditionalCharges(payuBizparams.additionalCharges)
                    .setPercentageAdditionalCharges(payuBizparams.percentageAdditionalCharges)
                    .setPreAuthorize(payUPaymentParams.payUSIParams?.isPreAuthTxn ?: false)
                    .setSource("Android_SDK")
                    .setTxnId(payuBizparams.txnId).build()
                val customerDetails = com.payu.india.Model.CustomerDetails.Builder()
                    .setPhone(payUPaymentParams.phone)
                val customAcsWhiteListInfo = CheckoutUtils.getBeneficiaryIfscList(payUPaymentParams)
                // Cases: no beneficiaries and no wealth products proceed; no beneficiaries with
                // wealth products fail; beneficiaries with a non-empty IFSC list proceed;
                // beneficiaries without one fail.
                if ((payUPaymentParams.beneficiaryDetailList.isNullOrEmpty() ||
                            !customAcsWhiteListInfo.isNullOrEmpty()) &&
                    (!payUPaymentParams.beneficiaryDetailList.isNullOrEmpty() ||
                            payUPaymentParams.payUWealthProducts.isNullOrEmpty())
                    ) {
                    customerDetails.setAcsWhiteList(customAcsWhiteListInfo)
                    val getCheckoutDetailsPostData = com.payu.india.Model.CheckoutDetailsRequest.Builder()
                        .setPaymentDetailsFlags(postPaymentRequest)
                        .setCustomerDetails(customerDetails.build())
                        .setPaymentChargeRequest(txnDetails)
                        .setSiDetails(PaymentModeBuilder.toSiParamsDetails(payUPaymentParams.payUSIParams))
                        .setFreeTrial(payUPaymentParams.payUSIParams?.isFreeTrial)
                        .setSiTxn(payUPaymentParams.payUSIParams!=null)
                        .setRequestId((payuBizparams.txnId) + System.currentTimeMillis())
                        .build().toRequestString()
                    // The request text is kept in additionalParams as well as passed to the task.
                    payUPaymentParams.additionalParams?.put("get_checkout_details_var1", getCheckoutDetailsPostData)
                    CheckoutDetailsApiTask(
                        this@RalreRelApiLayer,
                        payuBizparams,
                        getCheckoutDetailsPostData, apiListener, paymentModesCallback
                    ).also {
                        submitRequest(it)
                    }
                } else {
                    // errorCode 20 and its message are reported; the method returns before any
                    // placeholder is stored, so the cache is left as it was.
                    apiListener.showProgressDialog(false)
                    val errorResponse = ErrorResponse()
                    errorResponse.errorCode = 20
                    errorResponse.errorMessage = "Invalid Beneficiary Details"
                    apiListener.onError(errorResponse)
                    return
                }
            }
            // The placeholder holds an empty list, which still counts as empty, so later calls
            // take this branch again; they submit nothing while inProgress is true.
            ApiResponseDispatcher.listResponse = PayUApiResponse(
                paymentModesCallback, true, ArrayList<PaymentMode>()
            )
        } else {
            // listCallback points at the caller only during the synchronous delivery of the cached
            // list.
            ApiResponseDispatcher.listCallback = paymentModesCallback
            paymentModesCallback.invoke(
                ApiResponseDispatcher.listResponse?.response as ArrayList<PaymentMode>?
            )
            ApiResponseDispatcher.listCallback = null
        }
    }

    /**
     * BINs matching the pattern are answered locally from the cached payment response; all others
     * go to BinDetailsTask.
     */
    override fun fetchBinBaseDetails(
        bin: String,
        category: String?,
        cardNumber: String?,
        cardToken: String?,
        devDriveFlow: Boolean,
        binDetailsCallback: (BinBaseDetails) -> Unit
    ) {
        val sodexoBin = "^6375[\\d]+"
        // The pattern is anchored and needs at least one digit after 6375: "637512" matches, but
        // "6375" alone does not.
        if (sodexoBin.toRegex().containsMatchIn(bin)) {
            val info = CardBinInfo()
            info.cardScheme = CardScheme.SODEXO
            val charges = PaymentModeBuilder.payuResponse?.mcOptions as ArrayList<PaymentDetails>?
            if (charges != null) {
                // The additional charge is the "Sodexo" amount in the cached mcOptions, looked up
                // only when those options exist.
                info.additionalCharge = CheckoutUtils.getBankAmount(
                    "Sodexo", charges
                )
            }
            // The GST value is set only when mcTaxValue parses as a Double; otherwise the
            // CardBinInfo default remains.
            PaymentModeBuilder.payuResponse?.taxSpecification?.let { taxSpecification ->
                taxSpecification.mcTaxValue?.toDoubleOrNull()?.let {
                    info.gstPercentageValue = it
                }
            }
            info.isBankDown = PaymentModeBuilder.isBankDown(PaymentModeBuilder.payuResponse)
            val detail = BinBaseDetails(info)
            binDetailsCallback.invoke(detail)
        } else {
            BinDetailsTask(
                context, bin, category, cardNumber, cardToken, devDriveFlow,
                payuBizparams, payUPaymentParams, binDetailsCallback
            ).also {
                submitRequest(it)
            }
        }
    }

    /**
     * Rebuilds the payment modes from the cached payuResponse for a retry, with no request. It
     * then delivers them now or together with the quick-pay result, and rebuilds quick-pay options
     * when saved options exist.
     */
    override fun fetchRetryOptions(
        mpinPaymentOptions: (QuickOptionsModel?) -> Unit,
        pgPaymentOptions: (ArrayList<PaymentMode>?) -> Unit
    ) {
        // Puts back the real amount, which updatePaymentState may have set to "0.0" for
        // net-banking SI.
        payuBizparams.amount = payUPaymentParams.amount

        if (payUPaymentParams.additionalParams?.containsKey("enach_amount") == true) {
            payUPaymentParams.additionalParams?.remove("enach_amount");
        }

        // Set before buildPaymentModeList is called with this layer and the cached response.
        PaymentModeBuilder.isRetryTransaction = true
        val pgList = PaymentModeBuilder.buildPaymentModeList(this, PaymentModeBuilder.payuResponse)
        val pgListApiResponse = PayUApiResponse(pgPaymentOptions, true, pgList)
        pgListApiResponse.response = pgList
        // Stored as a finished response, so a later fetchPaymentOptions call returns this list
        // directly.
        ApiResponseDispatcher.listResponse = pgListApiResponse
        ApiResponseDispatcher.listCallback = ApiResponseDispatcher.listResponse?.listener
        ApiResponseDispatcher.listResponse?.inProgress = false


        // With account info present or quick pay switched off, only the list callback fires here.
        if (!InternalConfig.userAccountInfoList.isNullOrEmpty() ||
            !InternalConfig.isQuickPayEnabled ||
            !InternalConfig.isQuickPayBottomSheetEnabled
        ) {
            ApiResponseDispatcher.listCallback?.invoke(ApiResponseDispatcher.listResponse?.response as ArrayList<PaymentMode>?)
            ApiResponseDispatcher.listCallback = null
        } else {
            // Both callbacks fire only if a quick-pay response is cached; otherwise neither runs
            // here and listCallback stays set.
            val quickPayResponse = ApiResponseDispatcher.latestResponse
            if (quickPayResponse != null) {
                val mpinResponse = quickPayResponse.response as QuickOptionsModel?
                ApiResponseDispatcher.responseCallback?.invoke(mpinResponse)
                ApiResponseDispatcher.listCallback?.invoke(ApiResponseDispatcher.listResponse?.response as ArrayList<PaymentMode>?)
                ApiResponseDispatcher.responseCallback = null
                ApiResponseDispatcher.listCallback = null
            }
        }

        // Quick pay options are rebuilt from the cached response only when payuResponse?.quickPaySavedOptions is
        // non-null.
        PaymentModeBuilder.payuResponse?.quickPaySavedOptions?.let {
            PaymentModeBuilder.processQuickPayOptions(
                context,
                it as ArrayList<QuickPaySavedOption>,
                PaymentModeBuilder.payuResponse?.recommendedOptions,
                mpinPaymentOptions
            )
        }
    }


    /**
     * The Sodexo source id from additionalParams is sent as the check_balance_var1 JSON, and the
     * result is handled by SodexoQuickOptionsHandler.
     */
    override fun getBalanceFromSodexo(callback: (QuickOptionsModel?) -> Unit) {
        val additionalParams = payUPaymentParams.additionalParams
        // A request is sent only when payuResponse?.isMcOptionsAvailable is true and additionalParams holds
        // SodexoSourceId. Otherwise the callback is never invoked.
        if (PaymentModeBuilder.payuResponse?.isMcOptionsAvailable == true && !additionalParams.isNullOrEmpty()
            && additionalParams.containsKey("SodexoSourceId")
        ) {
            val variable1 = JSONObject()
            variable1.put("sodexoSourceId", payUPaymentParams.additionalParams?.get("SodexoSourceId").toString())
            val stringVar1 = variable1.toString()
            payUPaymentParams.additionalParams?.put("check_balance_var1", stringVar1)
            val balanceCallback = SodexoQuickOptionsHandler(callback)
            val balanceHandler = SodexoBalanceModel(
                payuBizparams, balanceCallback, stringVar1
            )
            submitRequest(balanceHandler)
        }
    }

    /**
     * The IFSC code is submitted together with both parameter sets.
     */
    override fun fetchIFSCDetails(
        ifscCode: String,
        ifscDetailsListener: OnIFSCDetailsListener
    ) {
        IfscFetchTask(payuBizparams, payUPaymentParams, ifscCode, ifscDetailsListener).also {
            submitRequest(it)
        }
    }

    /**
     * Quick pay is served from ApiResponseDispatcher.latestResponse unless forceFetch is true; a
     * fetch first reads the device id on a worker thread.
     */
    override fun fetchGvQuickPay(
        additionalParams: HashMap<String, String>,
        forceFetch: Boolean,
        quickPayCallback: (QuickOptionsModel?) -> Unit
    ) {
        // Quick pay isn't offered when beneficiary details are set
        if (!payUPaymentParams.beneficiaryDetailList.isNullOrEmpty()) {
            quickPayCallback.invoke(null)
            return
        }
        val quickPayResponse = ApiResponseDispatcher.latestResponse
        // Example: with a cached response and forceFetch false, the callback gets the cached model
        // synchronously and no request is made.
        if (quickPayResponse != null && !forceFetch) {
            ApiResponseDispatcher.responseCallback = quickPayCallback
            quickPayCallback.invoke(
                quickPayResponse.response as QuickOptionsModel?
            )
            ApiResponseDispatcher.responseCallback = null
        } else {
            // sodexoSourceId is stored as "" when the key is missing or its value is blank.
            val sodexoSourceIdValue = payUPaymentParams.additionalParams?.get("SodexoSourceId")?.toString()
            val sodxoSourceId = if (payUPaymentParams.additionalParams
                    ?.containsKey("SodexoSourceId") == true && !sodexoSourceIdValue.isNullOrBlank()
            ) sodexoSourceIdValue else ""
            PaymentModeBuilder.sodexoSourceId = sodxoSourceId
            fetchAndroidId(
                DeviceIdHandler(
                    additionalParams, this@RalreRelApiLayer, quickPayCallback
                )
            )
        }
    }

    override fun deleteSavedOption(
        option: PaymentOption,
        callback: OnDeleteSavedOptionListener
    ) {
        // The device id is read first on a worker thread, and SavedOptionDeleteHandler then
        // carries the deletion.
        fetchAndroidId(SavedOptionDeleteHandler(this, option, callback))
    }

    /**
     * Submits a payment verification bound to the current activity and payuBizparams.
     */
    override fun verifyPayment(verificationListener: PaymentVerificationListener) {
        VerifyPaymentRequest(context, payuBizparams, verificationListener).also {
            submitRequest(it)
        }
    }

    /**
     * Forwards back presses only to the UPI, OTP-assist and custom-browser fragments; any other
     * fragment is ignored.
     */
    override fun onBackPressed(fragment: Fragment) {
        when {
            // Class availability is checked before each is-check, because testing against a class
            // missing from the classpath would throw NoClassDefFoundError.
            CheckoutUtils.isClassAvailable("com.payu.upisdk.upiintent.PaymentResponseUpiSdkFragment") &&
                    fragment is PaymentResponseUpiSdkFragment -> {
                fragment.onBackButtonClicked()
            }
            CheckoutUtils.isClassAvailable("com.payu.otpassist.OtpAssistFragment") &&
                    fragment is OtpAssistFragment -> {
                fragment.onBackButtonClicked()
            }
            CheckoutUtils.isClassAvailable("com.payu.custombrowser.CBFragment") &&
                    fragment is CBFragment -> {
                fragment.onBackButtonClicked()
            }
        }
    }

}
