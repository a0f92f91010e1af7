/*
 * A dialog themed without an action bar that shows either a caller-supplied view or the built-in
 * loader layout. A supplied view is detached from any old parent and used as is. Otherwise the
 * loader layout is inflated, and its image and the activity are passed to
 * ViewUtils.setPayUDialogSettings. In that case, showProcessing hides the main and footer texts
 * and fills the bottom text with a processing label. Back presses go only to the optional
 * listener, and setText writes to the message view when the shown layout has one.
 */
package com.payu.ui.model.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.payu.ui.IdRes
import com.payu.ui.PayUUiLayoutIds
import com.payu.ui.StringResourceIds
import com.payu.ui.StyleIds
import com.payu.ui.model.listeners.onProgressDialogBackPressListener

internal class PayUProgressDialog(
    context: Context,
    layout: View?,
    showProcessing: Boolean = false,
    private val onProgressDialogBackPressListener: onProgressDialogBackPressListener? = null
) : Dialog(context, StyleIds.Theme_AppCompat_Light_NoActionBar) {

    var ivProgress: AppCompatImageView? = null

    /**
     * The context must be an Activity; otherwise this cast throws ClassCastException during
     * construction.
     */
    private val mActivity = context as Activity
    private val inflater = LayoutInflater.from(context)
    private var tvMessage: AppCompatTextView? = null
    private var layout: View? = null

    init {

        if (layout != null) {
            this.layout = layout

            // A view can have only one parent, so setContentView would throw IllegalStateException
            // if the view were still attached elsewhere.
            if (layout.parent != null) {
                (layout.parent as ViewGroup).removeView(layout)
            }

            setContentView(layout)
        } else {
            this.layout = inflater.inflate(PayUUiLayoutIds.payu_loader_layout, null, false)

            setContentView(this.layout as View)

            ivProgress = this@PayUProgressDialog.layout?.findViewById<View>(IdRes.payu_loader) as? AppCompatImageView

            ViewUtils.setPayUDialogSettings(ivProgress, mActivity)

            // showProcessing only affects the built-in layout; it is ignored when a custom layout
            // is supplied.
            if (showProcessing) {
                (this@PayUProgressDialog.layout?.findViewById<View>(IdRes.tvMessage) as? AppCompatTextView).apply {
                    this?.visibility = View.GONE
                }

                (this@PayUProgressDialog.layout?.findViewById<View>(IdRes.tvMessageBottom) as? AppCompatTextView).apply {
                    this?.text = context.getString(StringResourceIds.payu_loader_processing)
                }

                (this@PayUProgressDialog.layout?.findViewById<View>(IdRes.tvMessageFooter) as? AppCompatTextView).apply {
                    this?.visibility = View.GONE
                }
            }
        }
        // The lookup runs for both layouts; a custom layout without this id leaves tvMessage null,
        // and setText then does nothing.
        tvMessage = this.layout?.findViewById<View>(IdRes.tvMessage) as? AppCompatTextView
        setCancelable(true)
        setCanceledOnTouchOutside(false)
    }

    /**
     * Super is not called, so Back never cancels the dialog even though it is cancelable; any
     * dismissal on Back is left to the listener.
     */
    override fun onBackPressed() {
        onProgressDialogBackPressListener?.onBackPressListener()
    }

    /**
     * When showProcessing has hidden tvMessage, the text is still set but stays invisible.
     */
    fun setText(message: String) {
        tvMessage ?: return

        tvMessage?.text = message
    }

}
