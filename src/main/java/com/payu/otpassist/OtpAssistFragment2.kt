/*
 * Runs an OTP bottom sheet that waits for an SMS code and then submits it automatically or lets
 * the user enter it by hand. From the same sheet the user can also resend the code, go to the bank
 * page or cancel the payment. State lives in LiveData on the view model returned by
 * ViewModelAccessor; observeViewModel routes each stream to a method that switches panels, where
 * the content area (with the close strip), the cancel/confirm panel and the progress panel replace
 * one another, and inside content the waiting, manual-entry and submitting views replace one
 * another. An OTP from OtpParser reaches onOtpReceived, is written to otpReceived and is shown by
 * applyOtpReceived; the parser's activity launches, results and permission results pass through
 * this fragment. Every click lands in onClick, which writes LiveData or sends a request through
 * PayUNetworkHandler, so onCreate (style, parser) must run before onCreateView creates the views,
 * the animator and the drawables the handlers use.
 */
package com.payu.otpassist

import android.annotation.SuppressLint
import android.animation.TimeAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.payu.otpassist.network.PayUNetworkData
import com.payu.otpassist.network.PayUNetworkHandler
import com.payu.otpassist.utils.AnimationEndRestarter
import com.payu.otpassist.utils.Constants
import com.payu.otpassist.utils.OtpAssistUtils
import com.payu.otpassist.viewmodel.OtpAssistViewModel
import com.payu.otpassist.viewmodel.SubmitOtpTimer
import com.payu.otpparser.FragCallback
import com.payu.otpparser.OtpCallback
import com.payu.otpparser.OtpParser
import java.util.HashMap
import java.util.StringTokenizer

/**
 * Acts as its own click listener for every tappable view, as the OtpCallback that receives parsed
 * codes and as the FragCallback through which OtpParser launches activities.
 */
