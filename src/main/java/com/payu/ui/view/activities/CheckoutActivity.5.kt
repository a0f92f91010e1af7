package com.payu.ui.view.activities

import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentOption
import com.payu.base.models.SavedCardOption
import com.payu.base.models.SodexoCardOption
import com.payu.commonui.utils.CommonUIViewUtils
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.managers.CFManager
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.viewmodel.CheckoutViewModel

/**
 * Activity that fills the checkout bottom sheets: OTP or phone login, bank payment option, saved
 * card and Sodexo card. It also receives sheet callbacks, overlay clicks and CVV focus changes.
 */
class CheckoutActivity : AppCompatActivity(), RoundedCornerBottomSheet.OnBottomSheetListener,
    View.OnClickListener, View.OnFocusChangeListener {

    var viewModel: CheckoutViewModel? = null

    var offerText: TextView? = null
    var offerText2: TextView? = null
    var iconView: ImageView? = null
    var cvvEditText: EditText? = null
    var continueButton: Button? = null
    var contentLayout2: ConstraintLayout? = null
    var otpVerificationLimitMsg: TextView? = null
    var cardErrorView: TextView? = null
    var bottomBarView: TextView? = null
    var savedCardOption: SavedCardOption? = null

    var cvvToolTipView: ImageView? = null
    var progressOverlay: View? = null
    var footerText: TextView? = null
    var cvvText: TextView? = null
    var loadingBar: ProgressBar? = null
    var offerProgressBar: ProgressBar? = null
    var otpEditText: EditText? = null
    var expiryText: TextView? = null
    var cardGroup: Group? = null
    var couponGroup: Group? = null


    fun setOfferTextColors(
        contentLayout: View,
        skuTxnColor: Int,
        paymentColor: Int,
        rewardColor: Int
    ) {
        contentLayout.findViewById<TextView>(R.id.tvSkuOffer)
            ?.setTextColor(ContextCompat.getColor(applicationContext, skuTxnColor))
        contentLayout.findViewById<TextView>(R.id.tvPaymentOffer)
            ?.setTextColor(ContextCompat.getColor(applicationContext, paymentColor))
        contentLayout.findViewById<TextView>(R.id.tvRewardOffer)
            ?.setTextColor(ContextCompat.getColor(applicationContext, rewardColor))
    }

    // Shows either the OTP entry or the phone number entry of the login sheet
    fun setupOtpBottomSheet(
        contentLayout: View?,
        isOtpBottomSheetShown: Boolean,
        onVerifyButtonClick: () -> Unit
    ) {
        setupSaveCardConsent(contentLayout)
        val otpVerificationLayout =
            contentLayout?.findViewById<ConstraintLayout>(R.id.llGlobalVaultOTPVerification)
        val phoneNumberVerificationLayout =
            contentLayout?.findViewById<ConstraintLayout>(R.id.llGlobalVaultPhoneNumberVerification)

        // These fields are reassigned to views from the login sheet, replacing any references kept
        // from an earlier setup. Whichever sheet was set up last owns them.
        cvvText = contentLayout?.findViewById<TextView?>(R.id.tvResendOTPErrorGv)
        expiryText = contentLayout?.findViewById<TextView?>(R.id.tvVerifyOTPErrorGv)
        loadingBar = contentLayout?.findViewById<ProgressBar?>(R.id.pbOtpReadGv)
        footerText = contentLayout?.findViewById<TextView?>(R.id.tvResendOtpGv)
        otpEditText = contentLayout?.findViewById<EditText?>(R.id.etOtpGv)
        cardGroup = contentLayout?.findViewById<Group?>(R.id.rlSubmitting_btnGv)
        couponGroup = contentLayout?.findViewById<Group?>(R.id.llVerifyBtnsGv)
        offerProgressBar = contentLayout?.findViewById<ProgressBar?>(R.id.pbSubmittingGv)
        otpVerificationLimitMsg =
            contentLayout?.findViewById<TextView?>(R.id.tvOTPVerificationLimitError)

        if (isOtpBottomSheetShown) {
            AnalyticsUtils.logKibanaInfoEvent(
                this,
                "login_verify_otp_bottom_sheet_shown",
                ctaPage = viewModel?.loggedInUserToken
            )
            otpVerificationLayout?.visibility = View.VISIBLE
            phoneNumberVerificationLayout?.visibility = View.GONE
            // If the API layer or its config is null, the screen is treated as not protected.
            val isProtectedScreen = SdkUiInitializer.getApiLayer()?.config
                ?.isProtectedScreen(applicationContext) ?: false
            CommonUIViewUtils.updateLayoutSecurity(this, isProtectedScreen)
        } else {
            AnalyticsUtils.logKibanaInfoEvent(
                this,
                "login_bottom_sheet_shown",
                ctaPage = viewModel?.loggedInUserToken
            )
            otpVerificationLayout?.visibility = View.GONE
            phoneNumberVerificationLayout?.visibility = View.VISIBLE
            // Only the phone number step resets these groups; the OTP step leaves them as the
            // previous step left them.
            cardGroup?.visibility = View.GONE
            couponGroup?.visibility = View.VISIBLE
            // The phone number step always turns layout security off, whatever the config says.
            CommonUIViewUtils.updateLayoutSecurity(this, false)
        }
        // Both error texts are cleared on every setup, so no error from an earlier attempt carries
        // over.
        cvvText?.text = ""
        expiryText?.text = ""
        val existingUserCancel = contentLayout?.findViewById<TextView>(R.id.tvCancelGv)
        existingUserCancel?.setOnClickListener { onOtpCancelClick(this, it) }
        val otpVerifyButton = contentLayout?.findViewById<TextView>(R.id.btnVerifyOTPGv)
        ViewUtils.updateTextColor(
            this,
            otpVerifyButton,
            SdkUiInitializer.getApiLayer()?.config?.baseTextColor,
            R.attr.one_payu_baseTextColor
        )
        ViewUtils.updateBackgroundColor(
            this,
            otpVerifyButton,
            SdkUiInitializer.getApiLayer()?.config?.primaryColor,
            R.attr.one_payu_colorPrimary
        )
        otpVerifyButton?.setOnClickListener { onVerifyOtpClick(this, onVerifyButtonClick, it) }
        val resendOtpView = contentLayout?.findViewById<TextView>(R.id.tvResendOtpGv)
        resendOtpView?.setOnClickListener {
            resendOtp(this, onVerifyButtonClick, it)
        }
    }

    fun setupPaymentOptionView(option: PaymentOption, contentLayout: View?) {
        val params = ImageParam(
            option,
            false,
            R.drawable.payu_credit_debit_cards
        )
        SdkUiInitializer.getApiLayer()?.getImageForPaymentOption(
            params,
            BankImageListener(contentLayout)
        )
        val payByBankOption = contentLayout?.findViewById<Button>(R.id.btnPayBy)
        offerText = contentLayout?.findViewById(R.id.tvOfferView)

        ViewUtils.updateBackgroundColor(
            this,
            payByBankOption,
            SdkUiInitializer.getApiLayer()?.config?.primaryColor,
            R.attr.one_payu_colorPrimary
        )

        ViewUtils.updateButtonTextColor(
            payByBankOption,
            SdkUiInitializer.getApiLayer()?.config?.baseTextColor
        )

        payByBankOption?.text = getString(R.string.payu_pay_by, option.bankName)
        // otherParams must be a HashMap, and "pg" and "bankCode" must hold a String or null. A
        // null map or another map type makes the cast throw.
        val pg = Utils.getValueFromPaymentOption(
            "pg",
            option.otherParams as HashMap<String, Any?>
        ) as String?
        val bankCode = Utils.getValueFromPaymentOption(
            "bankCode",
            option.otherParams as HashMap<String, Any?>
        ) as String?
        if (bankCode != "TEZ") {
            // Runs for every bank code other than "TEZ", including a null one.
            val category = Utils.getCategoryForOffer(pg)
            // Handler() binds to the calling thread's Looper and throws if that thread has none.
            // onResendOtp runs 300 ms after this call.
            val handler = Handler()
            handler.postDelayed(
                { onResendOtp(this, category, bankCode) },
                300
            )
        }

        payByBankOption?.setOnClickListener { onPaymentOptionClick(this, option, it) }
    }

    // Recalculates the amount with the convenience fee or the merchant's additional charge and GST
    fun updateConvenienceFee(option: PaymentOption?, amount: Double?, shouldRefresh: Boolean) {
        // Fee combinations win only when the merchant passed no additional charge. The else branch
        // needs both additionalCharge and gstValue to be non-null and non-zero. With
        // additionalCharge 10.0 and gstValue 0.0, nothing is updated. A null option never updates
        // the total.
        val additionalChargePassedByMerchant = Utils.isAdditionalChargePassedByMerchant()
        if (option != null) {
            if (option.feeCombinations != null && !additionalChargePassedByMerchant) {
                // If this returns null, the fee and tax are both passed as null.
                val cfAndTaxAmount =
                    CFManager.getCFandTaxAmountFromFeeComb(option.feeCombinations)
                viewModel?.updateTotalAmount(
                    amount = amount,
                    cfAmount = cfAndTaxAmount?.first,
                    cfTaxAmount = cfAndTaxAmount?.second,
                    shouldRefresh = shouldRefresh
                )
            } else if (option.additionalCharge != null && option.additionalCharge != 0.0 &&
                option.gstValue != null && option.gstValue != 0.0
            ) {
                viewModel?.updateTotalAmount(
                    amount = amount,
                    additionalCharge = option.additionalCharge,
                    gstValue = option.gstValue,
                    gstPercentageValue = option.gstPercentageValue,
                    shouldRefresh = shouldRefresh
                )
            }
        }
    }

    fun setupSavedCardView(option: SavedCardOption, contentLayout: View?) {
        val cardType = option.cardBinInfo?.cardType
        // A null cardType becomes the string "null" here, not null.
        val category = Utils.getCategoryForOffer(cardType.toString())
        option.cardBinInfo?.let {
            val binNumber = it.binNumber
            // Bin details are fetched only when the card carries a bin number.
            if (binNumber != null) {
                viewModel?.fetchBinDetails(
                    binNumber,
                    option.cardToken,
                    category,
                    option.bankCode
                )
            }
        }

        cardErrorView = contentLayout?.findViewById(R.id.tv_card_error)
        bottomBarView = contentLayout?.findViewById(R.id.tv_consent_text)
        cardErrorView?.visibility = View.GONE
        bottomBarView?.visibility = View.GONE

        // The bank name comes from the view model's payment option, not from the option argument.
        contentLayout?.findViewById<TextView>(R.id.tvBankName)?.text =
            viewModel?.paymentOption?.bankName

        contentLayout?.findViewById<TextView>(R.id.tvPaymentOption)?.text =
            option.cardBinInfo?.cardType?.typeName

        contentLayout?.findViewById<TextView>(R.id.tvPaymentOptionDetail)?.text =
            Utils.getFormattedString(option.cardNumber, option.cardBinInfo?.cardScheme)


        val params = ImageParam(
            option,
            true,
            R.drawable.payu_credit_debit_cards
        )
        SdkUiInitializer.getApiLayer()?.getImageForPaymentOption(
            params,
            PaymentOptionImageListener(contentLayout)
        )

        continueButton = contentLayout?.findViewById(R.id.btnPay)

        ViewUtils.updateBackgroundColor(
            this,
            continueButton,
            SdkUiInitializer.getApiLayer()?.config?.primaryColor,
            R.attr.one_payu_colorPrimary
        )

        ViewUtils.updateButtonTextColor(
            continueButton,
            SdkUiInitializer.getApiLayer()?.config?.baseTextColor
        )

        contentLayout2 = contentLayout?.findViewById(R.id.rlSavedCardBottomSheet)
        cvvEditText = contentLayout?.findViewById<EditText>(R.id.etCvv)

        iconView = contentLayout?.findViewById(R.id.ivOffer)
        offerText2 = contentLayout?.findViewById(R.id.tvOfferText)

        val checkoutViewModel = viewModel
        if (checkoutViewModel != null && Utils.isOfferSelected()) {
            option.cardBinInfo?.issuingBank?.let {
                if (Utils.isOfferAvailableForCards(
                        it,
                        option.cardBinInfo?.cardScheme.toString(),
                        option.cardBinInfo?.cardType
                    )
                ) {
                    // This only ever sets the flag to true; it is never reset to false here.
                    checkoutViewModel.errorLive.value = true
                }
            }
        }

        val currentViewModel = viewModel
        if (currentViewModel != null) {
            // For CVV-less cards the expected CVV length is left at whatever value it already had.
            if (!Utils.isCvvLessCard(option.cardBinInfo?.cardScheme)) {
                currentViewModel.optionSelectionLive.value =
                    Utils.getCvvInputLength(option.cardBinInfo?.cardScheme)
            }

            // For SI transactions this follows the card's SI support, and is false when unknown.
            // Otherwise it is always true.
            if (Utils.isSiTxn()) {
                currentViewModel.cancelLive2.value = option.cardBinInfo?.isSiSupported ?: false
            } else
                currentViewModel.cancelLive2.value = true
        }

        continueButton?.setOnClickListener { onSaveCardClick(this, option, it) }
        cvvToolTipView = contentLayout?.findViewById<ImageView>(R.id.ivToolTipCvv)
        cvvToolTipView?.setOnClickListener { showCvvToolTip(this, option, it) }
        progressOverlay = contentLayout?.findViewById(R.id.transparentView)
        // Overlay clicks go to this activity's onClick.
        progressOverlay?.setOnClickListener(this)
        // Cleared on every setup, so no card from a previous sheet stays held.
        savedCardOption = null
        // CVV focus changes are handled by this activity's onFocusChange.
        cvvEditText?.onFocusChangeListener = this
    }

    /**
     * Unlike the saved card setup, this fetches no bin details and sets no CVV field or tooltip.
     */
    fun setupSodexoCardView(option: SodexoCardOption, contentLayout: View?) {
        contentLayout?.findViewById<TextView>(R.id.tvBankName)?.text =
            viewModel?.paymentOption?.bankName

        contentLayout?.findViewById<TextView>(R.id.tvPaymentOption)?.text =
            "FOOD CARD"

        contentLayout?.findViewById<TextView>(R.id.tvPaymentOptionDetail)?.text =
            Utils.getFormattedString(option.cardNumber, option.cardBinInfo?.cardScheme)

        // The balance is shown exactly as the option carries it.
        contentLayout?.findViewById<TextView>(R.id.tvAmount)?.text =
            option.balance

        val params = ImageParam(
            option,
            true,
            R.drawable.payu_credit_debit_cards
        )
        SdkUiInitializer.getApiLayer()?.getImageForPaymentOption(
            params,
            PaymentOptionIconListener(contentLayout)
        )

        continueButton = contentLayout?.findViewById(R.id.btnPay)

        ViewUtils.updateBackgroundColor(
            this,
            continueButton,
            SdkUiInitializer.getApiLayer()?.config?.primaryColor,
            R.attr.one_payu_colorPrimary
        )

        ViewUtils.updateButtonTextColor(
            continueButton,
            SdkUiInitializer.getApiLayer()?.config?.baseTextColor
        )

        contentLayout2 = contentLayout?.findViewById(R.id.rlSavedCardBottomSheet)

        continueButton?.setOnClickListener {
            onSodexoPayClick(this, option, it)
        }

        progressOverlay = contentLayout?.findViewById(R.id.transparentView)
        progressOverlay?.setOnClickListener(this)
        savedCardOption = null
    }
}
