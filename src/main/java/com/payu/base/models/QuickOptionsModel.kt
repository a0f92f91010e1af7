/*
 * Mutable holder for two nullable PaymentMode lists and a nullable ErrorResponse, all defaulting
 * to null.
 */
package com.payu.base.models

class QuickOptionsModel {
    var recommendedOptionsList: ArrayList<PaymentMode>? = null
    var quickOptionsList: ArrayList<PaymentMode>? = null
    var errorResponse: ErrorResponse? = null
}
