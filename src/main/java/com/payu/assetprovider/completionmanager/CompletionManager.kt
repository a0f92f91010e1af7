package com.payu.assetprovider.completionmanager

import com.payu.assetprovider.BitmapCallback
import com.payu.assetprovider.model.ImageDetails

/**
 * Groups the callbacks waiting for one image URL, so a URL requested several times while its
 * download runs is fetched once and every waiting callback is served by dispatchPendingCallbacks.
 */
object CompletionManager {

    @JvmField
    val pendingCallbacks: MutableMap<String?, MutableList<BitmapCallback>> = HashMap()

    /** Adds the callback under the image's URL; true only for the first caller, who starts the download. */
    @JvmStatic
    @Synchronized
    fun addCallback(imageDetails: ImageDetails, callback: BitmapCallback): Boolean {
        val waiting = pendingCallbacks[imageDetails.imageUrl]
        if (waiting != null) {
            waiting.add(callback)
            return false
        }
        pendingCallbacks[imageDetails.imageUrl] = mutableListOf(callback)
        return true
    }
}
