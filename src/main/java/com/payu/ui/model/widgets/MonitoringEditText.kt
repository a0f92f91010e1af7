/*
 * An EditText that notifies an optional listener when the user pastes through the text context
 * menu; the base class still performs the paste, and the listener is called after it.
 */
package com.payu.ui.model.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class MonitoringEditText : AppCompatEditText {

    private var applicationContext: Context
    /**
     * Nullable, so pastes go unreported until a listener is assigned.
     */
    var onMonitorListener: OnMonitorListener? = null

    interface OnMonitorListener {
        fun onTextPaste()
    }

    constructor(applicationContext: Context) : super(applicationContext) {
        this.applicationContext = applicationContext
    }

    constructor(applicationContext: Context, attrs: AttributeSet?) : super(applicationContext, attrs) {
        this.applicationContext = applicationContext
    }

    constructor(applicationContext: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(applicationContext, attrs, defStyleAttr) {
        this.applicationContext = applicationContext
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        // super runs first so the pasted text is already in the field when the listener fires, and
        // its result is returned unchanged, so monitoring never changes whether the menu item
        // counts as handled.
        val consumed = super.onTextContextMenuItem(id)
        when (id) {
            android.R.id.cut -> onTextCut()
            android.R.id.copy -> onTextCopy()
            android.R.id.paste -> onTextPaste()
        }
        return consumed
    }

    private fun onTextCopy() {}

    private fun onTextCut() { }

    private fun onTextPaste() {
        onMonitorListener?.onTextPaste()
    }

}
