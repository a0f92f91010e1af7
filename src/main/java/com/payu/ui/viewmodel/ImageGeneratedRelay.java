/*
 * Passes each generated image straight into PaymentVerificationViewModel.imageDetails, where the
 * view model's observers receive it.
 */
package com.payu.ui.viewmodel;

import com.payu.base.listeners.OnFetchImageListener;
import com.payu.base.models.ImageDetails;

public final class ImageGeneratedRelay implements OnFetchImageListener {
    public final PaymentVerificationViewModel viewModel;

    @Override // com.payu.base.listeners.OnFetchImageListener
    public final void onImageGenerated(ImageDetails result) {
        PaymentVerificationViewModel this_ = this.viewModel;
        // Called on the main thread, since LiveData.setValue throws if invoked from any other
        // thread.
        this_.imageDetails.setValue(result);
    }

    public ImageGeneratedRelay(PaymentVerificationViewModel paymentVerificationViewModel) {
        this.viewModel = paymentVerificationViewModel;
    }
}
