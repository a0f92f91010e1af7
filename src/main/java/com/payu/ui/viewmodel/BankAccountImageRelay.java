/*
 * Receives a generated image from an image fetch and stores it in the owning
 * BankAccountViewModel's imageDetails, where that view model's observers pick it up.
 */
package com.payu.ui.viewmodel;

import com.payu.base.listeners.OnFetchImageListener;
import com.payu.base.models.ImageDetails;

public final class BankAccountImageRelay implements OnFetchImageListener {
    public final BankAccountViewModel viewModel;

    @Override // com.payu.base.listeners.OnFetchImageListener
    public final void onImageGenerated(ImageDetails result) {
        BankAccountViewModel this_ = this.viewModel;
        // LiveData.setValue must run on the main thread, so the image callback has to arrive
        // there.
        this_.imageDetails.setValue(result);
    }

    public BankAccountImageRelay(BankAccountViewModel bankAccountViewModel) {
        this.viewModel = bankAccountViewModel;
    }
}
