/*
 * Drives a bank or payment-option list screen from the extras it is built with. A non-empty offers
 * list puts it in offers mode. Otherwise the payment type and bank list lead either to the
 * currency picker (MCP state) or to the per-type setup in updateForPaymentType. Results reach the
 * screen only through MutableLiveData fields, several of which are aliases sharing one instance.
 * showOptionsForType re-filters the stored paymentOptionList for a type, and fetchConvenienceFee
 * uses the inherited selected paymentOption to fill fee combinations from CFManager or to request
 * them through the API layer with a ChargesApplier callback.
 */
package com.payu.ui.viewmodel

import android.app.Application
import com.payu.base.models.OfferInfo
import kotlin.jvm.internal.Ref
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.payu.base.models.CustomNote
import com.payu.base.models.EMIOption
import com.payu.base.models.EmiType
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.base.models.VariableDynamics
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.managers.CFManager
import com.payu.ui.model.managers.OfferFilterManager
import com.payu.ui.model.utils.Utils

internal class BankViewModel(application: Application, extras: Map<String, Any?>) :
    OfferViewModel(application) {

    private val application5 = application

    /**
     * Set only on the payment branch of init and left null in offers mode, so the EMI check in
     * fetchConvenienceFee and the NB checks never match there.
     */
    private var paymentType: PaymentType? = null
    private var skipFlag : Boolean = false
    private var cardLessEmi : Boolean = false
    private var pendingFlag : Boolean = false

    val currencyModeVisible = MutableLiveData<Boolean>()
    val bankFlagV = MutableLiveData<Any>()
    val hasUserAccounts = MutableLiveData<Boolean>()
    val nextEnabled = MutableLiveData<Boolean>()
    val headerTitle = MutableLiveData<String?>()
    val upiIcon = MutableLiveData<Int?>()
    val upiCollectAvailable = MutableLiveData<Boolean>()
    val tezOmniAvailable = MutableLiveData<Boolean>()
    val paymentSuccess = MutableLiveData<Any?>()

    val paymentOptions = MutableLiveData<ArrayList<PaymentOption>?>()

    val offersList = MutableLiveData<ArrayList<OfferInfo>?>()

    val customNotes = MutableLiveData<String?>()

    val noOptionsAvailable = MutableLiveData<Boolean>()

    val hasTopBanks = MutableLiveData<Boolean>()

    val skuOffers = MutableLiveData<ArrayList<OfferInfo>?>()

    val preAuthTxn = MutableLiveData<Boolean>()
    val convFeeResult = MutableLiveData<PaymentOption?>()

    /**
     * Holds the allBanksList extra; showCurrencyOptions, showOptionsForType and
     * updateForPaymentType all read it, and this class assigns it only in init.
     */
    var paymentOptionList: ArrayList<PaymentOption>? = null

    // Observed by NetBankingFragment under these names
    val hideSearchView = hasUserAccounts
    /**
     * Each alias here is the same LiveData object as the field it names, so a value set on
     * nextEnabled, customNotes or convFeeResult is exactly what observers of these names receive.
     */
    val hideSearchSection = nextEnabled
    val summaryTitle = customNotes
    val offerStatus = offerStatusLive
    val offerApplied = offerAppliedLive
    val offerError = offerErrorLive
    val showProgress = pendingLive
    val progressEvent = progressLive
    val selectedPaymentOptionLive = convFeeResult
    val resetBankSelection = MutableLiveData<Boolean?>()
    val showOfferViewInUpiCollect = MutableLiveData<Boolean>()
    val removeOffersLive = MutableLiveData<Boolean>()
    var isTopBanksItemSelected = false
    var isBankItemSelected = false
    /**
     * True whenever the paymentState extra is present and non-null, including states other than
     * MCP.
     */
    val isL3Flow: Boolean = extras["paymentState"] != null

    init {
        Log.d(BankViewModel::class.java.simpleName, "BankViewModel initiated")
        // A non-empty offersList switches to offers mode, so paymentType and paymentOptionList stay null.
        val list = (extras["offersList"] as? ArrayList<OfferInfo>)
        // Set before either branch so hasTopBanks has a value even in offers mode; only the NB
        // branch of updateForPaymentType can make it true.
        hasTopBanks.value = false

        if (list != null && list.isNotEmpty()) {
            // A missing isSkuOffer extra counts as false and gives the general offers header; SKU
            // offers go to skuOffers with a null title.
            val isSkuOffer = (extras["isSkuOffer"] ?: false) as Boolean
            if (!isSkuOffer) {
                headerTitle.value = application.getString(R.string.payu_available_offers)
                offersList.value = list
                // Both flags set true here are also observed as hideSearchView and
                // hideSearchSection.
                hasUserAccounts.value = true
                nextEnabled.value = true
            } else {
                skuOffers.value = list
                headerTitle.value = null
            }
        } else {
            val state = extras["paymentState"] as? PaymentState
            paymentType = extras["paymentType"] as? PaymentType
            val allBanksCollection = (extras["allBanksList"] as? ArrayList<PaymentOption>)
            paymentOptionList = allBanksCollection

            if (paymentType == PaymentType.NB) {
                Utils.filterBankList(allBanksCollection ?: arrayListOf())
            }
            // MCP takes precedence over the payment type: the list is shown as currencies and
            // updateForPaymentType is not called.
            if (state != null && state == PaymentState.MCP)
                showCurrencyOptions()
            else
                updateForPaymentType(paymentType)
        }
        SdkUiInitializer.apiLayer?.payUPaymentParams?.let { params ->
            if ((params.payUSIParams?.isPreAuthTxn == true)) {
                preAuthTxn.value = true
            }
        }
    }

    /**
     * Unlike updateForPaymentType, this touches neither the header nor customNotes; it only
     * republishes the options for p.
     */
    internal fun showOptionsForType(p: PaymentType) {
        when (p) {
            PaymentType.UPI -> {
                // With a null paymentOptionList the UPI branch sets nothing at all.
                paymentOptionList?.also { banks ->
                    upiCollectAvailable.value = Utils.isPaymentTypeAvailable(banks, PaymentType.UPI)
                    tezOmniAvailable.value = Utils.isPaymentOptionAvailable(banks, "TEZOMNI")
                    paymentOptions.value = Utils.getIntentAppsList(banks)
                }
            }
            else -> {
                // A null filter result and an empty one both go to the run block, which marks the
                // screen as having no options.
                OfferFilterManager.filterPaymentOption(p, paymentOptionList)?.takeIf { it.isNotEmpty() }
                    ?.also { options ->
                        paymentOptions.value = options
                        if (paymentType == PaymentType.NB) {
                            // Compares the stored paymentType, not p. Next stays enabled only with
                            // no other banks and no saved user accounts; e.g. an empty other-banks
                            // list and a null account list give true, while any other bank gives
                            // false.
                            nextEnabled.value =
                                !(Utils.getOtherBanksList().isNotEmpty() ||
                                  !InternalConfig.userAccountInfoList.isNullOrEmpty())
                        }
                    } ?: run {
                        onNoFilteredOptions()
                        noOptionsAvailable.value = true
                    }
            }
        }
    }

    fun fetchConvenienceFee(ignoreOffers: Boolean?) {
        // EMI never computes a convenience fee here.
        if (paymentType == PaymentType.EMI) return
        val option = paymentOption
        val optionPaymentType = option?.paymentType
        val categoryForOffer = Utils.getCategoryForOffer(optionPaymentType?.name)
        val paymentTypeText = paymentType?.name
        val isIntentOption = option is UPIOption && option.category.equals("INTENT")
        // An intent UPI option is checked under the UPI_INTENT mode; every other case uses the
        // screen's paymentType name.
        if (OfferViewModel.isOfferApplicableForPaymentMode(if (isIntentOption) "UPI_INTENT" else paymentTypeText)) {
            val variableDynamicsArrayList = ArrayList<VariableDynamics>()
            val optionPaymentTypeText = optionPaymentType?.name
            var category = categoryForOffer
            val upiOption = option as? UPIOption
            // For an intent option the category becomes UPI and the app name (or empty) is the
            // lookup key; other options start with no key.
            var cardOrBankName = if (upiOption?.category.equals("INTENT")) {
                category = "UPI"
                upiOption?.appName ?: ""
            } else null
            // A bank code from the option's params takes precedence over the UPI app name
            (option?.otherParams as? HashMap<String, Any>)?.let {
                cardOrBankName = Utils.getBankCodeFromMap(it)
            }
            // When no offer is active and CFManager already holds fees for this key, the
            // combinations are copied onto the selected option and published with no API call. A
            // null key skips the let block and falls through.
            if (!OfferViewModel.isOfferAvailable() && CFManager.checkIfCFPresent(cardOrBankName ?: "", Utils.isSiTxn())) {
                cardOrBankName?.let { name ->
                    CFManager.getConvFeeComb(name)?.also { paymentOption?.feeCombinations = it }
                    if (Utils.isSiTxn()) {
                        // SI transactions also get the SI-specific combination set from the second
                        // lookup.
                        CFManager.getConvFeeComb(name, true)
                            ?.also { paymentOption?.feeCombinationsSI = it }
                    }
                    convFeeResult.value = paymentOption
                    return
                }
            }
            // The option's payment type and the key must both be non-empty; otherwise the list
            // stays empty, no request is made and no progress is shown.
            if (!optionPaymentTypeText.isNullOrEmpty() && !cardOrBankName.isNullOrEmpty())
                variableDynamicsArrayList.add(VariableDynamics(cardOrBankName ?: "", cardOrBankName ?: ""))
            if (variableDynamicsArrayList.isNotEmpty()) {
                // ignoreOffers == true makes the request without offers; null or false follows
                // isOfferAvailable.
                val isOfferApplied = if (ignoreOffers != true) OfferViewModel.isOfferAvailable() else false
                // Progress is raised before the call. The ChargesApplier, holding this view model,
                // the key and the same offer flag, receives the API result.
                progressLive.value = Event(true)
                SdkUiInitializer.apiLayer?.fetchConvenienceFee(
                    category ?: "",
                    "",
                    cardOrBankName,
                    null,
                    SdkUiInitializer.apiLayer?.payUPaymentParams?.phone,
                    isOfferApplied,
                    optionPaymentTypeText ?: "",
                    variableDynamicsArrayList,
                    ChargesApplier(
                        this@BankViewModel,
                        Ref.ObjectRef<String>().apply { element = cardOrBankName ?: "" },
                        isOfferApplied
                    )
                )
            }
        }
    }

    fun updateForPaymentType(payType: PaymentType?) {
        // A null account list counts as no accounts.
        hasUserAccounts.value = InternalConfig.userAccountInfoList?.isNotEmpty() ?: false
        // Next starts disabled for every type; only the NB branch below can enable it.
        nextEnabled.value = false

        // EMI falls to the else branch here, so it starts with the all-banks title until the EMI
        // block below replaces it.
        when (payType) {
            PaymentType.UPI ->
                headerTitle.value = application5.getString(R.string.payu_pay_using_any_upi_app)
            PaymentType.NB -> {
                headerTitle.value = if (!InternalConfig.userAccountInfoList.isNullOrEmpty())
                    application5.getString(R.string.payu_net_banking)
                else
                    application5.getString(R.string.payu_all_banks)
            }
            PaymentType.WALLET ->
                headerTitle.value = application5.getString(R.string.payu_all_wallets)
            PaymentType.BNPL ->
                headerTitle.value = application5.getString(R.string.payu_pay_later_options)
            else ->
                headerTitle.value = application5.getString(R.string.payu_all_banks)
        }

        upiIcon.value = if (payType == PaymentType.UPI) R.drawable.payu_upi_icon else null

        when (payType) {
            PaymentType.UPI -> {
                val banks = paymentOptionList ?: arrayListOf()
                upiCollectAvailable.value = Utils.isPaymentTypeAvailable(banks, PaymentType.UPI)
                tezOmniAvailable.value = Utils.isPaymentOptionAvailable(banks, "TEZOMNI")
                paymentOptions.value = Utils.getIntentAppsList(banks)
                customNotes.value = Utils.getCustomeNoteDetails(
                    PaymentType.UPI,
                    SdkUiInitializer.apiLayer?.config?.customNoteDetails
                )
            }

            // Requires paymentOptionList to be non-null and to hold at least one option. Otherwise !! or
            // emiOptions[0] throws.
            PaymentType.EMI -> {
                val emiOptions = ArrayList<PaymentOption>()
                // Deduplicate by bankName: one row per bank name.
                val seen = HashSet<String?>()
                for (option in paymentOptionList!!) {
                    if (seen.add(option.bankName)) emiOptions.add(option)
                }
                paymentOptions.value = emiOptions
                val firstOption = emiOptions[0]
                cardLessEmi = false
                // The first row decides the layout: a card or cardless group row gets the generic
                // EMI header and sets the accounts flag.
                if (firstOption.bankName == "Credit Card" ||
                    firstOption.bankName == "Debit Card" || firstOption.bankName == "Cardless EMI") {
                    headerTitle.value = application5.getString(R.string.payu_emi_options)
                    hasUserAccounts.value = true
                } else {
                    // Any other first row must be an EMIOption. Its header changes only for
                    // CARD_LESS, so another emiType keeps the all-banks title, yet cardLessEmi
                    // becomes true either way.
                    if ((firstOption as EMIOption).emiType == EmiType.CARD_LESS)
                        headerTitle.value = application5.getString(R.string.payu_cardless_emi_options)
                    hasUserAccounts.value = false
                    cardLessEmi = true
                }
                customNotes.value = Utils.getCustomeNoteDetails(
                    PaymentType.EMI,
                    SdkUiInitializer.apiLayer?.config?.customNoteDetails
                )
            }

            else -> {
                // Top banks and the Next state are computed for NB only when a list was given.
                if (payType == PaymentType.NB && paymentOptionList != null) {
                    hasTopBanks.value = !Utils.getTopBankList().isNullOrEmpty()
                    nextEnabled.value = Utils.getOtherBanksList().isEmpty() &&
                            InternalConfig.userAccountInfoList.isNullOrEmpty()
                }
                // A null or empty list leaves paymentOptions unchanged rather than publishing it.
                if (!paymentOptionList.isNullOrEmpty())
                    paymentOptions.value = paymentOptionList
                // Notes are looked up for the stored paymentType, not for payType.
                customNotes.value =
                    Utils.getCustomeNoteDetails(paymentType, SdkUiInitializer.apiLayer?.config?.customNoteDetails)
            }
        }
    }

    /** No option of this type is left (after the offer filter): the screen has nothing to list. */
    fun onNoFilteredOptions() {
        noOptionsAvailable.value = true
    }

    /**
     * In MCP state paymentOptionList holds the currencies to choose from. Next starts disabled.
     */
    private fun showCurrencyOptions() {
        hasUserAccounts.value = true
        nextEnabled.value = false
        currencyModeVisible.value = true
        paymentOptions.value = paymentOptionList
        headerTitle.value = application5.getString(R.string.payu_available_currencies)
    }
}
