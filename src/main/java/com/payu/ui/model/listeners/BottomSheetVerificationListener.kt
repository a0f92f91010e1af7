/*
 * Handles a bottom-sheet click and reports verification through a result listener.
 */
package com.payu.ui.model.listeners

import android.view.View

interface BottomSheetVerificationListener {
    fun onClick(button : View?, verificationListener: VerificationResultListener)
}
