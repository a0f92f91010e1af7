package com.payu.checkoutpro.utils

import android.app.Activity
import com.payu.base.models.BnplOption
import com.payu.base.models.CardOption
import com.payu.base.models.EMIOption
import com.payu.base.models.EmiType
import com.payu.base.models.InternalConfig
import com.payu.base.models.NBOptions
import com.payu.base.models.OlwPaymentOption
import com.payu.base.models.PayUBeneficiaryVerificationMode
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PayUSIParams
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.QuickOptionsModel
import com.payu.base.models.SodexoCardOption
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.checkoutpro.layers.RalreRelApiLayer
import com.payu.checkoutpro.models.MakePaymentApi
import com.payu.india.Model.PayUEmiTenures
import com.payu.india.Model.PaymentDetails
import com.payu.india.Model.PaymentProductDetails
import com.payu.india.Model.PayuResponse
import com.payu.india.Model.QuickPay.QuickPaySavedOption
import com.payu.india.Model.Upi
import com.payu.paymentparamhelper.PaymentParams
import com.payu.paymentparamhelper.siparams.SIParamsDetails
import org.json.JSONObject

/**
 * Turns the gateway's payment-options response into the payment modes that checkout shows (one
 * PaymentMode per kind, its banks, wallets, apps or EMI plans as options), and keeps the state that
 * the API layer and the payment flow share while one checkout runs.
 */
object PaymentModeBuilder {
    /** Production gateway (PayUPaymentParams.isProduction). */
    @JvmField var enabled = true
    @JvmField var siMode = false
    @JvmField var paymentParams: PaymentParams? = null
    @JvmField var payuResponse: PayuResponse? = null
    @JvmField var apiLayer: RalreRelApiLayer? = null

    /** Bank codes whose data the gateway serves from its cache. */
    @JvmField var cachedList: List<String>? = null
    @JvmField var skipFilter = false
    @JvmField var selectedIndex = 0
    @JvmField var flagSet = false
    @JvmField var isFirstLoad = true
    @JvmField var isCardsFetched = false
    @JvmField var isVpaValidationRequired = false
    @JvmField var retryCount = -1
    @JvmField var isRetryTransaction = false

    @JvmField var paymentModes: ArrayList<PaymentMode>? = null
    @JvmField var retryPaymentModes: ArrayList<PaymentMode>? = null
    @JvmField var retryQuickOptions: QuickOptionsModel? = null
    @JvmField var retryResponse: PayuResponse? = null
    @JvmField var cachedPaymentResponse: Any? = null
    @JvmField var cachedOfferResponse: Any? = null

    /** EMI kinds (credit, debit, cardless), each with its banks, each bank with its plans. */
    @JvmField var emiOptions: ArrayList<PaymentOption>? = null
    @JvmField var bnplOptions: ArrayList<PaymentOption>? = null
    @JvmField var upiAppList: ArrayList<PaymentOption>? = null

    @JvmField var quickOptionsList: ArrayList<PaymentMode>? = null
    @JvmField var quickPayOptions: ArrayList<QuickPaySavedOption>? = null
    @JvmField var lastResponse: PayuResponse? = null
    @JvmField var resultCallback: Function1<QuickOptionsModel?, Unit>? = null

    /** The closed-loop wallet (Sodexo) option whose balance was fetched last. */
    @JvmField var closedLoopWalletBalance = SodexoCardOption()
    @JvmField var sodexoSourceId: String? = null

    @JvmField var enforcedIbiboList: ArrayList<HashMap<String, String>>? = null
    @JvmField var lookupDetails: com.payu.india.Model.LookupDetails? = null
    @JvmField var additionalInfoMap: HashMap<String, Any?> = HashMap()

    @JvmStatic
    fun setSiTransaction(isSiTransaction: Boolean) {
        siMode = isSiTransaction
    }

    @JvmStatic
    fun setEnforcePaymentList(enforcePaymentList: ArrayList<HashMap<String, String>>?) {
        enforcedIbiboList = enforcePaymentList
    }

    /**
     * The modes of a fresh payment-options response; they are kept for the retry and quick-pay
     * paths.
     */
    @JvmStatic
    fun buildPaymentModes(layer: RalreRelApiLayer, payuResponse: PayuResponse): ArrayList<PaymentMode> {
        apiLayer = layer
        this.payuResponse = payuResponse
        val modes = buildPaymentModeList(layer, payuResponse)
        paymentModes = modes
        return modes
    }

