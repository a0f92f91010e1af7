/*
 * Runs a bottom-sheet dialog for the OTP step of a bank page shown in a web view held by a Bank
 * object. The host drives it through the CustomBrowserUiEvents callbacks (enterOtp, otpFetched,
 * chooseFasterAction, incorrectOtp, loading, finish and others), each of which switches the
 * visible section through showScreen. User taps go through onClick and mostly end in JavaScript
 * calls on bank.cbWebView, with function names looked up in bank.jsFunctions. A 30 or 45 second
 * CountDownTimer waits for an auto-read OTP. With auto-approve on, a TimeAnimator fills the
 * tap-to-pause button and submits when it ends. State is shared by writing Bank fields such as
 * currentOtp, otpReason and pageType, and every UI callback needs the views bound in onCreateView
 * first.
 */
package com.payu.custombrowser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.payu.commonui.utils.CommonUIViewUtils;
import com.payu.custombrowser.cbinterface.CbBottomSheetEventListener;
import com.payu.custombrowser.cbinterface.CustomBrowserUiEvents;
import com.payu.custombrowser.util.BrowserUtils;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kotlin.ranges.RangesKt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the host's UI events, one click handler for every clickable view, and the
 * TimeAnimator frame callback that fills the tap-to-pause button.
 */
public class CbOtpBottomSheet extends BottomSheetDialogFragment implements CustomBrowserUiEvents, View.OnClickListener, TimeAnimator.TimeListener {

    private final String LOG_TAG = "CbBottomSheet";
    private EditText otpEditText;
    private Button submitOtpButton, tapToPauseButton, yesButton;
    private TextView resendOtpText, errorText, noButtonText;
    private TextView waitingForOtpText;
    private AppCompatImageView otpProgressBar;
    private LinearLayout progressScreenLayout, fasterPaymentOptionsLayout, cardNotRegisteredPinLayout;
    private TextView progressDialogSubText, titleText;
    /**
     * Section containers that showScreen hides as a group before making exactly one of them
     * visible again.
     */
    private RelativeLayout waitingForOtpLayout, otpFasterLayout, passwordFasterLayout, otpSectionFasterLayout,
            passwordSectionFasterLayout, otpSectionCardNotRegisteredLayout, otpCardNotRegisteredLayout,
            registerCardNotRegisteredLayout, passwordSubmitLayout, manualOtpSubmitLayout, submittingOtpLayout,
            cancelLayout, contentLayout;
    /**
     * Cleared by releaseBank, after which no cancel notification can reach the host.
     */
    private CbBottomSheetEventListener eventListener;
    /**
     * Clip layer of the tap-to-pause button background; its level, 0 to 10000, sets how much of
     * the progress colour shows.
     */
    private ClipDrawable progressClipDrawable;
    /**
     * Drives onTimeUpdate frames; stopAnimation sets it to null, so every later use checks for
     * null first.
     */
    private TimeAnimator countdownAnimator;
    /**
     * Current clip level, raised by 25 per animation frame and capped at 10000.
     */
    private int progressLevel = 0;
    /**
     * otpSubmitting is true once submitOtp accepts a code and is cleared by enterManually,
     * incorrectOtp and retryOtp; tapToPausePressed blocks the auto-submit at animation end;
     * timerRunning and timerFinished track the countdown.
     */
    private boolean otpSubmitting = false, tapToPausePressed, timerRunning, timerFinished;
    private Bank bank;
    private CountDownTimer otpCountDownTimer;
    /**
     * Counted down by 1000 on each timer tick and copied to bank.remainingOtpWaitTime on cancel
     * while the timer has not finished.
     */
    private long remainingMillis = 0;
    /**
     * Last info JSON string from the host, read again by the regenerate check, the resend click
     * and the password click.
     */
    private String otpInfo;


    /**
     * Either argument may be null; nearly every use of bank below is guarded by a null check.
     */
    CbOtpBottomSheet(CbBottomSheetEventListener eventListener, Bank bank) {
        this.eventListener = eventListener;
        this.bank = bank;
    }

