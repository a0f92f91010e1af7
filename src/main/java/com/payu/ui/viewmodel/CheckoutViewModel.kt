/*
 * Keeps the checkout's state and turns user actions and api-layer callbacks into LiveData posts
 * that CheckoutActivity and its fragments act on. Payment modes are published for the first screen
 * after filtering by the offer the user picked. A click on a mode leads to a card screen, a list
 * of options, or a single option whose sheet opens through dialogLive. The sheet is bound
 * afterwards by refreshPaymentUi, which chooses its anchor from flags set beforehand, so
 * setPaymentFlags or showLoginSettings must run before the sheet is posted. Fee results and the
 * offer discount reach the header through updateAmountDisplay, which also stores the charge and
 * tax itemised by the order details sheet. Success, failure and cancel each stop the payment
 * timer, reset the api layer, log, tell the merchant's listener and post sendResult.
 */
package com.payu.ui.viewmodel

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.util.Log
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.payu.base.listeners.BaseApiListener
import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.ErrorResponse
import com.payu.base.models.FeeCombinations
import com.payu.base.models.FetchOfferDetails
import com.payu.base.models.GlobalVaultAPIsCommand
import com.payu.base.models.ImageDetails
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.PaymentState
import com.payu.base.models.SavedCardOption
import com.payu.base.models.SelectedOfferInfo
import com.payu.base.models.SodexoCardOption
import com.payu.otpparser.OtpParser
import com.payu.ui.PayUUiLayoutIds
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.managers.BottomSheetManager
import com.payu.ui.model.managers.OfferFilterListener
import com.payu.ui.model.managers.OfferFilterManager
import com.payu.ui.model.models.FragmentModel
import com.payu.ui.model.models.SnackBarModel
import com.payu.ui.model.models.TilesData
import com.payu.ui.model.models.ToolTipModel
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.CPCallbackType
import com.payu.ui.model.utils.SdkUiConstants
import com.payu.ui.model.utils.Utils
import com.payu.ui.view.fragments.CardFragment
import com.payu.ui.view.fragments.EmiTenureFragment
import com.payu.ui.view.fragments.NBDetailsFragment
import com.payu.ui.view.fragments.NetBankingFragment
import com.payu.ui.view.fragments.UpiCollectFragment
import com.payu.ui.view.fragments.PaymentOptionFragment
import java.util.Stack
import java.util.UUID

/**
 * The checkout screen's state. CheckoutActivity and its fragments observe the LiveData below; the
 * api layer reports to it as the transaction listener. Fields are plain JVM fields (@JvmField)
 * because the Java listeners of this package read them directly. Where a value is posted by a
 * helper under one name and observed by the activity under another, both names are the same
 * LiveData.
 */
