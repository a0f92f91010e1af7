/*
 * Moves checkout into the global vault flow: flags the payment, opens the global vault sheet, sets
 * the OTP field state, and restarts the resend timer, keeping offerInfo pending.
 */
package com.payu.ui.viewmodel

import android.util.Log
import com.payu.base.models.OfferInfo
import com.payu.ui.R

class GlobalVaultResendAction(private val viewModel: CheckoutViewModel, private val offerInfo: OfferInfo) :
    () -> Unit {
    override fun invoke() {
        viewModel.setPaymentFlags(isGlobalVaultPayment = true)
        viewModel.dialogLive.value = Pair(R.layout.globalvault_bottomsheet, null)
        viewModel.otpFieldEnabledLive.value = 0
        // The old timer is cancelled first, so only one resend countdown runs at a time.
        viewModel.resendOtpTimer?.cancel()
        Log.d(viewModel.TAG, "showGlobalVaultResendOTPTimer")
        viewModel.resendOtpTimer = GlobalVaultResendTimer(viewModel).start()
        viewModel.pendingOfferInfo = offerInfo
    }
}
