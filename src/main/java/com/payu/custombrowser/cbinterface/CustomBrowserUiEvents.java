package com.payu.custombrowser.cbinterface;

/**
 * What the bank page asks of the OTP screen. Each info argument is JSON with boolean flags under
 * the otp, pin, register, regenerate and error keys.
 */
public interface CustomBrowserUiEvents {
    void enterOtp(String info);

    void chooseFasterAction(String info);

    void otpFetched(String otp);

    void incorrectOtp(String info);

    void retryOtp(String info);

    void enterManually(String instructionMsg);

    void loading(String action);

    void onBankError(String error);

    void backButton();

    void finish();
}
