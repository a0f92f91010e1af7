/*
 * Copies the R.id values of the OTP bottom sheet's views into public static ints of one class,
 * each under its resource's own name, so that other code can look the ids up here rather than on
 * R. The fields are not final, so a read goes through the field at run time instead of being fixed
 * as a compile-time constant.
 */
package com.payu.otpassist;

/**
 * Ids of the views (and the progress layer) of bottom_sheet_otp_assist, as R gives them.
 */
public abstract class ViewIds {
    /**
     * Being public and not final, any of these fields can be reassigned from elsewhere, and every
     * later lookup then gets the new id instead of the one from R.
     */
    public static int btnSubmittingOtpTapToPause = R.id.btnSubmittingOtpTapToPause;
    public static int btnSubmitOtpManual = R.id.btnSubmitOtpManual;
    public static int btnYes = R.id.btnYes;
    public static int etEnterOtpEditTextSubmitOtp = R.id.etEnterOtpEditTextSubmitOtp;
    public static int rlClose = R.id.rlClose;
    public static int waitingForOtp = R.id.waitingForOtp;
    public static int rlManualOtpSubmit = R.id.rlManualOtpSubmit;
    public static int rlContent = R.id.rlContent;
    public static int rlCancelLayout = R.id.rlCancelLayout;
    public static int rlSubmittingOtpTapToPause = R.id.rlSubmittingOtpTapToPause;
    public static int linkToBankPageLayout = R.id.linkToBankPageLayout;
    public static int rlmerchanntDetailsLayout = R.id.rlmerchanntDetailsLayout;
    public static int llProgressScreen = R.id.llProgressScreen;
    public static int llCloseTransparent = R.id.llCloseTransparent;
    public static int tvWaitingForOtp = R.id.tvWaitingForOtp;
    public static int resentOtp = R.id.resentOtp;
    public static int linkToBankPage = R.id.linkToBankPage;
    public static int tvErrorMsg = R.id.tvErrorMsg;
    public static int tvNo = R.id.tvNo;
    public static int tvPayUOtpAmount = R.id.tvPayUOtpAmount;
    public static int tvMaskedCardNumber = R.id.tvMaskedCardNumber;
    public static int tvCancelPaymentTitleText = R.id.tvCancelPaymentTitleText;
    public static int tvDoYouWantToCancel = R.id.tvDoYouWantToCancel;
    public static int tvTitleText = R.id.tvTitleText;
    public static int tvCardInfo = R.id.tvCardInfo;
    public static int tvProgressPleaseWait = R.id.tvProgressPleaseWait;
    public static int ivMerchantLogo = R.id.ivMerchantLogo;
    public static int payu_loader = R.id.payu_loader;
    public static int clip_drawable = R.id.clip_drawable;
}
