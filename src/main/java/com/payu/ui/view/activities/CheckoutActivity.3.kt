package com.payu.ui.view.activities

import android.os.Bundle
import android.os.SystemClock
import android.text.InputFilter
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.payu.base.models.BottomSheetType
import com.payu.base.models.ErrorResponse
import com.payu.base.models.FetchOfferDetails
import com.payu.base.models.ImageDetails
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.PaymentOption
import com.payu.base.models.SavedCardOption
import com.payu.base.models.SodexoCardOption
import com.payu.commonui.utils.CommonUIViewUtils
import com.payu.otpparser.OtpParser
import com.payu.ui.AttrRes
import com.payu.ui.DrawableRes
import com.payu.ui.IdRes
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.managers.NetworkManager
import com.payu.ui.model.models.FragmentModel
import com.payu.ui.model.models.SnackBarModel
import com.payu.ui.model.models.ToolTipModel
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.CPCallbackType
import com.payu.ui.model.utils.ImageViewUtils
import com.payu.ui.model.utils.PayUProgressDialog
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.view.fragments.BankListFragment
import com.payu.ui.viewmodel.CheckoutViewModel
import com.payu.ui.viewmodel.Event
import java.util.ArrayList
import java.util.Stack

class CheckoutActivity : AppCompatActivity(), RoundedCornerBottomSheet.OnBottomSheetListener, View.OnClickListener,
    View.OnFocusChangeListener {

    var viewModel: CheckoutViewModel? = null
    var bodyLayout: ConstraintLayout? = null
    var toolTipIcon: ImageView? = null
    var toolTipLayout: ConstraintLayout? = null
    var merchantLogoCard: CardView? = null
    var buttonLayout: LinearLayout? = null
    var bottomSheet: RoundedCornerBottomSheet? = null
    var bottomSheet2: RoundedCornerBottomSheet? = null
    /**
     * Read only by the payment option tap check.
     */
    var lastClickTime: Long = 0
    var selectedPaymentOption: PaymentOption? = null
    var progressDialog: PayUProgressDialog? = null
    var contentLayout: ConstraintLayout? = null
    var logoImage: ImageView? = null
    var hintText: TextView? = null
    var isChecked: Boolean? = null
    var cvvEditText: EditText? = null
    var cvvText: TextView? = null
    var loadingBar: ProgressBar? = null
    var footerLayout: ConstraintLayout? = null
    var offerProgressBar: ProgressBar? = null
    var cardIcon: ImageView? = null
    var offerText: TextView? = null
    var bottomSheetDialog: BottomSheetDialogFragment? = null
    var bottomSheetHeight: Int? = null
    var amountText: TextView? = null
    var appBarLayout: AppBarLayout? = null
    var bottomSheetType: BottomSheetType? = null
    var offerDetails: FetchOfferDetails? = null
    var bottomSheetVisible = false
    var couponView: View? = null
    var anchorView: View? = null
    var phoneNumber2: String = ""
    var otpProgressGroup: Group? = null
    var otpErrorGroup: Group? = null
    var otpErrorText: TextView? = null
    var messageText: TextView? = null
    var otpEditText: EditText? = null
    /**
     * Gets an entry for every fragment model shown, whether or not it went onto the fragment
     * manager's back stack; popped one at a time on back and emptied by clearBackStack.
     */
    val backStack = Stack<Any>()

    fun onHideBackButton(hideBackButton: Boolean) {
        if (hideBackButton) {
            supportActionBar?.u(false)
        } else {
            supportActionBar?.u(true)
        }
    }

    /**
     * Only one sheet dialog is tracked, so the old one is dismissed before being replaced; passing
     * null dismisses it and leaves none.
     */
    fun showBottomSheet(bottomSheetFragment: BottomSheetDialogFragment?) {
        val current: BottomSheetDialogFragment? = bottomSheetDialog
        if (current != null) {
            current.dismiss()
        }

        this.bottomSheetDialog = bottomSheetFragment

        bottomSheetDialog?.show(supportFragmentManager, "bottomSheetFragment")
    }

    fun setOtpStatusText(text: String?) {
        cvvText?.text = text
    }

    /**
     * Logs the callback first, then notifies the listener, then closes checkout.
     */
    fun onPaymentError(response: ErrorResponse) {
        AnalyticsUtils.logCPCallbackEventKibana(this, CPCallbackType.Error)
        SdkUiInitializer.checkoutProListener?.onError(response)
        finish()
    }

    fun onCancelOtpSheetClick(view: View?) {
        AnalyticsUtils.logKibanaInfoEvent(
            this, "login_verify_otp_bottom_sheet_cancelled", null, viewModel?.getLoginEventData()
        )
        // True keeps the second-level sheet open.
        dismissSheets(true)
        CommonUIViewUtils.updateLayoutSecurity(this, false)
    }

    fun onOfferDetailsFetched(details: FetchOfferDetails?) {
        offerDetails = details
        // Footer shows when offers are on and either details arrived, or coupons exist with no
        // offer picked by the user. Offers off always hides it.
        if (InternalConfig.isOfferEnabled && details != null
            || InternalConfig.isOfferEnabled && InternalConfig.couponsAvailable && InternalConfig.userSelectedOfferInfo == null
        ) {
            footerLayout?.visibility = View.VISIBLE
        } else {
            footerLayout?.visibility = View.GONE
        }
    }

    fun onCloseBottomSheetEvent(event: Event<Boolean>) {
        // Anything but true, including null, leaves the sheets open.
        if (event.getContentIfNotHandled() == true) {
            dismissSheets(true)
        }
    }

    fun showMerchantLogo(details: ImageDetails?) {
        merchantLogoCard?.visibility = View.VISIBLE
        ImageViewUtils.setImage(findViewById<ImageView>(IdRes.img_merchant_logo), details)
    }

    fun onAppBarExpanded(expanded: Boolean) {
        if (expanded) {
            appBarLayout?.setExpanded(true)
        } else {
            appBarLayout?.setExpanded(false)
        }
    }

    fun onPaymentOptionSelected(option: PaymentOption?) {
        if (option != null) {
            this.selectedPaymentOption = option
            setupPaymentOptionView(option, this.anchorView)
        }
    }

    fun showOtpError(error: String?) {
        otpErrorText?.text = error
        otpErrorGroup?.visibility = View.VISIBLE
        otpProgressGroup?.visibility = View.GONE
    }

    fun onPaymentOptionClick(option: PaymentOption, view: View?) {
        // Reset before the tap check, so even a tap ignored as too quick clears this flag.
        InternalConfig.removeOfferIfNeeded = false
        // Ignore taps that come within a second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return
        }
        // Only accepted taps update the time; taps at 0, 600 and 1100 ms give accept, ignore,
        // accept, since 1100 - 0 ≥ 1000.
        lastClickTime = SystemClock.elapsedRealtime()
        if (ViewUtils.isInternetAvailable(applicationContext)) {
            viewModel?.let {
                if (option is SavedCardOption) {
                    it.savedCardCvvPending = false
                }
                it.makePayment(option)
            }
            // Both sheets close whether or not a view model exists.
            dismissSheets(false)
            return
        }
        dismissSheets(false)
        // When offline, sheets are closed and a receiver is registered before the no-connection
        // snack bar shows.
        NetworkManager.registerReceiver(applicationContext)
        ViewUtils.showSnackBar(
            resources.getString(StringResourceIds.payu_no_internet_connection),
            DrawableRes.payu_no_internet,
            this
        )
    }

    fun onDismissSheetClick(view: View?) {
        bottomSheet?.dismiss()
    }

    fun onSavedCardSelected(option: SavedCardOption?) {
        if (option != null) {
            setupSavedCardView(option, this.anchorView)
        }
    }

    fun onHideKeyboardEvent(hide: Boolean) {
        if (hide) {
            ViewUtils.hideSoftKeyboard(this)
        }
    }

    fun onSavedCardPayClick(option: SavedCardOption, view: View) {
        if (ViewUtils.isInternetAvailable(applicationContext)) {
            // The typed CVV is copied onto the option before payment starts.
            option.cvv = cvvEditText?.text.toString()
            ViewUtils.hideSoftKeyboardFromToken(this, view)
            AnalyticsUtils.logMakePaymentEvent(applicationContext, option, null, "Save Card")
            viewModel?.let {
                it.savedCardCvvPending = false
                it.makePayment(option)
            }
            // When online the sheets stay open; only the offline path dismisses them.
            return
        }
        dismissSheets(false)
        NetworkManager.registerReceiver(applicationContext)
        ViewUtils.showSnackBar(
            applicationContext.getString(StringResourceIds.payu_no_internet_connection),
            DrawableRes.payu_no_internet,
            this
        )
    }

    fun showMessage(message: String?) {
        messageText?.text = message
        messageText?.visibility = View.VISIBLE
    }

    fun onSodexoSelected(option: SodexoCardOption?) {
        if (option != null) {
            setupSodexoCardView(option, this.anchorView)
        }
    }

    fun onCloseSheetClick(view: View?) {
        bottomSheet?.dismiss()
    }

    fun onSodexoPayClick(option: SodexoCardOption, view: View?) {
        if (ViewUtils.isInternetAvailable(applicationContext)) {
            AnalyticsUtils.logMakePaymentEvent(applicationContext, option)
            viewModel?.makePayment(option)
            return
        }
        dismissSheets(false)
        NetworkManager.registerReceiver(applicationContext)
        ViewUtils.showSnackBar(
            applicationContext.getString(StringResourceIds.payu_no_internet_connection),
            DrawableRes.payu_no_internet,
            this
        )
    }

    fun onBackPressedEvent(isBack: Boolean) {
        if (isBack) {
            supportFragmentManager.popBackStack()
            // Guard keeps an empty stack from throwing when the fragment manager had more entries.
            if (!backStack.isEmpty()) backStack.pop()
        }
    }

    fun onFragmentModelChanged(fragmentModel: FragmentModel) {
        postHideProgress()
        val fragmentManager = supportFragmentManager
        // Dynamic fragments are added over the dynamic container instead of replacing, so the
        // fragment underneath stays attached; this path marks payment as started and shows the
        // button row.
        if (fragmentModel.tag == "DynamicFragment") {
            postHideProgress()
            val transaction = fragmentManager.beginTransaction()
            val appBarLayout = appBarLayout
            appBarLayout?.setExpanded(false, true)

            viewModel?.paymentStartedLive?.value = true

            // Set before the fragment is added, so the handler is in place by the time the
            // fragment runs.
            fragmentModel.handleBackPress = FragmentBackPressHandler(fragmentModel)
            buttonLayout?.visibility = View.VISIBLE
            backStack.add(fragmentModel)
            // With a back stack entry the tag names the entry; otherwise it becomes the fragment
            // tag so the fragment can be found by tag. A null fragment throws here.
            if (fragmentModel.addToBackStack) {
                transaction.add(
                    IdRes.dynamic_fragment, fragmentModel.fragment!!
                ).addToBackStack(fragmentModel.tag).commit()
            } else {
                transaction.add(
                    IdRes.dynamic_fragment, fragmentModel.fragment!!, fragmentModel.tag
                ).commit()
            }
            // Runs the queued add now, so the fragment is attached before the progress indicator
            // is hidden and the footer is cleared.
            fragmentManager.executePendingTransactions()
            footerLayout?.visibility = View.GONE
            postHideProgress()
            return
        }
        // The payment option screen starts from an empty host, so every current fragment is
        // removed first.
        if (fragmentModel.tag == "PaymentOptionFragment") {
            for (fragment in fragmentManager.fragments) {
                fragmentManager.beginTransaction().remove(fragment).commit()
            }
        }
        val transaction = fragmentManager.beginTransaction()
        bodyLayout?.visibility = View.VISIBLE
        buttonLayout?.visibility = View.GONE
        backStack.add(fragmentModel)
        if (fragmentModel.addToBackStack) {
            transaction.replace(
                IdRes.fragment_container, fragmentModel.fragment!!
            ).addToBackStack(fragmentModel.tag).commit()
        } else {
            transaction.replace(
                IdRes.fragment_container, fragmentModel.fragment!!, fragmentModel.tag
            ).commit()
        }
        // Runs the replace synchronously, so the new fragment is in place before progress is
        // hidden.
        fragmentManager.executePendingTransactions()
        postHideProgress()
    }

    fun onCancelPaymentClick(view: View?) {
        dismissSheets(false)
    }

    fun showSnackBarModel(it: SnackBarModel?) {
        if (it != null) {
            ViewUtils.showSnackBar(it.message, it.icon, this)
        }
    }

    fun clearBackStack(clear: Boolean) {
        if (clear) {
            val fragmentManager = supportFragmentManager
            // The count is read once because popBackStack only queues a pop; with three entries,
            // three pops are queued and the shown count does not drop during the loop.
            val backStackEntryCount: Int = fragmentManager.backStackEntryCount
            for (i in 0 until backStackEntryCount) {
                fragmentManager.popBackStack()
            }
            backStack.clear()
        }
    }

    fun showToolTip(model: ToolTipModel?) {
        if (model != null) {
            ViewUtils.showImageToolTip(this, toolTipIcon, toolTipLayout, model)
        }
    }

    fun onCancelUpiClick(view: View?) {
        dismissSheets(false)
    }

    fun onOfferTextVisibilityEvent(event: Event<Boolean>) {
        if (event.getContentIfNotHandled() == true) {
            offerText?.visibility = View.VISIBLE
        } else {
            offerText?.visibility = View.GONE
        }
    }

    fun onCancelEvent(isCancel: Boolean) {
        if (isCancel) {
            dismissSheets(false)
        }
    }

    fun onProgressDialogEvent(showProgressDialog: Boolean) {
        if (showProgressDialog) {
            postShowProgress(true)
            return
        }
        postHideProgress()
    }

    fun onCancelSavedCardClick(view: View?) {
        dismissSheets(false)
    }

    fun applyCvvLengthFilter(cardLength: Int) {
        // The length filter replaces any earlier filters, but each call adds one more watcher and
        // earlier ones stay attached.
        cvvEditText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(cardLength))
        cvvEditText?.addTextChangedListener(ExactLengthTextWatcher(this, cardLength))
    }

    fun onShowAnchorEvent(show: Boolean) {
        if (show) {
            initConfirmButtons(this.anchorView)
        }
    }

    fun setAmountText(text: String?) {
        amountText?.text = text
    }

    fun onCancelSodexoClick(view: View?) {
        dismissSheets(false)
    }

    fun onResendOtp(phone2: String?, countryCode2: String?) {
        viewModel?.fetchConvenienceFeeWithDefaults(phone2, countryCode2)
    }

    fun onAnchorEvent(show: Boolean) {
        if (show) {
            populateOrderDetails(this.anchorView)
        }
    }

    fun showRoundedSheet(it: Pair<*, *>) {
        // The type is set to first level before the sheet is shown.
        bottomSheetHeight = it.c() as Int?
        bottomSheetType = BottomSheetType.L1_BOTTOM_SHEET
        bottomSheet = RoundedCornerBottomSheet.newInstance((it.c() as Number).toInt())
        bottomSheet?.show(supportFragmentManager, "bottomSheetFragment")
    }

    fun onCancelNetbankingClick(view: View?) {
        dismissSheets(false)
    }

    fun verifyOtp(callback: (() -> Unit)?, view: View?) {
        AnalyticsUtils.logKibanaInfoEvent(
            this, "login_verify_otp_button_clicked", null, viewModel?.getLoginEventData()
        )
        setOtpStatusText("")
        // Each verify attempt attaches one more watcher to the OTP field.
        otpEditText!!.addTextChangedListener(ClearErrorTextWatcher(this))
        // A complete OTP has six digits
        if (otpEditText!!.text.length == 6) {
            otpProgressGroup?.visibility = View.VISIBLE
            otpErrorGroup?.visibility = View.GONE
            otpErrorText?.text = ""
            // Without a callback the stored phone number is used; with one, the view model's login
            // number is used and nothing is sent if that is null.
            if (callback == null) {
                viewModel?.verifyOtp(
                    isChecked, phoneNumber2, otpEditText?.text.toString(), null
                )
            } else {
                viewModel?.let { model ->
                    val otp = otpEditText?.text.toString()
                    val loginPhoneNumber = model.loginPhoneNumber
                    if (loginPhoneNumber != null) {
                        model.verifyOtp(isChecked, loginPhoneNumber, otp, callback)
                    }
                }
            }
            // Runs on both branches, even when no verify request was sent.
            CommonUIViewUtils.updateLayoutSecurity(this, false)
            return
        }
        // Any length other than six only sets the error text; the error group's visibility is left
        // as it was.
        otpErrorText?.text = applicationContext?.getString(StringResourceIds.payu_otp_invalid)
    }

    fun onShowPendingView(show: Boolean) {
        // The anchor is copied into couponView even when show is false.
        this.couponView = this.anchorView
        if (show) {
            setupOffersAndCoupon(this.couponView)
        }
    }

    fun showProgressDialog(show: Boolean) {
        // A dialog must not be shown on a finishing or destroyed activity.
        if (!this.isFinishing && !this.isDestroyed) {
            // The show flag only matters when the dialog is first built; later calls reuse the
            // existing dialog.
            if (progressDialog == null) {
                this.progressDialog = PayUProgressDialog(this, null, show)
            }
            try {
                progressDialog?.show()
            } catch (e: WindowManager.BadTokenException) {
                // A dead window token drops the dialog so the next call builds a fresh one.
                this.progressDialog = null
            }
        }
    }

    fun onChangePhoneNumberClick(view: View?) {
        AnalyticsUtils.logKibanaInfoEvent(
            this, "login_change_phone_number_clicked", null, viewModel?.getLoginEventData()
        )
        dismissSheets(false)
        viewModel?.changePhoneNumber()
        viewModel?.let {
            // The current parser's lifecycle is ended before getInstance is read again and stored
            // on the view model.
            if (OtpParser.getInstance(this) != null) {
                OtpParser.getInstance(this)?.lifeCycleOnDestroy()
            }
            it.otpParser = OtpParser.getInstance(this)
        }
    }

    fun showOffersFragment(
        offersList: ArrayList<OfferInfo>?,
        headerView: TextView?,
        leftView: TextView?,
        rightView: TextView?
    ) {
        // A null offer list returns before any colors or fragments are touched.
        val activeOffers = offersList?.let {
            val headerColor = SdkUiInitializer.apiLayer?.config?.primaryColor
            ViewUtils.updateBackgroundColor(this, headerView, headerColor, AttrRes.one_payu_colorPrimary)
            ViewUtils.updateBackgroundColor(this, leftView, null, AttrRes.payu_color_ffffff)
            ViewUtils.updateBackgroundColor(this, rightView, null, AttrRes.payu_color_ffffff)
            val list: ArrayList<OfferInfo> = ArrayList()
            // Only offers flagged for display reach the list; subList over the full size copies
            // all of them.
            val filteredOffers: List<OfferInfo> = it.filter { offer -> offer.toDisplay }
            list.addAll(filteredOffers.subList(0, filteredOffers.size))
            list
        } ?: return

        // The offers fragment is placed only when the second-level sheet exists.
        bottomSheet2?.childFragmentManager?.let { fm ->
            val transaction = fm.beginTransaction()
            val bankListFragment = BankListFragment()
            val args = Bundle()
            args.putParcelableArrayList("offersList", activeOffers)
            args.putSerializable("isSkuOffer", false)
            args.putBoolean("showLoginView", false)
            bankListFragment.arguments = args
            transaction?.replace(
                IdRes.offersContainer,
                bankListFragment,
                "BankFragment"
            )?.commit()
        }
    }

    /**
     * Dismisses the first-level sheet, and the second-level sheet too unless [isl2Dismiss] is set.
     */
    fun dismissSheets(isl2Dismiss: Boolean) {
        // The anchor is cleared and the selection reset first, so later anchor events do not draw
        // into a closed sheet.
        anchorView = null
        viewModel?.resetPaymentSelection()
        bottomSheet?.dismiss()
        bottomSheet = null
        if (!isl2Dismiss) {
            couponView = null
            bottomSheet2?.dismiss()
            bottomSheet2 = null
        }
        // Cleared on both paths, even when the second-level sheet stays open.
        bottomSheetVisible = false
    }
}
