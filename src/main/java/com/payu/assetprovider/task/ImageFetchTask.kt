/*
 * fetchDetails takes the URL from its first parameter and opens an HTTP connection. It lets
 * imageType choose SVG or raster decoding, and it disconnects in finally once the connection
 * exists. Every failure after the URL is known returns ImageDetails that carries imageUrl but no
 * image.
 */
package com.payu.assetprovider.task

import android.graphics.BitmapFactory
import android.graphics.drawable.PictureDrawable
import com.caverock.androidsvg.SVG
import com.payu.assetprovider.enums.DrawableType
import com.payu.assetprovider.enums.ImageType
import com.payu.assetprovider.model.ImageDetails
import com.payu.assetprovider.task.base.BaseTask
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/**
 * Downloads the image at params[0]: an SVG becomes a PictureDrawable, a PNG or JPEG a Bitmap.
 * A failed download or an unreadable image gives ImageDetails with no image.
 */
class ImageFetchTask : BaseTask() {

    override fun fetchDetails(vararg params: Any?): ImageDetails {
        // A missing or non-string first parameter gives ImageDetails with no URL at all.
        val url = params.firstOrNull() as? String ?: return ImageDetails()
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                // Any status other than 200, such as 204 or 404, counts as a failure.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) return ImageDetails(imageUrl = url)
                val type = imageType(url, connection.contentType)
                connection.inputStream.use { input ->
                    if (type == ImageType.SVG) {
                        ImageDetails(imageUrl = url, drawableType = DrawableType.PictureDrawable,
                            image = PictureDrawable(SVG.getFromInputStream(input).renderToPicture()))
                    } else {
                        // decodeStream returns null for data it cannot decode, so such an image is
                        // null rather than an error.
                        ImageDetails(imageUrl = url, drawableType = DrawableType.Bitmap,
                            image = BitmapFactory.decodeStream(input))
                    }
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            ImageDetails(imageUrl = url)
        } catch (e: com.caverock.androidsvg.SVGParseException) {
            ImageDetails(imageUrl = url)
        }
    }

    private fun imageType(url: String, contentType: String?): ImageType {
        val type = (contentType ?: "").lowercase(Locale.ROOT)
        // The query is cut off before the extension is matched, so "a/Logo.SVG?v=2" becomes
        // "a/logo.svg".
        val path = url.substringBefore('?').lowercase(Locale.ROOT)
        return when {
            // The content type and the extension are both checked; anything that is neither SVG
            // nor JPEG, such as GIF, is labelled PNG.
            type.contains("svg") || path.endsWith(".svg") -> ImageType.SVG
            type.contains("jpeg") || path.endsWith(".jpg") || path.endsWith(".jpeg") -> ImageType.JPEG
            else -> ImageType.PNG
        }
    }
}