class OtpAssistFragment2 : BottomSheetDialogFragment(), View.OnClickListener, OtpCallback,
    FragCallback {

    private var otpEditText: EditText? = null
    private var submitOtpButton: Button? = null
    private var resendOtpView: TextView? = null
    private var linkToBankPageView: TextView? = null
    private var waitingForOtpLayout: RelativeLayout? = null
    private var manualOtpLayout: RelativeLayout? = null
    private var contentLayout: RelativeLayout? = null
    private var cancelLayout: RelativeLayout? = null
    private var closeTransparentLayout: LinearLayout? = null
    private var waitingForOtpText: TextView? = null
    private var submittingLayout: RelativeLayout? = null
    /**
     * Last code delivered through otpReceived; it pre-fills the manual field when the user leaves
     * the waiting or auto-submit view, and stays null until a code arrives.
     */
    @JvmField
    var submittedOtp: String? = null
    private var tapToPauseButton: Button? = null
    private var closeButtonLayout: RelativeLayout? = null
    private var progressDrawable: LayerDrawable? = null
    private var cancelTitleText: TextView? = null
    private var cancelMessageText: TextView? = null
    private var noButton: TextView? = null
    private var yesButton: Button? = null
    private var errorMessageText: TextView? = null
    private var linkToBankLayout: RelativeLayout? = null
    private var merchantLogo: ImageView? = null
    private var titleText: TextView? = null
    private var merchantDetailsLayout: RelativeLayout? = null
    private var amountText: TextView? = null
    private var maskedCardText: TextView? = null
    /**
     * Created in onCreateView and driven by the listener taken from the timeListener LiveData; it
     * runs only while an auto-submit countdown is in progress.
     */
    private var timeAnimator: TimeAnimator? = null
    /**
     * The clip layer inside the tap-to-pause button's background; its level, set by
     * applyProgressLevel, decides how much of the progress fill shows.
     */
    private var clipDrawable: ClipDrawable? = null
    private var cardInfoText: TextView? = null
    private var progressLayout: LinearLayout? = null
    private var otpParser: OtpParser? = null
    /**
     * Set to true when the user taps the submitting button to pause auto-submit; nothing in this
     * class sets it back to false.
     */
    @JvmField
    var pauseRequested = false
    /**
     * Primary color as a "#AARRGGBB" string with 68% alpha, built in onCreateView and used to tint
     * the background layer of the tap-to-pause button.
     */
    private var primaryColorHex = ""
    private var progressText: TextView? = null

    companion object {
        @JvmField
        var viewModel: OtpAssistViewModel? = null
    }

    /**
     * Each view model access in this class calls this accessor again, so observers and click
     * handlers read and write through whatever ViewModelAccessor returns.
     */
    private fun getViewModel(): OtpAssistViewModel = ViewModelAccessor.getViewModel()

    /**
     * Resets the sheet to the waiting-for-OTP view, restarts the countdown and arms the parser; it
     * runs each time waitingStarted emits.
     */
    private fun startWaitingTimer(value: String?) {

        val viewModel = getViewModel()

        // Cancels any running countdown first, so that a repeated start leaves only one
        // SubmitOtpTimer active; with no waitingTime in config no new timer is started.
        viewModel.timer?.cancel()
        if (OtpAssistHolder.config?.waitingTime != null) {
            viewModel.timer = SubmitOtpTimer(viewModel, OtpAssistHolder.config?.waitingTime!!).start()
        }

        // Shows content with the waiting view and hides manual entry, the submitting view, the
        // cancel panel and the progress panel.
        contentLayout?.visibility = View.VISIBLE
        submittingLayout?.visibility = View.GONE
        waitingForOtpLayout?.visibility = View.VISIBLE
        manualOtpLayout?.visibility = View.GONE
        closeTransparentLayout?.visibility = View.VISIBLE
        cancelLayout?.visibility = View.GONE
        progressLayout?.visibility = View.GONE

        // Does nothing more when OtpParser could not be obtained in onCreate.
        otpParser?.let {

            val postDataString = OtpAssistHolder.config?.postData

            // Splits postData the same way parsePostData does: "key=abc&txnid=t1" gives {key=abc,
            // txnid=t1}, a token with no '=' maps to "", and a repeated key keeps its last value.
            val params = HashMap<String, String>().apply {
                if (postDataString != null) {
                    val tokenizer = StringTokenizer(postDataString, "&")
                    while (tokenizer.hasMoreTokens()) {
                        val parts = tokenizer.nextToken().split("=")
                        if (parts.isNotEmpty()) {
                            val key = parts[0]
                            val value = if (parts.size > 1) parts[1] else ""
                            this[key] = value
                        }
                    }
                }
            }

            // Passes the merchant key and transaction id to the parser; a key missing from
            // postData is sent as the text "null", because a null value's toString() yields that
            // text.
            it.startListening(this,Bundle().apply {
                putString("merchant_key",params["key"].toString())
                putString("txnid",params["txnid"].toString())
            })
        }
    }

    /**
     * Binds every view model stream to a UI method under viewLifecycleOwner, so observers go away
     * with the view; values set before this call (logo, amount, masked card, resend text, time
     * listener) are delivered once the view starts.
     */
    private fun observeViewModel() {
        getViewModel().toastMessage.observe(viewLifecycleOwner) { message ->
            showToast(message)
        }

        getViewModel().merchantLogoDrawable.observe(viewLifecycleOwner) {
            applyLogo(it)
        }

        getViewModel().errorMessage.observe(viewLifecycleOwner) { error ->
            showErrorMessage(error)
        }

        getViewModel().submitEnabled.observe(viewLifecycleOwner) {
            applySubmitEnabled(it)
        }

        getViewModel().resendText.observe(viewLifecycleOwner) {
            setResendText(it)
        }

        getViewModel().submitButtonEnabled.observe(viewLifecycleOwner) {
            applySubmitButtonEnabled(it)
        }

        getViewModel().submittingText.observe(viewLifecycleOwner) {
            setSubmittingText(it)
        }

        getViewModel().timeListener.observe(viewLifecycleOwner) {
            applyTimeListener(it)
        }

        getViewModel().cardInfo.observe(viewLifecycleOwner) {
            applyCardInfo(it)
        }

        getViewModel().waitingText.observe(viewLifecycleOwner) {
            setWaitingText(it)
        }

        getViewModel().inputState.observe(viewLifecycleOwner) {
            applyInputState(it)
        }

        getViewModel().autoSubmitDone.observe(viewLifecycleOwner) {
            applyAutoSubmitDone(it)
        }

        getViewModel().progressLevel.observe(viewLifecycleOwner) {
            applyProgressLevel(it)
        }

        getViewModel().cancelAnimation.observe(viewLifecycleOwner) {
            cancelAnimation(it)
        }

        // Enables the resend view by default; a later submitEnabled value can disable it and grey
        // it out again.
        resendOtpView?.isEnabled = true

        getViewModel().cancelDialogShown.observe(viewLifecycleOwner) {
            showCancelDialog(it)
        }

        getViewModel().confirmDialogShown.observe(viewLifecycleOwner) {
            showConfirmDialog(it)
        }

        getViewModel().submittingVisible.observe(viewLifecycleOwner) {
            applyNetworkState(it)
        }

        getViewModel().otpReceived.observe(viewLifecycleOwner) {
            applyOtpReceived(it)
        }

        getViewModel().progressMessage.observe(viewLifecycleOwner) {
            showProgress(it)
        }

        getViewModel().amountText.observe(viewLifecycleOwner) {
            setAmountText(it)
        }

        getViewModel().maskedCardNumber.observe(viewLifecycleOwner) { cardNo ->
            setMaskedCardText(cardNo)
        }

        getViewModel().networkState.observe(viewLifecycleOwner) {
            applyNetworkStateAlt(it)
        }

        getViewModel().cancelTitleLiveData.observe(viewLifecycleOwner) {
            applyProgressState(it)
        }

        getViewModel().waitingStarted.observe(viewLifecycleOwner) {
            startWaitingTimer(it)
        }
    }

    private fun setMaskedCardText(name: String?) {
        maskedCardText?.text = name
    }

    private fun setAmountText(name: String?) {
        amountText?.text = name
    }

    /**
     * Replaces the whole sheet with the progress panel and the given message, hiding content, the
     * close strip and the cancel panel.
     */
    private fun showProgress(message: String?) {
        contentLayout?.visibility = GONE
        closeTransparentLayout?.visibility = GONE
        cancelLayout?.visibility = GONE
        progressLayout?.visibility = VISIBLE
        progressText?.text = message
    }

    /**
     * Reuses the cancel panel with bank-page texts; btnYes and tvNo tell this use apart by reading
     * confirmDialogShown, so that flag must stay true while this panel is on screen or Yes will
     * cancel the payment instead. A false value changes nothing here.
     */
    private fun showConfirmDialog(show: Boolean) {
        if (show) {
            contentLayout?.visibility = GONE
            closeTransparentLayout?.visibility = GONE
            progressLayout?.visibility = GONE
            cancelLayout?.visibility = VISIBLE
            OtpAssistUtils.setButtonTint(yesButton,OtpAssistHolder.config?.primaryColor)
            cancelTitleText?.setText(StringIds.payu_confirmation_payment_to_bankPage)
            cancelMessageText?.setText(StringIds.payu_do_you_proceed_to_bank_page)
            getViewModel().logEvent("otp_assist_event", "confirmation_dialog_shown")
        }
    }

    /**
     * Shows the shared yes/no panel with cancel-payment texts, tinting Yes with the configured
     * primary color; a false value leaves the current panels as they are.
     */
    private fun showCancelDialog(show: Boolean) {
        if (show) {
            contentLayout?.visibility = GONE
            closeTransparentLayout?.visibility = GONE
            progressLayout?.visibility = GONE
            cancelLayout?.visibility = VISIBLE
            OtpAssistUtils.setButtonTint(yesButton,OtpAssistHolder.config?.primaryColor)

            cancelTitleText?.setText(StringIds.payu_cancel_payment)
            cancelMessageText?.setText(StringIds.payu_do_you_really_want_to_cancel_the_payment)
            getViewModel().logEvent("otp_assist_event", "cancel_dialog_shown")
        }
    }

    /**
     * Shows the error under the input with a shake animation and brings the content panel back in
     * front of any cancel or progress panel.
     */
    private fun showErrorMessage(error: String?) {
        errorMessageText?.visibility = VISIBLE
        errorMessageText?.text = error
        errorMessageText?.startAnimation(
            AnimationUtils.loadAnimation(
                requireContext(),
                AnimIds.payu_error_text_shake
            )
        )
        contentLayout?.visibility = VISIBLE
        closeTransparentLayout?.visibility = VISIBLE
        cancelLayout?.visibility = GONE
        progressLayout?.visibility = GONE
        getViewModel().logEvent("otp_assist_event", "Error Message " + error)
    }

    private fun showToast(message: String?) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    private fun applyTimeListener(listener: TimeAnimator.TimeListener?) {
        timeAnimator?.setTimeListener(listener)
    }

    private fun applyLogo(drawable: Drawable?) {
        merchantLogo?.setImageDrawable(drawable)
    }

    /**
     * Despite its name, this controls the resend view and the bank-page link: when enabled, the
     * resend text uses the configured primary color or the default resource color, and the link
     * appears.
     */
    private fun applySubmitEnabled(enabled: Boolean) {
        resendOtpView?.isEnabled = enabled
        if (enabled) {
            val applicationContext = requireContext()
            val primaryColor = OtpAssistHolder.config?.primaryColor

            if (primaryColor != null) {
                resendOtpView?.setTextColor(primaryColor)
            }else {
                resendOtpView?.setTextColor(ContextCompat.getColor(applicationContext,ColorIds.payu_otp_assist_primary_color))
            }

            linkToBankLayout?.visibility = VISIBLE
        } else {
            resendOtpView?.setTextColor(ContextCompat.getColor(requireActivity(), ColorIds.payu_otp_assist_disable_color))

            // INVISIBLE rather than GONE keeps the link's space in the layout, so the sheet does
            // not shift when the link returns.
            linkToBankLayout?.visibility = INVISIBLE
        }
    }

    /**
     * Toggles only the tap-to-pause submitting view inside the content area, leaving the top-level
     * panels alone.
     */
    private fun applyNetworkState(show: Boolean) {
        if  (show) {
            submittingLayout?.visibility = VISIBLE
        } else {
            submittingLayout?.visibility = GONE
        }
    }

    /**
     * Pairs with applyProgressState: for example networkState=false with cancelTitleLiveData=true
     * still shows the progress panel, and content comes back only when both are false.
     */
    private fun applyNetworkStateAlt(show: Boolean) {
        // Content stays visible only while neither progress flag is set
        if (!show && getViewModel().cancelTitleLiveData.value != true) {
            cancelLayout?.visibility = GONE
            progressLayout?.visibility = GONE
            contentLayout?.visibility = VISIBLE
            closeTransparentLayout?.visibility = VISIBLE
            return
        }
        contentLayout?.visibility = GONE
        closeTransparentLayout?.visibility = GONE
        cancelLayout?.visibility = GONE
        progressLayout?.visibility = VISIBLE
    }

    /**
     * Mirror of applyNetworkStateAlt with the two flags swapped, so either flag alone keeps the
     * progress panel up, whichever of the two LiveData changed last.
     */
    private fun applyProgressState(show: Boolean) {
        if (!show && getViewModel().networkState.value != true) {
            cancelLayout?.visibility = GONE
            progressLayout?.visibility = GONE
            contentLayout?.visibility = VISIBLE
            closeTransparentLayout?.visibility = VISIBLE
            return
        }
        contentLayout?.visibility = GONE
        closeTransparentLayout?.visibility = GONE
        cancelLayout?.visibility = GONE
        progressLayout?.visibility = VISIBLE
    }

    /**
     * Places a received code by what was on screen: from the waiting view it either fills manual
     * entry or starts auto-submit, as config allows, and from any other view it fills the manual
     * field.
     */
    private fun applyOtpReceived(otpCode: String?) {
        submittedOtp = otpCode

        contentLayout?.visibility = VISIBLE
        closeTransparentLayout?.visibility = VISIBLE
        cancelLayout?.visibility = GONE
        progressLayout?.visibility = GONE

        // A waiting view that is visible means the code arrived before the user switched to manual
        // entry.
        if (waitingForOtpLayout?.visibility == VISIBLE) {
            // The !! throws when config or shouldAllowAutoSubmit is null, so config must be set
            // before any code arrives.
            if (!OtpAssistHolder.config?.shouldAllowAutoSubmit!!) {

                waitingForOtpLayout?.visibility = GONE
                manualOtpLayout?.visibility = VISIBLE
                getViewModel().setSubmitText(getString(StringIds.payu_submit_otp))
                otpEditText?.setText(otpCode)
                otpEditText?.clearFocus()
                submittingLayout?.visibility = GONE
            } else {
                resendOtpView?.visibility = GONE
                waitingForOtpLayout?.visibility = GONE
                manualOtpLayout?.visibility = GONE
                // Builds a label such as "<OTP> 123456 - <tap to pause>" from the two resource
                // strings and the code.
                val buttonText =
                    getString(StringIds.payu_otp) + " " + submittedOtp + " - " + getString(StringIds.payu_tap_to_pause)

                tapToPauseButton?.setText(buttonText)
                submittingLayout?.visibility = VISIBLE

                getViewModel().setSubmitText(getString(StringIds.payu_submitting_otp))
                // Starts the auto-submit animation only when it is not already running, so a
                // second code does not restart it; the !! relies on onCreateView having created
                // the animator.
                if (!timeAnimator?.isRunning!!) {
                    timeAnimator?.start()
                }
            }
        } else {
            // The user is already in manual entry, so only the field is refilled, focused, with
            // the cursor put after the last character.
            waitingForOtpLayout?.visibility = GONE
            manualOtpLayout?.visibility = VISIBLE
            otpEditText?.setText(otpCode)
            otpEditText?.clearFocus()
            otpEditText?.requestFocus()
            otpEditText?.setSelection(otpEditText?.text?.length?:0)
            submittingLayout?.visibility = GONE
        }
    }

    /**
     * Switches to manual entry, ignoring the argument, and opens the keyboard only when the field
     * is actually on screen, since requesting input for a hidden view has no effect.
     */
    private fun applyInputState(focus: Boolean?) {
        submittingLayout?.visibility = GONE
        waitingForOtpLayout?.visibility = GONE
        manualOtpLayout?.visibility = VISIBLE
        if (otpEditText?.isShown!!) {
            otpEditText?.clearFocus()
            otpEditText?.requestFocus()
            val inputMethodManager =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(otpEditText, 1)
        }
    }

    /**
     * Replaces a leading card-type constant with its localized label; the check tests only the
     * prefix, but replace() swaps every occurrence, and text with neither prefix is shown
     * unchanged.
     */
    private fun applyCardInfo(cardInfo: String) {
        cardInfoText?.text = cardInfo

        if (cardInfo.startsWith(Constants.CREDIT_CARD)) {
            cardInfoText?.text = cardInfo.replace(Constants.CREDIT_CARD, getString(StringIds.payu_otp_creditcard))
        } else if (cardInfo.startsWith(Constants.DEBIT_CARD)) {
            cardInfoText?.text = cardInfo.replace(Constants.DEBIT_CARD, getString(StringIds.payu_otp_debitcard))
        } else {
            cardInfoText?.text = cardInfo
        }
    }

    private fun setWaitingText(text: String?) {
        waitingForOtpText?.text = text
    }

    /**
     * After auto-submit ends, falls back to manual entry so the user can retry; a false value
     * changes nothing.
     */
    private fun applyAutoSubmitDone(done: Boolean) {
        if (done) {
            waitingForOtpLayout?.visibility = GONE
            submittingLayout?.visibility = GONE
            cancelLayout?.visibility = GONE
            manualOtpLayout?.visibility = VISIBLE
        }
    }

    /**
     * ClipDrawable levels run from 0 to 10000, so a level of 5000 reveals half of the progress
     * fill on the tap-to-pause button.
     */
    private fun applyProgressLevel(level: Int) {
        clipDrawable?.let { drawable ->
            drawable.level = level
        }
    }

    /**
     * Stops the auto-submit animator for any emitted value, including false or null.
     */
    private fun cancelAnimation(cancel: Boolean?) {
        timeAnimator?.cancel()
    }

    private fun setResendText(text: String?) {
        resendOtpView?.text = text
    }

    /**
     * The enabled tint is the configured primary color when one is set and the button has a
     * background, otherwise the default primary resource; disabled always uses the disable color.
     */
    private fun applySubmitButtonEnabled(enabled: Boolean) {
        submitOtpButton?.isEnabled = enabled
        if (enabled) {
            val context = requireContext()
            val view = submitOtpButton
            val primaryColor = OtpAssistHolder.config?.primaryColor
            if (primaryColor != null && view != null && view.background != null) {
                view.backgroundTintList = ColorStateList.valueOf(primaryColor)
                return
            } else {
                view?.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(
                    context, ColorIds.payu_otp_assist_primary_color))
                return
            }
        }else {
            submitOtpButton?.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), ColorIds.payu_otp_assist_disable_color))
        }
    }

    /**
     * Sets the title and hides the resend view only while the title equals the submitting-OTP
     * string, so callers must pass that exact resource text for the hiding to happen.
     */
    private fun setSubmittingText(text: String?) {
        titleText?.text = text
        if (text == requireActivity().getString(StringIds.payu_submitting_otp)) {
            resendOtpView?.visibility = GONE
        } else {
            resendOtpView?.visibility = VISIBLE
        }
    }

    /**
     * Ends the waiting countdown at once when the user declines the parser's request, by calling
     * the timer's onFinish directly.
     */
    override fun onUserDenied() {
        getViewModel().timer?.onFinish()
    }

    /**
     * Parser callback: the code goes through LiveData so that applyOtpReceived handles it on the
     * view's lifecycle.
     */
    override fun onOtpReceived(otp: String?) {
        getViewModel().otpReceived.value = otp
        getViewModel().logEvent("otp_assist_event", Constants.OTP_FETCHED)
    }

    private fun onBackKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent?): Boolean {
        // onKey fires for both down and up; acting only on ACTION_UP opens the cancel dialog once
        // per press. Consuming that key keeps the dialog's own back handling from dismissing the
        // sheet.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
            getViewModel().cancelDialogShown.value = true
            return true
        }
        return false
    }

    /**
     * Sets up the parser, the dialog style and the merchant logo before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registering this fragment as FragCallback makes the parser start its activities through
        // onFragCallback, so their results come back to onActivityResult here.
        otpParser = OtpParser.getInstance(requireActivity())
        // Register for OTP activity result.
        otpParser?.setFragCallback(this)

        // A DialogFragment style has to be set before its dialog is created, which is why this
        // call sits in onCreate.
        setStyle(
            STYLE_NORMAL,
            StyleIds.PayU_Otp_CustomBottomSheetDialogTheme
        )

        // The logo is stored in LiveData now and drawn when observeViewModel attaches its
        // observer.
        OtpAssistHolder.config?.merchantLogo?.let {
            getViewModel().merchantLogoDrawable.value = it
        }
    }

    /**
     * Builds the sheet, sets initial LiveData values, shows the progress panel first and then
     * attaches observers and listeners; the order matters because the observers and the animator
     * listener rely on the views found here.
     */
    @SuppressLint("RestrictedApi", "WrongConstant")
    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = layoutInflater.inflate(
            LayoutIds.bottom_sheet_otp_assist, viewGroup, false
        )

        // The button background must be a LayerDrawable holding a ClipDrawable with the
        // clip_drawable id; otherwise these casts throw.
        this.tapToPauseButton = view?.findViewById(ViewIds.btnSubmittingOtpTapToPause)
        progressDrawable =
            tapToPauseButton?.background as LayerDrawable
        clipDrawable =
            progressDrawable?.findDrawableByLayerId(ViewIds.clip_drawable) as ClipDrawable
        // One animator per view; its time listener comes from the timeListener LiveData set below.
        timeAnimator = TimeAnimator()

        // Convert the opaque color to a hex string
        var opaqueColorHex =
            String.format(
                "#%06X",
                (0xFFFFFF and ContextCompat.getColor(requireContext(), ColorIds.payu_otp_assist_primary_color))
            )
        // Convert the opacity to a hexadecimal value (68%)
        var hexOpacity = java.lang.Long.toHexString(Math.round(255 * 0.68))
        // Ensure the hexadecimal value is always two characters
        if (hexOpacity.length == 1) {
            hexOpacity = "0$hexOpacity"
        }
        // With 68% opacity the alpha is round(173.4)=173, hex "ad", so "#1A2B3C" becomes
        // "#ad1A2B3C", the #AARRGGBB form that Color.parseColor reads.
        opaqueColorHex = opaqueColorHex.replace("#", "#$hexOpacity")

        primaryColorHex= opaqueColorHex

        // Layer 0 is the track, tinted with the translucent color, and layer 1 the fill, tinted
        // with the opaque primary color; SRC_IN keeps each layer's shape and replaces its color.
        val backgroundDrawable = progressDrawable?.getDrawable(0)
        val foregroundDrawable = progressDrawable?.getDrawable(1)
        backgroundDrawable?.setColorFilter(
            Color.parseColor(primaryColorHex),
            PorterDuff.Mode.SRC_IN
        )

        foregroundDrawable?.setColorFilter(
            ContextCompat.getColor(requireContext(), ColorIds.payu_otp_assist_primary_color),
            PorterDuff.Mode.SRC_IN
        )

        closeButtonLayout = view.findViewById(ViewIds.rlClose)

        waitingForOtpText = view.findViewById(ViewIds.tvWaitingForOtp)

        this.otpEditText = view.findViewById(ViewIds.etEnterOtpEditTextSubmitOtp)

        // Submit button starts disabled.
        getViewModel().submitButtonEnabled.value = false

        waitingForOtpLayout = view.findViewById(ViewIds.waitingForOtp)
        manualOtpLayout = view.findViewById(ViewIds.rlManualOtpSubmit)
        progressLayout = view.findViewById(ViewIds.llProgressScreen)
        contentLayout = view.findViewById(ViewIds.rlContent)
        cancelLayout = view.findViewById(ViewIds.rlCancelLayout)
        closeTransparentLayout = view.findViewById(ViewIds.llCloseTransparent)
        submittingLayout = view.findViewById(ViewIds.rlSubmittingOtpTapToPause)
        this.submitOtpButton = view.findViewById(ViewIds.btnSubmitOtpManual)

        this.resendOtpView = view.findViewById(ViewIds.resentOtp)
        linkToBankPageView = view.findViewById(ViewIds.linkToBankPage)
        errorMessageText = view.findViewById(ViewIds.tvErrorMsg)
        noButton = view.findViewById(ViewIds.tvNo)
        amountText = view.findViewById(ViewIds.tvPayUOtpAmount)
        maskedCardText =
            view.findViewById(ViewIds.tvMaskedCardNumber)
        linkToBankLayout = view.findViewById(ViewIds.linkToBankPageLayout)
        merchantDetailsLayout = view.findViewById(ViewIds.rlmerchanntDetailsLayout)
        cancelTitleText = view.findViewById(ViewIds.tvCancelPaymentTitleText)
        cancelMessageText = view.findViewById(ViewIds.tvDoYouWantToCancel)
        yesButton = view.findViewById(ViewIds.btnYes)
        titleText = view.findViewById(ViewIds.tvTitleText)
        cardInfoText = view.findViewById(ViewIds.tvCardInfo)
        merchantLogo = view.findViewById(ViewIds.ivMerchantLogo)
        progressText = view.findViewById(ViewIds.tvProgressPleaseWait)

        // Start loader animation if drawable present.
        val progressImageView =
            view.findViewById<AppCompatImageView>(ViewIds.payu_loader)
        // The loader animation runs only when the layout has the loader image and the fragment is
        // attached to an activity.
        if (progressImageView != null) {
            val activity = activity
            var animatedDrawable =
                activity?.let { AnimatedVectorDrawableCompat.create(it, DrawableIds.payu_loader) }
            progressImageView.setImageDrawable(animatedDrawable)
            animatedDrawable?.registerAnimationCallback(AnimationEndRestarter(animatedDrawable!!))
            animatedDrawable?.start()
        }

        // Every one of these views goes to onClick, which picks the action by view id; the
        // containers are included so that taps on them go to this listener too.
        noButton?.setOnClickListener(this@OtpAssistFragment2)
        yesButton?.setOnClickListener(this@OtpAssistFragment2)
        progressLayout?.setOnClickListener(this@OtpAssistFragment2)
        tapToPauseButton?.setOnClickListener(this@OtpAssistFragment2)
        waitingForOtpText?.setOnClickListener(this@OtpAssistFragment2)
        waitingForOtpLayout?.setOnClickListener(this@OtpAssistFragment2)
        manualOtpLayout?.setOnClickListener(this@OtpAssistFragment2)
        submittingLayout?.setOnClickListener(this@OtpAssistFragment2)
        submitOtpButton?.setOnClickListener(this@OtpAssistFragment2)
        closeButtonLayout?.setOnClickListener(this@OtpAssistFragment2)
        resendOtpView?.setOnClickListener(this@OtpAssistFragment2)
        linkToBankPageView?.setOnClickListener(this@OtpAssistFragment2)

        // Initialize values from payment info
        val postDataString = OtpAssistHolder.config?.postData
        // The amount text is the currency string followed by the raw amount, e.g. "amount=100.00"
        // shows "<currency>100.00"; a postData without amount shows "<currency>null".
        if (!postDataString.isNullOrEmpty()) {
            val amount = getViewModel().application.getString(StringIds.payu_rupay_currency) + parsePostData(
                OtpAssistHolder.config?.postData
            )["amount"]
            getViewModel().amountText.value = amount
        }

        val postDataString1 = OtpAssistHolder.config?.postData
        if (!postDataString1.isNullOrEmpty()) {
            val params = parsePostData(OtpAssistHolder.config?.postData)

            // Build masked card text (last4 if present)
            val maskedCard = if (params.containsKey("ccnum")) {
                // "ccnum=4111111111111111" gives "****1111"; a number shorter than four characters
                // or a missing ccnum gives just "****".
                val full = params["ccnum"]
                if (full != null && full.length >= 4) "****" + full.takeLast(4) else "****"
            } else {
                "****"
            }

            getViewModel().maskedCardNumber.value = maskedCard
        }

        // Sets the resend label now, and the resend click later replaces it with the resent text.
        getViewModel().resendText.setValue(getViewModel().application.getString(StringIds.payu_otp_resend_otp))

        // Set time listener
        getViewModel().timeListener.value = getViewModel()

        // Initial UI state
        contentLayout?.visibility = GONE
        // The sheet opens on the progress panel and leaves it only when networkState and
        // cancelTitleLiveData, through their observers, bring content back.
        closeTransparentLayout?.visibility = GONE
        cancelLayout?.visibility = GONE
        progressLayout?.visibility = VISIBLE

        // Only an explicit false hides the merchant summary; a null config or flag keeps it
        // visible.
        if (OtpAssistHolder.config?.shouldShowMerchantSummary == false) {
            merchantDetailsLayout?.visibility = GONE
        }

        getViewModel().logEvent("otp_assist_event", "fragment_init")

        // Hide keyboard if open
        val inputManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
        // The !! requires the close strip to exist in the layout.
        inputManager.hideSoftInputFromWindow(closeTransparentLayout!!.windowToken, 0)

        // Observe ViewModel changes
        observeViewModel()

        // Attached after the observers, so the listener is in place before any auto-submit can
        // start the animator.
        timeAnimator?.addListener(AnimationEndListener(this))

        // The watcher is attached after all views and observers exist.
        otpEditText?.addTextChangedListener(OtpLengthWatcher())
        // Puts the disabled state back after wiring, so the submit button starts disabled with the
        // disable tint.
        getViewModel().submitButtonEnabled.value = false

        return view
    }

    /**
     * Handles every click by view id; each branch returns after acting, so one tap runs one
     * action, and ids not listed are ignored.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        val activity = activity
        // Leaving the waiting view by tap opens manual entry pre-filled with the last received
        // code (empty if none) and shows the keyboard.
        if (id == ViewIds.tvWaitingForOtp) {
            getViewModel().setSubmitText(getString(StringIds.payu_submit_otp))
            waitingForOtpLayout?.visibility = GONE
            manualOtpLayout?.visibility = VISIBLE
            submittingLayout?.visibility = GONE
            otpEditText?.setText(submittedOtp)
            otpEditText?.setSelection(otpEditText?.text?.length?:0)
            otpEditText?.clearFocus()
            otpEditText?.requestFocus()
            val inputManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
            inputManager.showSoftInput(otpEditText, 1)
            return
        }

        // Pausing stops the auto-submit animator and moves the code into the manual field so the
        // user can check it before submitting.
        if (id == ViewIds.btnSubmittingOtpTapToPause) {
            pauseRequested = true
            if (timeAnimator?.isRunning!!) {
                timeAnimator?.cancel()
            }
            getViewModel().setSubmitText(getString(StringIds.payu_submit_otp))
            waitingForOtpLayout?.visibility = GONE
            manualOtpLayout?.visibility = VISIBLE
            submittingLayout?.visibility = GONE
            otpEditText?.setText(submittedOtp)
            otpEditText?.setSelection(otpEditText?.text?.length?:0)
            return
        }

        // Resend arms the parser again, with no merchant bundle, before sending the request, so a
        // fresh SMS can be caught.
        if (id == ViewIds.resentOtp) {
            otpParser?.startListening(this@OtpAssistFragment2)
            val viewModel = getViewModel()
            // Without a network only a toast is shown; the timer, resend state and parser state
            // are left as they were.
            if (OtpAssistUtils.isNetworkConnected(viewModel.application)) {
                // Greys out the resend view and hides the bank link through applySubmitEnabled,
                // then restarts the countdown as startWaitingTimer does.
                viewModel.submitEnabled.value = false
                viewModel.resendText.value =
                    viewModel.application.getString(StringIds.payu_otp_otp_resent)
                viewModel.timer?.cancel()

                viewModel.logEvent("otp_assist_event", "resend_otp_clicked")
                if (OtpAssistHolder.config?.waitingTime != null) {
                    viewModel.timer = SubmitOtpTimer(viewModel, OtpAssistHolder.config?.waitingTime!!).start()
                }
                val networkHandler = PayUNetworkHandler()
                val networkData = PayUNetworkData().apply {
                    // Form-encoded body for the resend call, e.g. "referenceId=abc&resendOtp=1",
                    // sent to the view model's URL (empty when it has none); the view model is
                    // passed to executeApi with the request.
                    request = "referenceId=" + viewModel.referenceId + "&resendOtp=1"
                    url = viewModel.url.orEmpty()
                    type = "resend_otp"
                }

                viewModel.logApiRequest(networkData.url,networkData.request,networkData.requestType)

                networkHandler.executeApi(networkData,viewModel)
            } else {
                viewModel.toastMessage.value =
                    viewModel.application.getString(StringIds.payu_otp_no_network)
            }
            return
        }

        // Close never dismisses directly; it hides the keyboard and asks for cancel confirmation
        // first.
        if (id == ViewIds.rlClose) {
            val inputManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
            inputManager.hideSoftInputFromWindow(closeButtonLayout!!.windowToken, 0)
            getViewModel().cancelDialogShown.value = true
            return
        }

        // The keyboard is hidden only while the activity is alive, because getting its system
        // service fails otherwise.
        if (id == ViewIds.btnSubmitOtpManual) {
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                otpEditText?.let {
                    val inputManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
                            as InputMethodManager
                    inputManager.hideSoftInputFromWindow(
                        submitOtpButton!!.windowToken,
                        0
                    )
                }
            }

            val enteredText = otpEditText?.text
            val enteredLength = enteredText?.length!!

            // Submits only codes of 4 to 8 characters inclusive: 6 digits are sent, while 3 or 9
            // are ignored without any message.
            if (enteredLength in 4..8) {
                getViewModel().submitOtp(otpEditText?.text.toString(), true)
            }
            return
        }

        // Dismisses the shared yes/no panel: before any payment response the two progress flags
        // are restored from the view model, which decides whether content or progress shows; once
        // a response exists the progress panel shows the confirming text.
        if (id == ViewIds.tvNo) {
            val viewModel = getViewModel()
            if (viewModel.paymentResponse.value == null) {
                viewModel.cancelTitleLiveData.value = viewModel.cancelTitle
                viewModel.networkState.value = viewModel.cancelMessage
            } else {
                viewModel.progressMessage.value = viewModel.application.getString(StringIds.payu_confirming_your_payment)
            }
            // Clearing the confirm flag here is what lets the next Yes act as a cancel again; the
            // event name tells which dialog was answered.
            val confirmDialogShown = getViewModel().confirmDialogShown.value
            if (confirmDialogShown != null && confirmDialogShown == true) {
                getViewModel().confirmDialogShown.value = false
                getViewModel().logEvent("otp_assist_event", "bank_redirect_confirm_no")
            } else {
                getViewModel().logEvent("otp_assist_event", "cancel_confirm_no")
            }
            return
        }

        // Yes means a bank redirect while confirmDialogShown is true and a payment cancel
        // otherwise.
        if (id == ViewIds.btnYes) {
            val confirmDialogShown = getViewModel().confirmDialogShown.value
            if (confirmDialogShown != null && confirmDialogShown == true) {
                getViewModel().onBankRedirectConfirmed()
                getViewModel().logEvent("otp_assist_event", "bank_redirect_confirm_yes")
            } else {
                getViewModel().logEvent("otp_assist_event", "cancel_confirm_yes")
                val viewModel = getViewModel()
                if (OtpAssistUtils.isNetworkConnected(viewModel.application)) {
                    // The cancel request goes out only when both URL and reference id are known,
                    // but the error is reported and the view model cleared either way.
                    if (viewModel.url != null && viewModel.referenceId != null) {
                        val networkHandler = PayUNetworkHandler()
                        val networkData = PayUNetworkData().apply {
                            request = "referenceId=" + viewModel.referenceId + "&cancelTransaction=1"
                            url = viewModel.url.orEmpty()
                            type = "userCancelTransaction"
                        }
                        viewModel.logApiRequest(networkData.url,networkData.request,networkData.requestType)
                        networkHandler.executeApi(networkData,viewModel)
                    }
                    // Error is reported before clear() here, while the offline branch calls
                    // clear() before reporting.
                    viewModel.reportError("1004",
                        "User cancelled it, please verify with your server.",
                        "userCancelTransaction"
                    )
                    viewModel.clear()
                } else {
                    viewModel.clear()
                    viewModel.reportError("1001",
                        "No Internet",
                        "userCancelTransaction"
                    )
                }
                // The sheet closes after any cancel attempt, whether or not the request was sent.
                dismiss()
                return
            }
            return
        }

        // Opens the confirmation panel; the actual redirect waits for Yes.
        if (id == ViewIds.linkToBankPage) {
            getViewModel().confirmDialogShown.value = true
        }
    }

    /**
     * Turns "a=1&b=2" into {a=1, b=2}; a token without '=' maps to "", a repeated key keeps its
     * last value, and a null input gives an empty map.
     */
    private fun parsePostData(postData: String?): HashMap<String, String> {

        val paramMap = HashMap<String, String>()

        if (postData != null) {
            val tokenizer = StringTokenizer(postData, "&")
            while (tokenizer.hasMoreTokens()) {
                // split("=") keeps only the text up to the next '=' as the value, so "k=a=b" maps
                // k to "a".
                val parts = tokenizer.nextToken().split("=")
                if (parts.isNotEmpty()) {
                    val key = parts[0]
                    val value = if (parts.size > 1) parts[1] else ""
                    paramMap[key] = value
                }
            }
        }

        return paramMap
    }

    /**
     * Sets window flag 8192 on the host activity when config marks the screen as protected and
     * clears it otherwise; onDetach clears it when the sheet goes.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val currentActivity = requireActivity()
            if (OtpAssistHolder.config?.isProtectedScreen == true) {
                currentActivity.window.setFlags(8192, 8192)
            } else {
                currentActivity.window.clearFlags(8192)
            }
    }

    override fun onDetach() {
        super.onDetach()
        requireActivity().window.clearFlags(8192)
    }

    /**
     * Starts the parser's intent on the parser's behalf; a null intent is ignored.
     */
    override fun onFragCallback(intent: Intent?, requestCode: Int) {
        intent?.let { startActivityForResult(it, requestCode) }
    }

    /**
     * Passes results on to the parser, which started the activity through onFragCallback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
            this.otpParser?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Forwards permission results so the parser can go on listening once a permission is granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            otpParser?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Installs the back-key handler each time the fragment resumes; setOnKeyListener replaces the
     * old one, so listeners do not stack up.
     */
    override fun onResume() {
        super.onResume()
        this.dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent?): Boolean {
                return onBackKey(dialog, keyCode, event)
            }
        })
    }
}
