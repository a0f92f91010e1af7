/*
 * Forwards a generated image into PaymentVerificationViewModel.imageDetails, so that view model's
 * observers receive the fetched image.
 */
package com.payu.ui.viewmodel;

import com.payu.base.listeners.OnFetchImageListener;
import com.payu.base.models.ImageDetails;

public final class ImageDetailsRelay implements OnFetchImageListener {
    public final PaymentVerificationViewModel viewModel;

    @Override // com.payu.base.listeners.OnFetchImageListener
    public final void onImageGenerated(ImageDetails result) {
        PaymentVerificationViewModel this_ = this.viewModel;
        // setValue requires the main thread, so the fetch must deliver onImageGenerated there.
        this_.imageDetails.setValue(result);
    }

    public ImageDetailsRelay(PaymentVerificationViewModel paymentVerificationViewModel) {
        this.viewModel = paymentVerificationViewModel;
    }
}
