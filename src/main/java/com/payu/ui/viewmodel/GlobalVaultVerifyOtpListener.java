/*
 * Handles the result of an OTP verification on the shared CheckoutViewModel. Success runs the
 * optional callback, stops the resend timer, stores the returned token with the mobile number,
 * stores and applies any consent, then publishes the quick-pay flag. Failure either posts a
 * generic error, or counts down the attempts in otpAttemptsLeft and reacts when they run out.
 * Cancelling the timers and the attempt counting happen only for errors that carry a message.
 */
package com.payu.ui.viewmodel;

import android.os.CountDownTimer;
import android.util.Log;

import com.payu.base.listeners.OnGVQuickPayListener;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.InternalConfig;
import com.payu.ui.StringResourceIds;
import com.payu.ui.model.utils.AnalyticsUtils;
import com.payu.ui.model.utils.Utils;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;

public final class GlobalVaultVerifyOtpListener implements OnGVQuickPayListener {
    public final CheckoutViewModel viewModel;
    /**
     * May be null. Whether it is null decides how an exhausted attempt count is surfaced in
     * onError.
     */
    public final Function0 onSuccessCallback;
    public final String mobileNumber;
    /**
     * Null means there is no consent choice to store or apply.
     */
    public final Boolean userConsent;

    public GlobalVaultVerifyOtpListener(CheckoutViewModel checkoutViewModel, Function0 function0, String str, Boolean bool) {
        this.viewModel = checkoutViewModel;
        this.onSuccessCallback = function0;
        this.mobileNumber = str;
        this.userConsent = bool;
    }

    @Override
    public final void onSuccess(Object result) {
        String str;
        str = this.viewModel.TAG;
        Log.d(str, "GV_VERIFY_OTP_SUCCESS");
        Function0 function0 = this.onSuccessCallback;
        if (function0 != null) {
            // The callback runs before userToken is assigned below, so at this point it still sees
            // the previous token.
            function0.invoke();
        }
        CountDownTimer countDownTimer = this.viewModel.resendOtpTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The success result must be the token String, or this cast throws ClassCastException.
        this.viewModel.userToken = (String) result;
        Utils utils = Utils.INSTANCE;
        utils.storeGlobalVaultUserToken(this.viewModel.appContext, this.viewModel.userToken, this.mobileNumber);
        Boolean bool = this.userConsent;
        if (bool != null) {
            utils.storeUserConsent(this.viewModel.appContext, bool);
            this.viewModel.applyUserConsent(this.userConsent);
        }
        InternalConfig internalConfig = InternalConfig.INSTANCE;
        // billingLive is published only after the token and any consent have been stored.
        this.viewModel.billingLive.setValue(Boolean.valueOf(internalConfig.isQuickPayEnabled()));
    }

    @Override
    public final void onError(ErrorResponse errorResponse) {
        String errorMessage = errorResponse.getErrorMessage();
        // A null message skips timer cancelling, analytics and attempt counting, and goes straight
        // to the generic failure at the end.
        if (errorMessage != null) {
            CountDownTimer countDownTimer = this.viewModel.verifyOtpTimer;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            AnalyticsUtils analyticsUtils = AnalyticsUtils.INSTANCE;
            analyticsUtils.logOtpSubmission(this.viewModel.appContext, "OTP Authentication Final Status", "Failed");
            analyticsUtils.logOtpSubmissionForKibana(this.viewModel.appContext, "OTP Authentication Final Status", "Failed");
            Integer errorCode = errorResponse.getErrorCode();
            // Only codes 106 and 107 count as a wrong OTP. A null or any other code gets the
            // generic failure string.
            if ((errorCode == null || errorCode.intValue() != 107) && (errorCode == null || errorCode.intValue() != 106)) {
                CheckoutViewModel checkoutViewModel = this.viewModel;
                Log.d(checkoutViewModel.TAG, "VERIFY_OTP_FAILURE");
                checkoutViewModel.verifyOtpError.postValue(checkoutViewModel.appContext.getResources().getString(StringResourceIds.payu_couldnt_fetch_details));
                return;
            }
            CheckoutViewModel checkoutViewModel3 = this.viewModel;
            // A wrong OTP uses up one attempt
            checkoutViewModel3.otpAttemptsLeft--;
            // Starting from the 3 restored below, three wrong entries in a row reach 0. The steps
            // 3→2 and 2→1 post the remaining count, and 1→0 lands here.
            if (checkoutViewModel3.otpAttemptsLeft == 0) {
                Log.d(checkoutViewModel3.TAG, "VERIFY_OTP_ATTEMPT_EXCEED");
                // The counter is restored so the next OTP flow starts with three attempts again.
                checkoutViewModel3.otpAttemptsLeft = 3;
                // Without a success callback, the OTP input is disabled and its layout hidden.
                // With one, a one-shot limit message and a limit-reached event are raised instead.
                if (this.onSuccessCallback == null) {
                    checkoutViewModel3.otpInputEnabled.postValue(false);
                    checkoutViewModel3.otpLayoutVisible.postValue(false);
                } else {
                    String string = checkoutViewModel3.appContext.getString(StringResourceIds.otp_verification_limit_exhausted_please_try_again);
                    checkoutViewModel3.otpLimitMessage.setValue(new Event(new Pair(true, string)));
                    checkoutViewModel3.otpLimitReached.setValue(new Event(true));
                }
                // The resend countdown is also stopped on this path, so no timer keeps ticking
                // after the limit.
                CountDownTimer countDownTimer2 = checkoutViewModel3.resendOtpTimer;
                if (countDownTimer2 != null) {
                    countDownTimer2.cancel();
                }
                return;
            }
            Log.d(checkoutViewModel3.TAG, "VERIFY_OTP_INCORRECT");
            // The remaining count is formatted into the attempts string as text, e.g. "2".
            checkoutViewModel3.verifyOtpError.postValue(checkoutViewModel3.appContext.getResources().getString(StringResourceIds.payu_otp_attempts, "" + checkoutViewModel3.otpAttemptsLeft));
            return;
        }
        CheckoutViewModel checkoutViewModel7 = this.viewModel;
        Log.d(checkoutViewModel7.TAG, "VERIFY_OTP_FAILURE");
        checkoutViewModel7.verifyOtpError.postValue(checkoutViewModel7.appContext.getResources().getString(StringResourceIds.payu_couldnt_fetch_details));
    }
}
