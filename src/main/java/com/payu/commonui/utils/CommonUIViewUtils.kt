/*
 * Helpers that change how views look and behave: setting or clearing FLAG_SECURE on an activity
 * window, dimming and disabling a view or restoring it, and tinting a view's background or a text
 * view's colour. The colour helpers use the given colour string only when it is non-empty and
 * StringUtils.isValidColorCode accepts it; otherwise they fall back to the colour resource passed
 * as defaultColor.
 */
package com.payu.commonui.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

object CommonUIViewUtils {
    /**
     * JvmStatic lets Java callers call this on the class without going through INSTANCE.
     */
    @JvmStatic
    fun updateLayoutSecurity(activity: Activity, isSecure: Boolean) {
        if (isSecure) {
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
            // Returning here keeps the clearFlags call below for the non-secure case only.
            return
        }
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    /**
     * Half alpha is the visual cue that goes with the disabled state; enableView restores both.
     */
    fun disableView(view: View?) {
        view?.alpha = 0.5f
        view?.isEnabled = false
    }

    fun enableView(view: View?) {
        view?.alpha = 1.0f
        view?.isEnabled = true
    }

    fun updateBackgroundColor(
        context: Context,
        view: View?,
        primaryColor: String?,
        defaultColor: Int
    ) {
        // A null view gives a null background, which sends control to the else branch and its
        // early return.
        val background = view?.background
        if (primaryColor != null && primaryColor.isNotEmpty() && StringUtils.isValidColorCode(primaryColor) && background != null) {
            val wrappedDrawable = DrawableCompat.wrap(background)
            // mutate keeps the tint from spreading to other drawables that share the same constant
            // state.
            wrappedDrawable.mutate()
            DrawableCompat.setTint(
                wrappedDrawable,
                Color.parseColor(primaryColor)
            )
        } else {
            // Also reached when the colour string is valid but the background is null; then
            // nothing is tinted.
            val wrappedDrawable = DrawableCompat.wrap(background ?: return)
            wrappedDrawable.mutate()
            DrawableCompat.setTint(
                wrappedDrawable,
                context.resources.getColor(defaultColor)
            )
        }
    }

    fun updateTextColor(
        context: Context,
        textView: TextView?,
        baseTextColor: String?,
        defaultColor: Int
    ) {
        if (baseTextColor != null && baseTextColor.isNotEmpty() && StringUtils.isValidColorCode(baseTextColor)) {
            // With a null textView neither branch changes anything.
            textView?.setTextColor(Color.parseColor(baseTextColor))
        } else {
            textView?.setTextColor(ContextCompat.getColor(context, defaultColor))
        }
    }
}
