/*
 * Puts an image described by an ImageDetails onto an ImageView, choosing the setter from the
 * details' drawable type. Nothing happens when either argument is null or when the type matches
 * neither branch.
 */
package com.payu.ui.model.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import com.payu.base.models.DrawableType
import com.payu.base.models.ImageDetails

internal object ImageViewUtils {

    fun setImage(imageView: ImageView?, imageDetails: ImageDetails?) {
        imageView?.let { nonNullImageView ->
            imageDetails?.let { nonNullImageDetails ->
                when {
                    nonNullImageDetails.type == DrawableType.Bitmap -> {
                        // The image must really be a Bitmap here, because the unchecked cast
                        // throws ClassCastException otherwise.
                        nonNullImageView.setImageBitmap(nonNullImageDetails.image as Bitmap)
                    }

                    nonNullImageDetails.type == DrawableType.PictureDrawable -> {
                        // Software layering is set before the drawable is assigned, since picture
                        // drawables may not draw correctly under hardware acceleration.
                        nonNullImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                        nonNullImageView.setImageDrawable(nonNullImageDetails.image as Drawable)
                    }
                }
            }
        }
    }
}