    /**
     * Must finish binding tapToPauseButton before initProgressDrawable runs, since that method
     * reads the button's background.
     */
    private void initViews(View view) {
        progressScreenLayout = view.findViewById(R.id.llProgressScreen);
        manualOtpSubmitLayout = view.findViewById(R.id.rlManualOtpSubmit);
        contentLayout = view.findViewById(R.id.rlContent);
        cancelLayout = view.findViewById(R.id.rlCancelLayout);
        submittingOtpLayout = view.findViewById(R.id.rlSubmittingOtpTapToPause);
        waitingForOtpLayout = view.findViewById(R.id.waitingForOtp);
        fasterPaymentOptionsLayout = view.findViewById(R.id.llOptionForFasterPayment);
        cardNotRegisteredPinLayout = view.findViewById(R.id.llCardNotRegisteredForPin);
        passwordSubmitLayout = view.findViewById(R.id.rlManualPasswordSubmit);
        waitingForOtpText = view.findViewById(R.id.tvWaitingForOtp);
        passwordSectionFasterLayout = view.findViewById(R.id.rlPasswordSectionFaster);
        registerCardNotRegisteredLayout = view.findViewById(R.id.rlRegisterCardNotRegistered);
        otpSectionCardNotRegisteredLayout = view.findViewById(R.id.rlOtpSectionForCardNotRegistered);
        otpCardNotRegisteredLayout = view.findViewById(R.id.rlOtpCardNotRegistered);
        passwordFasterLayout = view.findViewById(R.id.rlPasswordFaster);
        otpSectionFasterLayout = view.findViewById(R.id.rlOtpSectionFaster);
        otpFasterLayout = view.findViewById(R.id.rlOtpFaster);
        titleText = view.findViewById(R.id.tvTitleText);
        resendOtpText = view.findViewById(R.id.tvResendOtp);
        errorText = view.findViewById(R.id.tvErrorMsg);
        errorText.setVisibility(View.GONE);
        otpEditText = view.findViewById(R.id.etEnterOtpEditTextSubmitOtp);
        submitOtpButton = view.findViewById(R.id.btnSubmitOtpManual);
        tapToPauseButton = view.findViewById(R.id.btnSubmittingOtpTapToPause);
        yesButton = view.findViewById(R.id.btnYes);
        progressDialogSubText = view.findViewById(R.id.tvProgressDialogSubText);
        noButtonText = view.findViewById(R.id.tvNo);
        otpProgressBar = view.findViewById(R.id.payUOtpProgressBar);
        initProgressDrawable();
    }

