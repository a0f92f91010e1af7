/*
 * Forwards a fetched image into PaymentVerificationViewModel.imageDetails, so that view model's
 * observers receive it.
 */
package com.payu.ui.viewmodel;

import com.payu.base.listeners.OnFetchImageListener;
import com.payu.base.models.ImageDetails;

public final class ImageFetchRelay implements OnFetchImageListener {
    public final PaymentVerificationViewModel viewModel;

    @Override // com.payu.base.listeners.OnFetchImageListener
    public final void onImageGenerated(ImageDetails result) {
        PaymentVerificationViewModel this_ = this.viewModel;
        // setValue replaces any earlier image and notifies active observers immediately on the
        // main thread.
        this_.imageDetails.setValue(result);
    }

    public ImageFetchRelay(PaymentVerificationViewModel paymentVerificationViewModel) {
        this.viewModel = paymentVerificationViewModel;
    }
}