    @JvmStatic
    fun buildPaymentModeList(layer: RalreRelApiLayer, response: PayuResponse?): ArrayList<PaymentMode> {
        val modes = ArrayList<PaymentMode>()
        response ?: return modes
        val cards = ArrayList<PaymentDetails>().apply {
            response.creditCards?.let { addAll(it as List<PaymentDetails>) }
            response.debitCards?.let { addAll(it as List<PaymentDetails>) }
        }
        if (cards.isNotEmpty()) {
            modes.add(mode("Cards", PaymentType.CARD, arrayListOf(CardOption().apply {
                paymentType = PaymentType.CARD
                isBankDown = cards.all { it.isDown }
                otherParams = hashMapOf<String, Any?>("payment_type" to PaymentType.CARD.name)
            })))
        }
        upiMode(layer.context, response)?.let { modes.add(it) }
        detailsMode("Net Banking", PaymentType.NB, response.netBanks)?.let { modes.add(it) }
        detailsMode("Wallets", PaymentType.WALLET, response.cashCards)?.let { modes.add(it) }
        emiMode(response)?.let { modes.add(it) }
        bnplMode(response)?.let { modes.add(it) }
        detailsMode("NEFT/RTGS", PaymentType.NEFTRTGS, response.neftRtgs)?.let { modes.add(it) }
        detailsMode("Sodexo", PaymentType.SODEXO, response.mcOptions)?.let { modes.add(it) }
        detailsMode("Closed Loop Wallets", PaymentType.CLOSED_LOOP_WALLET, response.closedLoopWallets)?.let { modes.add(it) }

        modes.forEach { it.l1OptionSubText = CheckoutUtils.getPaymentTypeDescription(layer.context, it, response) }
        val order = layer.payUCheckoutProConfig.paymentModesOrder
        if (!order.isNullOrEmpty()) {
            // Modes the merchant names come first, in the merchant's order; the rest keep theirs.
            modes.sortBy { mode -> order.indexOfFirst { it.type == mode.type }.let { if (it < 0) order.size else it } }
        }
        if (isRetryTransaction) retryPaymentModes = modes
        return modes
    }

    private fun mode(name: String, type: PaymentType, options: ArrayList<PaymentOption>): PaymentMode =
        PaymentMode().apply {
            this.name = name
            this.type = type
            optionDetail = options
            isPaymentModeDown = options.all { it.isBankDown }
        }

    /** One option per bank or wallet that the merchant's enforce list lets through. */
    private fun detailsMode(name: String, type: PaymentType, details: List<*>?): PaymentMode? {
        val options = ArrayList<PaymentOption>()
        details?.filterIsInstance<PaymentDetails>()?.forEach { pd ->
            val params = hashMapOf<String, Any?>("payment_type" to type.name, "bankCode" to pd.bankCode)
            if (!skipFilter && !CheckoutUtils.matchesPaymentFilter(params)) return@forEach
            // a wallet whose flow is OLW is paid from its balance with an MPIN (the wallet's code is its category)
            val isOlw = type == PaymentType.WALLET && pd.paymentState == PaymentState.OLW.name
            val option = when {
                isOlw -> OlwPaymentOption().apply { category = pd.bankCode }
                // a bank whose mandate takes the payer's account (flow BankDetails), with the ways it verifies it
                type == PaymentType.NB -> NBOptions().apply {
                    if (pd.paymentState == PaymentState.BankDetails.name) category = pd.paymentState
                    verificationModeList = pd.verificationModeList?.mapNotNullTo(ArrayList()) { PayUBeneficiaryVerificationMode.typeFrom(it) }
                }
                type == PaymentType.SODEXO || type == PaymentType.CLOSED_LOOP_WALLET -> SodexoCardOption()
                type == PaymentType.WALLET -> WalletOption().apply { category = pd.paymentState }
                else -> PaymentOption()
            }
            option.bankName = pd.bankName ?: ""
            option.bankCode = pd.bankCode
            option.isBankDown = pd.isDown
            option.isSecureWebview = pd.isSecureWebview
            option.paymentType = if (isOlw) PaymentType.OPEN_LOOP_WALLET else type
            option.otherParams = params
            // TPV: the merchant's accounts of the payer (userAccountInfoList) keep net banking to their banks, one row per account
            val accounts = InternalConfig.userAccountInfoList?.takeIf { type == PaymentType.NB && it.isNotEmpty() }
            if (accounts == null) options.add(option)
            else accounts.filter { it.bankName == option.bankName }.forEach { account ->
                options.add(((option as NBOptions).clone() as NBOptions).apply {
                    accountNumber = account.accountDetails?.beneficiaryAccountNumber
                    ifscCode = account.accountDetails?.beneficiaryIfsc
                    beneficiaryDetails = account.accountDetails
                })
            }
        }
        return options.takeIf { it.isNotEmpty() }?.let { mode(name, type, it) }
    }

