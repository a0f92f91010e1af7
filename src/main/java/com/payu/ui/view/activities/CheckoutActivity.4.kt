package com.payu.ui.view.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import com.payu.base.models.BottomSheetType
import com.payu.base.models.FetchOfferDetails
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentOption
import com.payu.base.models.SavedCardOption
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.managers.NetworkManager
import com.payu.ui.model.managers.OfferFilterManager
import com.payu.ui.model.models.FragmentModel
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.viewmodel.CheckoutViewModel
import com.payu.ui.viewmodel.Event
import com.payu.ui.viewmodel.PayuViewModelFactory
import com.payu.ui.viewmodel.QuickOptionsObserver
import java.util.Stack

/**
 * Checkout container activity that handles fragment transitions,
 * snackbars and bottom sheet dialogs.
 */
class CheckoutActivity : AppCompatActivity(), RoundedCornerBottomSheet.OnBottomSheetListener, View.OnClickListener, View.OnFocusChangeListener {
    var viewModel: CheckoutViewModel? = null

    /**
     * UI components representing footer views and buttons
     */
    lateinit var payButton: Button
    lateinit var confirmOtpBtn: Button
    lateinit var cvvEditText: EditText
    lateinit var cardNumberInput: EditText
    lateinit var otpEditText: EditText

    lateinit var headingLayout: LinearLayout

    /**
     * Progress bars for user communication
     */
    lateinit var progressBar: ProgressBar
    lateinit var otpProgressBar: ProgressBar

    /**
     * UI labels & icons representing text & image components
     **/
    lateinit var offerText: TextView
    lateinit var headerTitle: TextView
    lateinit var labelText: TextView
    lateinit var messageText: TextView
    lateinit var errorText: TextView
    lateinit var chooseOfferText: TextView
    lateinit var headerCard: ConstraintLayout
    lateinit var footerLayout: ConstraintLayout
    lateinit var backIcon: ImageView
    lateinit var merchantIcon: ImageView
    lateinit var couponIcon: ImageView
    lateinit var otpCard: CardView
    lateinit var logo: ImageView
    var chooseOfferAnchor: View? = null
    var navOptionsAnchor: View? = null

    lateinit var headerSeparator: View

    var checkoutGroup: Group? = null

    lateinit var bottomSheetFragment: RoundedCornerBottomSheet

    lateinit var bottomSheetFragment2: RoundedCornerBottomSheet

    /**
     * Holds Amount Details related to offers.
     */
    var offerDetails: FetchOfferDetails? = null

    /**
     * To keep track of the last type of Bottom Sheet Open.
     */
    var lastBottomSheetType: BottomSheetType? = null

    var lastBottomSheet: com.google.android.material.bottomsheet.d? = null

    /**
     * Saved values
     */
    var savedCardOption: SavedCardOption? = null
    var appPackageName: String? = null
    var displayText: String? = null

    var phoneNumber: String? = null
    var hasPaymentSelection = false
    var selectedPaymentOption: PaymentOption? = null
    var lastClickTime: Long = 0
    var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    var offerTextQueue: String = ""

    /**
     * Kept next to the fragment manager's back stack. It is popped when a "ReplacedFragment" is
     * removed and passed to the view model on back presses.
     */
    val backStack = Stack<FragmentModel>()

