package com.payu.ui.view.activities

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.WindowInsetsController
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.payu.base.models.BottomSheetType
import com.payu.base.models.FetchOfferDetails
import com.payu.base.models.GlobalVaultAPIsCommand
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.PayUVerifyOtpData
import com.payu.base.models.PaymentOption
import com.payu.base.models.SavedCardOption
import com.payu.otpparser.OtpParser
import com.payu.ui.AttrRes
import com.payu.ui.DrawableRes
import com.payu.ui.IdRes
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.managers.OfferFilterManager
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.CPCallbackType
import com.payu.ui.model.utils.PayUProgressDialog
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.viewmodel.CheckoutViewModel
import com.payu.ui.viewmodel.Event
import com.payu.ui.viewmodel.GlobalVaultOtpListener
import com.payu.ui.viewmodel.OfferDetailsObserver
import com.payu.ui.viewmodel.OfferFetchHandler
import com.payu.ui.viewmodel.OtpReceiver
import com.payu.ui.viewmodel.PaymentModesObserver
import java.util.HashMap
import java.util.Stack
import kotlin.jvm.internal.Ref

class CheckoutActivity : AppCompatActivity(), RoundedCornerBottomSheet.OnBottomSheetListener,
    View.OnClickListener, View.OnFocusChangeListener {

    private var phoneNumberLabelTv: TextView? = null
    private var cardNumberEditText: EditText? = null
    private var descriptionTextView: TextView? = null
    private var couponView: View? = null
    private var payButton: Button? = null
    private var totalAmountTextView: TextView? = null
    private var savedCardOption: SavedCardOption? = null
    private var selectedPaymentOption: PaymentOption? = null

    private var anchorView: View? = null

    private var viewModel: CheckoutViewModel? = null
    private var progressDialog: PayUProgressDialog? = null

    private var bottomSheetType: BottomSheetType? = null
    private var bottomSheetHeightUsed: Int? = null
    private var bottomSheet2: RoundedCornerBottomSheet? = null

    private var contentLayout: ConstraintLayout? = null
    private var loadingBar: ProgressBar? = null
    private var progressBar: ProgressBar? = null
    private var bankNameText: TextView? = null
    private var messageText: TextView? = null
    private var phoneNumber2: String = ""
    private var otpEditText: EditText? = null
    private var hintText: TextView? = null
    private var footerText: TextView? = null
    private var cvvText: TextView? = null
    private var bottomSheetVisible = false
    private var pendingOtp: String? = null
    private var isChecked: Boolean? = null
    private var backIcon: ImageView? = null
    private var offerDetails: FetchOfferDetails? = null

    private val backStack = Stack<Any>()

    private fun initState(bundle: Bundle?) {
        viewModel?.apply {
            pendingBundle = bundle
            otpVerifiedLive.value = System.currentTimeMillis()

            SdkUiInitializer.apiLayer?.fetchConfig()
            SdkUiInitializer.apiLayer?.fetchPaymentOptions(this, PaymentModesObserver(this))
        }

        viewModel?.let {
            // Offer details are fetched only when Utils.isSiTxn() is false.
            if (!Utils.isSiTxn()) {
                val vaultUserToken = it.getVaultUserToken()
                SdkUiInitializer.apiLayer?.fetchOfferDetails(
                    false,
                    vaultUserToken,
                    OfferDetailsObserver(it)
                )
            }
        }
    }

    private fun showSnackBarEvent(event: Event<*>) {
        ViewUtils.showSnackBar(event.getContentIfNotHandled().toString(), DrawableRes.payu_cards_placeholder, this)
    }

    private fun onBackClicked(view: View) {
        viewModel?.let {
            it.backPressLive.value = true
            AnalyticsUtils.logBackButtonClickEvent(
                it.appContext,
                "Checkout Back Button",
                "L1 Checkout Screen",
                false
            )
        }
    }

    private fun showOffers(
        itemView: View, tabFeatures: TextView, tabPayu: TextView?, tabBanks: TextView, offersLayout: View

    ) {
        setOfferTextColors(
            itemView,
            AttrRes.one_payu_colorPrimary,
            AttrRes.payu_color_ffffff,
            AttrRes.one_payu_colorPrimary
        )
        showOffersFragment(offerDetails?.payuOfferArrayList, tabFeatures, tabPayu, tabBanks)
    }

    private fun showSkuOffers(
        itemView: View, tabFeatures: TextView, tabPayu: TextView?, tabBanks: TextView, offersLayout: View

    ) {
        setOfferTextColors(
            itemView,
            AttrRes.payu_color_ffffff,
            AttrRes.one_payu_colorPrimary,
            AttrRes.one_payu_colorPrimary
        )
        showOffersFragment(offerDetails?.payuSkuOfferList, tabFeatures, tabPayu, tabBanks)
    }

    private fun onLoadingChanged(it: Boolean) {
        // Account actions are bound only when the value is true. False does nothing.
        if (it) {
            bindAccountActions(anchorView)
        }
    }

    private fun updatePayButtonState(enabled: Boolean) {
        if (enabled) {
            ViewUtils.enableView(payButton)
            return
        }
        ViewUtils.disableView(payButton)
    }

    private fun dismissProgressDialog() {
        // Dismissing a dialog on a finishing or destroyed activity is skipped. Any exception from
        // dismiss is ignored. The reference is cleared only when the dialog was showing.
        if (!isFinishing && !isDestroyed) {
            if (progressDialog?.isShowing == true) {
                try {
                    progressDialog?.dismiss()
                } catch (e: Exception) {
                }
                progressDialog = null
            }
        }
    }

    // Clears the light status bar appearance after applying the given colour.
    private fun setStatusBarColor(color: Int) {
        val sdkInt = Build.VERSION.SDK_INT
        // From API 35 the colour goes through window insets instead of statusBarColor.
        if (sdkInt >= 35) {
            applyWindowInsets(color)
            return
        }
        if (sdkInt >= 30) {
            window.statusBarColor = color
            window.insetsController?.setSystemBarsAppearance(
                0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
            return
        }
        if (sdkInt >= 29) {
            window.statusBarColor = color
            // This stops the system from drawing a contrast scrim over the chosen colour.
            window.isStatusBarContrastEnforced = false
            // Zero clears every flag, including the light status bar flag.
            window.decorView.systemUiVisibility = 0
            return
        }
        window.statusBarColor = color
        window.decorView.systemUiVisibility = 0
    }

    private fun onCancelClicked(s: View) {
        viewModel?.let {
            ViewUtils.dismissSnackBar()
            // The pop is guarded because popping an empty Stack throws EmptyStackException.
            if (backStack.isNotEmpty()) {
                backStack.pop()
            }

            AnalyticsUtils.logCPCallbackEventKibana(it.appContext, CPCallbackType.Cancel)
            SdkUiInitializer.checkoutProListener?.onPaymentCancel(false)

            it.cancelLive.value = true

            // Offer filters are reset so a cancelled checkout does not carry them over.
            OfferFilterManager.resetOfferFilterData()

            AnalyticsUtils.logBackButtonClickEvent(
                it.appContext,
                "Checkout Back Button",
                "L1 Checkout Screen",
                true
            )
        }
    }

    private fun showBottomSheet2(it: Pair<Int, Boolean>) {
        // Only one sheet is created while bottomSheetVisible is true, and the height actually used
        // is remembered.
        if (!bottomSheetVisible) {
            bottomSheetHeightUsed = it.first
            bottomSheet2 = RoundedCornerBottomSheet.newInstance(it.first, it.second)
            bottomSheet2?.show(supportFragmentManager, "bottomSheetFragment")
        }

    }

    private fun updatePhoneText(it: Editable?) {
        otpEditText?.setText(it)
    }

    private fun clearPhoneInput(v: View) {
        phoneNumber2 = ""
        cardNumberEditText?.text = Editable.Factory.getInstance().newEditable(phoneNumber2)
        backIcon?.visibility = View.GONE
    }

    private fun onSendOtpClicked(s: View) {
        // An invalid number only shows the hint, and no OTP request is sent.
        if (Utils.isValidPhoneNumber(phoneNumber2)) {
            val analyticsMap = HashMap<String, Any>()
            analyticsMap["CTA type"] = "Action"
            AnalyticsUtils.logData(baseContext, "OTP authentication Initiated", analyticsMap)
            AnalyticsUtils.logKibanaInfoEvent(
                this, "login_bottom_sheet_send_otp_clicked", null, viewModel?.getLoggedInUserToken()
            )
            viewModel?.let {
                val mobileNumber = phoneNumber2
                // State from any earlier OTP attempt is cleared before a new send, so the resend
                // count starts at zero.
                it.otpResponse = null
                it.otpResendCount = 0
                it.userPhone = mobileNumber
                val requestParams = HashMap<String, String>()
                requestParams["mobileNumber"] = mobileNumber
                SdkUiInitializer.apiLayer?.fetchQuickPay(
                    GlobalVaultAPIsCommand.SEND_OTP, requestParams, GlobalVaultOtpListener(it, null)
                )
            }
            bankNameText?.text = applicationContext?.getString(
                StringResourceIds.payu_otp_description, phoneNumber2
            )
        } else {
            hintText?.visibility = View.VISIBLE
            hintText?.text = applicationContext?.getString(StringResourceIds.payu_phone_number_invalid)
        }
    }

    private fun focusLayout(layout: ConstraintLayout, view: View) {
        layout.requestFocus()
    }

    private fun onFlowComplete(flowComplete: Boolean) {
        if (flowComplete) {
            // The keyboard hide is posted before finish so it is not left open after the screen
            // closes.
            postHideKeyboard()
            finish()
        }
    }

    private fun setMessageText(it: String?) {
        messageText?.text = it
    }

    private fun applyCoupon(
        errorTextView: TextView?, couponEditText: EditText?, it: View
    ) {
        errorTextView?.text = ""
        viewModel?.let { viewmodel ->
            val code = couponEditText?.text.toString()
            // Shared with the fetch handler, which may fill in the offer.
            val offer = Ref.ObjectRef<OfferInfo?>()
            offer.element = OfferFilterManager.findCouponInCache(code, viewmodel.offerDetails)
            // A network lookup runs only on a cache miss, and only when the trimmed code has at
            // least two characters. A single character or a blank code never triggers a fetch.
            if (offer.element == null && code.trim().length > 1) {
                InternalConfig.appliedCouponOfferKey = code
                viewmodel.offerFetchingLive.value = Event(true)
                SdkUiInitializer.apiLayer?.fetchOfferDetails(
                    true,
                    viewmodel.getVaultUserToken(),
                    OfferFetchHandler(offer, viewmodel)
                )
            }
            // A cached offer is applied at once. After a fetch, this applies the offer only if the
            // shared reference is already filled when the call returns.
            offer.element?.let {
                viewmodel.applyCoupon(it)
            }
        }
    }

    private fun onVerifyOtpEvent(event: Event<*>) {
        (event.getContentIfNotHandled() as PayUVerifyOtpData?)?.also { otpData ->
            initPhoneVerificationViews(anchorView)
            viewModel?.let {
                // Lifecycle teardown runs on the current parser before the instance for this
                // screen is stored.
                OtpParser.getInstance(this)?.lifeCycleOnDestroy()
                it.otpParser = OtpParser.getInstance(this@CheckoutActivity)
            }
            setupOtpBottomSheet(anchorView, true, otpData.postVerifyAction)
            bankNameText?.text = otpData.verifyOtpDesc
            viewModel?.let {
                // Listening is stopped before it is restarted so only one OtpReceiver is
                // registered.
                it.otpParser?.stopListening()
                it.otpParser?.startListening(OtpReceiver(it))
            }
        }
    }

    private fun toggleBottomView(hideBottomView: Boolean) {
        if (hideBottomView) {
            contentLayout?.visibility = View.GONE
        } else {
            contentLayout?.visibility = View.VISIBLE
        }
    }

    private fun updateProgress(progress: Int) {
        progressBar?.progress = progress
    }

    private fun setPendingOtp(it: String?) {
        // A null value never overwrites an OTP already waiting.
        if (it != null) pendingOtp = it
    }

    private fun updateResendTimer(it: Int) {
        // While the value is above 1, resend is grey and not clickable. At 1 or below it becomes
        // clickable in the configured primary colour, falling back to the theme primary.
        if (it > 1) {
            footerText?.text = applicationContext?.getString(StringResourceIds.payu_resend_otp_counter, "" + it)
            footerText?.isClickable = false
            footerText?.setTextColor(
                ContextCompat.getColor(
                    baseContext, AttrRes.payu_color_7b7b7b
                )
            )
        } else {
            footerText?.isClickable = true
            footerText?.text = applicationContext?.getString(StringResourceIds.payu_resend_otp)
            val primaryColor: String? = SdkUiInitializer.apiLayer?.config?.primaryColor
            ViewUtils.updateTextColor(
                this, footerText, primaryColor, AttrRes.one_payu_colorPrimary
            )
        }

        // Example: a timer value of 45 with an empty OTP field shows 30 in the hint, so the
        // auto-read countdown ends 15 units before the resend timer. Once the user types, or the
        // value reaches 15, the plain hint returns and the loading bar hides.
        if (it > 15 && otpEditText?.text?.length == 0) {
            otpEditText?.hint = applicationContext?.getString(
                StringResourceIds.payu_reading_otp_timer, "" + (it - 15)
            )
            loadingBar?.visibility = View.VISIBLE
        } else {
            otpEditText?.hint = applicationContext?.getString(StringResourceIds.payu_enter_otp)
            loadingBar?.visibility = View.GONE
        }
    }

    private fun resendOtp(otpListener: (() -> Unit?)?, view: View) {
        AnalyticsUtils.logKibanaInfoEvent(this, "login_resend_otp_button_clicked", null, viewModel?.getLoggedInUserToken())
        cvvText?.setText("")
        footerText?.setText(applicationContext?.getString(StringResourceIds.payu_resending_otp))
        // With no listener, the OTP is resent to the number typed on this screen. Otherwise it
        // goes to the view model's userPhone, and nothing is sent if that is null.
        if (otpListener == null) {
            viewModel?.resendOtp(phoneNumber2)
        } else {
            viewModel?.let { viewmodel ->
                viewmodel.userPhone?.let { viewmodel.resendOtp(it) }
            }
        }
        val analyticsMap = HashMap<String, Any>()
        AnalyticsUtils.logData(baseContext, "OTP authentication Resend Clicked", analyticsMap)
        AnalyticsUtils.logEventNameForKibana(baseContext, "OTP authentication Resend Clicked")
    }

    private fun refreshPaymentAmount(refresh: Boolean) {
        var hasSaving = false
        val emiOfferInfo = InternalConfig.emiOfferInfo
        if (emiOfferInfo != null) {
            // The two instant discounts are added together. If the no-cost-EMI instant value is
            // null the whole sum is null, so hasSaving stays false even when an offer discount
            // exists. Example: nce 50.0 plus offer 20.0 gives 70.0.
            val refresh2Savings =
                InternalConfig.emiOfferInfo?.nceDiscount?.instant
                    ?.plus(InternalConfig.emiOfferInfo?.offerDiscount?.instant ?: 0.0)

            if (refresh2Savings != null) {
                hasSaving = true
            }
            // Example: an amount of "1000" minus 70.0 gives 930.0. A non-numeric amount gives
            // null, and that null is passed on as the amount.
            val amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull()?.minus(
                (refresh2Savings ?: 0.0)
            )
            updateAmountWithCharges(selectedPaymentOption, amount, hasSaving)
            return

        } else if (InternalConfig.isPaymentOptionSelected() || InternalConfig.userSelectedOfferInfo != null || InternalConfig.selectedOfferInfo != null) {
            val amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull()
                ?.minus(InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0)
            updateAmountWithCharges(selectedPaymentOption, amount, refresh)
            return
        } else {
            // Nothing is selected and no offer is chosen, so the view model redraws the amount
            // itself, depending on whether e-NACH is selected.
            viewModel?.let {
                it.refreshAmountDisplay(it.isEnachPaymentSelected())
            }
        }
    }

    private fun showCouponError(event: Event<*>) {
        val content = event.getContentIfNotHandled() as Pair<*, *>?
        if (content != null && content.first as Boolean) {
            // The method returns silently when the coupon view or its error field is absent.
            val couponErrorText = couponView?.findViewById<TextView>(IdRes.tvCouponError) ?: return
            couponErrorText.text = content.second as String? ?: getString(StringResourceIds.this_coupon_is_invalid)
        }
    }

    private fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        isChecked = checked
    }

}
