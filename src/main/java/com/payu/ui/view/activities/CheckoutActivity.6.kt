package com.payu.ui.view.activities

import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.payu.base.models.BottomSheetType
import com.payu.base.models.FetchOfferDetails
import com.payu.base.models.InternalConfig
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.managers.CFManager
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.viewmodel.CheckoutViewModel
import java.math.BigDecimal
import java.math.RoundingMode

class CheckoutActivity : AppCompatActivity(), RoundedCornerBottomSheet.OnBottomSheetListener,
    View.OnClickListener, View.OnFocusChangeListener {
    var bankNameText: TextView? = null
    var cardNumberInput: EditText? = null
    var payButton: Button? = null
    var backIcon: ImageView? = null
    var bottomSheetVisible = false
    var bottomSheetType: BottomSheetType? = null
    var viewModel: CheckoutViewModel? = null
    var offerDetails: FetchOfferDetails? = null
    var hintText: TextView? = null
    var phoneNumber: String? = ""

    fun initPhoneVerificationViews(
        cancelBtn: View?,
    ) {
        // Picks the heading and description by priority: quick pay with personalized offers first,
        // then personalized offers alone, then quick pay alone. Otherwise it is null, and both
        // texts are set to empty. It is also null when there is no view model.
        val texts = viewModel?.let { vm ->
            when {
                InternalConfig.isQuickPayEnabled &&
                        InternalConfig.isOfferEnabled &&
                        InternalConfig.isUserPersonalizedOffersAvailable -> {
                    Pair(
                        vm.appContext.getString(R.string.payu_access_saved_options_and_offers),
                        vm.appContext.getString(R.string.payu_verify_phone_number_to_access_your_saved_payment_options_and_more_offers)
                    )
                }

                !InternalConfig.isQuickPayEnabled &&
                        InternalConfig.isOfferEnabled &&
                        InternalConfig.isUserPersonalizedOffersAvailable -> {
                    Pair(
                        vm.appContext.getString(R.string.payu_access_personalized_offers),
                        vm.appContext.getString(R.string.payu_verify_phone_number_to_access_personalized_offers)
                    )
                }

                InternalConfig.isQuickPayEnabled -> {
                    Pair(
                        vm.appContext.getString(R.string.payu_access_saved_option),
                        vm.appContext.getString(R.string.payu_verify_phone_number_to_access_your_saved_payment_options)
                    )
                }

                else -> null
            }
        }

        val title = cancelBtn?.findViewById<TextView>(R.id.tvOfferTitle)
        val desc = cancelBtn?.findViewById<TextView>(R.id.tvSendOTPDescGv)

        title?.let {
            val titleText = texts?.first ?: ""
            it.text = titleText
        }

        desc?.let {
            it.text = texts?.second ?: ""
        }


        hintText = cancelBtn?.findViewById(R.id.tvOTPErrorTextGv)
        cardNumberInput = cancelBtn?.findViewById(R.id.etPhoneNumberGv)
        payButton = cancelBtn?.findViewById(R.id.btnVerifyGv)
        bankNameText = cancelBtn?.findViewById(R.id.tvOTPInfoGv)
        backIcon = cancelBtn?.findViewById(R.id.iv_phonecodeiconGv)
        // The text is set before the watcher is added below, so filling it in here does not
        // trigger the watcher.
        cardNumberInput?.text = Editable.Factory.getInstance().newEditable(phoneNumber)


        // Because the watcher does not see the prefilled number, validity is seeded here: exactly
        // 10 characters that also pass Utils.isValidPhoneNumber.
        if (viewModel != null) {
            viewModel!!.phoneNumberValid.value =
                phoneNumber?.length == 10 && Utils.isValidPhoneNumber(phoneNumber.toString())
        }
        cardNumberInput?.addTextChangedListener(PhoneNumberTextWatcher(this))
        ViewUtils.updateTextColor(
            context = this@CheckoutActivity,
            view = payButton,
            overrideColor = SdkUiInitializer.apiLayer?.config?.baseTextColor,
            attr = R.attr.one_payu_baseTextColor,
        )
        ViewUtils.updateBackgroundColor(
            context = this@CheckoutActivity,
            view = payButton,
            overrideColor = SdkUiInitializer.apiLayer?.config?.primaryColor,
            attr = R.attr.one_payu_colorPrimary,
        )
        payButton?.setOnClickListener {
            onSendOtpClicked(this, it)
        }
        cancelBtn?.findViewById<View>(R.id.tvSkipGv)?.setOnClickListener {
            onOtpSkipClicked(this, it)
        }
        // The phone-code icon clears the input; the same view is also stored in backIcon above.
        cancelBtn?.findViewById<View>(R.id.iv_phonecodeiconGv)?.setOnClickListener {
            clearPhoneInput(this, it)
        }
    }

    fun initConfirmButtons(cancelBtn: View?) {
        val button = cancelBtn?.findViewById<Button>(R.id.btnNo)
        ViewUtils.updateBackgroundColor(
            context = this@CheckoutActivity,
            view = button,
            overrideColor = SdkUiInitializer.apiLayer?.config?.primaryColor,
            attr = R.attr.one_payu_colorPrimary
        )
        ViewUtils.updateButtonTextColor(
            button = button,
            overrideColor = SdkUiInitializer.apiLayer?.config?.baseTextColor
        )

        // btnNo gets the primary-colour styling and goes back, while tvYes cancels.
        button?.setOnClickListener { view -> onBackClicked(this, view) }
        cancelBtn?.findViewById<TextView>(R.id.tvYes)?.setOnClickListener {
            onCancelClicked(this, it)
        }
    }

    /**
     * bottomSheetVisible follows the sheet's attach and detach callbacks.
     */
    override fun bottomSheetAttach() {
        bottomSheetVisible = true
    }

    /**
     * For the UPI sheet, removeOfferIfNeeded decides whether closing the sheet drops the selected
     * offer. An auto-applied offer also clears paymentOptionSelected and hides the change-offer
     * view.
     */
    override fun bottomSheetDetach() {
        when (bottomSheetType) {
            BottomSheetType.PAY_WITH_UPI -> {
                InternalConfig.apply {
                    if (selectedOfferInfo != null) {
                        if (selectedOfferInfo?.isAutoApply == true && removeOfferIfNeeded) {
                            paymentOptionSelected = false
                            viewModel?.showChangeOfferView(false)
                        }
                        if (removeOfferIfNeeded) selectedOfferInfo = null
                    }
                    // Reset to true on every UPI detach, so clearing it only spares the offer on
                    // the next detach.
                    removeOfferIfNeeded = true
                }
            }

            else -> {}
        }
        // OTP listening stops on every detach, whatever the sheet type.
        viewModel?.otpParser?.stopListening()
        bottomSheetVisible = false
    }

    fun bindAmountBreakdown(bottomSheet: View?) {
        // Nothing is bound or wired when there is no sheet view.
        bottomSheet ?: return

        val payUSIParams = SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams

        val Recurringtv = bottomSheet.findViewById<TextView>(R.id.tvRecurringValue)
        val basetv = bottomSheet.findViewById<TextView>(R.id.tvBaseValue)
        val ihctv = bottomSheet.findViewById<TextView>(R.id.tvIhcValue)
        val gsttv = bottomSheet.findViewById<TextView>(R.id.tvGstValue)
        val autopay = bottomSheet.findViewById<TextView>(R.id.tvAutopayNote)
        val backBtn = bottomSheet.findViewById<View>(R.id.ivBack)
        val cancelBtn = bottomSheet.findViewById<View>(R.id.ivClose)
        val ihcGroup = bottomSheet.findViewById<Group>(R.id.llIhc)
        val gstGroup = bottomSheet.findViewById<Group>(R.id.llGst)
        val SIBufferAllocatedAmount: Number? = InternalConfig.siBufferAmount

        // Fee combinations from the view model take priority over the ones on the selected payment
        // option.
        val feeCombinations =
            if (viewModel?.siFeeCombinations != null) viewModel?.siFeeCombinations else viewModel?.paymentOption?.feeCombinationsSI

        val fee_TaxAmount =
            CFManager.getCFandTaxAmountFromFeeComb(
                feeCombinations
            )

        // Recurring amount is billing amount plus fee plus tax, rounded to 2 places HALF_UP; e.g.
        // "100" + 2.0 + 0.36 gives 102.36. A missing or non-numeric billing amount counts as 0,
        // and a missing fee or tax adds 0.
        val recurringValue =
            (payUSIParams?.billingAmount?.toBigDecimalOrNull() ?: BigDecimal.ZERO)
                .add(BigDecimal.valueOf(fee_TaxAmount?.first ?: 0.0))
                .add(BigDecimal.valueOf(fee_TaxAmount?.second ?: 0.0))
                .setScale(2, RoundingMode.HALF_UP)
        Recurringtv.text =
            getString(
                R.string.payu_amount_with_rupee_symbol,
                Utils.formatInr(recurringValue)
            )
        basetv.text =
            getString(
                R.string.payu_amount_with_rupee_symbol,
                Utils.formatInr(
                    payUSIParams?.billingAmount?.toBigDecimalOrNull() ?: BigDecimal.ZERO
                )
            )
        ihctv.text =
            getString(
                R.string.payu_amount_with_rupee_symbol,
                Utils.formatInr(BigDecimal.valueOf(fee_TaxAmount?.first ?: 0.0))
            )
        gsttv.text =
            getString(
                R.string.payu_amount_with_rupee_symbol,
                Utils.formatInr(BigDecimal.valueOf(fee_TaxAmount?.second ?: 0.0))
            )
        // The fee and tax texts are still set above; these rows are only hidden when the value is
        // null or exactly 0.0.
        if (fee_TaxAmount?.first == null || fee_TaxAmount.first == 0.0) ihcGroup.visibility =
            View.GONE
        if (fee_TaxAmount?.second == null || fee_TaxAmount.second == 0.0) gstGroup.visibility =
            View.GONE
        // The mandate note is rewritten only when the buffer is above 0, and it shows the
        // recurring amount plus the buffer; e.g. 102.36 + 50 gives 152.36. Otherwise the layout's
        // own text stays.
        if (SIBufferAllocatedAmount != null && SIBufferAllocatedAmount?.toDouble() != null && SIBufferAllocatedAmount?.toDouble()!! > 0.0) autopay.text =
            getString(
                R.string.payu_auto_pay_max_mandate_desc_with_value,
                getString(
                    R.string.payu_amount_with_rupee_symbol,
                    Utils.formatInr(
                        recurringValue.add(BigDecimal.valueOf(SIBufferAllocatedAmount?.toDouble()!!))
                            .setScale(2, RoundingMode.HALF_UP)
                    )
                )
            )
        backBtn.setOnClickListener {
            dismissBottomSheet(this, it)
        }
        cancelBtn.setOnClickListener {
            onDismissSheetClick(this, it)
        }

    }

    fun setupOffersAndCoupon(bottomSheet: View?) {
        val offerExitLayout: ConstraintLayout? =
            bottomSheet?.findViewById(R.id.rlOfferToolbar)

        val closeIcon: View? =
            bottomSheet?.findViewById(R.id.ivCloseIcon)
        closeIcon?.setOnClickListener {
            onCancelPaymentClick(this, it)
        }

        val removeOfferIcon: View? =
            bottomSheet?.findViewById(R.id.ivPaymentOptionIcon)
        removeOfferIcon?.setOnClickListener {
            onCancelSavedCardClick(this, it)
        }

        offerExitLayout?.setOnClickListener {
            focusLayout(offerExitLayout, it)
        }
        val couponUtilLayout: ConstraintLayout? =
            bottomSheet?.findViewById(R.id.rlCoupon)
        val couponButton: Button? =
            couponUtilLayout?.findViewById(R.id.btnApplyCouponButton)

        val couponView: EditText? = couponUtilLayout?.findViewById(R.id.etField)

        val tvCouponError: TextView? =
            bottomSheet?.findViewById(R.id.tvCouponError)
        //to disable the button initially
        ViewUtils.disableView(couponButton)
        //adding text watcher to coupon EditText field
        couponView?.addTextChangedListener(
            ButtonEnablingTextWatcher(
                tvCouponError,
                couponButton
            )
        )
        //adding event listener to apply button
        couponButton?.setOnClickListener {
            applyCoupon(tvCouponError, this, couponView, it)
        }
        //to hide the coupon layout if coupons are not available
        if (!InternalConfig.couponsAvailable) {
            couponUtilLayout?.visibility = View.GONE
            tvCouponError?.visibility = View.GONE
        }

        //Hiding the offer layout if no offers available.
        val llOffersTab: ConstraintLayout? =
            bottomSheet?.findViewById(R.id.llOffersTab)
        val payuOfferTab: TextView? = bottomSheet?.findViewById(R.id.tvPaymentOffer)
        var rewardOfferExpandTab: TextView? = bottomSheet?.findViewById(R.id.tvRewardOffer)
        var skuOfferTab: TextView? = bottomSheet?.findViewById(R.id.tvSkuOffer)

        // Only items whose toDisplay is true count toward a category being non-empty.
        val isPaymentOfferEmpty =
            offerDetails?.payuOfferArrayList?.filter { it.toDisplay }.isNullOrEmpty()
        val isRewardOfferEmpty =
            offerDetails?.payuRewardOfferArrayList?.filter { it.toDisplay }.isNullOrEmpty()
        val isSkuOfferEmpty =
            offerDetails?.payuSkuOfferList?.filter { it.toDisplay }.isNullOrEmpty()

        // Counts the offer categories that have at least one item with toDisplay set; a null list
        // counts as empty. The tab row appears only when two or more categories remain.
        var visibleOffer = 3

        if (isPaymentOfferEmpty) {
            payuOfferTab?.visibility = View.GONE
            visibleOffer -= 1
        }
        if (isRewardOfferEmpty) {
            rewardOfferExpandTab?.visibility = View.GONE
            visibleOffer -= 1
        }
        if (isSkuOfferEmpty) {
            skuOfferTab?.visibility = View.GONE
            visibleOffer -= 1
        }

        if (visibleOffer > 1) {
            llOffersTab?.visibility = View.VISIBLE
            if (!isPaymentOfferEmpty) {
                showOffersFragment(
                    offerDetails?.payuOfferArrayList,
                    payuOfferTab,
                    skuOfferTab,
                    rewardOfferExpandTab
                )
                payuOfferTab?.setOnClickListener {
                    showOffers(
                        this,
                        bottomSheet,
                        payuOfferTab,
                        skuOfferTab,
                        rewardOfferExpandTab,
                        it
                    )
                }
            }
            if (!isRewardOfferEmpty) {
                rewardOfferExpandTab?.setOnClickListener {
                    updateRewardOfferSection(
                        this,
                        bottomSheet,
                        rewardOfferExpandTab,
                        skuOfferTab,
                        payuOfferTab,
                        it
                    )
                }
                // With no payment offers, the payment fragment above is never shown, so clicking
                // the reward tab selects it. Here the reward and SKU lists both have items, since
                // at least two categories are non-empty.
                if (isPaymentOfferEmpty) rewardOfferExpandTab?.performClick()
            }
            if (!isSkuOfferEmpty) {
                skuOfferTab?.setOnClickListener {
                    showSkuOffers(
                        this,
                        bottomSheet,
                        skuOfferTab,
                        rewardOfferExpandTab,
                        payuOfferTab,
                        it
                    )
                }
            }
        } else if (!isPaymentOfferEmpty) {
            llOffersTab?.visibility = View.GONE
            showOffersFragment(
                offerDetails?.payuOfferArrayList,
                payuOfferTab,
                skuOfferTab,
                rewardOfferExpandTab
            )
        } else if (!isRewardOfferEmpty) {
            llOffersTab?.visibility = View.GONE
            showOffersFragment(
                offerDetails?.payuRewardOfferArrayList,
                rewardOfferExpandTab,
                skuOfferTab,
                payuOfferTab
            )
        } else {
            // This branch also runs when all three lists are empty; the block below then hides the
            // tabs and the container and shows the empty state.
            llOffersTab?.visibility = View.GONE
            showOffersFragment(
                offerDetails?.payuSkuOfferList,
                skuOfferTab,
                rewardOfferExpandTab,
                payuOfferTab
            )
        }

        // Runs after the branches above so that the empty state wins over any fragment they
        // showed.
        if (isPaymentOfferEmpty && isRewardOfferEmpty && isSkuOfferEmpty) {
            llOffersTab?.visibility = View.GONE
            bottomSheet?.findViewById<FrameLayout?>(R.id.offersContainer)?.visibility = View.GONE
            bottomSheet?.findViewById<View?>(R.id.clEmptyOffers)?.visibility = View.VISIBLE
        }
    }
}
