/*
 * Holds SDK_TAG, a compile-time constant string tag for the UI SDK.
 */
package com.payu.base.models

object BaseApiLayerConstants {
    const val SDK_TAG = "UiSdk"
}
