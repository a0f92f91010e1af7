/*
 * Drives the wallet MPIN screens by building dialog fragments with their display data and posting
 * them to screenNavigation. Each show method first logs an analytics event with the wallet name
 * and the vault user's mobile number. Each then compares the payment amount from the API layer
 * with the wallet balance, and both fall back to 0.0 when they cannot be parsed. Setting up an
 * MPIN also requests an OTP through the API layer, whose reply goes to an OlwOtpResponseHandler.
 * The companion shows a red warning status sheet and runs delayed actions on the main thread.
 */
package com.payu.ui.viewmodel

import android.app.Application
import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.payu.base.models.MPinAction
import com.payu.base.models.OlwPaymentOption
import com.payu.ui.AttrRes
import com.payu.ui.DrawableRes
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.models.EnterMPinData
import com.payu.ui.model.models.SetMPinData
import com.payu.ui.model.models.SimpleStatusBottomSheetData
import com.payu.ui.model.models.WalletCardData
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.view.fragments.statussheet.EnterMpinDialog
import com.payu.ui.view.fragments.statussheet.SetMpinDialog
import com.payu.ui.view.fragments.statussheet.StatusBottomSheetFragment
import com.payu.ui.view.fragments.statussheet.StatusSheetDismissAction
import com.payu.ui.view.fragments.statussheet.WalletCardDialog
import org.json.JSONObject

