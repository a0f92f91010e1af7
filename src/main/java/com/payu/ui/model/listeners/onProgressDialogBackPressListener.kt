/*
 * Module-internal hook notified when back is pressed during a progress dialog.
 */
package com.payu.ui.model.listeners

internal interface onProgressDialogBackPressListener {
    fun onBackPressListener()
}
