/*
 * Publishes the result of an image fetch into PaymentVerificationViewModel.imageDetails for that
 * view model's observers to display.
 */
package com.payu.ui.viewmodel;

import com.payu.base.listeners.OnFetchImageListener;
import com.payu.base.models.ImageDetails;

public final class ImageResultRelay implements OnFetchImageListener {
    public final PaymentVerificationViewModel viewModel;

    @Override // com.payu.base.listeners.OnFetchImageListener
    public final void onImageGenerated(ImageDetails result) {
        PaymentVerificationViewModel this_ = this.viewModel;
        // Each callback overwrites the previous value, so only the latest image is kept.
        this_.imageDetails.setValue(result);
    }

    public ImageResultRelay(PaymentVerificationViewModel paymentVerificationViewModel) {
        this.viewModel = paymentVerificationViewModel;
    }
}
