/*
 * Relays a fetched bank image for one EMI option into EmiViewModel2, publishing the image and then
 * that option's bank name.
 */
package com.payu.ui.viewmodel;

import com.payu.base.listeners.OnFetchImageListener;
import com.payu.base.models.EMIOption;
import com.payu.base.models.ImageDetails;

public final class EmiBankNameListener implements OnFetchImageListener {
    public final EmiViewModel2 viewModel;
    public final EMIOption option;

    public EmiBankNameListener(EmiViewModel2 emiViewModel2, EMIOption eMIOption) {
        this.viewModel = emiViewModel2;
        this.option = eMIOption;
    }

    @Override // com.payu.base.listeners.OnFetchImageListener
    public final void onImageGenerated(ImageDetails result) {
        // The image is set before the name, so an observer of bankName sees bankImage already
        // holding the new image.
        this.viewModel.bankImage.setValue(result);
        this.viewModel.bankName.setValue(this.option.getBankName());
    }
}
