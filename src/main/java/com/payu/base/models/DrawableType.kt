/*
 * Lists the two drawable kinds: Bitmap and PictureDrawable.
 */
package com.payu.base.models

enum class DrawableType {
    Bitmap,
    PictureDrawable
}
