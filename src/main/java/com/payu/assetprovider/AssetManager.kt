package com.payu.assetprovider

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.Keep
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import com.payu.assetprovider.enums.DrawableType
import com.payu.assetprovider.model.ImageDetails

/**
 * AssetManager serves as a manager class that facilitates the loading and management of assets such as icons and images.
 *
 * @property _context The context of the application.
 */
class AssetManager private constructor(var _context: Context) {

    /**
     * Kept by the annotation so the companion and its getInstance factory keep their names under
     * code shrinking.
     */
    @Keep
    companion object {
        private var INSTANCE: AssetManager? = null

        /**
         * Synchronized on the companion, so concurrent callers of getInstance run one at a time.
         */
        @Synchronized
        fun getInstance(context: Context): AssetManager {
            return INSTANCE ?: AssetManager(context).also { INSTANCE = it }
        }
    }

    /**
     * Retrieves the icon/image as bitmap for the given URL, falling back to the placeholder icon/image.
     *
     * @param url The URL of the icon/image.
     * @param callback Callback to receive the loaded bitmap.
     */
    fun get(url: String, callback: BitmapCallback) {
        get(url, R.drawable.payu_placeholder, callback)
    }

    fun getBitmapFromURL(url: String?, updatedOn: Long, defaultImageId: Int, callback: BitmapCallback) {
        AssetLoader.executor
        AssetLoader.loadImage(_context, url, updatedOn, defaultImageId, callback)
    }

    /**
     * Retrieves the icon/image as bitmap for the given URL from the bundled resources, falling back to the default icon/image.
     *
     * @param url The URL of the icon/image.
     * @param defaultImageId Resource id of the default icon/image.
     * @param callback Callback to receive the loaded bitmap.
     */
    fun get(url: String, defaultImageId: Int, callback: BitmapCallback) {
        AssetLoader.executor
        // The resource id comes from AssetLoader using both the url and the default id. A null
        // drawable leaves the image null rather than throwing.
        var bitmap = AppCompatResources.getDrawable(_context, AssetLoader.resolveIconId(url, defaultImageId))
        var bit: Bitmap? = null
        if (bitmap != null) {
            bit = bitmap.toBitmap()
        }
        // Runs on the caller's thread before get returns, with the url as key and the bitmap typed
        // as DrawableType.Bitmap.
        callback.onBitmapReceived(url, ImageDetails(drawableType = DrawableType.Bitmap, image = bit))
    }

    fun getBitmapFromURL(url: String, callback: BitmapCallback) {
        // This overload takes no updatedOn or default image id.
        AssetLoader.loadImageInBackground(url, callback)
    }
}
