package com.payu.assetprovider

import com.payu.assetprovider.model.ImageDetails

/**
 * Callback interface to receive the loaded bitmap.
 */
interface BitmapCallback {
    /**
     * The key is the url the caller passed in, so one callback can tell several requests apart.
     */
    fun onBitmapReceived(key: String?, bitmap: ImageDetails)
}
