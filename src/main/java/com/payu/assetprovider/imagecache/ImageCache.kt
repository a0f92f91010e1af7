package com.payu.assetprovider.imagecache

import com.payu.assetprovider.model.ImageDetails

/**
 * In-memory cache of downloaded images by URL. Each entry keeps the updatedOn it was fetched
 * for, which AssetLoader compares against later requests.
 */
object ImageCache {

    private val entries = HashMap<String?, ImageDetails>()

    @JvmStatic
    @Synchronized
    fun get(url: String?): ImageDetails? = entries[url]

    @JvmStatic
    @Synchronized
    fun put(url: String?, imageDetails: ImageDetails) {
        entries[url] = imageDetails
    }
}
