/*
 * Lists the image formats SVG, JPEG and PNG, visible only inside this module.
 */
package com.payu.assetprovider.enums

internal enum class ImageType {
    SVG, JPEG, PNG
}
