package com.payu.otpassist;

/**
 * Styles of the OTP sheet, its dialogs and its progress dialog, as R gives them.
 */
public abstract class StyleIds {
    public static int PayU_Otp_CustomBottomSheetDialogTheme = R.style.PayU_Otp_CustomBottomSheetDialogTheme;
    public static int PayU_Otp_Acs_Cancel_Dialog = R.style.PayU_Otp_Acs_Cancel_Dialog;
    public static int Theme_AppCompat_Light_NoActionBar = R.style.Theme_AppCompat_Light_NoActionBar;
}