    fun handleBackNavigation() {
        val fragment = supportFragmentManager.findFragmentByTag("ReplacedFragment")
        if (fragment != null) {
            // Stack.pop throws EmptyStackException on an empty stack, so every fragment added
            // under the tag "ReplacedFragment" needs a matching entry pushed onto backStack first.
            backStack.pop()
            // The removal is committed asynchronously, and it is not a back stack pop, so the
            // entry count read below still reflects the fragment manager's own back stack.
            supportFragmentManager.beginTransaction().remove(fragment).commit()
        }

        if (supportFragmentManager.backStackEntryCount > 0) {
            val tag = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name
            val viewModel = viewModel
            if (viewModel != null) {
                val entryCount = supportFragmentManager.backStackEntryCount
                val lastIndex = entryCount - 1
                // With a single entry left, the view model decides what back means, since there is
                // no earlier screen to return to here.
                if (lastIndex == 0) {
                    viewModel.handleBackPress(backStack)
                } else if (viewModel.paymentModes?.size == 1 && lastIndex == 1) {
                    viewModel.handleBackPress(backStack)
                } else if (tag.equals("PaymentOptionFragment", ignoreCase = true)) {
                    viewModel.handleBackPress(backStack)
                    InternalConfig.emiOfferInfo = null
                    InternalConfig.interestCharged = null
                } else if (!backStack.isEmpty() && backStack.peek()?.handleBackPress != null) {
                    // Let the dynamic fragment itself handle the back press logic.
                    backStack.peek()?.handleBackPress?.onBackPressed()
                } else if (!tag.equals("ResultFragment", ignoreCase = true) && !tag.equals("DynamicFragment", ignoreCase = true)) {
                    // Two entries means the user is going back to the first screen, so the chosen
                    // payment mode no longer applies.
                    if (entryCount == 2)
                        viewModel.paymentMode = null

                    ViewUtils.dismissSnackBar()
                    InternalConfig.userSelectedOfferInfo = null
                    InternalConfig.selectedOfferInfo = null
                    viewModel.snackBarLive.value = Event(false)
                    viewModel.dialogLive.value = Pair(Event(false), null)
                    InternalConfig.emiOfferInfo = null
                    InternalConfig.interestCharged = null

                    // This runs after the offer info is cleared above, so the amount text is
                    // recomputed without any applied offer.
                    val isEnachPaymentSelected = viewModel.checkIsEnachPaymentSelected()
                    val offersAppliedShow = InternalConfig.selectedOfferInfo?.totalInstantDiscount != null
                    viewModel.updateAmountText(isEnachPaymentSelected, offersAppliedShow)

                    InternalConfig.paymentOptionSelected = false
                    viewModel.emiLoadingLive.value = true
                    viewModel.isLoadingFirstTransaction.value = true
                    viewModel.paymentOption = null
                    viewModel.fetchOldNewOfferList()

                    // Offers are marked invalid on every mode, and the same list is republished so
                    // observers redraw it.
                    viewModel.paymentModes?.forEach { it.isOfferValid = false }
                    viewModel.paymentModesLive.value = viewModel.paymentModes

                    OfferFilterManager.updateOfferListOnBackPress(viewModel)
                    NetworkManager.unRegisterReceiver(viewModel.appContext)
                    viewModel.showRetryButton.value = true
                }
            }

            // The click is logged only while more than one entry remains. The count is read after
            // the branches above, which may have changed it.
            if (supportFragmentManager.backStackEntryCount > 1)
                AnalyticsUtils.logBackButtonClickEvent(applicationContext, "Checkout Back Button", phoneNumber, false)
            // Returning here means the activity finishes only when the fragment back stack is
            // empty.
            return
        }
        finish()
    }

    fun observeViewModel() {
        // Each observer is tied to this activity's lifecycle. While viewModel is null, none are
        // registered, so this must run after viewModel is assigned.
        viewModel?.fragmentCleared?.observe(this, ::onFragmentModelChanged)
        viewModel?.errorMessage?.observe(this, ::showSnackBarEvent)

        viewModel?.amountText?.observe(this, ::setHeaderText)
        viewModel?.messageText?.observe(this, ::setMessageText)
        viewModel?.merchantLogo?.observe(this, ::showMerchantLogo)

        viewModel?.openActivity?.observe(this, ::showBottomSheet)
        viewModel?.showToastMessage?.observe(this, ::showBottomSheet2)
        viewModel?.onFragmentReplaced?.observe(this, ::showRoundedSheet)

        viewModel?.isOfferLoadingOrProgress?.observe(this, ::setLoaderVisibility)
        viewModel?.pendingCancel?.observe(this, ::showProgressDialogChange)
        viewModel?.showHideProgressBar?.observe(this, ::handleProgressDialog)
        viewModel?.showHideState?.observe(this, ::handleOtpReadyState)
        viewModel?.errorResponse?.observe(this, ::onPaymentError)
        viewModel?.sendResult?.observe(this, ::onFlowComplete)
        viewModel?.isProgress?.observe(this, ::toggleBottomView)
        viewModel?.showSibackBtn?.observe(this, ::toggleBackButton)
        viewModel?.enableViewTreeListener?.observe(this, ::setAppBarExpanded)
        viewModel?.isLoadingFirstTransaction?.observe(this, ::hideKeyboardOnEvent)
        viewModel?.showRetryButton?.observe(this, ::onBackPressedEvent)
        viewModel?.retryVisibleLive?.observe(this, ::clearBackStack)
        viewModel?.stateLive?.observe(this, ::showSnackBarModel)
        viewModel?.isLoadingOrProgress?.observe(this, ::onCancelEvent)
        viewModel?.newCardSelected?.observe(this, ::onSavedCardSelected)
        viewModel?.upiQrSelection?.observe(this, ::onSodexoSelected)
        viewModel?.walletSelection?.observe(this, ::onShowAnchorEvent)
        viewModel?.cashSelection?.observe(this, ::onAnchorEvent)
        viewModel?.mandateSelection?.observe(this, ::onShowPendingView)
        viewModel?.loginSelection?.observe(this, ::onToggleViewVisibility)
        viewModel?.recurringSelection?.observe(this, ::onPaymentOptionSelected)
        viewModel?.bankSelection?.observe(this, ::applyCvvLengthFilter)
        viewModel?.otpButtonStateLive?.observe(this, ::updateSubmitButtonState)
        viewModel?.otpButtonTextLive?.observe(this, ::showToolTip)
        viewModel?.cvvMaxLengthLive?.observe(this, ::updateViewTreeListener)
        viewModel?.emiLoadingLive?.observe(this, ::hideToolTipOnTrue)
        viewModel?.cvvEditTextVisibility?.observe(this, ::updateLoaderVisibility)
        viewModel?.sdkFlowError?.observe(this, ::setTitleText)
        viewModel?.errorLiveData?.observe(this, ::observeNoOp)
        viewModel?.errorResponseLive?.observe(this, ::updateOtpViewVisibility)
        viewModel?.transactionAmount?.observe(this, ::updateOfferVisibility)
        viewModel?.callFetchSISa?.observe(this, ::setPendingOtp)
        viewModel?.toastMessage?.observe(this, ::applyMerchantTheme)
        viewModel?.setGAQueueLive?.observe(this, ::onOtpVisibilityChanged)
        viewModel?.billingValuesLiveData?.observe(this, ::restartOtpListening)
        viewModel?.isTxnCancelledLive?.observe(this, ::updateResendTimer)
        viewModel?.isBnplSelected?.observe(this, ::setOtpStatusText)
        viewModel?.mutex?.observe(this, ::updateProgress)
        viewModel?.showHideMandateViewsLive?.observe(this, ::onGvVaultTokenFetched)
        viewModel?.savedCardsOffsetLive?.observe(this, ::showOtpMessage)
        viewModel?.showHideLoggedInUserViewLive?.observe(this, ::updateBottomBarVisibility)
        viewModel?.statusLiveData?.observe(this, ::onLoadingChanged)
        viewModel?.userMobileNumberLive?.observe(this, ::setInfoText)
        viewModel?.isSheetHidden?.observe(this, ::refreshPaymentAmount)
        viewModel?.selectRecurring?.observe(this, ::setSelectedPaymentOption)
        viewModel?.balanceCheckLoading?.observe(this, ::updatePayButtonState)
        viewModel?.paymentType?.observe(this, ::updatePhoneText)
        viewModel?.mutableErrorResponse?.observe(this, ::dismissBottomSheet)
        viewModel?.nextButtonLive?.observe(this, ::onVerifyOtpEvent)
        viewModel?.cards?.observe(this, ::showCouponError)
        viewModel?.onRetryLive?.observe(this, ::onRetryEvent)
        viewModel?.showUnifiedRoundedSheetLiveData?.observe(this, ::showUnifiedRoundedSheet)
    }

