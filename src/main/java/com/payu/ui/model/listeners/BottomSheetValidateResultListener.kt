/*
 * Receives the yes-or-no outcome of a bottom-sheet validation request.
 */
package com.payu.ui.model.listeners

interface BottomSheetValidateResultListener {
    fun onValidateResultListener(validate : Boolean)
}
