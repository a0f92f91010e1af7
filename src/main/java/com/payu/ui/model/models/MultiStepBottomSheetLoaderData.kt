/*
 * Holds three mutable description strings: two step texts and one warning.
 */
package com.payu.ui.model.models

data class MultiStepBottomSheetLoaderData (
        var step1Description: String,
        var step2Description: String,
        var warningDescription: String
)