open class OlwMPinViewModel(
    application: Application
) : OfferViewModel(application) {

    /**
     * Holds the latest screen to present, as a fragment instance: a SetMpinDialog,
     * EnterMpinDialog, WalletCardDialog or StatusBottomSheetFragment, each carrying its data.
     */
    val screenNavigation = MutableLiveData<Any>()
    @JvmField val mpinStatus = MutableLiveData<Any>()
    val errorMessage = MutableLiveData<Any>()
    @JvmField val loading = MutableLiveData<Boolean>()
    val otpEvent = MutableLiveData<Any?>()

    /**
     * Nothing in this class creates the timer; it is only cancelled, when the set-MPIN dialog is
     * shown and when the view model is cleared.
     */
    var countDownTimer: CountDownTimer? = null

    /**
     * Cleared to an empty string each time the enter-MPIN dialog is shown, so an earlier entry
     * does not carry over.
     */
    val enteredMpin = MutableLiveData<String>()
    val newMpinInput = MutableLiveData<String>()
    val confirmMpinInput = MutableLiveData<String>()

    // Errors of the wallet calls: a message, or a snackbar (shown by CheckoutActivity from stateLive)
    val errorEvent = MutableLiveData<String?>()
    /**
     * Not a separate LiveData but the same object as stateLive, exposed under this name; setting
     * either one sets both.
     */
    internal val snackBarData = stateLive

    /** The mobile number the global-vault user logged in with. */
    fun getMobile(): String? = getVaultUserToken()

    /**
     * Sends the OTP first and then shows the set-MPIN dialog, so the OTP request is already made
     * when the dialog appears.
     */
    fun showSetMpin(context: Context, action: MPinAction, olwPaymentOption: OlwPaymentOption) {
        val appCtx = application.applicationContext
        val analyticsModel = JSONObject().apply {
            put("wallet_name", olwPaymentOption.bankName)
            put("mobile", getVaultUserToken())
        }
        AnalyticsUtils.logKibanaInfoEvent(appCtx, "olw_set_mpin_ui_shown", analyticsModel)
        // A balance that is null or cannot be parsed, such as "abc", counts as 0.0. The same value
        // feeds both the dialog and LowAmountOlwHandler.
        val totalAmount = olwPaymentOption.balance?.toDoubleOrNull() ?: 0.0
        // sendOlwOtp may return without sending anything, but the dialog below is still shown in
        // that case.
        sendOlwOtp(context, olwPaymentOption)
        screenNavigation.value = SetMpinDialog().apply {
            // TOKENEXPIRED switches the title to the verification text, adds the verify-with-OTP
            // subheader and asks for the existing MPIN. Any other action shows the setup title, an
            // empty subheader and asks for a new MPIN.
            data = SetMPinData(
                bankName = if (action == MPinAction.TOKENEXPIRED) application.getString(
                    StringResourceIds.verification_required,
                    olwPaymentOption.bankName
                )
                else application.getString(
                    StringResourceIds.setup_mpin_for_with_bankname,
                    olwPaymentOption.bankName
                ),
                currentBalance = totalAmount,
                subHeader = if (action == MPinAction.TOKENEXPIRED) context.getString(StringResourceIds.verify_using_otp)
                else "",
                mobileNumber = getVaultUserToken().orEmpty(),
                otpLength = 6,
                mPinLength = 6,
                reActionDescText = context.getString(StringResourceIds.didn_t_receive),
                reActionText = context.getString(StringResourceIds.payu_resend_otp),
                actionText = context.getString(StringResourceIds.payu_submit),
                setMPinText = if (action == MPinAction.TOKENEXPIRED) application.getString(
                    StringResourceIds.enter_mpin
                )
                else application.getString(StringResourceIds.enter_new_mpin),
                setMPinAction = action,
                paymentOption = olwPaymentOption,
                postSuccessNavigation = LowAmountOlwHandler(totalAmount, this@OlwMPinViewModel, olwPaymentOption)
            )
        }
        // Both MPIN fields and the loading flag are reset, and any running timer is stopped. This
        // runs after the dialog is posted, so the new screen starts empty.
        newMpinInput.value = ""
        confirmMpinInput.value = ""
        countDownTimer?.cancel()
        loading.value = false
    }

    // Send OTP for setting the MPIN
    fun sendOlwOtp(context: Context, olwPaymentOption: OlwPaymentOption) {
        // The category comes from the view model's own paymentOption, not from the
        // olwPaymentOption argument. When it is null, or the API layer is not set, no OTP is sent
        // and no error is reported.
        val code = paymentOption?.category ?: return
        val apiLayer = SdkUiInitializer.apiLayer ?: return
        // If otherParams is not a HashMap, an empty map is passed, and the bank code is whatever
        // Utils returns for an empty map.
        val bankCode = Utils.getBankCodeFromMap(
            (paymentOption?.otherParams as? HashMap<String, Any>) ?: hashMapOf<String, Any>()
        )
        // A missing vault token is sent as an empty mobile number rather than stopping the call.
        apiLayer.sendOlwOtp(
            code, bankCode,
            getVaultUserToken().orEmpty(), OlwOtpResponseHandler(this, olwPaymentOption, context)
        )
    }

    // Show OLW enter MPIN dialog
    fun showEnterMpin(olwPaymentOption: OlwPaymentOption) {
        val enteredAmount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull() ?: 0.0
        val walletBalance = olwPaymentOption.balance?.toDoubleOrNull() ?: 0.0
        // Example: an amount of 500 against a balance of 320 gives isLoadAmount true, a top-up of
        // 180 and the insufficient tag. An amount of 200 gives a top-up of 0.0 and no tag.
        val isLoadAmount = enteredAmount > walletBalance
        val appCtx = application.applicationContext
        val analyticsModel = JSONObject().apply {
            put("wallet_name", olwPaymentOption.bankName)
            put("mobile", getVaultUserToken())
            put("amount", enteredAmount)
        }
        AnalyticsUtils.logKibanaInfoEvent(appCtx, "olw_enter_mpin_ui_shown", analyticsModel)

        screenNavigation.value = EnterMpinDialog().apply {
            data = EnterMPinData(
                bankName = olwPaymentOption.bankName,
                currentBalance = walletBalance,
                mPinHint = application.getString(StringResourceIds.enter_mpin),
                mPinLength = 6,
                reActionDescText = application.getString(StringResourceIds.forgot_mpin),
                reActionText = application.getString(StringResourceIds.reset_now),
                actionText = application.getString(StringResourceIds.payu_proceed),
                topUpAmountNeeded = if (isLoadAmount) enteredAmount - walletBalance else 0.0,
                showInsufficientTag = enteredAmount > walletBalance,
                showTopUpAmountConfirmation = false,
                showSecondaryButton = false,
                paymentOption = olwPaymentOption
            )
        }
        // Only the entered MPIN is cleared here; the loading flag and the timer are left as they
        // are.
        enteredMpin.value = ""
    }

    /**
     * Stops the timer when the view model is cleared, so it does not keep running afterwards.
     */
    public final override fun onCleared() {
        super.onCleared()
        countDownTimer?.cancel()
    }

    /**
     * Uses the same dialog as showEnterMpin, but with the load-and-pay button and the top-up
     * confirmation. isLoadAndPay only decides whether the secondary button is shown.
     */
    fun showLoadBalanceConfirmation(olwPaymentOption: OlwPaymentOption, isLoadAndPay: Boolean) {
        val enteredAmount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull() ?: 0.0
        val walletBalance = olwPaymentOption.balance?.toDoubleOrNull() ?: 0.0
        val analyticsModel = JSONObject().apply {
            put("wallet_name", olwPaymentOption.bankName)
            put("mobile", getVaultUserToken())
            // For analytics, the option's topUpAmount takes priority; without it, the shortfall is
            // amount minus balance.
            put("top_up_amount", olwPaymentOption.topUpAmount ?: (enteredAmount - walletBalance))
        }
        AnalyticsUtils.logKibanaInfoEvent(application, "olw_load_balance_confirmation_ui_shown", analyticsModel)
        screenNavigation.value = EnterMpinDialog().apply {
            data = EnterMPinData(
                bankName = olwPaymentOption.bankName,
                currentBalance = walletBalance,
                mPinHint = application.getString(StringResourceIds.enter_mpin),
                mPinLength = 6,
                reActionDescText = application.getString(StringResourceIds.forgot_mpin),
                reActionText = application.getString(StringResourceIds.reset_now),
                actionText = application.getString(StringResourceIds.load_and_pay),
                topUpAmountNeeded = olwPaymentOption.loadAmount?.toDoubleOrNull() ?: (enteredAmount - walletBalance),
                showInsufficientTag = enteredAmount > walletBalance,
                showTopUpAmountConfirmation = true,
                showSecondaryButton = isLoadAndPay,
                paymentOption = olwPaymentOption
            )
        }
    }

    fun showTopUpScreen(olwPaymentOption: OlwPaymentOption) {
        val appCtx = application.applicationContext
        val analyticsModel = JSONObject().apply {
            put("wallet_name", olwPaymentOption.bankName)
            put("mobile", getVaultUserToken())
        }
        AnalyticsUtils.logKibanaInfoEvent(appCtx, "olw_top_up_screen_ui_shown", analyticsModel)
        val enteredAmount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull() ?: 0.0
        val walletBalance = olwPaymentOption.balance?.toDoubleOrNull() ?: 0.0
        screenNavigation.value = WalletCardDialog().apply {
            data = WalletCardData(
                walletName = olwPaymentOption.bankName,
                currentBalance = walletBalance,
                showInsufficientTag = enteredAmount > walletBalance,
                showTopUpCard = true,
                minTopUpAmountNeeded = if (enteredAmount > walletBalance) enteredAmount - walletBalance else 0.0,
                actionText = application.getString(StringResourceIds.payu_continue),
                paymentOption = olwPaymentOption,
            )
        }
    }

    companion object {

        @JvmStatic
        fun showStatusSheet(viewModel: OlwMPinViewModel, option: OlwPaymentOption, title: String, message: String) {
            val data = SimpleStatusBottomSheetData(
                title = title,
                message = message,
                statusIcon = DrawableRes.ic_hexagonal_warning_red,
                bgColor = AttrRes.payu_color_F7E8E8,
                dismissInterval = 3000L,
                isSetMPinSuccess = false,
                paymentOption = option,
                postDelayAction = null
            )
            viewModel.screenNavigation.value = StatusBottomSheetFragment().apply { statusData = data }
        }

        @JvmStatic
        fun runDelayed(delay: Long, action: StatusSheetDismissAction) {
            val runnable = Runnable { action() }
            Handler(Looper.getMainLooper()).postDelayed(runnable, delay)
        }

    }

}
