/*
 * Mutable holder of a payment option, a card-scheme flag, a default drawable Int and an optional
 * image key.
 */
package com.payu.base.models

class ImageParam(
    var paymentOption: PaymentOption,
    var isCardScheme: Boolean,
    var defaultDrawable: Int,
    var imageKey: String? = null
)
