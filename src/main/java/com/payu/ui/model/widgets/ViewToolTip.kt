/*
 * Shows a custom view as a tooltip in a popup above a target view. Callers get an instance from
 * on(...), set fields with the chained setters, then call show(). show() wraps the view in a
 * rounded coloured box and measures it against the root width. It places the box above the target
 * and records the popup in the shared slot that hide() and the auto-hide timer use.
 */
package com.payu.ui.model.widgets

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow

/**
 * A tooltip over a view: the custom view in a rounded box of one colour, shown in a popup window
 * above (Position.TOP) the target. Built with on(...) and the chained setters, shown with show();
 * hide() closes the one on screen.
 */
class ViewToolTip private constructor(private val activity: Activity, private val root: View, private val target: View) {

    /**
     * show() places the box above the target.
     */
    enum class Position { TOP }

    private var customView: View? = null
    private var color = 0
    private var marginLeft = 0
    private var marginRight = 0
    private var corner = 0
    private var arrowHeight = 0
    private var arrowWidth = 0
    private var distanceWithView = 0
    private var autoHide = false
    private var autoHideAfter = 0L
    private var position = Position.TOP

    fun customView(view: View) = apply { customView = view }
    fun color(color: Int) = apply { this.color = color }
    /**
     * Only the left and right values are stored.
     */
    fun margin(left: Int, top: Int, right: Int, bottom: Int) = apply { marginLeft = left; marginRight = right }
    fun corner(radius: Int) = apply { corner = radius }
    fun arrowHeight(height: Int) = apply { arrowHeight = height }
    fun arrowWidth(width: Int) = apply { arrowWidth = width }
    fun distanceWithView(distance: Int) = apply { distanceWithView = distance }
    fun autoHide(autoHide: Boolean, duration: Long) = apply { this.autoHide = autoHide; autoHideAfter = duration }
    fun position(position: Position) = apply { this.position = position }

    fun show(): ViewToolTip {
        hide()
        // Does nothing once the activity is finishing or gone, so no popup is attached to a dead
        // window.
        if (activity.isFinishing || activity.isDestroyed) return this
        val content = customView ?: return this
        (content.parent as? ViewGroup)?.removeView(content)
        val box = FrameLayout(activity).apply {
            background = GradientDrawable().apply { setColor(color); cornerRadius = corner.toFloat() }
            // The bottom padding of arrowHeight leaves room under the content.
            setPadding(0, 0, 0, arrowHeight)
            addView(content)
        }
        // E.g. a 1080 px root with margins 40 and 40 caps the box at 1000 px; a negative width is
        // clamped to 0.
        val width = root.width - marginLeft - marginRight
        box.measure(View.MeasureSpec.makeMeasureSpec(maxOf(width, 0), View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED)
        val popup = PopupWindow(box, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popup.isOutsideTouchable = true
        val location = IntArray(2)
        target.getLocationInWindow(location)
        // E.g. a target at y 900, a box 200 high and a distance of 16 put the box at 684; a result
        // above the window is clamped to 0.
        val y = location[1] - box.measuredHeight - distanceWithView
        popup.showAtLocation(root, Gravity.TOP or Gravity.START, marginLeft, maxOf(y, 0))
        shown = popup
        // The timer closes only the popup it was started for, so an older timer cannot close a
        // newer tooltip.
        if (autoHide) Handler(Looper.getMainLooper()).postDelayed({ if (shown === popup) hide() }, autoHideAfter)
        return this
    }

    companion object {
        /**
         * One slot for the whole process, so showing any tooltip first closes the one already on
         * screen.
         */
        private var shown: PopupWindow? = null

        fun on(activity: Activity, view: View) = ViewToolTip(activity, activity.window.decorView, view)

        fun on(activity: Activity, rootView: View, view: View) = ViewToolTip(activity, rootView, view)

        fun hide() {
            shown?.dismiss()
            shown = null
        }
    }
}