    private fun upiMode(context: Activity, response: PayuResponse): PaymentMode? {
        val options = ArrayList<PaymentOption>()
        // Google Pay where the merchant has it (TEZ): paid through the Google Pay module
        response.tez?.let { tez -> options.add(upiOption(tez, PaymentType.UPI, "TEZ")) }
        response.upi?.let { upi -> options.add(upiOption(upi, PaymentType.UPI, "UPI")) }
        if (response.upiIntent != null || response.tez != null) {
            val apps = upiAppList ?: UpiAppUtils.fetchUpiApps(context).also { upiAppList = it }
            val intentApps = ArrayList<PaymentOption>()
            apps?.filterIsInstance<UPIOption>()?.forEach { app ->
                intentApps.add(UPIOption().apply {
                    bankName = app.bankName
                    packageName = app.packageName
                    appName = app.bankName
                    paymentType = PaymentType.UPI_INTENT
                    otherParams = hashMapOf<String, Any?>("payment_type" to PaymentType.UPI_INTENT.name, "bankCode" to "INTENT")
                })
            }
            // the UPI screens read the apps from the optionList of one UPI_INTENT option, the last of the mode
            if (intentApps.isNotEmpty()) options.add(UPIOption().apply {
                bankName = "UPI Apps"
                paymentType = PaymentType.UPI_INTENT
                otherParams = hashMapOf<String, Any?>("payment_type" to PaymentType.UPI_INTENT.name, "bankCode" to "INTENT")
                optionList = intentApps
            })
        }
        val allowed = options.filter { skipFilter || CheckoutUtils.matchesPaymentFilter(it.otherParams as HashMap<String, Any?>) }
        return allowed.takeIf { it.isNotEmpty() }?.let { mode("UPI", PaymentType.UPI, ArrayList(it)) }
    }

    private fun upiOption(upi: Upi, type: PaymentType, bankCode: String) = UPIOption().apply {
        bankName = upi.title ?: "UPI"
        isBankDown = upi.isDown
        paymentType = type
        this.bankCode = bankCode
        otherParams = hashMapOf<String, Any?>("payment_type" to type.name, "bankCode" to bankCode)
    }

    /**
     * EMI as three kinds (credit card, debit card, cardless), each holding its banks, each bank its
     * plans (EMIOption per tenure). The tree is kept in emiOptions for the EMI screens.
     */
    private fun emiMode(response: PayuResponse): PaymentMode? {
        val kinds = ArrayList<PaymentOption>()
        emiKind("Credit Card", EmiType.CC, response.ccEmi)?.let { kinds.add(it) }
        emiKind("Debit Card", EmiType.DC, response.dcEmi)?.let { kinds.add(it) }
        emiKind("Cardless EMI", EmiType.CARD_LESS, response.otherEmi)?.let { kinds.add(it) }
        emiOptions = kinds.takeIf { it.isNotEmpty() }
        return emiOptions?.let { mode("EMI", PaymentType.EMI, it) }
    }