    fun applyWindowInsets(insetValue: Int) {
        // Disable automatic padding from the system, so the insets are handled here.
        window.setDecorFitsSystemWindows(false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(android.R.id.content)) { view, insets ->
            applyInsetsPadding(insetValue, view, insets)
        }
    }

    fun postShowProgress(show: Boolean) {
        // Posting to the main looper makes this callable from any thread. The change shows on a
        // later main-loop pass, not before this returns.
        Handler(Looper.getMainLooper()).post { showProgress(show) }
    }

    fun initCheckout(savedInstanceState: Bundle?) {
        // The progress indicator is requested before the view model exists, so it shows during
        // setup.
        postShowProgress(true)

        // ViewModelProvider returns the same CheckoutViewModel for this activity across
        // configuration changes. The factory gets an empty map.
        val checkoutViewModel = ViewModelProvider(this, PayuViewModelFactory(application, HashMap<String, String>()))[CheckoutViewModel::class.java]
        viewModel = checkoutViewModel

        SdkUiInitializer.apiLayer?.connectListener(this, checkoutViewModel)

        // The no-argument Handler uses the calling thread's looper. initState runs 200 ms later,
        // after the rest of this method, including the quick-pay request below.
        Handler().postDelayed({
            initState(savedInstanceState)
        }, 200L)

        // For pre-auth SI transactions the quick-pay fetch is skipped, but the delayed initState
        // above still runs.
        if (SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams?.isPreAuthTxn == true) {
            return
        }

        val viewModel = viewModel
        if (viewModel != null) {
            if (Utils.isSiTxn()) {
                viewModel.showProgressDialog.value = false
            } else {
                viewModel.showLoggedInUserView.value = false
            }
            val suggestedValues = Utils.getGlobalVaultStoredUserToken(viewModel.appContext)
            viewModel.isLoadingOrProgress.value = true
            viewModel.showSheet.value = true
            // Build query parameter
            val params = HashMap<String, String>()
            // A missing stored token or mobile number is sent as an empty string rather than being
            // left out.
            params["userToken"] = suggestedValues.first ?: ""
            params["merchantid"] = viewModel.transactionUuid
            params["mobileNumber"] = suggestedValues.second ?: ""

            SdkUiInitializer.apiLayer?.fetchGvQuickPay(params, false, QuickOptionsObserver(viewModel))
        }
    }

    /**
     * Posts run in FIFO order on the main looper, so a hide posted after a show is applied after
     * it.
     */
    fun postHideProgress() {
        Handler(Looper.getMainLooper()).post { hideProgress() }
    }
}
