/*
 * Tags what kind of object ImageDetails.image holds; AssetManager.get always sets Bitmap.
 */
package com.payu.assetprovider.enums

enum class DrawableType {
    Bitmap,
    PictureDrawable
}
