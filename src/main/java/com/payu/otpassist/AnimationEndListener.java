/*
 * Starts OTP submission once an animation ends, unless the owning fragment has asked to pause. The
 * OTP comes from the owner's submittedOtp field and goes to the shared view model.
 */
package com.payu.otpassist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.payu.otpassist.viewmodel.OtpAssistViewModel;

public final class AnimationEndListener extends AnimatorListenerAdapter {

    public final OtpAssistFragment2 owner;

    public AnimationEndListener(OtpAssistFragment2 otpAssistFragment2) {
        this.owner = otpAssistFragment2;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // The flag is read only at the end, so a pause set at any point during the animation
        // cancels the automatic submit.
        if (this.owner.pauseRequested) {
            return;
        }
        OtpAssistViewModel otpAssistViewModel = OtpAssistFragment2.viewModel;
        // The view model comes from ViewModelAccessor, which hands back OtpAssistFragment2's
        // static viewModel field.
        ViewModelAccessor.getViewModel().submitOtp(this.owner.submittedOtp, false);
    }
}
