package com.payu.ui.view.activities

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.MultipleClickHandler
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.view.fragments.BankListFragment
import com.payu.ui.viewmodel.CheckoutViewModel
import kotlin.Pair

class CheckoutActivity : AppCompatActivity(), RoundedCornerBottomSheet.OnBottomSheetListener, View.OnClickListener,
    View.OnFocusChangeListener {
    /**
     * Layout id of the bottom sheet content; compared against the mandate details layout.
     */
    var bottomSheetHeight: Int? = null

    var viewModel: CheckoutViewModel? = null

    var contentLayout: ConstraintLayout? = null

    var bottomSheet: RoundedCornerBottomSheet? = null
    lateinit var anchorView : View

    var savedCardOption: SavedCardOption? = null

    /**
     * Package name set on the UPI option shown in the bottom sheet.
     */
    @JvmField
    var packageName: String? = null
    var phoneNumber: String? = null

    var hasPaymentSelection: Boolean = false

    var selectedPaymentOption: PaymentOption? = null

    var bottomSheetVisible: Boolean = false

    var cardErrorView: TextView? = null

    var bottomBarView: TextView? = null

    var pendingOtp: String? = null

    var isChecked: Boolean? = null

    fun setupOfferBreakup(sheetView: View?) {
        val mView = sheetView

        val closeIconView = mView?.findViewById<ImageView>(R.id.ivCloseIcon)
        closeIconView?.setOnClickListener { view -> onCancelUpiClick(this, view) }

        val paymentIconView = mView?.findViewById<ImageView>(R.id.ivPaymentOptionIcon)
        paymentIconView?.setOnClickListener { view -> onCancelNetbankingClick(this, view) }

        val bottomSheetTitleView = mView?.findViewById<TextView>(R.id.tvOfferAndDiscounts)
        bottomSheetTitleView?.text = applicationContext.getString(R.string.payu_detailed_offer_breakup)

        val totalAmountLayoutId = mView?.findViewById<ConstraintLayout>(R.id.rlTotalAmt)
        totalAmountLayoutId?.visibility = View.VISIBLE
        ViewUtils.updateBackgroundColor(this, totalAmountLayoutId,
            R.color.payu_color_99DBE9F9.toString(), R.color.payu_color_99DBE9F9)

        val bottomSheetAmountView = mView?.findViewById<TextView>(R.id.tvTotalSkuAmtValue)
        if (bottomSheetAmountView != null) {
            // Order amount minus the instant discount of the selected offer
            val amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.let {
                // Example: amount 1000 with a totalInstantDiscount of 150.0 shows 850.0. With no
                // selected offer, nothing is subtracted.
                it.toDouble() - (InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0)
            }
            bottomSheetAmountView.text = Utils.getFormattedAmount(amount, this)
        }

        // Stays empty when there is no selected offer or it has no offerMap. Offers are listed in
        // the map's iteration order.
        val offerList = ArrayList<OfferInfo>()
        if (InternalConfig.selectedOfferInfo != null) {
            InternalConfig.selectedOfferInfo?.let {
                val offerMap = it.offerMap
                if (offerMap != null) {
                    for ((_, value) in offerMap) {
                        offerList.add(value)
                    }
                }
            }
        }

        // Places a BankListFragment in skuContainer under the tag "BankFragment", flagged as an
        // SKU offer list with the login view hidden.
        bottomSheet?.childFragmentManager?.n()?.r(
            R.id.skuContainer,
            BankListFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("offersList", offerList)
                    putSerializable("isSkuOffer", true)
                    putBoolean("showLoginView", false)
                }
            },
            "BankFragment")?.i()
    }

    fun bindAccountActions(bottomSheetLayout: View?) {
        bottomSheetLayout?.findViewById<ConstraintLayout?>(R.id.rlChangePhoneNumber)?.setOnClickListener {
            onChangePhoneClick(this, it)
        }
        bottomSheetLayout?.findViewById<ConstraintLayout?>(R.id.rlLogout)?.setOnClickListener {
            onLogoutClicked(this, it)
        }
        bottomSheetLayout?.findViewById<ConstraintLayout?>(R.id.rlManagePaymentOption)?.setOnClickListener {
            onResendClicked(this, it)
        }
    }

    /**
     *  Called with the inflated bottom sheet view. Binds the saved card, the selected payment option
     *  or the mandate details to it.
     */
    override fun getInflatedView(view: View, mbottomSheet: RoundedCornerBottomSheet) {
        // Bail out before anchorView is assigned: a sheet that inflates after it was hidden is
        // dismissed at once, so nothing is bound to it.
        if (!bottomSheetVisible) {
            mbottomSheet.dismiss()
            return
        }
        anchorView = view
        // Only the mandate details layout goes to bindAmountBreakdown; a null id or any other
        // layout takes the saved card or payment option path.
        if (bottomSheetHeight == null || bottomSheetHeight != R.layout.payu_layout_mandate_details) {
            // A saved card takes precedence over any selected payment option.
            savedCardOption?.let { savedCardOption ->
                if (bottomSheet == null) bottomSheet = mbottomSheet
                setupSavedCardView(savedCardOption, view)
            } ?: run {
                if (selectedPaymentOption != null && hasPaymentSelection) {
                    if (bottomSheet == null) bottomSheet = mbottomSheet
                    var paymentOption: PaymentOption? = null
                    // The option is copied into a new UPIOption so the bottom sheet's packageName
                    // can be set on it. Only UPI and WALLET are bound; other types bind nothing,
                    // but the selection is still cleared.
                    if (selectedPaymentOption?.paymentType == PaymentType.UPI) {
                        paymentOption = UPIOption()
                        paymentOption.bankName = selectedPaymentOption!!.bankName
                        paymentOption.isBankDown = selectedPaymentOption!!.isBankDown
                        paymentOption.drawable = selectedPaymentOption!!.drawable
                        paymentOption.otherParams = selectedPaymentOption!!.otherParams
                        paymentOption.paymentType = selectedPaymentOption!!.paymentType
                        (paymentOption as UPIOption).packageName = packageName
                        setupPaymentOptionView(paymentOption, view)
                    } else if (selectedPaymentOption?.paymentType == PaymentType.WALLET) {
                        paymentOption = WalletOption()
                        paymentOption.bankName = selectedPaymentOption!!.bankName
                        paymentOption.isBankDown = selectedPaymentOption!!.isBankDown
                        paymentOption.drawable = selectedPaymentOption!!.drawable
                        paymentOption.otherParams = selectedPaymentOption!!.otherParams
                        paymentOption.paymentType = selectedPaymentOption!!.paymentType
                        (paymentOption as WalletOption).phoneNumber = phoneNumber
                        setupPaymentOptionView(paymentOption, view)
                    }
                    // Cleared after one binding, so the next inflation without a saved card calls
                    // refreshPaymentUi instead of binding the same option again.
                    selectedPaymentOption = null
                } else viewModel?.refreshPaymentUi()
            }
        } else bindAmountBreakdown(view)
    }

    fun setupSaveCardConsent(view: View?) {
        val consentSwitchLayout = view?.findViewById<ConstraintLayout>(
            R.id.llGlobalVaultOTPVerification)?.findViewById<ConstraintLayout?>(R.id.rlConsentSwitch)
        val checkbox = consentSwitchLayout?.findViewById<CheckBox>(R.id.switchSaveCard)

        checkbox?.apply {
            // The listener is attached before the box is unchecked below, so that uncheck reaches
            // setChecked whenever the box was checked.
            setOnCheckedChangeListener { button, checked -> setChecked(this@CheckoutActivity, button, checked) }
            // primaryColor must be a string Color.parseColor accepts, such as "#RRGGBB"; the
            // fallback color applies only when it is null.
            buttonTintList = if (SdkUiInitializer.apiLayer?.config?.primaryColor != null) {
                ColorStateList.valueOf(Color.parseColor(SdkUiInitializer.apiLayer?.config?.primaryColor))
            } else {
                ColorStateList.valueOf(ContextCompat.getColor(applicationContext, R.color.payu_color_ffffff))
            }
        }
        // Consent is offered only when personalized offers are available and offers are enabled.
        // It always starts unchecked; otherwise the whole consent row is hidden.
        if (InternalConfig.isUserPersonalizedOffersAvailable() && InternalConfig.isOfferEnabled()) {
            checkbox?.isChecked = false
            isChecked = false
            val consentMessage = consentSwitchLayout?.findViewById<TextView?>(R.id.tvSaveCard)
            val nudgeIconView = consentSwitchLayout?.findViewById<ImageView?>(R.id.ivSavedCardNudge)
            nudgeIconView?.visibility = View.GONE
            consentMessage?.text = getString(R.string.payu_rewards_consent_message)
            consentMessage?.setTextColor(ContextCompat.getColor(applicationContext, R.color.payu_color_7b7b7b))
        } else consentSwitchLayout?.visibility = View.GONE
    }

    /**
     * Listener for the event when the bottom sheet is closed.
     * Hides the soft input, hides the error and bottom bar views and notifies the view model.
     */
    override fun handleBottomSheetClose() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        cardErrorView?.visibility = View.GONE
        bottomBarView?.visibility = View.GONE
        viewModel?.resetPaymentSelection()
    }

    /**
     * Logs every activity result that reaches CheckoutActivity and forwards results of
     * request code 101 to the OTP parser.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AnalyticsUtils.logLifecycleEvent(
            activity = this,
            screenName = "CheckoutActivity",
            lifecycle = "onActivityResult",
            details = "requestCode=$requestCode resultCode=$resultCode hasData=${data != null}"
        )

        // Only request code 101 is forwarded to the OTP parser; every other result is just logged.
        if (requestCode == 101) {
            viewModel?.otpParser?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(view: View?) {
        // Clicks rejected by MultipleClickHandler are dropped entirely.
        if (MultipleClickHandler.isSafeOnClickListener()) {
            when (view?.id) {
                R.id.offerLayout, R.id.tvOffer, R.id.ivOfferDetails -> {
                    AnalyticsUtils.logCheckoutOfferDetailsCTAClickEvent(applicationContext, "Offers Info", pendingOtp)
                    viewModel?.let {
                        // setValue notifies observers synchronously on the main thread, so the
                        // loader is shown before the offer details sheet is requested.
                        it.showOrHideLoader.setValue(true)
                        // Only isOfferDetails is passed; the other flags take their default
                        // values.
                        it.setPaymentFlags( isOfferDetails = true)
                        it.snackBarLive.setValue(
                            Pair(R.layout.layout_offer_details, true)
                        )
                    }
                }

                R.id.ivOrderDetails -> {
                    AnalyticsUtils.logCheckoutViewDetailsCTAClickEvent(applicationContext, "Amount Info", pendingOtp)
                    viewModel?.let {
                        it.showOrHideLoader.setValue(true)
                        it.setPaymentFlags(isOrderDetails = true)
                        // Unlike the offer path, the pair's second value is null here.
                        it.dialogLive.setValue(Pair(R.layout.order_details_bottom_sheet_layout, null))
                    }
                }

                R.id.tvPrivacyPolicy -> ViewUtils.openPrivacyUrl(this)

                R.id.transparentView -> {
                    viewModel?.let {
                        // Tapping the transparent overlay closes the wallet drop-down and also
                        // sets emiIconClicked.
                        it.showHideWalletDropDown.value = false
                        it.emiIconClicked.value = true
                    }
                }

                R.id.payu_header_left_arrow -> handleBackNavigation()
                R.id.llPaymentSection, R.id.rl_bottom_bar -> {
                    ViewUtils.clearFocusFromSearchView(this)
                    ViewUtils.hideToolTip()
                }
            }
        }
    }
}
