/*
 * Shows a bottom sheet with a title and message taken from the SI payment params, plus a 15-second
 * countdown. When the countdown ends, it takes the OK path itself by calling onClick with btnOk.
 * Cancel, OK and closing the sheet each stop the timer and call enachCallback.onCompleted. On OK,
 * a web page is opened first, but only when the feedback handler flag is true.
 */
package com.payu.ui.model.managers

import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.payu.ui.IdRes
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.listeners.EnachCallback

internal class EnachDialogHandler(private val enachCallback: EnachCallback) : BottomSheetManager(),
    View.OnClickListener {

    /**
     * Kept as a field so the timer's onFinish can pass it to onClick, where the id match selects
     * the OK branch.
     */
    var btnOk: Button? = null
    private var isAutoHandle: Boolean? = false
    private var timer: CountDownTimer? = null

    private fun startTimer(view: TextView?) {
        // Runs for 15000 ms and ticks every 1000 ms; integer division shows 14500 ms left as 14.
        timer = object : CountDownTimer(15000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                view?.text = String.format(
                    this@EnachDialogHandler.view.context.getString(StringResourceIds.payu_redirection_timer),
                    millisUntilFinished / 1000
                )
            }

            override fun onFinish() {
                onClick(btnOk)
            }
        }
        timer?.start()
    }

    override fun handleBottomSheetClose() {
        timer?.cancel()
        enachCallback.onCompleted()
    }

    override fun init() {
        val enachFeedbackHandlerMessage =
            SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams?.enachFeedbackHandlerMessage
        val enachFeedbackHandlerTitle = SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams?.enachFeedbackHandlerTitle

        // Nullable; only an explicit true opens the page on OK, and null or false skip it.
        isAutoHandle = SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams?.enachEnableFeedbackHandler
        val tvMessage = view.findViewById<TextView>(IdRes.tvMessage)
        val tvTitle = view.findViewById<TextView>(IdRes.tvTitle)
        tvMessage?.text = enachFeedbackHandlerMessage
        tvTitle?.text = enachFeedbackHandlerTitle
        val tvCancel = view.findViewById<TextView>(IdRes.tvCancel)
        val tvTimer = view.findViewById<TextView>(IdRes.tvTimer)
        btnOk = view.findViewById(IdRes.btnOk)
        tvCancel.setOnClickListener(this)
        btnOk?.setOnClickListener(this)
        startTimer(tvTimer)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            IdRes.tvCancel -> {
                timer?.cancel()
                // Cancel dismisses the sheet before reporting completion.
                roundedCornerBottomSheet.dismiss()
                enachCallback.onCompleted()
            }
            IdRes.btnOk -> {
                timer?.cancel()
                if (isAutoHandle == true) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://qdeg.in/5K2qabC")
                    view.context.startActivity(intent)
                }
                enachCallback.onCompleted()
            }
        }
    }

    override fun bottomSheetAttach() {
    }

    override fun bottomSheetDetach() {
    }
}
