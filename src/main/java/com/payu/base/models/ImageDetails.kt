/*
 * Pairs a DrawableType with an image typed Any, so users must cast it.
 */
package com.payu.base.models

data class ImageDetails(val type: DrawableType, val image: Any)