    private fun emiKind(name: String, emiType: EmiType, banks: List<*>?): PaymentOption? {
        val bankOptions = ArrayList<PaymentOption>()
        banks?.filterIsInstance<PaymentProductDetails>()?.forEach { bank ->
            val bankCode = (bank as? com.payu.india.Model.Emi)?.bankCode
            val plans = ArrayList<PaymentOption>()
            ((bank as? com.payu.india.Model.Emi)?.tenures as List<*>?)?.filterIsInstance<PayUEmiTenures>()?.forEach { plan ->
                plans.add(EMIOption().apply {
                    bankName = bank.bankName ?: ""
                    bankShortName = bank.shortTitle
                    this.bankCode = bankCode
                    this.emiType = emiType
                    paymentType = PaymentType.EMI
                    months = plan.tenure?.filter { it.isDigit() }?.toIntOrNull() ?: 0
                    interestRate = plan.interestRate?.toDoubleOrNull() ?: 0.0
                    emiValue = plan.monthlyEmi?.toDoubleOrNull() ?: 0.0
                    interestCharged = plan.interestCharged?.toDoubleOrNull() ?: 0.0
                    totalPayableAmount = plan.paybackAmount?.toDoubleOrNull() ?: 0.0
                    minimumTxnAmount = plan.minimumAmount?.toDoubleOrNull()?.toInt() ?: 0
                    maximumTxnAmount = plan.maximumAmount?.toDoubleOrNull()?.toInt() ?: 0
                    isBankDown = plan.isDown
                    isEligible = plan.isEligible != false
                    otherParams = hashMapOf<String, Any?>("payment_type" to PaymentType.EMI.name, "bankCode" to plan.emiCode)
                })
            }
            if (plans.isEmpty()) return@forEach
            // a bank of the EMI list: tapping it moves the flow on (isBankOption), to the next
            // screen that its flow state (category) names
            bankOptions.add(EMIOption().apply {
                bankName = bank.bankName ?: ""
                bankShortName = bank.shortTitle
                imageURL = (bank as? com.payu.india.Model.Emi)?.imageUrl
                this.bankCode = bankCode
                this.emiType = emiType
                paymentType = PaymentType.EMI
                optionList = plans
                isBankDown = plans.all { it.isBankDown }
                isBankOption = true
                lowestInterestRate = plans.minOf { (it as EMIOption).interestRate }
                isEligible = bank.isEligible
                category = bank.paymentState
                otherParams = hashMapOf<String, Any?>("payment_type" to PaymentType.EMI.name, "bankCode" to bankCode)
            })
        }
        return bankOptions.takeIf { it.isNotEmpty() }?.let {
            EMIOption().apply {
                bankName = name
                this.emiType = emiType
                paymentType = PaymentType.EMI
                optionList = it
                isBankDown = it.all { option -> option.isBankDown }
            }
        }
    }

    private fun bnplMode(response: PayuResponse): PaymentMode? {
        val options = ArrayList<PaymentOption>()
        (response.bnpl as List<*>?)?.filterIsInstance<PaymentProductDetails>()?.forEach { bnpl ->
            val bankCode = (bnpl as? com.payu.india.Model.Bnpl)?.bankCode
            val params = hashMapOf<String, Any?>("payment_type" to PaymentType.BNPL.name, "bankCode" to bankCode)
            if (!skipFilter && !CheckoutUtils.matchesPaymentFilter(params)) return@forEach
            options.add(BnplOption().apply {
                bankName = bnpl.bankName ?: ""
                this.bankCode = bankCode
                paymentType = PaymentType.BNPL
                isEligible = bnpl.isEligible
                category = bnpl.paymentState
                otherParams = params
            })
        }
        bnplOptions = options.takeIf { it.isNotEmpty() }
        return bnplOptions?.let { mode("Pay Later", PaymentType.BNPL, it) }
    }

    /**
     * The options that the eligibility answer (a get_checkout_details response) marks eligible: a
     * BNPL provider, or an EMI kind or bank, by its bank code. Empty when none is.
     */
    @JvmStatic
    fun updateBnplEligibility(response: PayuResponse?, options: ArrayList<PaymentOption>?): ArrayList<PaymentOption>? {
        val eligibleCodes = listOfNotNull(response?.bnpl, response?.ccEmi, response?.dcEmi, response?.otherEmi)
            .flatMap { it as List<*> }
            .filterIsInstance<PaymentProductDetails>()
            .filter { it.isEligible }
            .mapNotNull { (it as? com.payu.india.Model.Emi)?.bankCode ?: (it as? com.payu.india.Model.Bnpl)?.bankCode }
        fun isEligible(option: PaymentOption) = eligibleCodes.any { it.equals(option.bankCode, ignoreCase = true) }
        return options?.filter { option -> isEligible(option) || option.optionList?.any { isEligible(it) } == true }
            ?.onEach { (it as? BnplOption)?.isEligible = true }
            ?.let { ArrayList(it) }
    }

    /** Whether the meal-card (Sodexo) issuer of the response is down. */
    @JvmStatic
    fun isBankDown(response: PayuResponse?): Boolean {
        val details = (response?.mcOptions as List<*>?)?.filterIsInstance<PaymentDetails>() ?: return false
        return details.isNotEmpty() && details.all { it.isDown }
    }

    /** Quick-pay (saved) options and recommended options, handed to the quick-pay listener. */
    @JvmStatic
    fun buildQuickOptions(
        context: Activity?,
        savedOptions: ArrayList<QuickPaySavedOption>?,
        recommendedOptions: ArrayList<*>?,
        callback: Function1<QuickOptionsModel?, Unit>?
    ) {
        quickPayOptions = savedOptions
        val model = QuickOptionsModel()
        quickOptionsList = quickModes(savedOptions)
        model.quickOptionsList = quickOptionsList
        model.recommendedOptionsList = paymentModes?.filter { mode ->
            recommendedOptions?.any { it.toString().equals(mode.type?.name, ignoreCase = true) } == true
        }?.let { ArrayList(it) }
        if (context == null || context.isFinishing) return
        callback?.invoke(model)
    }

