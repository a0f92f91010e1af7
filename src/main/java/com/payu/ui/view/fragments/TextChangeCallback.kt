package com.payu.ui.view.fragments

/** Told the text of an input field after InputFormatWatcher has formatted it. */
interface TextChangeCallback {
    fun onFieldTextChanged(fieldId: Int?, text: String)
}
