/*
 * Receives the base-model ImageDetails, not the asset provider's, once an image is generated.
 */
package com.payu.base.listeners

import com.payu.base.models.ImageDetails

interface OnFetchImageListener {
    fun onImageGenerated(imageDetails: ImageDetails)
}