    /** The retry path: quick options rebuilt from the response kept from the first load. */
    @JvmStatic
    fun processQuickPayOptions(
        context: Activity?,
        savedOptions: ArrayList<QuickPaySavedOption>,
        recommendedOptions: ArrayList<*>?,
        callback: Function1<QuickOptionsModel?, Unit>?
    ) {
        buildQuickOptions(context, savedOptions, recommendedOptions, callback)
        retryQuickOptions = QuickOptionsModel().apply { quickOptionsList = PaymentModeBuilder.quickOptionsList }
    }

    private fun quickModes(savedOptions: List<QuickPaySavedOption>?): ArrayList<PaymentMode> {
        val modes = ArrayList<PaymentMode>()
        savedOptions?.forEach { saved ->
            val type = CheckoutUtils.getPaymentTypeByCode(saved.paymentType ?: return@forEach) ?: return@forEach
            val option = when (type) {
                PaymentType.CLOSED_LOOP_WALLET -> SodexoCardOption()
                // the quick-pay card row reads a saved card: its masked number and type
                PaymentType.CARD -> com.payu.base.models.SavedCardOption().apply {
                    cardNumber = saved.pgDetails ?: ""
                    // quick pay knows the card by its pgDetails: the payment's store_card_token and the delete request's pgDetails
                    cardToken = saved.pgDetails ?: ""
                    isTokenTxn = saved.isTokenTxn
                    userCredential = saved.userCredentials ?: ""
                    cardBinInfo = com.payu.base.models.CardBinInfo(cardType = if (saved.paymentType == "dc") com.payu.base.models.CardType.DC else com.payu.base.models.CardType.CC)
                }
                else -> PaymentOption()
            }
            option.bankName = saved.pgTitle ?: ""
            option.bankCode = saved.ibiboCode
            option.paymentType = type
            option.isQuickPayTxn = true
            option.otherParams = hashMapOf<String, Any?>("payment_type" to type.name, "bankCode" to saved.ibiboCode)
            modes.add(mode(option.bankName, type, arrayListOf(option)).apply { isGlobalVaultPaymentMode = true })
        }
        return modes
    }

    /**
     * The Sodexo quick option with the balance from a check_balance answer. It is the meal card of the
     * options list (so the sheet that list opens shows the same card and balance), else a new one.
     */
    @JvmStatic
    fun buildSodexoMode(response: PayuResponse?): PaymentMode {
        val option = paymentModes?.firstOrNull { it.type == PaymentType.SODEXO }?.optionDetail?.firstOrNull() as? SodexoCardOption
            ?: SodexoCardOption().apply {
                paymentType = PaymentType.SODEXO
                bankName = "Sodexo"
                otherParams = hashMapOf<String, Any?>("payment_type" to PaymentType.SODEXO.name)
            }
        (option.otherParams as? HashMap<String, Any?>)?.put("sourceId", sodexoSourceId)
        response?.sodexoCardInfo?.let { info ->
            // a balance that is no number (a refused session token answers none) is a failed fetch
            val fetched = info.cardBalance?.toDoubleOrNull() != null
            if (fetched) option.balance = info.cardBalance
            option.cardNumber = info.cardNumber ?: ""
            option.fetchedStatus = if (fetched) 1 else 0
        }
        return mode("Sodexo", PaymentType.SODEXO, arrayListOf(option))
    }

    /** The SI details of the request builders that carry them, from the merchant's SI params. */
    @JvmStatic
    fun toSiParamsDetails(payUSIParams: PayUSIParams?): SIParamsDetails? =
        payUSIParams?.let { MakePaymentApi.buildSiParams(it).details }

    /**
     * The SKU cart of a SKU-level offer, when the SKUs add up to the amount; then the offers go per
     * SKU and the request's own auto-apply is off. Otherwise no SKU JSON, and the flag as given.
     */
    @JvmStatic
    fun buildSkuDetails(params: PayUPaymentParams, offerAutoApply: Boolean): Pair<JSONObject?, Boolean> {
        val skuDetails = CheckoutUtils.buildSkuDetails(params) ?: return Pair(null, offerAutoApply)
        return Pair(skuDetails.second, false)
    }
}
