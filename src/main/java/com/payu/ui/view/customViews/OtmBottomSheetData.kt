/*
 * Builds the sheet's content in code as a vertical column holding a text and a button and adds it
 * to the view it is given, if that view is a ViewGroup. Both click handlers are looked up only
 * when a tap happens, so they can be set or replaced after inflation. The close, attach and detach
 * callbacks do nothing.
 */
package com.payu.ui.view.customViews

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.payu.ui.StringResourceIds
import com.payu.ui.model.widgets.RoundedCornerBottomSheet

/**
 * The UPI one-time-mandate (pre-auth) sheet: the privacy link and the proceed button, each running
 * the click handler NetBankingFragment sets. Proceed closes the sheet before the payment starts.
 */
class OtmBottomSheetData(val fragmentManager: FragmentManager, val tag: String) :
    RoundedCornerBottomSheet.OnBottomSheetListener {

    /**
     * Null makes a tap on the text do nothing.
     */
    var onPrivacyClick: View.OnClickListener? = null
    var onProceedClick: View.OnClickListener? = null

    override fun getInflatedView(view: View, bottomSheet: RoundedCornerBottomSheet) {
        val context = view.context
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        content.addView(TextView(context).apply {
            setText(StringResourceIds.payu_privacy_policy)
            setOnClickListener { onPrivacyClick?.onClick(it) }
        })
        content.addView(Button(context).apply {
            setText(StringResourceIds.payu_proceed)
            setOnClickListener {
                // The sheet closes before the handler runs, even when no handler is set.
                bottomSheet.dismiss()
                onProceedClick?.onClick(it)
            }
        })
        (view as? ViewGroup)?.addView(content)
    }

    override fun handleBottomSheetClose() {
    }

    override fun bottomSheetAttach() {
    }

    override fun bottomSheetDetach() {
    }
}
