package com.payu.ui.model.models

/**
 * The text a loader bottom sheet shows while a request runs.
 */
data class BottomSheetLoaderData (
        var message: String
)
