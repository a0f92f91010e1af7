/*
 * Handles the response of an eligibility check for one payment mode. It derives an eligibility
 * marker for the mode's type and marks the mode's first option eligible or not. It then fires a
 * one-shot Event(TRUE) on PaymentTransactionViewModel.eligibilityEvent so observers can refresh.
 */
package com.payu.ui.viewmodel;

import com.payu.base.listeners.VerifyServiceListener;
import com.payu.base.models.ApiResponse;
import com.payu.base.models.BnplOption;
import com.payu.base.models.PaymentMode;
import com.payu.base.models.PaymentOption;
import com.payu.ui.model.utils.Utils;

import java.util.ArrayList;

public final class EligibilityVerificationListener implements VerifyServiceListener {
    public final PaymentMode mode;
    public final PaymentTransactionViewModel viewModel;

    public EligibilityVerificationListener(PaymentMode paymentMode, PaymentTransactionViewModel paymentTransactionViewModel) {
        this.mode = paymentMode;
        this.viewModel = paymentTransactionViewModel;
    }

    @Override // com.payu.base.listeners.VerifyServiceListener
    public final void eligibilityDetails(ApiResponse response) {
        Utils utils = Utils.INSTANCE;
        // Utils.getEligibilityDetails returns a nullable Integer, and null is read below as
        // eligible.
        Integer eligibilityDetails = utils.getEligibilityDetails(response, this.mode.getType());
        ArrayList<PaymentOption> optionDetail = this.mode.getOptionDetail();
        // With no option list, nothing is updated and no event fires. Otherwise the list must hold
        // at least one entry, and the first must be a BnplOption for the cast to succeed.
        if (optionDetail != null) {
            // eligible only when no eligibility error code came back
            ((BnplOption) optionDetail.get(0)).setEligible(eligibilityDetails == null);
            this.viewModel.eligibilityEvent.setValue(new Event(Boolean.TRUE));
        }
    }
}