    /**
     * Handles only the release of the back key: it shows the cancel confirmation and consumes the
     * event, while every other key event returns false and is passed on.
     */
    private boolean handleKeyEvent(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) return false;
        cancelTransaction();
        return true;
    }

    /**
     * Moves the cursor to the end so that typing continues after the filled-in code.
     */
    private void setOtpText(String otp) {
        otpEditText.setText(otp);
        otpEditText.setSelection(otpEditText.getText().length());
    }

    /**
     * Accepts only codes of 6 to 8 characters and silently ignores anything else. It builds a
     * script such as fn("123456"): JSONObject.quote escapes the code and wraps it in double
     * quotes. The loading screen is shown even when bank is null. A missing function key throws
     * JSONException, which is logged only when it carries a message.
     */
    private void submitOtp(String otp) {
        try {
            if (otp != null && otp.length() >= 6 && otp.length() <= 8) {
                otpSubmitting = true;
                loading(getString(R.string.cb_confirming_your_payment));
                if (bank != null)
                    bank.cbWebView.loadUrl("javascript:" + bank.jsFunctions.getString(getString(R.string
                            .cb_process_otp)) + "(" + JSONObject.quote(otp) + ")");
            }

        } catch (JSONException e) {
            if (e.getMessage() != null)
                BrowserUtils.logEvent(bank, "cb_exception",
                        "submit_otp_click_" + e.getMessage());
        }
    }

    /**
     * Leaves the resend link untouched when otpInfo is null or empty; otherwise it shows the link
     * only if the info offers the regenerate option and the fragment still has an activity.
     */
    private void updateRegenerateVisibility() {
        if (otpInfo != null && !otpInfo.isEmpty()) {
            boolean isRegeneratePresent = BrowserUtils.isOptionAvailable(otpInfo, getString(R.string.cb_regenerate));
            if (getActivity() != null) {
                if (isRegeneratePresent) resendOtpText.setVisibility(View.VISIBLE);
                else resendOtpText.setVisibility(View.GONE);
            }
        }
    }

    private void hideResendOtp() {
        resendOtpText.setVisibility(View.GONE);
    }

    /**
     * Expects the button background to be a LayerDrawable with the base at index 0, progress at
     * index 1 and a clip layer under R.id.clip_drawable; any other drawable type makes the casts
     * throw. SRC_IN tinting keeps each layer's shape but replaces its colour.
     */
    private void initProgressDrawable() {
        LayerDrawable buttonBackground = (LayerDrawable) tapToPauseButton.getBackground();
        progressClipDrawable = (ClipDrawable) buttonBackground.findDrawableByLayerId(R.id.clip_drawable);
        countdownAnimator = new TimeAnimator();
        Drawable backgroundDrawable = buttonBackground.getDrawable(0);
        Drawable progressDrawable = buttonBackground.getDrawable(1);
        int primaryBgColor = ContextCompat.getColor(requireContext(),
                R.color.cb_slide_color_primary_bg);
        backgroundDrawable.setColorFilter(primaryBgColor, PorterDuff.Mode.SRC_IN);
        int primaryColor = ContextCompat.getColor(requireContext(),
                R.color.cb_slide_color_primary);
        progressDrawable.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Called from onCreateView once the views are bound; requireNonNull throws if the fragment has
     * no dialog to take the key listener.
     */
    private void setListeners() {

        noButtonText.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        passwordFasterLayout.setOnClickListener(this);
        otpFasterLayout.setOnClickListener(this);
        submitOtpButton.setOnClickListener(this);
        tapToPauseButton.setOnClickListener(this);
        registerCardNotRegisteredLayout.setOnClickListener(this);
        otpCardNotRegisteredLayout.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);
        countdownAnimator.setTimeListener(this);

        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String otp = s.toString();
                // A change where both count and before are zero, for example setting an empty
                // field to empty, leaves bank.currentOtp as it was.
                if ((count != 0 || before != 0) && bank != null) {
                    bank.currentOtp = otp;
                }

                // Enables submit for 6 to 8 characters, matching submitOtp's range; the tint is
                // applied only while the fragment is added, because requireActivity would throw
                // otherwise.
                if (otp.length() >= 6 && otp.length() <= 8) {
                    submitOtpButton.setEnabled(true);
                    int primaryColor;
                    if (isAdded()) {
                        primaryColor = ContextCompat.getColor(requireActivity(),
                                R.color.payu_cb_primary_color);
                        ViewCompat.setBackgroundTintList(submitOtpButton, ColorStateList.valueOf(primaryColor));
                    }

                } else updateSubmitButtonColor();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Animator.cancel also fires onAnimationEnd, so this listener runs both when onTimeUpdate
        // reaches full level and when tap-to-pause cancels; only the tapToPausePressed flag tells
        // the two apart.
        countdownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (bank != null && !tapToPausePressed) {
                    BrowserUtils.logEvent(bank, "user_input",
                            "auto_approved_otp");
                    submitOtp(bank.currentOtp);
                }

            }
        });

        // Routes key presses to handleKeyEvent so that back asks for confirmation instead of
        // closing the sheet.
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog).setOnKeyListener(this::handleKeyEvent);

    }

    /**
     * Stops the wait timer, marks otpReason 1, shows the manual entry section and logs the screen
     * change.
     */
    private void showManualOtpView() {
        cancelCountdown();
        updateRegenerateVisibility();
        if (bank != null) bank.otpReason = 1;
        titleText.setText(getString(R.string.cb_submit_otp));
        showScreen("ui_manual_otp");
        BrowserUtils.logEvent(bank, "cb_bottomsheet",
                "ui_manual_otp");
    }

    /**
     * Switches to the yes/no section; the answer is handled by the tvNo and btnYes branches of
     * onClick.
     */
    private void cancelTransaction() {
        showScreen("ui_cancel_transaction");
    }

    /**
     * Waits 30000 ms, or 45000 ms after a resend, and ticks every 1000 ms. The label uses whole
     * seconds left: at 12400 ms it shows 12 SEC.
     */
    private void startCountdown() {
        timerFinished = false;
        long millis = 30000L;
        if (bank != null && bank.isOtpRegenerated) millis = 45000L;
        remainingMillis = millis;
        otpCountDownTimer = new CountDownTimer(millis, 1000L) {
            public void onTick(long millisUntilFinished) {
                // Decremented before the isAdded check, so remainingMillis keeps counting while
                // detached; 30000 becomes 27000 after three ticks.
                remainingMillis -= 1000;
                timerRunning = true;
                if (!isAdded()) return;
                if (bank != null) {
                    bank.otpReason = 2;
                }
                waitingForOtpText.setText(String.format("%s %d SEC", getString(R.string.cb_payu_waiting_for_otp),
                        millisUntilFinished / 1000));
            }

            // A timeout with no OTP falls back to manual entry, with submit disabled until 6 to 8
            // characters are typed.
            public void onFinish() {
                if (!isAdded()) return;
                timerFinished = true;
                timerRunning = false;
                showManualOtpView();
                updateSubmitButtonColor();
            }
        }.start();
    }

    /**
     * Stops the timer and the animator before dropping bank and eventListener, since both stop
     * steps may still read fields.
     */
    private void cleanup() {
        cancelCountdown();
        stopAnimation();
        releaseBank();
    }

    /**
     * Disables submit and tints it with the primary colour at 0.68 opacity. The mask removes
     * alpha, and Integer.toHexString drops leading zeros, so 0x0000FF becomes "#ff". If
     * Color.parseColor rejects the resulting string, the secondary colour resource is used
     * instead.
     */
    private void updateSubmitButtonColor() {
        submitOtpButton.setEnabled(false);
        int primaryColor;
        primaryColor = ContextCompat.getColor(requireActivity(),
                R.color.payu_cb_primary_color) & 0xFFFFFF;

        String colorHex = "#" + Integer.toHexString(primaryColor);
        String primaryColorWithTransparency = BrowserUtils.getColorWithOpacity(colorHex, 0.68);
        try {
            ViewCompat.setBackgroundTintList(submitOtpButton, ColorStateList.valueOf(Color.parseColor(primaryColorWithTransparency)));
        } catch (IllegalArgumentException e) {
            primaryColor = ContextCompat.getColor(requireActivity(),
                    R.color.payu_cb_primary_color_secendary);
            ViewCompat.setBackgroundTintList(submitOtpButton, ColorStateList.valueOf(primaryColor));
        }
    }

    /**
     * Public entry to the same manual-entry switch as showManualOtpView, for callers outside this
     * class.
     */
    public void showManualOtp() {
        cancelCountdown();
        updateRegenerateVisibility();
        if (bank != null) bank.otpReason = 1;
        titleText.setText(getString(R.string.cb_submit_otp));
        showScreen("ui_manual_otp");
        BrowserUtils.logEvent(bank, "cb_bottomsheet",
                "ui_manual_otp");
    }

    /**
     * Acts only on a running animator; afterwards the field is null, so otpFetched can no longer
     * start the auto-submit fill.
     */
    void stopAnimation() {
        if (countdownAnimator != null && countdownAnimator.isRunning()) {
            countdownAnimator.pause();
            countdownAnimator = null;
        }
    }

    /**
     * Sets timerFinished even when no timer exists. After that, otpFetched goes straight to manual
     * entry and onCancel stops saving the remaining wait time.
     */
    void cancelCountdown() {
        timerFinished = true;
        timerRunning = false;
        if (otpCountDownTimer != null) {
            otpCountDownTimer.cancel();
            otpCountDownTimer = null;
        }
    }

    /**
     * Makes the sheet non-cancelable so an outside tap cannot dismiss the confirmation it is about
     * to show.
     */
    @Override
    public void backButton() {
        setCancelable(false);
        cancelTransaction();
    }

    /**
     * Parses the info JSON, where a missing otp or pin key counts as available. pageType becomes
     * "Choose Screen" when either key is true, and an auto-selected OTP is clicked only once
     * because autoSelectOtp is reset. If parsing fails, the screen and title are already set and
     * pageType stays "".
     */
    @Override
    public void chooseFasterAction(String info) {
        setCancelable(true);
        if (bank != null) {
            bank.otpReason = 6;
            bank.pageType = "";
        }
        otpInfo = info;
        showScreen("ui_choose_faster_action");
        titleText.setText(getString(R.string.cb_select_an_option_for_faster_payment));

        try {
            JSONObject infoJson = new JSONObject(info);

            if ((infoJson.has(getString(R.string.cb_otp)) && infoJson.getBoolean(getString(R.string.cb_otp))) || (infoJson.has(getString(R.string.cb_pin)) && infoJson.getBoolean(getString(R.string.cb_pin)))) {
                if (bank != null) bank.pageType = "Choose Screen";
            } else if (bank != null) {
                bank.pageType = "";
            }

            if (infoJson.has(getString(R.string.cb_otp)) && !infoJson.getBoolean(getString(R.string.cb_otp))) {
                otpSectionFasterLayout.setVisibility(View.GONE);
            } else if (bank != null && bank.autoSelectOtp) {
                BrowserUtils.logEvent(bank, "user_input",
                        "auto_otp_select");
                bank.otpClicked();
                bank.autoSelectOtp = false;
            }

            if (infoJson.has(getString(R.string.cb_pin)) && !infoJson.getBoolean(getString(R.string.cb_pin)))
                passwordSectionFasterLayout.setVisibility(View.GONE);
            else passwordFasterLayout.setOnClickListener(this);

            if (bank != null && infoJson.has(getString(R.string.cb_error)))
                BrowserUtils.logEvent(bank, "user_input",
                        "error_occured_when_choose_faster_payment");
        } catch (JSONException e) {
            if (e.getMessage() != null) {

                BrowserUtils.logEvent(bank, "cb_exception",
                        "chooseFasterAction_" + e.getMessage());
            }
        }

    }

    /**
     * Called from onDismiss and cleanup; afterwards every bank-guarded branch does nothing.
     */
    public void releaseBank() {
        bank = null;
        eventListener = null;
    }

    /**
     * Shows manual entry with the given instruction text placed into the OTP field.
     */
    @Override
    public void enterManually(String instructionMsg) {
        otpSubmitting = false;
        setCancelable(true);
        showManualOtpView();
        setOtpText(instructionMsg);
    }

    /**
     * Shows the waiting section. If regenerate or pin is offered, or the OTP was regenerated, it
     * also shows the timer and starts it unless one is running. Without a prior regenerate,
     * showManualOtpView then cancels that timer at once, so the timed wait only lasts after a
     * resend.
     */
    @Override
    public void enterOtp(String info) {
        setCancelable(true);
        otpInfo = info;
        showScreen("ui_enter_otp");
        try {
            boolean isRegeneratePresent = BrowserUtils.isOptionAvailable(info,
                    getString(R.string.cb_regenerate));
            boolean isPasswordAvailable = BrowserUtils.isOptionAvailable(info, getString(R.string.cb_pin));
            if (isRegeneratePresent || isPasswordAvailable || (bank != null && bank.isOtpRegenerated)) {
                manualOtpSubmitLayout.setVisibility(View.GONE);
                waitingForOtpLayout.setVisibility(View.VISIBLE);
                titleText.setText(getString(R.string.cb_auto_reading_otp));
                if (!timerRunning) {
                    cancelCountdown();
                    startCountdown();
                }
                hideResendOtp();
            }

            if (bank != null && !bank.isOtpRegenerated) showManualOtpView();
        } catch (Exception e) {

            if (e.getMessage() != null) {
                BrowserUtils.logEvent(bank, "cb_exception",
                        "enter_otp_" + e.getMessage());
            }
        }
    }

    /**
     * Clears the screen-security flag before dismissing; dismissAllowingStateLoss lets this run
     * after the host has saved its state, and cleanup then drops the bank reference.
     */
    @Override
    public void finish() {
        Log.d(LOG_TAG, "dismissing the BottomSheet");
        CommonUIViewUtils.updateLayoutSecurity(requireActivity(), false);
        dismissAllowingStateLoss();
        cleanup();
    }

    /**
     * showManualOtpView hides errorText through showScreen, so the error must be set afterwards.
     * Without resendOtpData the resend link is hidden again, overriding
     * updateRegenerateVisibility.
     */
    @Override
    public void incorrectOtp(String info) {
        otpSubmitting = false;
        setCancelable(true);
        otpInfo = info;
        showManualOtpView();
        errorText.setText(getString(R.string.cb_invalid_otp_please_try_again));
        errorText.setVisibility(View.VISIBLE);
        if (bank != null && bank.resendOtpData == null) resendOtpText.setVisibility(View.GONE);
    }

    /**
     * Not cancelable while the progress section runs; the action argument does not change what is
     * shown.
     */
    @Override
    public void loading(String action) {
        setCancelable(false);
        showScreen("ui_loading");
    }

    /**
     * Applies the configured screen protection as soon as the fragment attaches, before any view
     * exists.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (bank != null && bank.customBrowserConfig != null)
            CommonUIViewUtils.updateLayoutSecurity(requireActivity(),
                    bank.customBrowserConfig.isProtectedScreen(requireActivity().getApplicationContext()));
    }

    /**
     * Logs a null or empty error as a bare "bank_error_" event, then closes the sheet in every
     * case.
     */
    @Override
    public void onBankError(String error) {
        if (bank != null) {
            if (error == null || error.isEmpty()) error = "";
            if (bank != null) {
                BrowserUtils.logEvent(bank, "arrival", "bank_error_" + error);
            }
        }
        finish();

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Copies the wait time, expanded flag and info onto bank before cleanup, because cleanup
        // drops the bank reference.
        if (bank != null) {
            if (!timerFinished) {
                bank.remainingOtpWaitTime = remainingMillis;
            }
            bank.isCbBottomSheetExpanded = false;
            bank.savedOtpInfo = otpInfo;
        }

        cleanup();
        if (eventListener != null) eventListener.onCbBottomSheetCancel();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSubmitOtpManual) {
            // Requires a live activity, 4 to 8 typed characters and a bank. The analytics value is
            // whole seconds since Bank.pageStartTime, so 12500 ms is sent as "12". submitOtp
            // applies its own 6 to 8 length rule.
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && otpEditText != null && otpEditText.getText().length() >= 4 && otpEditText.getText().length() <= 8 && bank != null) {
                BrowserUtils.hideKeyboard(requireContext(), otpEditText);
                BrowserUtils.logEvent(bank, "user_input",
                        "approved_otp");
                bank.logCBAnalytics(requireContext(), "Custom Browser Submit",
                        "CB Submit",
                        String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - Bank.pageStartTime)));
                submitOtp(otpEditText.getText().toString());
            }

        } else if (view.getId() == R.id.btnSubmittingOtpTapToPause) {
            // The flag is set before cancel so the end listener, which cancel triggers, does not
            // submit; the field is then filled with bank.currentOtp.
            tapToPausePressed = true;
            progressLevel = 0;
            if (countdownAnimator != null) countdownAnimator.cancel();
            showManualOtpView();
            if (bank != null) {
                setOtpText(bank.currentOtp);
                BrowserUtils.logEvent(bank, "user_input",
                        "tap_to_pause_pressed");
            }

        } else if (view.getId() == R.id.tvNo) {
            // "No" returns to the loading screen if a submission is in flight; otherwise it
            // resumes manual entry with auto-submit suppressed.
            if (otpSubmitting) loading(getString(R.string.cb_confirming_your_payment));
            else {
                tapToPausePressed = true;
                showManualOtpView();
            }

        } else if (view.getId() == R.id.btnYes) {
            if (bank != null) {
                bank.postToPaytxn();
                BrowserUtils.logEvent(bank, "user_input",
                        "back_button_ok");
                bank.onBackApproved();
                bank.cleanupOnBackApproved();
            }

            // Computed before finish(), because finish runs cleanup, which nulls bank; the host
            // activity is also closed when it has an action bar or is a CBActivity.
            boolean finishHost = (bank != null && bank.customBrowserConfig.isActionBarPresent()) || requireActivity() instanceof CBActivity;
            finish();
            if (finishHost) {
                requireActivity().finish();
            }
        } else if (view.getId() == R.id.rlRegisterCardNotRegistered) {
            // Runs the pin function from bank.jsFunctions on the web page; a missing key is logged
            // instead.
            try {
                if (bank != null) {
                    BrowserUtils.logEvent(bank, "user_input",
                            "register_click");
                    bank.cbWebView.loadUrl("javascript:" + bank.jsFunctions.getString(getString(R.string.cb_pin)));
                }
            } catch (JSONException e) {
                if (e.getMessage() != null)
                    BrowserUtils.logEvent(bank, "cb_exception",
                            "register_click_" + e.getMessage());
            }

        } else if (view.getId() == R.id.rlOtpCardNotRegistered) {
            // Both OTP choice rows, on the not-registered and faster screens, lead to
            // bank.otpClicked.
            if (bank != null) bank.otpClicked();

        } else if (view.getId() == R.id.rlOtpFaster) {
            if (bank != null) bank.otpClicked();

        } else if (view.getId() == R.id.tvResendOtp) {
            try {
                if (bank != null) {
                    // Sets the regenerated flag before showing the waiting screen, then clears
                    // the typed OTP so an old code is not submitted. isListenerAttached is reset
                    // so attachOtpListener attaches again.
                    bank.isOtpRegenerated = true;
                    // With isOtpRegenerated now true, enterOtp keeps the waiting section and
                    // starts the 45-second countdown.
                    enterOtp(otpInfo);
                    BrowserUtils.logEvent(bank, "user_input",
                            "regenerate_click");
                    BrowserUtils.hideKeyboard(requireContext(), otpEditText);
                    bank.resendOtpData = null;
                    bank.cbWebView.loadUrl("javascript:" + bank.jsFunctions.getString(getString(R.string.cb_regen_otp)));
                    bank.isListenerAttached = false;
                    bank.attachOtpListener();
                    bank.currentOtp = "";
                    setOtpText("");
                    bank.logCBAnalytics(requireContext(), "Custom Browser Resend",
                            "CB Resend",
                            String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - Bank.pageStartTime)));
                }
            } catch (JSONException e) {
                if (e.getMessage() != null)
                    BrowserUtils.logEvent(bank, "cb_exception",
                            "resend_otp_click_" + e.getMessage());
            }

        } else if (view.getId() == R.id.rlPasswordFaster) {
            // Marks the password choice on bank first. If the info has register set to true, it
            // shows the not-registered section, hiding its OTP row when otp is false; otherwise it
            // shows loading and runs the pin function.
            if (bank != null) {
                bank.passwordClicked = true;
                bank.passwordOptionSelected = true;
            }

            try {
                JSONObject infoJson = new JSONObject(otpInfo);
                if (infoJson.has(getString(R.string.cb_register)) && infoJson.getBoolean(getString(R.string.cb_register))) {
                    titleText.setText(getString(R.string.cb_your_card_has_not_been_registered_for_pin));
                    showScreen("ui_faster_password");
                    if (infoJson.has(getString(R.string.cb_otp)) && !infoJson.getBoolean(getString(R.string.cb_otp)))
                        otpSectionCardNotRegisteredLayout.setVisibility(View.GONE);

                } else {
                    loading(getString(R.string.cb_please_wait));
                    if (bank != null) {
                        BrowserUtils.logEvent(bank, "user_input",
                                "password_click");
                        bank.cbWebView.loadUrl("javascript:" + bank.jsFunctions.getString(getString(R.string.cb_pin)));
                    }
                }
            } catch (JSONException e) {
                if (e.getMessage() != null)
                    BrowserUtils.logEvent(bank, "cb_exception",
                            "faster_password_click" + e.getMessage());
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the bottom-sheet dialog theme before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Cb_Otp_CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_cb, container, false);
        // Marks the sheet as expanded on bank; onCancel resets this flag.
        if (bank != null) bank.isCbBottomSheetExpanded = true;

        // Views must be bound before setListeners attaches listeners to them.
        initViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the screen-security flag on detach, just as finish does.
        BrowserUtils.onBottomSheetDetached();
        CommonUIViewUtils.updateLayoutSecurity(requireActivity(), false);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Drops bank and eventListener before the superclass handles the dismissal.
        releaseBank();
        super.onDismiss(dialog);
    }

    /**
     * Adds 25 per frame, so going from 0 to 10000 takes 400 updates, with otpReason set to 5
     * meanwhile. Once the level is full, the next frame cancels the animator, whose end listener
     * then submits the OTP.
     */
    @Override
    public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
        // Fills the tap-to-pause button step by step; the OTP is submitted when the animation ends
        progressClipDrawable.setLevel(progressLevel);
        if (progressLevel < 10000) {
            if (bank != null) bank.otpReason = 5;
            progressLevel += 25;
            progressLevel = RangesKt.coerceAtMost(10000, progressLevel);
        } else if (countdownAnimator != null) countdownAnimator.cancel();
    }


    /**
     * Shows the submitting section only while the wait timer is unfinished; after a timeout or
     * cancel the code goes to manual entry.
     */
    @Override
    public void otpFetched(String otp) {
        if (bank != null) bank.currentOtp = otp;

        if (!timerFinished) {
            submittingOtpLayout.setVisibility(View.VISIBLE);
            manualOtpSubmitLayout.setVisibility(View.GONE);
            waitingForOtpLayout.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.GONE);
            setOtpText(otp);

            if (bank != null && bank.autoApprove) {
                // The fill starts only if the animator exists and is idle; otherwise the
                // submitting section stays up with no countdown.
                if (countdownAnimator != null && !countdownAnimator.isRunning()) {
                    titleText.setText(getString(R.string.cb_submitting_otp));
                    hideResendOtp();
                    String tapToPauseText = String.format("%s %s - %s", getString(R.string.cb_payu_otp), otp,
                            getString(R.string.cb_tap_to_pause));
                    SpannableString spannableString = new SpannableString(tapToPauseText);
                    int colorOtp = ContextCompat.getColor(requireContext(), R.color.payu_cb_primary_color);
                    // Colours otp.length() characters starting at index 4 of the button text.
                    spannableString.setSpan(new ForegroundColorSpan(colorOtp), 4, 4 + otp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tapToPauseButton.setText(spannableString);
                    // Stops the wait timer and clears the pause flag so that the end of the fill
                    // submits.
                    cancelCountdown();
                    tapToPausePressed = false;
                    countdownAnimator.start();
                }
            } else {
                showManualOtpView();
                setOtpText(otp);
            }
        } else {
            showManualOtpView();
            setOtpText(otp);
        }
    }

    /**
     * Same as incorrectOtp except the resend link keeps the visibility set by
     * updateRegenerateVisibility.
     */
    @Override
    public void retryOtp(String info) {
        otpSubmitting = false;
        setCancelable(true);
        otpInfo = info;
        showManualOtpView();
        errorText.setText(getString(R.string.cb_invalid_otp_please_try_again));
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every section and the error text, then shows the one named. An unknown name leaves
     * contentLayout visible with all sections hidden, and "ui_loading" also starts the progress
     * animation.
     */
    private void showScreen(String screenName) {
        contentLayout.setVisibility(View.VISIBLE);
        waitingForOtpLayout.setVisibility(View.GONE);
        cardNotRegisteredPinLayout.setVisibility(View.GONE);
        passwordSubmitLayout.setVisibility(View.GONE);
        submittingOtpLayout.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.GONE);
        manualOtpSubmitLayout.setVisibility(View.GONE);
        progressScreenLayout.setVisibility(View.GONE);
        fasterPaymentOptionsLayout.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        switch (screenName) {
            case "ui_enter_otp":
                waitingForOtpLayout.setVisibility(View.VISIBLE);
                break;

            case "ui_loading":
                contentLayout.setVisibility(View.GONE);
                progressScreenLayout.setVisibility(View.VISIBLE);
                BrowserUtils.startProgressAnimation(otpProgressBar, requireActivity());
                break;

            case "ui_manual_otp":
                manualOtpSubmitLayout.setVisibility(View.VISIBLE);
                break;
            case "ui_choose_faster_action":
                fasterPaymentOptionsLayout.setVisibility(View.VISIBLE);
                break;
            case "ui_cancel_transaction":
                contentLayout.setVisibility(View.GONE);
                cancelLayout.setVisibility(View.VISIBLE);
                break;

            case "ui_faster_password":
                cardNotRegisteredPinLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