class CheckoutViewModel(application: Application) : OlwMPinViewModel(application),
    BaseTransactionListener, BaseApiListener, OnFetchImageListener, OfferFilterListener {

    @JvmField val TAG = "CheckoutViewModel"
    @JvmField val applicationContext: Context = application.applicationContext
    /**
     * A random id made once per view model; every quick-pay fetch in this class sends it as the
     * merchantid parameter.
     */
    @JvmField val transactionUuid: String = UUID.randomUUID().toString()

    // State read and written by the listeners of this package
    @JvmField var paymentModes: ArrayList<PaymentMode>? = null
    @JvmField var offerDetails: FetchOfferDetails? = null
    @JvmField var otpParser: OtpParser? = null
    @JvmField var pendingBundle: Bundle? = null
    @JvmField var otpResponse: String? = null
    @JvmField var otpResendCount: Int = 0
    @JvmField var userPhone: String? = null
    @JvmField var userToken: String? = null
    @JvmField var loginPhoneNumber: String? = null
    @JvmField var loggedInUserToken: String? = null
    /**
     * Starts at three; nothing in this class changes it.
     */
    @JvmField var otpAttemptsLeft: Int = 3
    @JvmField var pendingOfferInfo: OfferInfo? = null
    /**
     * The saved options before any offer filter: refreshSavedCards filters it again,
     * fetchWalletBalance looks in it for Sodexo, and clearUserSession drops it.
     */
    @JvmField var savedModesBackup: ArrayList<PaymentMode>? = null
    @JvmField var savedModesCache: ArrayList<PaymentMode>? = null
    /**
     * The recommended list as given; updateRecommendedModes publishes only its filtered copy
     * through modeListLive.
     */
    @JvmField var recommendedModes: ArrayList<PaymentMode>? = null
    /**
     * changePhoneNumber cancels the resend timer; each of the three payment outcome callbacks
     * cancels the payment timer.
     */
    @JvmField var resendOtpTimer: CountDownTimer? = null
    @JvmField var verifyOtpTimer: CountDownTimer? = null
    @JvmField var paymentTimer: CountDownTimer? = null
    @JvmField var paymentResponse: Any? = null
    @JvmField var selectedPaymentMode: PaymentMode? = null
    /**
     * When set it takes precedence over the selected option's own fee combinations in
     * getFeeCombinations.
     */
    @JvmField var siFeeCombinations: FeeCombinations? = null
    @JvmField var shouldSaveCard: Boolean? = null
    /**
     * Sent as the uuid of the OTP check only when present; changePhoneNumber clears it along with
     * otpResponse.
     */
    @JvmField var globalVaultOtpResponse: String? = null
    @JvmField var isNetBankingFlow: Boolean = false
    @JvmField var isNoOffersAvailable: Boolean = false
    @JvmField var savedCardCvvPending: Boolean = false
    // The fee and its tax last added to the header amount, itemised by the order details sheet
    private var chargeAmount: Double? = null
    private var chargeTaxAmount: Double? = null

    // Which sheet the next refreshPaymentUi binds
    private var isOfferDetails = false
    /**
     * These flags are raised by setPaymentFlags or showLoginSettings and all cleared by
     * resetPaymentSelection; refreshPaymentUi tests them in a fixed order.
     */
    private var isOrderDetails = false
    private var isGlobalVaultPayment = false
    private var isLoginSettings = false

    // Observed by CheckoutActivity.observeViewModel
    @JvmField val fragmentCleared = MutableLiveData<FragmentModel>()
    /**
     * The formatted header amount, written by initCheckoutScreen, refreshAmountDisplay and
     * updateAmountDisplay.
     */
    @JvmField val amountText = MutableLiveData<String?>()
    @JvmField val messageText = MutableLiveData<String?>()
    @JvmField val merchantLogo = MutableLiveData<ImageDetails?>()
    @JvmField val openActivity = MutableLiveData<BottomSheetDialogFragment?>()
    @JvmField val showToastMessage = MutableLiveData<Pair<Int, Boolean>>()
    /**
     * Carries a layout id to inflate as a sheet and a payload; every post this class makes through
     * its alias dialogLive has a null payload.
     */
    @JvmField val onFragmentReplaced = MutableLiveData<Pair<Int, Any?>>()
    @JvmField val isOfferLoadingOrProgress = MutableLiveData<Event<Boolean?>>()
    /**
     * The loader flag: showProgressDialog, showLoaderScreen and the alias showOrHideLoader all
     * write this one instance.
     */
    @JvmField val pendingCancel = MutableLiveData<Boolean>()
    @JvmField val showHideProgressBar = MutableLiveData<Boolean>()
    @JvmField val showHideState = MutableLiveData<Boolean>()
    @JvmField val errorResponse = MutableLiveData<ErrorResponse>()
    /**
     * Each payment outcome callback posts true here last, after the merchant's listener has been
     * told.
     */
    @JvmField val sendResult = MutableLiveData<Boolean>()
    @JvmField val isProgress = MutableLiveData<Boolean>()
    @JvmField val showSibackBtn = MutableLiveData<Boolean>()
    @JvmField val enableViewTreeListener = MutableLiveData<Boolean>()
    @JvmField val isLoadingFirstTransaction = MutableLiveData<Boolean>()
    @JvmField val showRetryButton = MutableLiveData<Boolean>()
    @JvmField val retryVisibleLive = MutableLiveData<Boolean>()
    @JvmField internal val snackBarModelLive = MutableLiveData<SnackBarModel?>()
    @JvmField val isLoadingOrProgress = MutableLiveData<Boolean>()
    @JvmField val newCardSelected = MutableLiveData<SavedCardOption?>()
    @JvmField val upiQrSelection = MutableLiveData<SodexoCardOption?>()
    @JvmField val walletSelection = MutableLiveData<Boolean>()
    @JvmField val cashSelection = MutableLiveData<Boolean>()
    @JvmField val mandateSelection = MutableLiveData<Boolean>()
    @JvmField val loginSelection = MutableLiveData<Boolean>()
    @JvmField val recurringSelection = MutableLiveData<PaymentOption?>()
    @JvmField val bankSelection = MutableLiveData<Int>()
    @JvmField val otpButtonStateLive = MutableLiveData<Boolean>()
    @JvmField internal val otpButtonTextLive = MutableLiveData<ToolTipModel?>()
    @JvmField val cvvMaxLengthLive = MutableLiveData<Boolean>()
    @JvmField val emiLoadingLive = MutableLiveData<Boolean>()
    @JvmField val cvvEditTextVisibility = MutableLiveData<Boolean>()
    @JvmField val sdkFlowError = MutableLiveData<String?>()
    @JvmField val errorLiveData = MutableLiveData<Int?>()
    @JvmField val errorResponseLive = MutableLiveData<Boolean?>()
    @JvmField val transactionAmount = MutableLiveData<Event<Boolean>>()
    @JvmField val callFetchSISa = MutableLiveData<String?>()
    @JvmField val toastMessage = MutableLiveData<Boolean?>()
    @JvmField val setGAQueueLive = MutableLiveData<Event<Boolean>>()
    @JvmField val billingValuesLiveData = MutableLiveData<Boolean>()
    @JvmField val isTxnCancelledLive = MutableLiveData<Int>()
    @JvmField val isBnplSelected = MutableLiveData<String?>()
    @JvmField val mutex = MutableLiveData<Int>()
    @JvmField val showHideMandateViewsLive = MutableLiveData<Boolean?>()
    @JvmField val savedCardsOffsetLive = MutableLiveData<String?>()
    @JvmField val showHideLoggedInUserViewLive = MutableLiveData<Boolean>()
    @JvmField val statusLiveData = MutableLiveData<Boolean>()
    @JvmField val userMobileNumberLive = MutableLiveData<String?>()
    @JvmField val isSheetHidden = MutableLiveData<Boolean>()
    @JvmField val selectRecurring = MutableLiveData<PaymentOption?>()
    @JvmField val balanceCheckLoading = MutableLiveData<Boolean>()
    @JvmField val paymentType = MutableLiveData<Editable?>()
    @JvmField val mutableErrorResponse = MutableLiveData<Boolean?>()
    @JvmField val nextButtonLive = MutableLiveData<Event<*>>()
    @JvmField val cards = MutableLiveData<Event<*>>()
    @JvmField val onRetryLive = MutableLiveData<FetchOfferDetails?>()
    @JvmField val showUnifiedRoundedSheetLiveData = MutableLiveData<Pair<Int?, BottomSheetManager?>>()

    // The same LiveData under the names its writers use
    @JvmField val savedCardVisibleLive = mutex
    /**
     * An alias is the same object, not a copy: a value posted through resendTimerSeconds reaches
     * every observer of isTxnCancelledLive, so the two names can never hold different values.
     */
    @JvmField val resendTimerSeconds = isTxnCancelledLive
    @JvmField val otpText = paymentType
    @JvmField val verifyOtpError = savedCardsOffsetLive
    @JvmField val resendOtpError = isBnplSelected
    @JvmField val offerListLive = onRetryLive
    @JvmField internal val retryLive2 = otpButtonTextLive
    @JvmField val globalVaultOtpSentData = billingValuesLiveData
    @JvmField val globalVaultErrorData = userMobileNumberLive
    @JvmField val snackBarLive = showToastMessage
    @JvmField val dialogLive = onFragmentReplaced
    @JvmField val showOrHideLoader = pendingCancel
    /**
     * Unlike the names around it, this is its own instance.
     */
    @JvmField val couponErrorLive = MutableLiveData<Event<Boolean?>>()
    // the OTP limit of a login for an offer: its message in the coupon error, the login sheet closed
    @JvmField val otpLimitMessage = cards
    @JvmField val showProgressDialog = showHideProgressBar
    @JvmField val errorLive = sendResult
    @JvmField val optionSelectionLive = bankSelection

    // Observed by the fragments
    @JvmField val savedOptionsLive = MutableLiveData<ArrayList<PaymentMode>?>()
    @JvmField val loadingTextLive = MutableLiveData<String>()
    @JvmField val otpVerifiedLive = MutableLiveData<Long>()
    @JvmField val paymentModesLive = MutableLiveData<ArrayList<PaymentMode>?>()
    @JvmField val savedSelectionLive = MutableLiveData<Boolean>()
    @JvmField val customNoteLive = MutableLiveData<String?>()
    @JvmField val selectedModesLive = MutableLiveData<ArrayList<PaymentMode>?>()
    @JvmField val sheetVisibleLive = MutableLiveData<Boolean>()
    @JvmField val navigateLive = MutableLiveData<Boolean>()
    @JvmField val savedCardPresenceLive = MutableLiveData<Boolean>()
    @JvmField val logoutLive = MutableLiveData<Boolean>()
    @JvmField val loginLive = MutableLiveData<Boolean>()
    @JvmField val modeListLive = MutableLiveData<ArrayList<PaymentMode>?>()
    @JvmField val errorDialogLive = MutableLiveData<Boolean>()
    @JvmField val loggedInLive = MutableLiveData<Boolean>()
    @JvmField val clbWalletLive = MutableLiveData<Pair<Event<Boolean?>, SodexoCardOption?>>()
    @JvmField val offerChangeEventLive = MutableLiveData<Event<Boolean>>()
    @JvmField val userTokenLive = MutableLiveData<String?>()
    @JvmField val screenName = MutableLiveData<String?>()
    @JvmField val loginTimerString = MutableLiveData<String?>()
    @JvmField val verifyOtpLive = MutableLiveData<String?>()
    @JvmField val offerAppliedLive2 = MutableLiveData<Boolean>()
    @JvmField val loadingLive = MutableLiveData<Boolean>()
    /**
     * processingLive, backPressLive and hideBottomSheetLive are all isLoadingOrProgress, so a post
     * under any of the four names reaches the observers of all of them.
     */
    @JvmField val processingLive = isLoadingOrProgress
    @JvmField val paymentOptionsLive = MutableLiveData<ArrayList<PaymentMode>?>()
    @JvmField val showSheet = MutableLiveData<Boolean>()
    @JvmField val showLoggedInUserView = MutableLiveData<Boolean>()
    @JvmField val walletBalanceLive = MutableLiveData<Boolean>()
    @JvmField val walletErrorLive = MutableLiveData<Boolean>()
    @JvmField val backPressLive = isLoadingOrProgress
    @JvmField val offerFetchingLive = MutableLiveData<Event<Boolean>>()
    @JvmField val showLoaderEvent = MutableLiveData<Event<Boolean>>()
    @JvmField val balanceLive = MutableLiveData<Int>()
    /**
     * phoneNumberValid, sodexoBalanceLive and otpInputEnabled are all balanceCheckLoading, one
     * instance under four names.
     */
    @JvmField val phoneNumberValid = balanceCheckLoading
    @JvmField val sodexoBalanceLive = phoneNumberValid
    @JvmField val billingLive = showHideMandateViewsLive
    @JvmField val globalVaultTimerData = MutableLiveData<Int>()
    @JvmField val otpFieldEnabledLive = MutableLiveData<Int>()
    // the OTP limit of the login: the sheet back at its phone step, Send OTP off until a valid number is typed
    @JvmField val otpInputEnabled = balanceCheckLoading
    /**
     * Also globalVaultOtpSentData: when changePhoneNumber posts false to billingValuesLiveData,
     * observers under all three names see it.
     */
    @JvmField val otpLayoutVisible = billingValuesLiveData
    @JvmField val otpLimitReached = setGAQueueLive
    @JvmField val transactionIdLive = MutableLiveData<String?>()
    @JvmField val cancelLive2 = MutableLiveData<Boolean>()
    @JvmField val showHideWalletDropDown = MutableLiveData<Boolean>()
    @JvmField val emiIconClicked = MutableLiveData<Boolean>()
    @JvmField val _isChangeOfferContinueClickable = MutableLiveData<Boolean>()
    @JvmField val _progressVisible = MutableLiveData<Boolean>()
    @JvmField val _screenNavigation = screenNavigation

    // Observed by NetBankingFragment
    @JvmField val showOfferSection = MutableLiveData<Boolean?>()
    @JvmField val offerUpdated = MutableLiveData<Boolean?>()
    @JvmField val emiRefresh = MutableLiveData<Boolean?>()
    @JvmField val showTpvAccountView = MutableLiveData<Boolean?>()
    @JvmField val isUserLoggedIn = MutableLiveData<Boolean?>()
    @JvmField val errorPaymentOption = MutableLiveData<PaymentOption?>()
    @JvmField val refreshOffersLive = MutableLiveData<Boolean?>()
    @JvmField val offerStatus = MutableLiveData<Event<*>>()
    @JvmField val offerApplied = MutableLiveData<Event<*>>()
    @JvmField val forcedPaymentSelected = MutableLiveData<Boolean>()
    @JvmField val hideBottomSheetLive = isLoadingOrProgress
    /**
     * bottomSheetFragment is openActivity, and paymentOptionLive below is errorPaymentOption.
     */
    @JvmField val bottomSheetFragment = openActivity
    @JvmField val paymentOptionLive = errorPaymentOption

    /** Builds the first screen: the L1 payment option fragment in the fragment container. */
    fun initCheckoutScreen() {
        fragmentCleared.value = FragmentModel().apply {
            fragment = PaymentOptionFragment()
            tag = "PaymentOptionFragment"
        }
        // false: the plain transaction amount, since no option has been chosen yet that could make
        // it an eNACH one.
        amountText.value = Utils.formatInr(getTransactionAmount(false))
        loadingLive.value = false
    }

    /** Publishes the payment modes for the L1 screen, filtered by the offer the user picked. */
    fun handlePaymentModes(modes: ArrayList<PaymentMode>?) {
        // With no picked offer the modes pass through unchanged; with one, only what
        // OfferFilterManager.filterPaymentMode keeps is published.
        val filtered = if (InternalConfig.userSelectedOfferInfo == null) modes
        else OfferFilterManager.filterPaymentMode(InternalConfig.userSelectedOfferInfo!!, modes)
        paymentModesLive.value = filtered
        // TPV: the first screen tells which accounts the payment must come from
        if (!InternalConfig.userAccountInfoList.isNullOrEmpty()) cancelLive.value = true
    }

    /** Reloads the saved (quick-pay) options of a logged-in user. */
    fun loadGvQuickPayOptions() {
        // The stored pair holds the user token first and the phone second; with no token stored
        // nothing is fetched and loggedInUserToken keeps its value.
        val token = Utils.getGlobalVaultStoredUserToken(appContext)
        if (token.first.isNullOrEmpty()) return
        loggedInUserToken = token.first
        val params = HashMap<String, String>()
        params["userToken"] = token.first ?: ""
        params["merchantid"] = transactionUuid
        params["mobileNumber"] = token.second ?: ""
        // false lets the layer answer from what it already has; refreshQuickOptions passes true to
        // ask the server again.
        SdkUiInitializer.apiLayer?.fetchGvQuickPay(params, false, QuickOptionsObserver(this))
    }

    /** The saved (quick-pay) options asked of the server again, not from the cached answer (after a delete). */
    fun refreshQuickOptions() {
        // The stored pair is destructured straight into the parameters of the fetch.
        val (token, phone) = Utils.getGlobalVaultStoredUserToken(appContext)
        SdkUiInitializer.apiLayer?.fetchGvQuickPay(hashMapOf("userToken" to token, "merchantid" to transactionUuid, "mobileNumber" to phone),
            true, QuickOptionsRefreshObserver(this))
    }

    fun filterSavedModesForOffer(list: ArrayList<PaymentMode>?): ArrayList<PaymentMode>? =
        filterSavedModesForOffer(this, list)

    fun updateStoredTokenState(list: ArrayList<PaymentMode>?) {
        // clearUserSession stores an empty token, which this maps to null, so loggedInLive becomes
        // false after a logout.
        val token = Utils.getGlobalVaultStoredUserToken(appContext).first
        loggedInUserToken = if (token.isNullOrEmpty()) null else token
        loggedInLive.value = loggedInUserToken != null
        savedCardPresenceLive.value = !list.isNullOrEmpty()
    }

    fun updateRecommendedModes(list: ArrayList<PaymentMode>?) {
        recommendedModes = list
        // A null list clears the published list; otherwise observers get only what
        // filterRecommendedMode keeps.
        modeListLive.value = if (list == null) null else OfferFilterManager.filterRecommendedMode(list)
    }

    /** Balance of the saved closed-loop wallets (Sodexo) shown among the saved options. */
    fun fetchWalletBalance() {
        // The balance is asked for only when a saved Sodexo mode exists; its answer comes back
        // through QuickOptionsHandler.
        if (savedModesBackup?.any { it.type == PaymentType.SODEXO } == true) {
            SdkUiInitializer.apiLayer?.getBalanceFromSodexo(QuickOptionsHandler(this))
        }
    }

    /**
     * For example [WALLET, SODEXO] gives true, [CARD, WALLET] gives false, and an empty or null
     * list gives false.
     */
    fun isOnlySodexoOrWallet(list: ArrayList<PaymentMode>?): Boolean =
        !list.isNullOrEmpty() && list.all { it.type == PaymentType.SODEXO || it.type == PaymentType.WALLET }

    fun handlePaymentModeClick(mode: PaymentMode) {
        // The click is remembered both here and in the inherited paymentMode.
        selectedPaymentMode = mode
        paymentMode = mode
        InternalConfig.isPaymentOptionSelected = true
        val options = mode.optionDetail
        // the unlock tile of the recommended options opens the global-vault login sheet
        if (mode.unlockOptionsTile) return showOlwLogin()
        // A mode with no options stops here, after the selection flag has already been raised.
        if (options.isNullOrEmpty()) return
        // a new card is typed in on its own screen
        if (mode.type == PaymentType.CARD && options.none { it is SavedCardOption }) return openFragment(CardFragment(), "CardFragment", PaymentType.CARD)
        // so is a meal card, in the card screen's Sodexo flow, unless the merchant gave a saved one (SodexoSourceId)
        if (mode.type == PaymentType.SODEXO && SdkUiInitializer.apiLayer?.payUPaymentParams?.additionalParams?.get("SodexoSourceId")?.toString().isNullOrBlank())
            return openFragment(CardFragment().apply { arguments = Bundle().apply { putString("paymentType", "Sodexo") } }, "CardFragment", PaymentType.SODEXO)
        // UPI goes to its list even with the one collect option: the list opens the VPA entry itself (NetBankingFragment)
        if (options.size == 1 && mode.type != PaymentType.NB && mode.type != PaymentType.EMI && mode.type != PaymentType.UPI) {
            selectPaymentOption(options[0], true)
        } else {
            showPaymentOptionList(options, mode.type)
        }
    }

    fun onOtherOptionSelected(mode: PaymentMode) {
        handlePaymentModeClick(mode)
    }

    /** Opens the L2 list of a payment type (banks, wallets, EMI banks ...). */
    fun showPaymentOptionList(options: ArrayList<PaymentOption>?, type: PaymentType?) {
        val fragment = NetBankingFragment()
        fragment.arguments = Bundle().apply {
            putParcelableArrayList("allBanksList", options)
            putSerializable("paymentType", type)
        }
        // Recomputed on every list opened, so it is true only while the last list opened was net
        // banking.
        isNetBankingFlow = type == PaymentType.NB
        openFragment(fragment, "NetBankingFragment", type)
    }

    fun openFragment(fragment: Fragment, tag: String?, type: PaymentType?) {
        // The screen name is "L2 " and the type's name, for example "L2 CARD"; a null type gives
        // "L2 null".
        screenName.value = "L2 ${type?.name}"
        // null means the fragment joins the back stack, through the default in navigateToFragment.
        navigateToFragment(fragment, tag, null)
    }

    fun navigateToFragment(fragment: Fragment, tag: String?, addToBackStack: Boolean?) {
        fragmentCleared.value = FragmentModel().apply {
            this.fragment = fragment
            // Without a tag the fragment's class name is used; without a back-stack choice the
            // fragment is added to it.
            this.tag = tag ?: fragment.javaClass.simpleName
            this.addToBackStack = addToBackStack ?: true
        }
    }

    /**
     * Back on the first screen (or on the only mode's list): asks whether to cancel the payment.
     * The sheet's "yes" ends the checkout with onPaymentCancel, "no" keeps it.
     */
    fun handleBackPress(backStack: Stack<FragmentModel>) {
        // The selection and every sheet flag are cleared before the confirmation sheet is posted,
        // so whatever anchor refreshPaymentUi binds next cannot be an old option's.
        resetPaymentSelection()
        dialogLive.value = Pair(PayUUiLayoutIds.payu_cancel_payment_confirmation, null)
    }

    /** Selects an option: remembers it and opens its sheet (or pays straight away when asked). */
    fun selectPaymentOption(option: PaymentOption?, showSheet: Boolean) {
        paymentOption = option
        // A null option counts as a deselection: the stored option and all flags are cleared.
        if (option == null) {
            resetPaymentSelection()
            return
        }
        InternalConfig.isPaymentOptionSelected = true
        // an EMI row moves on by itself (NetBankingFragment.emiSelected), an MPIN wallet row through its own sheets: no sheet
        if (option.paymentType == PaymentType.EMI || option.paymentType == PaymentType.OPEN_LOOP_WALLET) return
        if (showSheet) {
            // The sheet layout follows the option's class: saved card, Sodexo card, or the general
            // bank sheet for anything else.
            val layout = when (option) {
                is SavedCardOption -> PayUUiLayoutIds.bottom_sheet_saved_card
                is SodexoCardOption -> PayUUiLayoutIds.bottom_sheet_sodexo_card
                else -> PayUUiLayoutIds.bottom_sheet_bank
            }
            dialogLive.value = Pair(layout, null)
        } else {
            // Without a sheet the option goes straight to the api layer.
            makePayment(option)
        }
    }

    fun resetPaymentSelection() {
        paymentOption = null
        InternalConfig.isPaymentOptionSelected = false
        isOfferDetails = false
        isOrderDetails = false
        isGlobalVaultPayment = false
        isLoginSettings = false
    }

    /**
     * Each call replaces all three flags and lowers isLoginSettings, so only the flags passed stay
     * raised; it must run before the sheet is posted.
     */
    fun setPaymentFlags(
        isOfferDetails: Boolean = false,
        isOrderDetails: Boolean = false,
        isGlobalVaultPayment: Boolean = false
    ) {
        this.isOfferDetails = isOfferDetails
        this.isOrderDetails = isOrderDetails
        this.isGlobalVaultPayment = isGlobalVaultPayment
        this.isLoginSettings = false
    }

    /** Binds the sheet that was just inflated: posts the anchor event of the kind it was opened for. */
    fun refreshPaymentUi() {
        // the offers or order details sheet is up: the loader its tap showed goes
        if (isOfferDetails || isOrderDetails) showOrHideLoader.value = false
        // The first raised flag wins: with both the offer and order flags set, only
        // mandateSelection is posted.
        when {
            isOfferDetails -> mandateSelection.value = true
            isOrderDetails -> cashSelection.value = true
            isLoginSettings -> statusLiveData.value = true
            isGlobalVaultPayment -> loginSelection.value = true
            else -> when (val option = paymentOption) {
                is SavedCardOption -> newCardSelected.value = option
                is SodexoCardOption -> upiQrSelection.value = option
                // No option and no flag means the wallet anchor.
                null -> walletSelection.value = true
                else -> recurringSelection.value = option
            }
        }
    }

    fun makePayment(option: PaymentOption) {
        paymentOption = option
        // The progress flag is lowered, then the layer gets a fresh model holding only this
        // option.
        isProgress.value = false
        SdkUiInitializer.apiLayer?.updatePaymentState(PaymentModel().apply {
            paymentOption = option
        }, null)
    }

    /**
     * Another name for makePayment.
     */
    fun initiatePayment(option: PaymentOption) = makePayment(option)

    /** Card details of a saved card, then the payment with its CVV. */
    fun fetchBinDetails(bin: String, cardToken: String?, category: String?, bankCode: String?) {
        progressLive.value = Event(true)
        // The lookup sends the merchant key and user credential from the payment params; its
        // answer arrives in BinDetailsCallback.
        val params = SdkUiInitializer.apiLayer?.payUPaymentParams ?: return
        SdkUiInitializer.apiLayer?.fetchBinBaseDetails(
            bin, params.key, params.userCredential, null, true, BinDetailsCallback(this)
        )
    }

    /**
     * The lookup result is kept only when the current option is a saved card; otherwise it is
     * dropped.
     */
    fun onCardBinInfo(cardBinInfo: com.payu.base.models.CardBinInfo?) {
        (paymentOption as? SavedCardOption)?.cardBinInfo = cardBinInfo
    }

    /**
     * Convenience fee of an option, keyed by its bank code: the layer's fee call (category, card
     * number, bank code, card token, phone, offer flow, payment mode, providers).
     */
    fun fetchConvenienceFeeWithDefaults(
        category: String?,
        bankCode: String?,
        cardHash: String? = null,
        paymentOption: PaymentOption? = this.paymentOption,
        isRemoved: Boolean = false
    ) {
        // With no api layer nothing happens, not even the progress event.
        val apiLayer = SdkUiInitializer.apiLayer ?: return
        // The bank code travels to AdditionalChargesCallback wrapped in this reference.
        val key = kotlin.jvm.internal.Ref.ObjectRef<String?>()
        key.element = bankCode
        val providers = ArrayList<com.payu.base.models.VariableDynamics>()
        // With a bank code the providers list holds one entry with that code in both places;
        // otherwise it is empty.
        if (!bankCode.isNullOrEmpty()) providers.add(com.payu.base.models.VariableDynamics(bankCode, bankCode))
        progressLive.value = Event(true)
        // The offer flag sent is true only when the fee is not asked after an offer was removed
        // and an offer is available.
        apiLayer.fetchConvenienceFee(
            category ?: "",
            null,
            bankCode,
            cardHash,
            apiLayer.payUPaymentParams.phone,
            !isRemoved && OfferViewModel.isOfferAvailable(),
            paymentOption?.paymentType?.name ?: "",
            providers,
            AdditionalChargesCallback(this, key, true)
        )
    }

    fun applySavedCardFee() {
        val option = paymentOption as? SavedCardOption ?: return
        // A saved card's fee is asked under category "CC" with its card token as the card hash;
        // any other option returns at once.
        fetchConvenienceFeeWithDefaults("CC", option.bankCode, cardHash = option.cardToken, paymentOption = option)
    }

    /**
     * The header after an option's fee and offer check: the amount less the instant discount of the offer
     * just applied, plus the option's fee (its fee combination unless the merchant passed a charge, else
     * the charge and its GST).
     */
    fun updateAmountsForOption(option: PaymentOption?) {
        // An applied offer counts only while it is valid; otherwise no discount is taken and no
        // offer text is shown.
        val offer = InternalConfig.selectedOfferInfo?.takeIf { it.isValid }
        // For example an amount of 1000 with an instant discount of 100 gives 900; a null amount
        // stays null, and updateAmountDisplay then falls back to the plain amount.
        val amount = getTransactionAmount(isEnachPaymentSelected())?.minus(offer?.totalInstantDiscount ?: 0.0)
        // The fee combination is used only when the merchant passed no charge; the result is a
        // pair of fee and tax.
        val fee = option?.feeCombinations?.takeIf { !Utils.isAdditionalChargePassedByMerchant() }
            ?.let { com.payu.ui.model.managers.CFManager.getCFandTaxAmountFromFeeComb(it) }
        // Either the fee pair or the option's charge and GST are added, never both: with fee (20,
        // 3.6) on 900 the header shows 923.6.
        updateAmountDisplay(
            amount = amount,
            additionalCharges = if (fee == null) option?.additionalCharge else null,
            gstValue = if (fee == null) option?.gstValue else null,
            gstRate = option?.gstPercentageValue,
            convenienceFee = fee?.first,
            convenienceFeeTax = fee?.second,
            showOfferText = offer != null
        )
    }

    fun refreshAmountDisplay(isEnach: Boolean = isEnachPaymentSelected()) {
        // With the stored charge cleared, the order details getters return null and the sheet
        // shows no charge rows.
        chargeAmount = null
        chargeTaxAmount = null
        amountText.value = Utils.formatInr(getTransactionAmount(isEnach))
        messageText.value = null
    }

    /**
     * Both names lead to the same steps: the plain amount is shown, then the offer event is
     * posted.
     */
    fun resetAmountDisplay(isEnach: Boolean, showOffer: Boolean) = updateAmountText(isEnach, showOffer)

    fun updateAmountText(isEnach: Boolean, showOffer: Boolean) {
        refreshAmountDisplay(isEnach)
        transactionAmount.value = Event(showOffer)
    }

    /** Header amount: base amount plus any fee, charge and tax given. */
    fun updateAmountDisplay(
        amount: Double? = null,
        additionalCharges: Double? = null,
        gstValue: Double? = null,
        gstRate: Double? = null,
        cfAmount: Double? = null,
        taxAmount: Double? = null,
        taxPercentage: Double? = null,
        convenienceFee: Double? = null,
        convenienceFeeTax: Double? = null,
        emiProcessingFee: Double? = null,
        emiProcessingGstAmount: Double? = null,
        isEnachTransactionType: Boolean = false,
        showOfferText: Boolean = false,
        isOfferOnly: Boolean = false,
        isPriceSplitPending: Boolean = false,
        isOfferApplied: Boolean = false
    ) {
        // Without an amount the transaction amount is used, and 0.0 when that is null as well.
        val base = amount ?: getTransactionAmount(isEnachTransactionType) ?: 0.0
        // Only the values given are summed, and the result is null when none is: additionalCharges
        // 10 and emiProcessingFee 5 store 15.
        chargeAmount = listOfNotNull(additionalCharges, cfAmount, convenienceFee, emiProcessingFee).takeIf { it.isNotEmpty() }?.sum()
        // Likewise the taxes: a gstValue of 1.8 alone stores 1.8.
        chargeTaxAmount = listOfNotNull(gstValue, taxAmount, convenienceFeeTax, emiProcessingGstAmount).takeIf { it.isNotEmpty() }?.sum()
        // The header is the base plus every fee and tax given; with the example above, 900 becomes
        // 916.8.
        val total = base + (additionalCharges ?: 0.0) + (gstValue ?: 0.0) + (cfAmount ?: 0.0) +
            (taxAmount ?: 0.0) + (convenienceFee ?: 0.0) + (convenienceFeeTax ?: 0.0) +
            (emiProcessingFee ?: 0.0) + (emiProcessingGstAmount ?: 0.0)
        amountText.value = Utils.formatInr(total)
        // Any of the three offer flags makes the event carry true.
        transactionAmount.value = Event(showOfferText || isOfferApplied || isOfferOnly)
    }

    fun updateTotalAmount(
        amount: Double? = null,
        additionalCharge: Double? = null,
        gstValue: Double? = null,
        gstPercentageValue: Double? = null,
        cfAmount: Double? = null,
        cfTaxAmount: Double? = null,
        shouldRefresh: Boolean = false
    ) {
        // cfAmount and cfTaxAmount are passed on as the convenience fee and its tax, and
        // shouldRefresh as the offer text flag.
        updateAmountDisplay(
            amount = amount,
            additionalCharges = additionalCharge,
            gstValue = gstValue,
            gstRate = gstPercentageValue,
            convenienceFee = cfAmount,
            convenienceFeeTax = cfTaxAmount,
            showOfferText = shouldRefresh
        )
    }

    // The order details sheet's rows: the charges added to the order amount (fee and tax), the fee
    // (convenience fee row) and its tax (GST row); null when none was added.
    fun getTotalAmount(): String? =
        if (chargeAmount == null && chargeTaxAmount == null) null else ((chargeAmount ?: 0.0) + (chargeTaxAmount ?: 0.0)).toString()

    /**
     * With a stored charge of 15 and tax of 1.8, getTotalAmount gives "16.8", this gives "15.0"
     * and getPayableAmount gives "1.8".
     */
    fun getDiscountAmount(): String? = chargeAmount?.toString()

    fun getPayableAmount(): String? = chargeTaxAmount?.toString()

    /**
     * An SI fee combination, when set, takes precedence over the selected option's own
     * combination.
     */
    fun getFeeCombinations(): FeeCombinations? = siFeeCombinations ?: paymentOption?.feeCombinations

    fun getPaymentOption(): PaymentOption? = paymentOption

    /**
     * Follows the selected option's type; with no option the type passed to Utils is null.
     */
    fun isEnachPaymentSelected(): Boolean = Utils.isEnachPayment(paymentOption?.paymentType)

    fun checkIsEnachPaymentSelected(): Boolean = isEnachPaymentSelected()

    fun getTpvAccountList(): ArrayList<TilesData> = getUserAccountList()

    /** The payer's TPV accounts (the merchant's beneficiary banks matched with the payment params' accounts) as tiles. */
    fun getUserAccountList(): ArrayList<TilesData> = InternalConfig.userAccountInfoList.orEmpty().mapTo(ArrayList()) {
        // Each tile shows the bank, the last four digits of the beneficiary account (from an empty
        // string when there is none) and the bank's image.
        TilesData(it.bankName, Utils.getLastFourDigitFromAccount(it.accountDetails?.beneficiaryAccountNumber ?: ""), it.imageUrl)
    }

    fun getLoggedInUserToken(): String? = loggedInUserToken

    /**
     * The logged-in token when there is one, else the phone typed for the login.
     */
    fun getLoginEventData(): String? = loggedInUserToken ?: userPhone

    // Global-vault login

    fun verifyOtp(consent: Boolean?, mobileNumber: String, otp: String, callback: (() -> Unit)?) {
        // The phone is kept for the listener steps that follow the check.
        loginPhoneNumber = mobileNumber
        val params = HashMap<String, String>()
        params["mobileNumber"] = mobileNumber
        params["otp"] = otp
        // The uuid from the send-OTP answer goes along only when one was received.
        globalVaultOtpResponse?.let { params["uuid"] = it }
        // The verify button is turned off while the check runs.
        otpButtonStateLive.value = false
        SdkUiInitializer.apiLayer?.fetchQuickPay(
            GlobalVaultAPIsCommand.VERIFY_OTP, params,
            GlobalVaultVerifyOtpListener(this, callback ?: pendingOfferInfo?.let { OfferChangeCallback(this) }, mobileNumber, consent)
        )
    }

    fun resendOtp(mobileNumber: String) {
        // Counts every resend; this class never resets the count.
        otpResendCount++
        val params = HashMap<String, String>()
        params["mobileNumber"] = mobileNumber
        SdkUiInitializer.apiLayer?.fetchQuickPay(
            GlobalVaultAPIsCommand.RESEND_OTP, params, GlobalVaultResendOtpListener(this)
        )
    }

    fun changePhoneNumber() {
        // Back to the phone step: the resend countdown stops, both OTP answers are forgotten, and
        // false hides the OTP part through its aliases.
        resendOtpTimer?.cancel()
        otpResponse = null
        globalVaultOtpResponse = null
        billingValuesLiveData.value = false
    }

    fun clearUserSession() {
        // Empty strings are what updateStoredTokenState and loadGvQuickPayOptions read as no
        // login.
        Utils.storeGlobalVaultUserToken(appContext, "", "")
        loggedInUserToken = null
        userToken = null
        savedModesBackup = null
        savedOptionsLive.value = null
        loggedInLive.value = false
        logoutLive.value = true
    }

    fun applyUserConsent(consent: Boolean?) {
        shouldSaveCard = consent
        // Only true consent reloads the saved options; false or null is stored and nothing else
        // happens.
        if (consent == true) loadGvQuickPayOptions()
    }

    fun showLoginSettings() {
        // Only this flag is raised; if the offer or order details flag is still up,
        // refreshPaymentUi binds that sheet instead.
        isLoginSettings = true
        dialogLive.value = Pair(PayUUiLayoutIds.layout_gv_settings_logout_all, null)
    }

    fun showLoginSettingsSheet() = showLoginSettings()

    fun showOlwLogin() {
        // The global-vault flag alone is raised before the login sheet is posted, so
        // refreshPaymentUi binds its anchor.
        setPaymentFlags(isGlobalVaultPayment = true)
        dialogLive.value = Pair(PayUUiLayoutIds.globalvault_bottomsheet, null)
    }

    // Offers

    fun applyCoupon(offerInfo: OfferInfo) {
        // An offer for verified users only waits for the global-vault login; OfferChangeCallback
        // applies it once the OTP is verified.
        if (offerInfo.isUserVerificationRequired && getVaultUserToken() == null) {
            // The offer is handed to the resend action and nothing is applied yet.
            GlobalVaultResendAction(this, offerInfo).invoke()
            return
        }
        pendingOfferInfo = offerInfo
        // Set before applyUserSelectedOffer, which builds the selected offer from this value.
        InternalConfig.userSelectedOfferInfo = offerInfo
        // as an offer picked from the list: the change-offer view reads the applied offer's title
        applyUserSelectedOffer()
        showChangeOfferView(true, false)
        // The analytics queue is told an offer was applied.
        setGAQueueLive.value = Event(true)
    }

    fun updateOfferInfo(offerInfo: OfferInfo?) {
        // A null offer posts Pair(true, null) on cards, the same instance as otpLimitMessage.
        if (offerInfo != null) applyCoupon(offerInfo)
        else cards.value = Event(Pair(true, null))
    }

    fun updateOffer() {
        // The stored modes are published again through the offer filter.
        handlePaymentModes(paymentModes)
    }

    fun fetchOldNewOfferList() {
        // SI transactions fetch no offers.
        if (Utils.isSiTxn()) return
        // The vault token goes along, so a logged-in user's offers can be asked for.
        SdkUiInitializer.apiLayer?.fetchOfferDetails(false, getVaultUserToken(), OfferDetailsObserver(this))
    }

    fun refreshSavedCards() {
        // The unfiltered backup is filtered for the current offer and published; a null backup
        // publishes null.
        savedOptionsLive.value = filterSavedModesForOffer(savedModesBackup)
    }

    fun showSkuDetails(show: Boolean) {
        if (show) dialogLive.value = Pair(PayUUiLayoutIds.layout_sku_details, null)
    }

    fun showSkuBottomSheet(show: Boolean?) {
        if (show == true) showHideState.value = true
    }

    override fun offerDetails(offerDetails: FetchOfferDetails?) {
        this.offerDetails = offerDetails
        // offerListLive is onRetryLive, so the fetched offers reach the observers under both
        // names.
        offerListLive.value = offerDetails
    }

    override fun showChangeOfferView(isVisible: Boolean, isAll: Boolean, fromReset: Boolean) {
        // the first screen's change-offer view (PaymentOptionFragment.updateOfferView); offerAppliedLive is its
        // request to come here, so posting it again looped
        sheetVisibleLive.value = isVisible
        offerAppliedLive2.value = isVisible
        // Only when isAll is true are the modes filtered and published again.
        if (isAll) handlePaymentModes(paymentModes)
    }

    fun notifyPaymentStatus(status: Any?) {
        // Only a Boolean true counts as success; anything else, null included, reports a failure
        // with the stored response or an empty string.
        if (status == true) onPaymentSuccess(paymentResponse ?: "") else onPaymentFailure(paymentResponse ?: "")
    }

    // Api layer listener

    override fun onError(errorResponse: ErrorResponse) {
        // The loader is hidden before the error is posted.
        showProgressDialog(false)
        this.errorResponse.value = errorResponse
    }

    override fun showProgressDialog(showDialog: Boolean) {
        pendingCancel.value = showDialog
    }

    /** The next screen of a payment the layer could not make at once, by its flow state. */
    override fun loadNextState(paymentModel: PaymentModel) {
        val option = paymentModel.paymentOption
        paymentOption = option
        // A null state falls to the last branch and shows the option's list.
        when (val state = paymentModel.paymentFlowState?.paymentState) {
            PaymentState.CardTenureEligibility, PaymentState.CardMobileTenureEligibility,
            PaymentState.CardnumMobileTenureEligibility, PaymentState.CardnumTenureEligibility,
            PaymentState.MobilePanTenureEligibility -> {
                val fragment = EmiTenureFragment()
                fragment.arguments = Bundle().apply {
                    // The tenure screen gets the option's list of tenures and the state, which
                    // tells which fields it asks for.
                    putParcelableArrayList("emiList", option?.optionList)
                    putSerializable("paymentState", state)
                }
                openFragment(fragment, "EmiTenureFragment", PaymentType.EMI)
            }
            PaymentState.VPAEligibility, PaymentState.MobileEligibility, PaymentState.VpaAndMobileEligibility -> {
                val fragment = UpiCollectFragment()
                fragment.arguments = Bundle().apply { putParcelable("paymentModel", paymentModel) }
                // Opened under the tag "WalletFragment" with the option's own type.
                openFragment(fragment, "WalletFragment", option?.paymentType)
            }
            // the wallet's MPIN was verified (OlwResponseHandler): paid from the wallet in that state
            PaymentState.OLW -> SdkUiInitializer.apiLayer?.updatePaymentState(paymentModel, null)
            // a mandate by net banking: the payer's account (number, IFSC, type, verification) on its own screen
            PaymentState.BankDetails -> {
                val fragment = NBDetailsFragment()
                fragment.arguments = Bundle().apply { putParcelable("paymentModel", paymentModel) }
                openFragment(fragment, SdkUiConstants.TAG_NB_DETAILS_FRAGMENT, option?.paymentType)
            }
            // an international card: the currencies of its lookup, one converted card each, to choose the one to pay in
            PaymentState.MCP -> {
                val fragment = NetBankingFragment()
                fragment.arguments = Bundle().apply {
                    putParcelableArrayList("allBanksList", paymentModel.paymentOptionList)
                    putSerializable("paymentType", option?.paymentType)
                    // Passing the MCP state makes the list show the converted cards.
                    putSerializable("paymentState", state)
                }
                openFragment(fragment, "NetBankingFragment", option?.paymentType)
            }
            else -> showPaymentOptionList(option?.optionList, option?.paymentType)
        }
    }

    override fun loadNextState(fragment: Fragment) {
        fragmentCleared.value = FragmentModel().apply {
            this.fragment = fragment
            // Every fragment pushed this way shares the tag "DynamicFragment".
            tag = "DynamicFragment"
        }
    }

    override fun showLoaderScreen(showLoader: Boolean) {
        pendingCancel.value = showLoader
    }

    override fun loadRetryPaymentOption() {
        clearBackStackAndReload()
    }

    private fun clearBackStackAndReload() {
        // The order matters: the retry flag first, then a fresh first screen, then the modes
        // filtered and published again for it.
        retryVisibleLive.value = true
        initCheckoutScreen()
        handlePaymentModes(paymentModes)
    }

    override fun setWebViewProperties(webView: WebView?, bank: Any?) {
    }

    override fun onPaymentSuccess(response: Any) {
        paymentTimer?.cancel()
        // The layer is reset before the merchant hears the outcome, and sendResult is posted last.
        SdkUiInitializer.apiLayer?.reset()
        AnalyticsUtils.logCPCallbackEventKibana(appContext, CPCallbackType.Success)
        SdkUiInitializer.checkoutProListener?.onPaymentSuccess(response)
        sendResult.value = true
    }

    override fun onPaymentFailure(response: Any) {
        paymentTimer?.cancel()
        SdkUiInitializer.apiLayer?.reset()
        AnalyticsUtils.logCPCallbackEventKibana(appContext, CPCallbackType.Failure)
        SdkUiInitializer.checkoutProListener?.onPaymentFailure(response)
        sendResult.value = true
    }

    override fun onPaymentCancel() {
        paymentTimer?.cancel()
        SdkUiInitializer.apiLayer?.reset()
        AnalyticsUtils.logCPCallbackEventKibana(appContext, CPCallbackType.Cancel)
        // the payment layer cancels only a transaction it started (the bank page, the wallet's app)
        SdkUiInitializer.checkoutProListener?.onPaymentCancel(true)
        sendResult.value = true
    }

    override fun onImageGenerated(imageDetails: ImageDetails) {
        merchantLogo.value = imageDetails
    }

    companion object {
        /** Applies the offer the user picked to the amounts the api layer charges. */
        @JvmStatic
        fun applyUserSelectedOffer() {
            // The server's validation (applySelectedOffer) later replaces it with the discounts
            InternalConfig.selectedOfferInfo = InternalConfig.userSelectedOfferInfo?.let {
                // A non-numeric amount in the params gives null; the single offer entry is keyed
                // by the offer key followed by the SKU id, with missing parts as empty strings, so
                // "A1" and "S9" give "A1S9".
                SelectedOfferInfo(
                    amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull(),
                    isSkuOffer = it.isSkuOffer,
                    isNoCostEmi = it.isNoCostEmi,
                    offerMap = hashMapOf((it.offerKey ?: "") + (it.sku?.skuId ?: "") to it)
                )
            }
        }

        @JvmStatic
        fun filterSavedModesForOffer(vm: CheckoutViewModel, list: ArrayList<PaymentMode>?): ArrayList<PaymentMode>? {
            // A null list stays null; with no picked offer the list is returned as it is.
            if (list == null) return null
            return if (InternalConfig.userSelectedOfferInfo == null) list
            else OfferFilterManager.filterSavedPaymentMode(list)
        }

        /** 125 seconds give "02:05". */
        @JvmStatic
        fun formatTime(totalSeconds: Long, vm: CheckoutViewModel): String =
            String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60)
    }
}
